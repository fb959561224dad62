/*
 * Drives a bottom bar of four entry icons and the floating tip bubbles that point at them.
 * Construction inflates the bar layout into this FrameLayout and wires each icon's click handler.
 * The host then feeds it reward data through updateText, calls refreshEntries to restore the two
 * game entries, and calls onActivityResume so tips recorded earlier can appear. Tips are added as
 * separate panel windows through WindowManager, reuse two lazily inflated views chosen by type,
 * and are removed by a delayed PopTipDismissTask or by a tap. Animators held in fields let later
 * calls stop an icon's pulsing and reset its scale.
 */
package c.l.e.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import c.l.e.GameApplication
import c.l.e.PersonalInfoActivity
import c.l.e.ad.AdAppDialogActivity
import c.l.e.entry.LevelReward
import c.l.e.home.CardMainActivity
import c.l.e.home.LotteryActivity
import c.l.e.tracking.StatTracker
import app.utils.AdRewardHelper
import app.utils.ClickUtils
import app.utils.GuideDialogs
import app.utils.RewardUtils
import app.utils.UserManager
import c.l.hz.R

import com.melneza.baseutils.AppInfo
import com.melneza.baseutils.Logger
import com.melneza.baseutils.PreferenceUtils
import com.melneza.baseutils.guide.ScreenHelper

import kotlinx.android.synthetic.main.layout_bottom_view.view.*

import java.util.HashMap

class BottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Tag passed to Logger.debug in refreshEntries.
     */
    private val logTag: String = BottomView::class.java.simpleName + " jdoe"
    /**
     * Tip view for type 1. It is inflated on first use and then reused, so each show overwrites
     * its texts.
     */
    private var popTipView: View? = null
    /**
     * Tip view for every type other than 1, handled the same way as popTipView.
     */
    private var secondaryTipView: View? = null
    /**
     * Day-suffixed tixian_type_msg stored by updateText and formatted into the type 1 tip in
     * onActivityResume.
     */
    private var levelTips: String? = null
    /**
     * Filled by updateText only under its first-fetch new-user condition.
     */
    private var dayTips: String? = null
    /**
     * Copy of is_ten_level_tx. A value of 1 makes the next onActivityResume show the type 1 tip
     * once and reset this to 0.
     */
    private var tenLevelTx: Int? = 0
    /**
     * Pulse running on the task icon while a level reward is pending, kept so cancelScale can stop
     * it.
     */
    private var taskAnimator: AnimatorSet? = null
    /**
     * Passed to cancelScale for the reward icon; cancelScale still resets the icon's scale while
     * this is null.
     */
    private var newerAnimator: AnimatorSet? = null

    init {
        // Runs during construction, so the child views exist before any public method touches
        // them.
        setupClickListeners()
    }

    fun setupClickListeners() {
        // Attaches the layout directly to this view, which is what lets the synthetic img_ and
        // txt_ properties below resolve to its children.
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_view, this)
        img_bottom_yyl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ClickUtils.isFastClick filters rapid repeat taps, so one burst of taps opens a
                // single screen.
                if (context != null && !ClickUtils.isFastClick()) {
                    val map = HashMap<String, String>()
                    map.put("from", "app")
                    StatTracker.trackEvent("b_click_yaoyaole", map)
                    val intent = Intent(context, LotteryActivity::class.java)
                    intent.putExtra("local_click_from", "app")
                    // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
                    // non-Activity context; without it startActivity throws.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            }
        })
        img_bottom_newer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (context != null && !ClickUtils.isFastClick()) {
                    val map = HashMap<String, String>()
                    map.put("from", "coin_title")
                    StatTracker.trackEvent("b_go_get_cash", map)
                    // The intent is built against the application context but is still launched
                    // through this view's context below.
                    val localIntent = Intent()
                        .setClass(GameApplication.getApplication(), PersonalInfoActivity::class.java)
                    if (context !is Activity) {
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(localIntent)
                }
            }
        })
        img_bottom_task.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (context != null && !ClickUtils.isFastClick()) {
                    // A levels_reward of 1 means a level reward is waiting and gets claimed.
                    // Otherwise a guide dialog only explains what the next level pays.
                    if (UserManager.getInstance().levelReward.levels_reward == 1) {
                        StatTracker.trackEvent("b_go_get_reward", HashMap<String, String?>())
                        AdRewardHelper.getInstance()
                            .saveRedReward(0, object : AdRewardHelper.RewardCallback {
                                override fun onResult(
                                    rewardDesc: String?,
                                    cash: Double,
                                    coin: Long,
                                    levelsReward: Int,
                                    level: Int,
                                    nextLevelCoins: Int
                                ) {
                                    // Stops the pulse only once the shared reward state no longer
                                    // reports a pending reward, so a second pending reward keeps
                                    // it running.
                                    if (UserManager.getInstance().levelReward.levels_reward != 1) {
                                        cancelScale(img_bottom_task, taskAnimator)
                                    }
                                    val navigation =
                                        GameApplication.navigation
                                    // A missing navigation, data or game_data ends the callback
                                    // silently, skipping both the icon update and the ad dialog.
                                    if (navigation != null) {
                                        if (navigation.data == null) {
                                            return
                                        }
                                        if (navigation.data.game_data == null) {
                                            return
                                        }
                                        // distance is how far the player is past the task unlock
                                        // level. Current 12 with task_level 10 gives 2, which
                                        // enables the icon; current 8 gives -2, which greys it out
                                        // and makes it unclickable.
                                        val distance: Int =
                                            navigation.data.current_level - navigation.data.game_data.task_level
                                        if (distance >= 0) {
                                            img_bottom_task.setImageResource(R.drawable.task_coin_icon)
                                            img_bottom_task.setClickable(true)
                                            txt_bottom_task.setTextColor(
                                                resources.getColor(
                                                    R.color.bottom_view_item_on
                                                )
                                            )
                                            txt_bottom_task.setBackground(
                                                resources.getDrawable(
                                                    R.drawable.bg_bottom_view_title_on
                                                )
                                            )
                                        } else {
                                            img_bottom_task.setImageResource(R.drawable.task_coin_icon_off)
                                            img_bottom_task.setClickable(false)
                                            txt_bottom_task.setTextColor(resources.getColor(R.color.white))
                                            txt_bottom_task.setBackground(
                                                resources.getDrawable(
                                                    R.drawable.bg_bottom_view_title_off
                                                )
                                            )
                                        }
                                        // setLevelText receives the distance, whether another
                                        // reward is still pending, and the level reported by the
                                        // callback.
                                        RewardUtils.setLevelText(
                                            distance,
                                            txt_bottom_task,
                                            levelsReward == 1,
                                            level
                                        )
                                        txt_bottom_task.setVisibility(View.VISIBLE)
                                        // Shows the claimed cash and coin in the ad dialog,
                                        // started from the host context.
                                        AdAppDialogActivity.startAdDialogActivity(
                                            GameApplication.getHostContext(),
                                            rewardDesc,
                                            false,
                                            AdRewardHelper.TYPE_APP,
                                            cash,
                                            coin
                                        )
                                    }
                                }
                            })
                    } else if (context is Activity) {
                        // The level label adds levels to the current level: levels 3 at level 7
                        // gives 10, followed by the fixed suffix character. Without an Activity
                        // context no dialog is shown.
                        GuideDialogs.showPassGuide(
                            context,
                            UserManager.getInstance().levelReward.next_level_coins.toString(),
                            (UserManager.getInstance().levelReward
                                .levels + UserManager.getInstance().getCurrentLevel()).toString() + "关",
                            null
                        )
                    }
                }
            }
        })
        img_bottom_ggk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (context != null && !ClickUtils.isFastClick()) {
                    // The launch is delegated to CardMainActivity, which receives this view's
                    // context.
                    CardMainActivity.startCardMainActivity(context)
                }
            }
        })
    }

    /**
     * Resets both reward entries from a fresh LevelReward and restarts the task pulse if a reward
     * is pending. It may show the task tip and stores the texts onActivityResume uses.
     * firstFetchTime only decides whether dayTips is recorded.
     */
    fun updateText(levelReward: LevelReward, firstFetchTime: Boolean) {
        Log.i("jdoe", "updateText $levelReward")
        val rewardToday: Boolean = levelReward.levels_reward == 1
        tenLevelTx = levelReward.is_ten_level_tx
        RewardUtils.showRewardIcon(img_bottom_newer, levelReward)
        // Resets the reward icon's scale before its image and title are refreshed.
        cancelScale(img_bottom_newer, newerAnimator)
        txt_bottom_newer.setVisibility(View.VISIBLE)
        txt_bottom_newer.setTextColor(resources.getColor(R.color.bottom_view_item_on))
        txt_bottom_newer.setBackground(resources.getDrawable(R.drawable.bg_bottom_view_title_on))
        txt_bottom_newer.setText(RewardUtils.getRewardTitle(levelReward))
        // The task entry is always re-enabled here, and setLevelText gets distance 0 instead of
        // the computed value the click path uses.
        img_bottom_task.setImageResource(R.drawable.task_coin_icon)
        img_bottom_task.setClickable(true)
        txt_bottom_task.setTextColor(resources.getColor(R.color.bottom_view_item_on))
        txt_bottom_task.setBackground(resources.getDrawable(R.drawable.bg_bottom_view_title_on))
        RewardUtils.setLevelText(0, txt_bottom_task, rewardToday, levelReward.levels)
        txt_bottom_task.setVisibility(View.VISIBLE)
        // The old pulse is cancelled first, so a reward that is still pending does not leave two
        // animators scaling the same icon.
        cancelScale(img_bottom_task, taskAnimator)
        if (rewardToday) {
            taskAnimator = startPulseAnimation(img_bottom_task, null)
        }
        // Calls tagged from setGamePass skip the task tip. For other callers the tip appears when
        // the player is exactly on task_level and is_first_five in file_user_data is stored as
        // false, since the default read is true.
        if (levelReward.from != "setGamePass") {
            val navigation =
                GameApplication.navigation
            // Nothing is null-checked on this path, so navigation, data and game_data must already
            // be loaded before updateText runs.
            if (navigation.data.current_level == GameApplication.navigation.data.game_data.task_level) {
                if (!PreferenceUtils.getBoolean(
                        "file_user_data",
                        "is_first_five",
                        true
                    )
                ) {
                    StatTracker.trackEvent("b_click_guide_task", HashMap<String, String?>())
                    val tips =
                        getResources().getString(R.string.task_tip_text_normal)
                    showPopTip(2, "", tips)
                }
            }
        }
        // True once the player has reached new_user_level and the reward reports is_new_user_tx
        // equal to 1.
        var alreadyClickConnewUser: Boolean = GameApplication.navigation
            .data.current_level >= GameApplication.navigation.data.game_data.new_user_level && levelReward.is_new_user_tx == 1
        Log.i("jdoe", "onActivityResume already $alreadyClickConnewUser$firstFetchTime")
        // dayTips is recorded only on the first fetch, and only when there is no day reward and no
        // remaining day-level distance.
        if (alreadyClickConnewUser && firstFetchTime && levelReward.days_reward == 0 && levelReward.day_level_distance == 0) {
            var dayStr: String = levelReward.tixian_type_msg
            // The day string is appended only when the message doesn't already contain it, so it
            // never appears twice.
            if (!dayStr.contains(context.resources.getString(R.string.day))) {
                dayStr += context.resources.getString(R.string.day)
            }
            dayTips = dayStr
        }
        // levelTips is refreshed on every call, using the same suffix rule.
        var dayStr: String = levelReward.tixian_type_msg
        if (!dayStr.contains(context.resources.getString(R.string.day))) {
            dayStr += context.resources.getString(R.string.day)
        }
        levelTips = dayStr
    }

    /**
     * Shows tips whose conditions were recorded earlier. Each one appears at most once per
     * trigger.
     */
    fun onActivityResume() {
        Log.i("jdoe", "onActivityResume  $levelTips$tenLevelTx")
        if (tenLevelTx == 1) {
            // The flag is cleared before the tip is shown, so later resumes don't repeat it until
            // updateText sets the flag again.
            tenLevelTx = 0
            StatTracker.trackEvent("b_click_guide_new_user_ten", null)
            val levelCashDesc: String = context.resources.getString(R.string.pop_tips, levelTips)
            showPopTip(1, "", levelCashDesc)
        }
        // Only exactly level 10 qualifies. is_first_ten is written false before the tip is shown,
        // so the tip appears once while that preference is kept.
        if (UserManager.getInstance().getCurrentLevel() == 10) {
            if (PreferenceUtils.getBoolean(
                    "file_user_data",
                    "is_first_ten",
                    true
                )
            ) {
                PreferenceUtils.putBoolean(
                    "file_user_data",
                    "is_first_ten",
                    false
                )
                showPopTip(2, "", resources.getString(R.string.pop_tips_ten))
            }
        }
    }

    /**
     * Re-enables both game entries and clears the banner-dismissed flag once the current level
     * reaches either unlock level. It returns early if navigation data is missing.
     */
    fun refreshEntries() {
        val currentLevel: Int = UserManager.getInstance().getCurrentLevel()
        val navigation =
            GameApplication.navigation
        if (navigation == null) {
            return
        }
        if (navigation.data == null) {
            return
        }
        if (navigation.data.game_data == null) {
            return
        }
        Logger.debug(logTag, ">>>currentLevel $currentLevel")
        Logger.debug(
            logTag,
            navigation.data.game_data.yaoyaole_level.toString() + ">>>updateYylGgk " + navigation.data.game_data.guaguaka_level
        )
        updateYylEntry()
        // Both entry updates run regardless of level. With yaoyaole_level 5 and guaguaka_level 8,
        // level 6 clears the flag through the first check only.
        if (currentLevel >= navigation.data.game_data.yaoyaole_level) {
            UserManager.getInstance().setBannerDismissed(false)
        }
        updateGgkEntry()
        if (currentLevel >= navigation.data.game_data.guaguaka_level) {
            UserManager.getInstance().setBannerDismissed(false)
        }
    }

    /**
     * The entry is always shown as enabled; only its badge depends on state.
     */
    fun updateYylEntry() {
        img_bottom_yyl.setImageResource(R.drawable.yyl_on)
        img_bottom_yyl.setClickable(true)
        // INVISIBLE hides the label but keeps its space, so the icon doesn't shift.
        txt_bottom_yyl.setVisibility(View.INVISIBLE)
        // A positive count appears as a number badge. Zero or less removes the badge from layout
        // with GONE.
        if (UserManager.getInstance().getYaoyaoleNew() > 0) {
            txt_bottom_yyl_count.setVisibility(View.VISIBLE)
            txt_bottom_yyl_count.setText(UserManager.getInstance().getYaoyaoleNew().toString())
        } else {
            txt_bottom_yyl_count.setVisibility(View.GONE)
        }
    }

    /**
     * Follows the same pattern as updateYylEntry, driven by getJoyNew.
     */
    fun updateGgkEntry() {
        img_bottom_ggk.setImageResource(R.drawable.ggk_on)
        img_bottom_ggk.setClickable(true)
        txt_bottom_ggk.setVisibility(View.INVISIBLE)
        if (UserManager.getInstance().getJoyNew() > 0) {
            txt_bottom_ggk_count.setVisibility(View.VISIBLE)
            txt_bottom_ggk_count.setText(UserManager.getInstance().getJoyNew().toString())
        } else {
            txt_bottom_ggk_count.setVisibility(View.GONE)
        }
    }

    fun showPopTip(type: Int, textTop1: String, textTop2: String) {
        showPopTipWithCallback(type, textTop1, textTop2, null)
    }

    /**
     * Fills the tip for type, where 1 uses popTipView and anything else uses secondaryTipView. If
     * the tip isn't already on screen, it is added as a panel window above this view that bobs
     * vertically and is removed after 5000 ms. An empty text leaves that line's previous
     * visibility and content untouched.
     */
    fun showPopTipWithCallback(
        type: Int,
        textTop1: String,
        textTop2: String,
        callback: Runnable?
    ) {
        Log.i("jdoe", "showPopTip $type $textTop1 $textTop2")
        // Both views are inflated on the first call, whatever the type, and are then reused.
        if (popTipView == null) {
            popTipView = LayoutInflater.from(context)
                .inflate(R.layout.layout_bottom_view_tips, null)
        }
        if (secondaryTipView == null) {
            secondaryTipView = LayoutInflater.from(context)
                .inflate(R.layout.layout_bottom_view_tips, null)
        }
        val tipView: View? = if (type == 1) popTipView else secondaryTipView
        Log.i(
            "jdoe",
            "showPopTip $tipView " + tipView?.isAttachedToWindow
        )
        // Tapping either text line closes the tip. A type 1 tip does nothing more; other types run
        // the same claim-or-guide flow as the task icon.
        val clickTask = object : View.OnClickListener {
            override fun onClick(v: View) {
                hidePopTip(type)
                if (type == 1) {
                    return
                }
                if (context != null && !ClickUtils.isFastClick()) {
                    if (UserManager.getInstance().levelReward.levels_reward == 1) {
                        StatTracker.trackEvent("b_go_get_reward", HashMap<String, String?>())
                        AdRewardHelper.getInstance()
                            .saveRedReward(0, object : AdRewardHelper.RewardCallback {
                                override fun onResult(
                                    rewardTx: String?,
                                    cash: Double,
                                    coin: Long,
                                    levelsReward: Int,
                                    level: Int,
                                    nextLevelCoins: Int
                                ) {
                                    if (UserManager.getInstance().levelReward.levels_reward != 1) {
                                        cancelScale(img_bottom_task, taskAnimator)
                                    }
                                    val navigation =
                                        GameApplication.navigation
                                    if (navigation == null) {
                                        return
                                    }
                                    if (navigation.data == null) {
                                        return
                                    }
                                    if (navigation.data.game_data == null) {
                                        return
                                    }
                                    val distance: Int =
                                        navigation.data.current_level - navigation.data.game_data.task_level
                                    if (distance >= 0) {
                                        img_bottom_task.setImageResource(R.drawable.task_coin_icon)
                                        img_bottom_task.setClickable(true)
                                        txt_bottom_task.setTextColor(
                                            resources.getColor(R.color.bottom_view_item_on)
                                        )
                                        txt_bottom_task.setBackground(
                                            resources.getDrawable(R.drawable.bg_bottom_view_title_on)
                                        )
                                    } else {
                                        img_bottom_task.setImageResource(R.drawable.task_coin_icon_off)
                                        img_bottom_task.setClickable(false)
                                        txt_bottom_task.setTextColor(
                                            resources.getColor(R.color.white)
                                        )
                                        txt_bottom_task.setBackground(
                                            resources.getDrawable(R.drawable.bg_bottom_view_title_off)
                                        )
                                    }
                                    RewardUtils.setLevelText(
                                        distance,
                                        txt_bottom_task,
                                        levelsReward == 1,
                                        level
                                    )
                                    txt_bottom_task.setVisibility(View.VISIBLE)
                                    AdAppDialogActivity.startAdDialogActivity(
                                        GameApplication.getHostContext(),
                                        rewardTx,
                                        false,
                                        AdRewardHelper.TYPE_APP,
                                        cash,
                                        coin
                                    )
                                }
                            })
                    } else if (context is Activity) {
                        GuideDialogs.showPassGuide(
                            context,
                            UserManager.getInstance().levelReward.next_level_coins.toString(),
                            (UserManager.getInstance().levelReward
                                .levels + UserManager.getInstance().getCurrentLevel()).toString() + "关",
                            null
                        )
                    }
                }
            }
        }
        val textTop1View: TextView? =
            if (tipView != null) tipView.findViewById<TextView>(R.id.txt_bottom_tip_top1) else null
        if (!TextUtils.isEmpty(textTop1)) {
            textTop1View?.visibility = View.VISIBLE
            textTop1View?.setText(textTop1)
            textTop1View?.setOnClickListener(clickTask)
        }
        var textTop2View: TextView? = null
        if (tipView != null) {
            textTop2View =
                tipView.findViewById<TextView>(R.id.txt_bottom_tip_top2)
        }
        if (!TextUtils.isEmpty(textTop2)) {
            textTop2View?.visibility = View.VISIBLE
            // When the text contains this literal phrase, the highlight covers the four characters
            // that end two before the end: a 20-character text colours indices 14 to 17. The text
            // must be at least 6 characters long, or setSpan throws.
            if (textTop2.contains("额外奖励")) {
                textTop2View?.text = textTop2
                if (textTop2View != null) {
                    val color = SpannableString(textTop2)
                    color.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FE4C15")),
                        textTop2.length - 6,
                        textTop2.length - 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    textTop2View.text = color
                }
            } else {
                // Otherwise the last three characters are highlighted, so length 10 colours
                // indices 7 to 9. A text shorter than 3 characters makes setSpan throw.
                textTop2View?.text = textTop2
                if (textTop2View != null) {
                    val color = SpannableString(textTop2)
                    color.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FE4C15")),
                        textTop2.length - 3,
                        textTop2.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    textTop2View.text = color
                }
            }
            textTop2View?.setOnClickListener(clickTask)
        }
        // A tip already on screen only gets its texts refreshed. No second window, animation or
        // dismiss timer is added.
        if (tipView != null && tipView.isAttachedToWindow()) {
            return
        }
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager ?: return
        if (tipView == null) {
            return
        }
        val overlay: LinearLayout = tipView as LinearLayout
        // Type 1 content is aligned left and other types right, both centred vertically.
        overlay.gravity = (if (type != 1) Gravity.RIGHT else Gravity.LEFT) or Gravity.CENTER
        val screenWidth: Int = AppInfo.getScreenWidth(context)
        val screenHeight: Int = ScreenHelper.getScreenHeight(context)
        val params = WindowManager.LayoutParams()
        params.packageName = context.packageName
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        // Tip height is 15% of screen height, so a 1920 px screen gives 288.
        params.height = (screenHeight * 0.15).toInt()
        // Not focusable and not touch-modal, so keys stay with the activity and touches outside
        // the tip reach the windows below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        // A panel window must attach to a parent window, so it takes this view's token. Before
        // this view is attached the token is null, and addView fails into the catch below.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        params.token = this.getWindowToken()
        params.format = PixelFormat.RGBA_8888
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner.
        params.gravity = Gravity.LEFT or Gravity.TOP
        val outValue = TypedValue()
        getResources().getValue(
            if (type == 1) R.dimen.bottom_tip_newer_x else R.dimen.bottom_tip_task_x,
            outValue,
            true
        )
        // x is a dimen fraction of screen width, less 35 px: a fraction of 0.5 on a 1080 px screen
        // gives 505.
        params.x = (screenWidth * outValue.float - 35).toInt()
        val outYValue = TypedValue()
        getResources().getValue(R.dimen.bottom_tip_y, outYValue, true)
        // y is likewise the bottom_tip_y fraction of screen height.
        params.y = (screenHeight * outYValue.float).toInt()
        // Moves the second text 25 px up and back every 1000 ms, repeating without end.
        val animation = TranslateAnimation(0f, 0f, 0f, -25f)
        animation.interpolator = DecelerateInterpolator()
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        textTop2View?.startAnimation(animation)
        // An addView failure is only printed, and the dismiss task below is still posted.
        try {
            windowManager.addView(overlay, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("jdoe", "addView " + top + " " + bottom + " " + measuredHeight)
        Log.i("jdoe", "addView $screenWidth $screenHeight")
        Log.i("jdoe", "addView $overlay " + overlay.isAttachedToWindow())
        // Posted on this view's handler, so PopTipDismissTask removes the tip 5000 ms later.
        postDelayed(
            PopTipDismissTask(windowManager, this, tipView, type, textTop2View, callback),
            5000
        )
        // callback runs 10 ms after the dismiss task, so it finds the tip already removed.
        if (callback != null) {
            postDelayed(callback, 5010)
        }
    }

    /**
     * Removes the tip only while it is attached, so a second call, or a call for a tip never
     * shown, does nothing.
     */
    fun hidePopTip(type: Int) {
        val tipView: View? = if (type == 1) popTipView else secondaryTipView
        if (tipView != null && tipView.isAttachedToWindow()) {
            val windowManager: WindowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.removeView(tipView)
        }
    }

    /**
     * With a null animator this builds a 500 ms set that scales the icon from 1 to 1.25 and back
     * on both axes, repeating forever. A passed-in set is reused and started with the new
     * animators but without the infinite repeat.
     */
    private fun startPulseAnimation(iconView: View, animator: AnimatorSet?): AnimatorSet? {
        val scaleUpX = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 1.25f, 1f)
        val scaleUpY = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 1.25f, 1f)
        if (animator != null) {
            animator.play(scaleUpX).with(scaleUpY)
            animator.start()
            return animator
        }
        val animatorSet = AnimatorSet()
        scaleUpX.setRepeatCount(ValueAnimator.INFINITE)
        scaleUpY.setRepeatCount(ValueAnimator.INFINITE)
        animatorSet.setDuration(500)
        animatorSet.setInterpolator(DecelerateInterpolator())
        animatorSet.play(scaleUpX).with(scaleUpY)
        animatorSet.start()
        return animatorSet
    }

    /**
     * Scale is reset here as well as the animator cancelled, because cancel alone leaves the icon
     * at its mid-animation size. The reset also applies when no animator is held.
     */
    private fun cancelScale(view: View, animatorSet: AnimatorSet?) {
        view.scaleX = 1f
        view.scaleY = 1f
        if (animatorSet != null) {
            animatorSet.cancel()
        }
    }

    companion object
}
