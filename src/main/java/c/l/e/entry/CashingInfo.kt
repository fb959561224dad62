/*
 * Groups a withdrawal screen's data: cash and coin balances, CashingCondition rules, CgTxData
 * entries and CashingChanceItem draws.
 */
package c.l.e.entry

/**
 * Only cash, change_cash and coin_balance are var, so only these balances can be changed in place
 * after parsing.
 */
data class CashingInfo(
        var cash: Float,
        val cg_tx_data: ArrayList<CgTxData>,
        var change_cash: Float,
        val change_coin: Long,
        var coin_balance: Long,
        val info: ArrayList<CashingCondition>,
        val login_status: Int,
        val h5_tx_record: String,
        val lucky_draw : ArrayList<CashingChanceItem>
)
