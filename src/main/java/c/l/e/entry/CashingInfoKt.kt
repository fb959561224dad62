/*
 * Names the withdrawal type strings and maps each to an integer code through typeMap.
 */
@file:JvmName("CashingInfoKt")

package c.l.e.entry

const val tx_type_newer = "newcomer_withdraw"
const val tx_type_newer_large_1 = "large_withdraw_1"
const val tx_type_newer_large_2 = "large_withdraw_2"
const val tx_type_login_3 = "continuous_login"
const val tx_type_login_5 = "continuous_login_5"
const val tx_type_login_10 = "continuous_login_10"

// Maps a withdrawal type to its numeric code
val typeMap = HashMap<String, Int>().apply {
    // Codes follow this insertion order, not the order of the constants, so the two large types
    // get 5 and 6. A type not listed here gives null from get.
    put(tx_type_newer, 1)
    put(tx_type_login_3, 2)
    put(tx_type_login_5, 3)
    put(tx_type_login_10, 4)
    put(tx_type_newer_large_1, 5)
    put(tx_type_newer_large_2, 6)
}
