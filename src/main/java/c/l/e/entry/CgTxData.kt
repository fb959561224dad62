/*
 * One cg_tx_data entry of CashingInfo: a count, a status and a jd array whose Ints may be null.
 */
package c.l.e.entry

data class CgTxData(
        val jd: Array<Int?>,
        val num: Int,
        val status: Int
)
