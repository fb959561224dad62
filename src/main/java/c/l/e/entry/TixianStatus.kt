/*
 * Mutable holder of a Long countdown value, level, status and icon, nested in LevelReward.
 */
package c.l.e.entry

data class TixianStatus (
    var count_down_time: Long,
    var level: Int,
    var status: Int,
    var icon: String)
