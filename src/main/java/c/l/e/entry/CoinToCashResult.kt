/*
 * Read-only holder of two Float cash amounts and two Long coin counts.
 */
package c.l.e.entry

data class CoinToCashResult(
    val cash: Float,
    val coin_balance: Long,
    val change_cash: Float,
    val expend_coin: Long
)
