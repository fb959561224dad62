package c.l.e.entry

/**
*description:提现记录
*/
data class CashingRecordItem(
        val create_time: String,//提现时间
        val dlevel: Int,//提现等级
        val dlevel_desc: String,//提现描述
        val money: Float,//提现额度
        val status: Int,//提现状态
        val status_desc: String//提现状态描述

)
