/*
 * Serializable cash-out request that is passed to WeChatCashoutActivity as the "item" extra.
 */
package c.l.e

import java.io.Serializable

data class CashingIDCheckItem(val cash: Float, val level: Int, val tx_type: String, val cg_tx_index: Int = -1) : Serializable
