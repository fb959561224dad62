/*
 * Formats reward entries for display: it picks a title for a LevelReward, loads its icon into an
 * ImageView and fills a TextView with a level label. Every function sits on the companion object
 * RewardFormatter, so callers need no instance. Shared values come from GameApplication: its
 * application context supplies strings, and the icon loader reads GameApplication.navigation and
 * returns early when that or its nested data is absent.
 */
package app.utils

import android.widget.ImageView
import android.widget.TextView
import c.l.e.GameApplication
import c.l.e.entry.LevelReward
import c.l.e.entry.NavigationConfig
import c.l.hz.R
import com.melneza.baseutils.ImageLoader
import java.util.regex.Pattern

class RewardUtils {

    companion object RewardFormatter {

        /**
         * Returns go_crash when days_reward is 1. Otherwise it returns tixian_type_msg as is
         * unless the message is all digits, in which case the message is formatted into
         * days_to_cash. For example, "3" goes through days_to_cash, while "abc" is returned
         * unchanged.
         */
        fun getRewardTitle(info: LevelReward): String {
            val app = GameApplication.getApplication()
            return if (info.days_reward == 1) {
                app.getString(R.string.go_crash)
            } else {
                if (!isNumeric(info.tixian_type_msg)) {
                    return info.tixian_type_msg
                }
                val dayI = info.tixian_type_msg.toIntOrNull()
                app.getString(R.string.days_to_cash,info.tixian_type_msg)
            }
        }

        /**
         * Null yields false. The pattern [0-9]* with matches() also accepts the empty string, so
         * an empty message counts as numeric.
         */
        fun isNumeric(str: String?): Boolean {
            if (null == str) {
                return false
            }
            val pattern = Pattern.compile("[0-9]*")
            return pattern.matcher(str).matches()
        }

        /**
         * Loads tixian_type_icon into img, with three_hun_coin_icon as the placeholder. Nothing is
         * loaded if img is null, if the navigation config, its data or its game_data is missing,
         * or if the URL is empty.
         */
        public fun showRewardIcon(img: ImageView?, info: LevelReward) {
            if (null==img) {
                return
            }
            val naviConfig: NavigationConfig? = GameApplication.navigation
            if (naviConfig == null ||
                    null == naviConfig.data ||
                    naviConfig.data.game_data == null) {
                return
            }
            val currentLevel = naviConfig.data.current_level
            val newUserLevel = naviConfig.data.game_data.new_user_level
            val iconUrl = info.tixian_type_icon
            if (iconUrl.length == 0) return
            ImageLoader.load(img, iconUrl, R.drawable.three_hun_coin_icon)
        }

        /**
         * A negative currentLeve shows levels_to_unlock with its absolute value, so -3 shows 3.
         * Otherwise canTake selects get_reward. Failing both, the text is the level number
         * followed by the level and reward_tips strings, so 5 gives "5" plus those two strings.
         */
        public fun setLevelText(currentLeve:Int,text: TextView?, canTake: Boolean, level: Int) {
            if (null==text) {
                return
            }
            if (currentLeve < 0) {
                text.text = GameApplication.getApplication().getString(R.string.levels_to_unlock,-currentLeve)
            } else if (canTake) {
                text.text = GameApplication.getApplication().getString(R.string.get_reward)

            } else {
                text.text = level.toString() +GameApplication.getApplication().getString(R.string.level)+GameApplication.getApplication().getString(R.string.reward_tips)
            }
        }

    }
}
