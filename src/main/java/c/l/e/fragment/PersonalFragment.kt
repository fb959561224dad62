/*
 * Drives the personal/cashing screen: it loads the user's coin and cash balances and a grid of
 * withdrawal options from GameApi, and acts on taps on them. Each fetch stores the parsed
 * CashingInfo in UserManager.cashingInfo, and most handlers read from there rather than from the
 * views. Tapping an option changes SelectedIndexHolder.selectedIndex, which the cash-out button
 * later reads. When login_status is 0, actions open a WeChat login dialog; the login result comes
 * back as a local broadcast and triggers a refresh. Withdrawals either post directly or start
 * WeChatCashoutActivity for a result, and success runs a chain of guide popups.
 */
package c.l.e.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import c.l.e.CashingIDCheckItem
import c.l.e.GameApplication
import c.l.e.PersonalSettingsActivity
import c.l.e.CashingRecordActivity
import c.l.e.WeChatCashoutActivity
import app.dialog.DialogFactory
import c.l.e.entry.CashingCondition
import c.l.e.entry.CashingInfo
import c.l.e.entry.CoinToCashResult
import c.l.e.entry.typeMap
import app.network.GameApi
import c.l.e.tracking.StatTracker
import app.utils.DisplayUtils
import app.utils.GuideDialogs
import app.utils.UserManager
import app.utils.WxShareHelper
import c.l.e.views.GridViewInScrollView
import c.l.e.views.LinearLayoutForCashingChanceList
import c.l.hz.R
import com.melneza.baseutils.GlobalConfig
import com.melneza.baseutils.Logger
import com.melneza.baseutils.ToastUtil
import com.melneza.baseutils.guide.GuideBuilder
import com.melneza.retrofithttp.callback.SimpleCallBack
import com.melneza.retrofithttp.exception.ApiException
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import me.drakeet.support.toast.ToastCompat
import org.json.JSONObject
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Fragment that owns the login dialog, the grid adapter, the broadcast receiver, a view lookup
 * cache and the hand-guide animation; all network results end in refreshCashingInfo, which redraws
 * from UserManager.cashingInfo.
 */
class PersonalFragment : BaseFragment() {

    private val tag = PersonalFragment::class.java.simpleName

    /**
     * Kept so a second login dialog is not stacked and so a successful login broadcast can dismiss
     * it.
     */
    private var loginDialog: Dialog? = null

    /**
     * Rebuilt on every list refresh; the grid click handler and LoginBonusPopupCallback call
     * notifyDataSetChanged on whichever instance is current.
     */
    private var cashingAdapter: CashingConditionAdapter? = null

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment,
     * not its view.
     */
    private var wxReceiver: WxLoginReceiver? = null

    /**
     * Maps view ids to looked-up views; cleared in onDestroyView so views from a destroyed
     * hierarchy are not reused.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Current pulse animation on the hand-guide image; cancelled before a new one starts, on hide
     * and on view destruction.
     */
    private var handAnimator: AnimatorSet? = null

    /**
     * Handles the broadcast carrying the WeChat auth code and exchanges it for a login with the
     * server.
     */
    private inner class WxLoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.d("jdoe", "onWxLogin = " + intent.action)
            // The filter also lets three other actions through, but only "wx_login" is acted on
            // here; the rest are ignored.
            if ("wx_login" == intent.action) {
                val code = intent.getStringExtra("code")
                // A null or empty code means no login attempt is made and the dialog stays as it
                // is.
                if (!TextUtils.isEmpty(code)) {
                    // The login call pairs the app uid with the auth code; errors are only logged,
                    // so the user sees no message on network failure.
                    GameApi.login(GlobalConfig.instance().uid, code, object : SimpleCallBack<String>() {

                        override fun onSuccess(response: String?) {
                            handleResult(response as String)
                        }

                        override fun onError(e: ApiException) {
                            Logger.d("jdoe", "onWxLogin = $e")
                        }

                        fun handleResult(result: String) {
                            Logger.d("jdoe", "onWxLogin = $result")
                            val resultJson = JSONObject(result)
                            val code = resultJson.optInt("code")
                            // Only code 1 counts as success; any other code, including a missing
                            // one (optInt gives 0), shows the login error toast.
                            if (code == 1) {
                                if (loginDialog != null && loginDialog!!.isShowing) {
                                    loginDialog!!.dismiss()
                                }
                                // Reloads the WeChat user profile and refreshes balances; passing
                                // true lets the refresh reopen the login dialog if the server
                                // still reports login_status 0.
                                UserManager.getInstance().fetchWeChatUser()
                                refreshCashingInfo(true)
                            } else {
                                ToastUtil.show(GameApplication.getApplication(), "登录异常")
                            }
                        }
                    })
                }
            }
        }
    }

    override fun getPageName(): String {
        return "p_game_personal"
    }

    /**
     * Registration happens here rather than in onCreateView so the login result is still received
     * while the view is torn down; activity!! requires the fragment to be attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wxReceiver = WxLoginReceiver()
        val filter = IntentFilter()
        filter.addAction("wx_login")
        filter.addAction("action_refresh_red_count_state")
        filter.addAction("action_refresh_user_info_state")
        filter.addAction("upate_title_anim")
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(
            wxReceiver!!,
            filter
        )
    }

    /**
     * Wires the header buttons, the cash-out button, the record link and the coin exchange button;
     * data is filled in later by refreshCashingInfo.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_game_personal, container, false)

        root.findViewById<View>(R.id.btn_personal_back).setOnClickListener {
            activity?.finish()
        }

        root.findViewById<View>(R.id.btn_personal_setting).setOnClickListener {
            activity?.startActivity(
                Intent()
                    .setClass(
                        GameApplication.getApplication(),
                        PersonalSettingsActivity::class.java
                    )
            )
        }

        // Cash-out flow: pick the selected condition, require login, then either explain why it is
        // blocked or withdraw it.
        root.findViewById<View>(R.id.btn_cashing).setOnClickListener {

            StatTracker.trackEvent("b_click_cashing_btn", null)

            // Returns quietly when there is no data yet or the stored selected index is out of
            // range.
            val item = getCurrentCondition() ?: return@setOnClickListener
            val cashingInfo = UserManager.cashingInfo
            // A null cashingInfo skips the login check and goes on with the item; only an explicit
            // login_status of 0 opens the dialog.
            if (cashingInfo != null) {
                if (cashingInfo.login_status == 0) {
                    showWxLoginDialog()
                    return@setOnClickListener
                }
            }
            // Status other than 1 means this item cannot be withdrawn now. The countdown dialog
            // appears only when cash covers the item and countdown is positive.
            if (item.status != 1) {
                ToastUtil.show(GameApplication.getApplication(), item.message)
                // Example: with cash 0.8, an item of 1.0 only toasts its message; with cash 1.5
                // and countdown 30 the countdown dialog also opens.
                if (UserManager.getInstance().cash >= item.cash && item.countdown > 0) {
                    DialogFactory.showCountDown(
                        context, item.cash,
                        item.countdown, item.game_level
                    ).show()
                }
            } else {
                // Newcomer withdrawals are posted straight to the server here instead of going
                // through WeChatCashoutActivity.
                if (item.tx_type == "newcomer_withdraw") {
                    // Apart from uid, amount, level and type, the call passes empty strings, 0 and
                    // -1 as fixed arguments.
                    GameApi.submitRedEnvelope(
                        GlobalConfig.instance().uid,
                        item.cash,
                        item.dlevel,
                        "",
                        "",
                        item.tx_type,
                        0,
                        -1,
                        object : SimpleCallBack<String>() {
                            override fun onSuccess(response: String?) {
                                handleResult(response as String)
                            }

                            override fun onError(e: ApiException) {
                                Log.i("jdoe", "CoinToCashResult $e")
                                ToastUtil.show(GameApplication.getApplication(), GameApplication.getApplication().getString(R.string.net_error))
                            }

                            fun handleResult(result: String) {
                                Log.i("jdoe", "CoinToCashResult $result")
                                val resultJson = JSONObject(result)
                                val code = resultJson.optInt("code")
                                // Passing 1 to handleCashingSuccess is what makes
                                // CashingSuccessCallback show the success guide for this path.
                                if (1 == code) {
                                    handleCashingSuccess(1)
                                    StatTracker.trackEvent("b_newer_cashing_success", null)
                                } else {
                                    ToastUtil.show(
                                        GameApplication.getApplication(),
                                        resultJson.optString("message")
                                    )
                                }
                            }
                        })
                    return@setOnClickListener
                }

                // All other withdrawable items go through the cash-out activity; its result comes
                // back in onActivityResult.
                startWeChatCashout(item)
            }
        }

        // The cashing record needs a logged-in user; the same login_status check as the cash-out
        // button applies.
        root.findViewById<View>(R.id.txt_cashing_record).setOnClickListener {
            val cashingInfo = UserManager.cashingInfo
            if (cashingInfo != null) {
                if (cashingInfo.login_status == 0) {
                    showWxLoginDialog()
                    return@setOnClickListener
                }
            }
            activity?.startActivity(
                Intent()
                    .setClass(
                        GameApplication.getApplication(),
                        CashingRecordActivity::class.java
                    )
            )
        }

        // The listener holds the fragment instead of capturing it in a lambda and reaches its
        // private members through that reference.
        root.findViewById<View>(R.id.btn_coin_to_cash).setOnClickListener(CoinToCashClickListener(this))

        return root
    }

    /**
     * Set when the WeChat app is opened for login, so the resume on return does not start a
     * refresh that could reopen the login dialog before the broadcast arrives.
     */
    private var skipNextResume = false

    override fun onResume() {
        super.onResume()
        Log.i("jdoe", "onResume $skipNextResume")
        // The flag is cleared here, so exactly one resume is skipped.
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        refreshCashingInfo(true)
    }

    /**
     * Refreshes whenever the page becomes visible in a pager; this can run before the view exists,
     * in which case view updates find nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshCashingInfo(isVisibleToUser)
        }
    }

    @JvmOverloads
    fun refreshCashingInfo(fromUserSelected: Boolean, callback: RefreshCallback? = null) {
        // Errors and non-1 codes leave the stored info and the views unchanged and never call the
        // callback.
        GameApi.getCashingInfo(GlobalConfig.instance().uid, object : SimpleCallBack<String>() {

            override fun onSuccess(response: String?) {
                handleResult(response as String)
            }

            override fun onError(e: ApiException) {
                Logger.d("jdoe", "GET_CASHING_INFO = $e")
            }

            fun handleResult(result: String) {
                Logger.d("jdoe", "GET_CASHING_INFO = $result")
                val resultJson = JSONObject(result)
                val code = resultJson.optInt("code")
                if (code == 1) {
                    try {
                        // Replaces the shared info wholesale; every other reader in this fragment
                        // sees the new object from here on.
                        UserManager.cashingInfo = Gson().fromJson(
                            resultJson.optString("data"),
                            CashingInfo::class.java
                        )
                        Logger.d("jdoe", "cashingInfo = " + UserManager.cashingInfo)
                        val infoData: CashingInfo? = UserManager.cashingInfo
                        if (infoData != null) {
                            (findCachedViewById(R.id.txt_my_coin) as TextView?)?.text = infoData.coin_balance.toString()
                            (findCachedViewById(R.id.txt_my_cash) as TextView?)?.text = "" + infoData.cash + "元"

                            // Runs only when parsing produced data; any exception in it, such as a
                            // failed view cast, is caught below, and the login check and callback
                            // are then skipped.
                            refreshCashingList()
                        }

                        val cashingInfo = UserManager.cashingInfo
                        // With fromUserSelected false, a logged-out user is not prompted but
                        // fetchWeChatUser still runs.
                        if (fromUserSelected && cashingInfo != null
                            && cashingInfo.login_status == 0
                        ) {
                            showWxLoginDialog()
                        } else {
                            UserManager.getInstance().fetchWeChatUser()
                        }

                        // Called only after the stored info and the views have been updated, so
                        // callbacks such as CashingSuccessCallback read fresh data.
                        callback?.onRefreshed()

                    } catch (exce: Exception) {
                        exce.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Checks that there is option data and a valid position, then starts the hand-guide pulse; the
     * position is not used beyond the sign check.
     */
    private fun maybeShowHandGuide(pos : Int)
    {
        var info = UserManager.cashingInfo ?: return
        if (info.info == null || info.info.size <= 0) return
        if (pos < 0) return
        try {
            // The call casts the guide view without a null check, so exceptions from a missing
            // view are caught here.
            trackPageEnd()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the hand-guide image and starts a looping scale pulse on it; it does nothing while the
     * fragment is detached.
     */
    private fun trackPageEnd() {
        if (activity != null) {
            (findCachedViewById(R.id.item_hand_guide) as ImageView).setVisibility(View.VISIBLE)
            // Cancelling first keeps only one animator driving the view after repeated refreshes.
            handAnimator?.cancel()
            var mAniamtorSet = AnimatorSet()
            handAnimator = mAniamtorSet
            // Each axis goes 1.0 to 1.15 and back, so the image grows by 15% and returns on every
            // cycle.
            val animator1: ObjectAnimator = ObjectAnimator.ofFloat(findCachedViewById(R.id.item_hand_guide) as ImageView, "scaleX", 1.0f, 1.15f, 1.0f)
            val animator2: ObjectAnimator = ObjectAnimator.ofFloat(findCachedViewById(R.id.item_hand_guide) as ImageView, "scaleY", 1.0f, 1.15f, 1.0f)
            animator1.repeatCount = ObjectAnimator.INFINITE
            animator2.repeatCount = ObjectAnimator.INFINITE
            // The 500 ms duration set on the AnimatorSet is applied to both child animators; with
            // infinite repeats the pulse runs until cancelled.
            mAniamtorSet.setDuration(500.toLong())
            mAniamtorSet.setInterpolator(DecelerateInterpolator())
            mAniamtorSet.play(animator1).with(animator2)
            (findCachedViewById(R.id.item_hand_guide) as ImageView).bringToFront()
            mAniamtorSet.start()
        }

    }
    /**
     * Stops both the view animation and the stored animator, then hides the image; each lookup is
     * null-safe, so it also works once the view is gone.
     */
    private fun hideHandGuide()
    {
        val handView = findCachedViewById(R.id.item_hand_guide) as ImageView?
        handView?.animation?.cancel()
        handAnimator?.cancel()
        handAnimator = null
        (findCachedViewById(R.id.item_hand_guide) as ImageView?)?.visibility = View.GONE
    }

    /**
     * Rebuilds the lucky-draw list, the option grid and the selection from
     * UserManager.cashingInfo; it needs a context and runs after every successful fetch.
     */
    private fun refreshCashingList() {
        val info = UserManager.cashingInfo ?: return
        if (context != null) {
            val luckyDraw = info.lucky_draw
            val chanceContainer = findCachedViewById(R.id.layout_cashing_chance) as ConstraintLayout
            // The chance section is shown only when lucky_draw has entries; dismissing one of them
            // triggers a full refresh.
            if (luckyDraw == null || luckyDraw.isEmpty()) {
                chanceContainer.visibility = View.GONE
            } else {
                chanceContainer.visibility = View.VISIBLE
                Log.i("jdoe", "----------------- " + info.lucky_draw)
                (findCachedViewById(R.id.list_cashing_chance) as LinearLayoutForCashingChanceList)
                    .setItems(info.lucky_draw, object : DismissCallback {
                        override fun onDismissed() {
                            refreshCashingInfo( true)
                        }
                    })
            }

            // The adapter is recreated from a copy of the option list; info.info!! throws if the
            // server sent no list, and the exception is caught in refreshCashingInfo.
            cashingAdapter = CashingConditionAdapter(context!!, R.layout.cashing_item, info.info!!.toTypedArray())
            var grid = findCachedViewById(R.id.grid_cashing) as GridViewInScrollView?
            if (grid != null) grid.adapter = cashingAdapter
            grid = findCachedViewById(R.id.grid_cashing) as GridViewInScrollView?
            if (grid != null) {
                // Tapping an option stores its index as the selection, so the cash-out button acts
                // on it.
                grid.setOnItemClickListener { _, _, position, _ ->
                    val item = cashingAdapter!!.getItem(position)
                    if (item != null) {
                        // Large withdrawal options hide the description text; all others show
                        // their desc lines.
                        if(item.tx_type.contains("large_withdraw"))
                            (findCachedViewById(R.id.txt_cashing_info) as TextView).visibility = View.GONE
                        else {
                            (findCachedViewById(R.id.txt_cashing_info) as TextView).visibility = View.VISIBLE
                            showCashingDesc(item.desc)
                        }
                    }
                    SelectedIndexHolder.selectedIndex = position
                    cashingAdapter!!.notifyDataSetChanged()
                }
            }

            // When a withdrawable option exists, the one with the highest cash becomes the
            // selection and the hand guide is shown; otherwise the previous selection is kept.
            val position = findBestGuideIndex()
            if (position >= 0) {
                SelectedIndexHolder.selectedIndex = position
                maybeShowHandGuide(position)
            }

            if (info.info == null || info.info.size <= 0) return
            // Clamps a stale index from an earlier, longer list; for example, index 5 with 3
            // options becomes 0.
            if (SelectedIndexHolder.selectedIndex !in info.info.indices) SelectedIndexHolder.selectedIndex = 0
            // Repeats the description rule from the click handler for the selection chosen above.
            if (info.info.get(SelectedIndexHolder.selectedIndex).tx_type.contains("large_withdraw"))
                (findCachedViewById(R.id.txt_cashing_info) as TextView).visibility = View.GONE
            else {
                (findCachedViewById(R.id.txt_cashing_info) as TextView).visibility = View.VISIBLE
                showCashingDesc(info.info.get(SelectedIndexHolder.selectedIndex).desc)
            }
            cashingAdapter!!.notifyDataSetChanged()
        }
    }
    /**
     * Starts WeChat authorization; the auth code returns through WxLoginReceiver as a "wx_login"
     * broadcast.
     */
    private class WechatLoginClickListener(private val dialog: Dialog, private val fragment: PersonalFragment) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state value includes the current time, so each request carries a different
            // state.
            req.state = "state" + System.currentTimeMillis()
            val sendReq = WxShareHelper(fragment.activity).api.sendReq(req)
            Log.i("jdoe", "wx $sendReq")
            // sendReq returns false when the request cannot be sent; a toast asks the user to
            // check that WeChat is installed.
            if (!sendReq) {
                ToastCompat.makeText(fragment.activity, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // Setting the skip flag before leaving the app stops the following onResume from
                // refreshing.
                fragment.skipNextResume = true
                dialog.dismiss()
            }
        }
    }

    /**
     * Shows the login dialog only when attached and not already showing, so repeated checks do not
     * stack dialogs.
     */
    private fun showWxLoginDialog() {
        if (activity == null) return
        if (loginDialog?.isShowing == true) return
        loginDialog = Dialog(activity!!)
        loginDialog!!.setContentView(R.layout.wechat_login_dialog)
        loginDialog!!.findViewById<View>(R.id.btn_wx_login).setOnClickListener(WechatLoginClickListener(loginDialog!!, this))
        // The back key closes the dialog, but a touch outside it does not.
        loginDialog!!.setCancelable(true)
        loginDialog!!.setCanceledOnTouchOutside(false)
        loginDialog!!.show()
        // The background is set after show, when the window exists; the transparent background
        // leaves only the layout's own shape visible.
        loginDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Closes the coin exchange confirmation without sending anything.
     */
    private class CancelDialogListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Sends the coin-to-cash exchange and refreshes the screen from the result.
     */
    private class CoinToCashConfirmListener(private val dialog: Dialog,
                                            private val fragment: PersonalFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The request is sent and the dialog closed at once; the result arrives later, and
            // only the fragment reference is used then.
            GameApi.coinBalanceToCash(GlobalConfig.instance().uid, object : SimpleCallBack<String>() {
                override fun onSuccess(response: String?) {
                    handleResult(response as String)
                }

                override fun onError(e: ApiException?) {
                    ToastUtil.show(GameApplication.getApplication(), e?.message ?: "兑换失败")
                    fragment.refreshCashingInfo(true)
                }

                fun handleResult(result: String) {
                    val resultJson = JSONObject(result)
                    val code = resultJson.optInt("code")
                    if (1 == code) {
                        val item = Gson().fromJson(
                            resultJson.optString("data"),
                            CoinToCashResult::class.java
                        )
                        Log.i("jdoe", "CoinToCashResult $item ${item.change_cash <= 0}")
                        // A change_cash of 0 or less is treated as nothing exchanged, and the
                        // method returns without refreshing or telling the user.
                        if (item.change_cash <= 0) {
                            return
                        }
                        // The new balances are written into the shared info at once, and then a
                        // full refresh reloads them from the server.
                        UserManager.cashingInfo?.cash = item.cash
                        UserManager.cashingInfo?.coin_balance = item.coin_balance
                        UserManager.cashingInfo?.change_cash = item.change_cash
                        fragment.refreshCashingInfo(true)
                    } else {
                        ToastUtil.show(
                            GameApplication.getApplication(),
                            resultJson.optString("message")
                        )
                        fragment.refreshCashingInfo(true)
                    }
                }
            })
            dialog.dismiss()
        }
    }

    /**
     * Checks the coin minimum and the login state, then asks for confirmation showing the cash
     * value and the coins to be used.
     */
    private class CoinToCashClickListener(private val fragment: PersonalFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Balances under 1000 coins are refused before the login check, so a logged-out user
            // with few coins only sees this toast.
            if (UserManager.cashingInfo == null || UserManager.cashingInfo!!.coin_balance < 1000) {
                ToastUtil.show(GameApplication.getApplication(), "小于1000金币不能兑换")
                return
            }
            val infoData = UserManager.cashingInfo
            if (infoData != null) {
                if (infoData.login_status == 0) {
                    fragment.showWxLoginDialog()
                    return
                }
            }

            // fragment.activity!! assumes the fragment is attached when the button is tapped.
            val confirmDialog = Dialog(fragment.activity!!)
            confirmDialog.setContentView(R.layout.coin_to_cash_confirm)
            val title = confirmDialog.findViewById<TextView>(R.id.title)
            // The cash value assumes 100000 coins per unit, truncated to two decimals; for
            // example, 123456 coins gives 1.23456, shown as "1.23".
            val df = DecimalFormat("###.##")
            // FLOOR means the shown amount is never rounded up past what the coins are worth.
            df.roundingMode = RoundingMode.FLOOR
            title.text = fragment.getString(
                R.string.title_coin2cash,
                df.format(UserManager.cashingInfo!!.coin_balance.toDouble() / 100000)
            )

            val detail = confirmDialog.findViewById<TextView>(R.id.sub_title)
            // Integer division rounds coins down to a multiple of 1000; for example, 123456
            // becomes 123000.
            detail.text = fragment.getString(
                R.string.subtitle_coin2cash,
                UserManager.cashingInfo!!.coin_balance / 1000 * 1000
            )

            confirmDialog.findViewById<View>(R.id.confirm).setOnClickListener(
                CoinToCashConfirmListener(
                    confirmDialog,
                    fragment
                )
            )
            confirmDialog.findViewById<View>(R.id.cancel).setOnClickListener(CancelDialogListener(confirmDialog))

            // Only the confirm and cancel buttons close this dialog.
            confirmDialog.setCancelable(false)
            confirmDialog.setCanceledOnTouchOutside(false)
            confirmDialog.show()
            confirmDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Opens the cash-out activity with the amount, level and type, and waits for its result.
     */
    private fun startWeChatCashout(item: CashingCondition) {
        if (activity == null) return
        val cashingIntent = Intent().setClass(
            GameApplication.getApplication(),
            WeChatCashoutActivity::class.java
        )
            .putExtra("item", CashingIDCheckItem(item.cash, item.dlevel, item.tx_type))

        // The request code comes from typeMap for the item's tx_type, with 0 for types not listed;
        // it is passed on to handleCashingSuccess.
        startActivityForResult(cashingIntent, typeMap[item.tx_type] ?: 0)
    }

    /**
     * A result code of 1 counts as success, any other non-zero code just refreshes, and 0 (the
     * platform's cancelled result) does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1) {
            handleCashingSuccess(requestCode)
        } else if (resultCode != 0) {
            refreshCashingInfo(true)
        }
    }

    /**
     * Removes the hand guide and refreshes; the callback runs only after the refresh succeeds.
     */
    private fun handleCashingSuccess(requestCode : Int){
        Logger.d("rroe", ">>>>>handleCashingSuccess")
        hideHandGuide()
        refreshCashingInfo(true, CashingSuccessCallback(this, requestCode))
    }

    /**
     * The field named resultCode holds the request code passed to handleCashingSuccess; a value of
     * 1 shows the withdrawal success guide.
     */
    private class CashingSuccessCallback(val fragment: PersonalFragment,val resultCode : Int) : RefreshCallback{
        override fun onRefreshed() {
            if (resultCode == 1) {
                val activity = fragment.activity ?: return
                GuideDialogs.showTixianSuccessGuide(activity,
                    LoginBonusPopupCallback(activity, fragment))
            }
        }
    }

    /**
     * After the success guide closes, it selects the first "continuous_login" option and points a
     * guide at it.
     */
    private class LoginBonusPopupCallback(val activity: FragmentActivity, private val fragment: PersonalFragment):GuideDialogs.DismissCallback {
        override fun onDismiss() {
            // 如果有登录奖励，展示登陆奖励的气泡提示。
            val infoList = UserManager.cashingInfo!!
            // UserManager.cashingInfo!! assumes a successful refresh has already stored data,
            // which holds when this runs from CashingSuccessCallback.
            for (i in 0 until infoList.info.size) {
                val item = UserManager.cashingInfo!!.info[i]
                if (item.tx_type == "continuous_login") {
                    SelectedIndexHolder.selectedIndex = i
                    fragment.cashingAdapter?.notifyDataSetChanged()
                    fragment.showCashingDesc(item.desc)
                    // The grid's screen position is handed to the guide dialog to place its popup.
                    val location = IntArray(2)
                    (fragment.findCachedViewById(R.id.grid_cashing) as GridViewInScrollView).getLocationOnScreen(location)
                    Log.i("jdoe", "${location[0]} ${location[1]}")
                    val sp =
                        ForegroundColorSpan(Color.parseColor("#F25353"))
                    // The text uses UserManager's cashThreshold as the number of levels still to
                    // clear.
                    val desc = "再闯${UserManager.getInstance().cashThreshold}关，获得提现机会"
                    // When this guide is dismissed, the highlight on the lucky-draw list is shown.
                    GuideDialogs.showTixian1YuanGuide(
                        activity, desc, SelectedIndexHolder.selectedIndex,
                        infoList.coin_balance, infoList.cash, object : GuideDialogs.DismissCallback {
                            override fun onDismiss() {
                                fragment.showGuidePopup()
                            }

                        }, location[0], location[1]
                    )
                    // Any existing guide overlay is dismissed right after the new guide is
                    // requested, and the loop stops at the first match.
                    fragment.dismissGuidePopup()
                    break
                }
            }
        }
    }

    /**
     * Highlights the lucky-draw list only while the fragment is visible; if the list view is
     * missing, nothing is shown.
     */
    private fun showGuidePopup(){
        if(!isVisible)return
        val listTable = findCachedViewById(R.id.list_cashing_chance) as LinearLayoutForCashingChanceList?
        listTable?.let {
            try {
                // Any failure while building the highlight is caught and logged, so it cannot
                // break the dismiss chain.
                GuideBuilder(activity)
                    .addHighlight(it, IntArray(2), 35, null)
                    .show()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Dismisses the overlay exposed by a new GuideBuilder's guideView, if there is one; exceptions
     * are swallowed.
     */
    private fun dismissGuidePopup(){
        try {
            val guideView = GuideBuilder(activity).guideView
            if (guideView != null) {
                guideView!!.dismiss()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Joins the description lines with newlines and shows the first line at a fixed 14sp size.
     */
    private fun showCashingDesc(desc: Array<String>) {
        // For an empty array the text is cleared, and then set again below to the empty builder.
        if (desc.isEmpty()) {
            (findCachedViewById(R.id.txt_cashing_info) as TextView).text = null
        }
        var firstLength : Int? = 0
        val descBuilder = StringBuilder()
        // Example: ["Title","a","b"] builds "Title\na\nb" with firstLength 5, so characters 0 to 5
        // get the size span.
        for (i in desc.indices) {
            val line = desc[i]
            if (i == 0) firstLength = line.length
            descBuilder.append(line)
            if (i < desc.size - 1)
                descBuilder.append("\n")
        }
        (findCachedViewById(R.id.txt_cashing_info) as TextView).text = if (firstLength != null && firstLength!! > 0) SpannableString(descBuilder).apply {
            setSpan(
                AbsoluteSizeSpan(DisplayUtils.sp2px(activity, 14f)),
                0,
                firstLength!!,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else descBuilder
    }

    /**
     * Returns the option at the shared selected index, or null when there is no data or the index
     * is out of range; the index error is caught.
     */
    private fun getCurrentCondition(): CashingCondition? {

        try {
            val info = UserManager.cashingInfo
            if (info != null) {
                if (info.info != null) {
                    return info.info[SelectedIndexHolder.selectedIndex]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    /**
     * Unregisters the receiver registered in onCreate; context!! requires the fragment to be
     * attached at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(wxReceiver!!)
    }

    /**
     * Called by refreshCashingInfo only after a successful fetch has updated the stored info and
     * the views.
     */
    interface RefreshCallback {
        fun onRefreshed()
    }

    /**
     * Returns the index of the withdrawable option (status 1) with the highest cash, or -1 when
     * none exists.
     */
    private fun findBestGuideIndex(): Int {
        var index = -1
        // Starting from 0 means a withdrawable option with cash 0 is never picked; for example,
        // status [1,0,1] with cash [0.3,5,1] gives index 2.
        var max = 0f
        for (pos in 0 until UserManager.cashingInfo!!.info.size) {
            val item = UserManager.cashingInfo!!.info[pos]
            Log.i("jdoe", "judgeShowNewerGuide $pos ${item.status} ")
            // Only a strictly larger cash replaces the current best, so on a tie the earlier
            // option wins.
            if (item.status == 1) {
                if (item.cash > max) {
                    max = item.cash
                    index = pos
                }
            }
        }
        return index
    }

    // Looks a view up in the fragment's root view and remembers it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null is looked up again on the next call, so a view that appears later is still
        // found.
        var cached = viewCache!![id]
        if (cached == null) {
            // Without a view nothing is stored, and callers get null.
            val root = this.view ?: return null
            cached = root.findViewById<View>(id)
            viewCache!![id] = cached
        }
        return cached
    }

    /**
     * Called when the view is destroyed so a later view gets fresh lookups.
     */
    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    /**
     * Cancels the pulse animator and clears the cache, so neither holds views from the destroyed
     * layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handAnimator?.cancel()
        handAnimator = null
        clearFindViewByIdCache()
    }
}
