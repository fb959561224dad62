/*
 * One lucky_draw entry of CashingInfo, holding status, countdown, current, start and end levels,
 * index and a tx_cash amount.
 */
package c.l.e.entry

data class CashingChanceItem(
        val status: Int,
        val countdown: Int,
        val current_level: Int,
        val start_level: Int,
        val end_level: Int,
        val index: Int,
        val tx_cash: Float
)
