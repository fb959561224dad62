package c.l.e.entry

import java.io.Serializable

/**
*description:提现条件
*/
data class CashingCondition(val cash: Float,//提现额度
                            val desc: Array<String>,//规则描述
                            val dlevel: Int,//等级
                            val countdown: Int,//剩余提现剩余秒数
                            val game_level: Int,//游戏等级
                            val is_tx: Int,//当前新手红包是否达标
                            val message: String,//状态描述
                            val novoice: Int,//当前是否静音
                            val status: Int,//当前批次状态
                            val tx_type: String//提现类型
                            ):Serializable
