/*
 * Mutable data holder grouping level progress, reward amounts, cash and coin totals, message
 * strings and a nested TixianStatus.
 */
package c.l.e.entry

/**
 * Every property is a non-null var with no default, so all twenty-three must be passed at
 * construction.
 */
data class LevelReward (
    var days_reward: Int,
    var day_level_distance: Int,
    var game_activity_cg_time: Int,
    var tg_reward: Int,
    var tg_double_reward: Int,
    var tx: Int,
    var cm_message: String,
    var levels: Int,
    var levels_reward: Int,
    var next_level_coins: Int,
    var game_deleve: Int,
    var is_new_user_tx: Int,
    var is_ten_level_tx: Int,
    var ten_red_count: Int,
    var tixian_type: String,
    var tixian_type_icon: String,
    var tixian_type_msg: String,
    var cash: Double,
    var coin: Long,
    var is_three_pass: Int,
    var strMessageInfo: String,
    var tixian_status: TixianStatus,
    var from: String
)
