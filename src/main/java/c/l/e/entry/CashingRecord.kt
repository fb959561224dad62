package c.l.e.entry

/**
*description:提现列表
*/
data class CashingRecord(
        val other_records: ArrayList<CashingRecordItem>,
        val reviewing_records: ArrayList<CashingRecordItem>
)
