/*
 * Shows a vertical list of cashing-chance rows and runs a one-second countdown per row on a single
 * Handler. setItems inflates one row per CashingChanceItem. Each row and its title TextView are
 * tagged with the item's countdown value, and that value is also the key in timeLeft and the
 * Handler message what, so two items with the same countdown share one timer and one lookup. Each
 * tick finds the item by key, rewrites its title and posts itself again; at zero the item and its
 * row are removed. clearCountdowns runs on every setItems and on detach.
 */
package c.l.e.views

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import c.l.e.CashingIDCheckItem
import c.l.e.GameApplication
import c.l.e.WeChatCashoutActivity
import app.dialog.LotteryDialog
import c.l.e.entry.CashingChanceItem
import c.l.e.fragment.DismissCallback
import app.utils.DisplayUtils
import app.utils.UserManager
import c.l.hz.R
import com.melneza.baseutils.ToastUtil
import com.lannevel.stat.boxtracker.util.DateUtils

class LinearLayoutForCashingChanceList : LinearLayout {

    private var dataList = ArrayList<CashingChanceItem>()

    /**
     * Remaining milliseconds per countdown key. Lottery clicks read it, so the dialog receives the
     * time left at the moment of the click.
     */
    private val timeLeft = HashMap<Int, Long>()

    /**
     * Created by the first startCountDown and set back to null by clearCountdowns.
     */
    private var countdownHandler: Handler? = null

    private var callback: DismissCallback? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Views, pending ticks and remaining times are cleared before the rows are rebuilt. Rows are
     * added in list order, with a 6dp top margin on every row but the first. dataList holds the
     * caller's list object itself, so removeItem later deletes entries from that same list.
     */
    fun setItems(list: ArrayList<CashingChanceItem>, ctCallback: DismissCallback) {
        removeAllViews()
        callback = ctCallback
        clearCountdowns()
        dataList = list
        list.forEachIndexed { index, item ->
            val view = createItemView(item)
            if (index != 0) {
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.topMargin = DisplayUtils.dpToPx(context, 6f)
                addView(view, index, params)
            } else {
                addView(view, index)
            }

        }
    }

    /**
     * Status 1 shows how many levels remain, with a progress bar. Any other status shows a full
     * bar and a countdown title and starts that item's timer; statuses 2 and 3 also get lottery
     * and cashout click handlers.
     */
    private fun createItemView(item: CashingChanceItem): View {
        // create base view
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_cashing_chance_item_view, null)
        // updateCountdownView and removeItem locate a row through the tags on both the root and
        // the title.
        layout.tag = item.countdown
        // set title
        val title = layout.findViewById<TextView>(R.id.txt_cashing_chance_item_title)
        title.tag = item.countdown
        // set progressbar
        val progressBar = layout.findViewById<ProgressBar>(R.id.progress_bar_cashing_chance_item)
        val subTitle = layout.findViewById<TextView>(R.id.txt_cashing_chance_item_subtitle)
        // set button text and click listener
        val btn = layout.findViewById<TextView>(R.id.btn_cashing_chance_item)
        if (item.status == 1) {
            // With start_level 10, current_level 17 and end_level 20, temp is 3, the bar max is 10
            // and its progress is 7.
            val temp = item.end_level - item.current_level
            //存储提现差一关的关卡信息
            UserManager.getInstance().cashThreshold = temp
            title.text = context.getString(R.string.cashing_chance_next, temp)
            val ss1 = SpannableString(context.getString(R.string.cashing_chance_next, temp))
            // Colors the two characters at positions length-3 and length-2 of the formatted
            // string, stopping one character before its end.
            ss1.setSpan(ForegroundColorSpan(Color.parseColor("#FE4C15")), context.getString(R.string.cashing_chance_next, temp).length - 3,
                    context.getString(R.string.cashing_chance_next, temp).length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            title.text = ss1
            progressBar.max = item.end_level - item.start_level
            progressBar.progress = progressBar.max - temp
            subTitle.visibility = View.VISIBLE
            btn.text = context.getString(R.string.cashing)
            btn.isEnabled = true
            // At status 1 the button stays enabled, but a click only shows the game_pass_num_not
            // toast.
            btn.setOnClickListener {
                ToastUtil.show(GameApplication.getApplication(), context.resources.getString(R.string.game_pass_num_not))
            }
        } else {
            progressBar.max = 100
            progressBar.progress = 100
            subTitle.visibility = View.GONE
            btn.text = if (item.status == 2) {
                context.getString(R.string.cashing_chance_lottery)
            } else {
                context.getString(R.string.cashing_now)
            }
            btn.isEnabled = true
            // Lottery items (status 2) pass null money, so the title uses the plain remaining-time
            // text. Countdown seconds become milliseconds here, so 90 becomes 90000.
            setCountdownText(title,if (item.status == 2) null else item.tx_cash,item.countdown.toLong() * 1000)
            // start count down
            startCountDown(item.countdown, item.countdown)

            // Only statuses 2 and 3 get a click listener, so for any other value the button does
            // nothing when tapped.
            when (item.status) {
                2 -> {
                    // lottery click listener
                    btn.setOnClickListener {
                        if (context is Activity) {
                            // Passes the live remaining milliseconds for this key, or 0 once the
                            // timer has ended and its entry is gone. Dismissing the dialog
                            // forwards to the callback given to setItems.
                            LotteryDialog(
                                    context as Activity,
                                    timeLeft[item.countdown] ?: 0L,
                                    item.index,
                                    DialogInterface.OnDismissListener
                                    {
                                        callback?.onDismissed()
                                    }).show()
                        }
                    }
                }
                3 -> {
                    // cashing click listener
                    btn.setOnClickListener {
                        // Starts WeChatCashoutActivity with request code 77 only when the user's
                        // cash covers tx_cash. Otherwise, or when the context is not an Activity,
                        // it shows the money_not_can_withdraw toast.
                        if (context is Activity && UserManager.getInstance().cash >= item.tx_cash) {
                            (context as Activity).startActivityForResult(Intent().setClass(GameApplication.getApplication(), WeChatCashoutActivity::class.java)
                                    .putExtra("item", CashingIDCheckItem(item.tx_cash, item.current_level, "cg_tx", item.index)
                                    ), 77)
                        } else {
                            ToastUtil.show(GameApplication.getApplication() as Application, context.resources.getString(R.string.money_not_can_withdraw))
                        }
                    }
                }
            }
        }

        return layout
    }

    /**
     * Stores the time in milliseconds, drops any queued tick for this key and posts one at once.
     * Calling it again for the same key therefore restarts that countdown instead of doubling its
     * ticks.
     */
    private fun startCountDown(index: Int, time: Int) {
        Log.i("cdt", "$index $time setUpCountDown")
        if (countdownHandler == null) {
            // A Handler built without a Looper binds to the calling thread's Looper, so every tick
            // runs on the thread that first called startCountDown.
            countdownHandler = object : Handler() {
                override fun handleMessage(msg: Message?) {
                    super.handleMessage(msg)
                    val index = msg?.what
                    if (index != null) {
                        dataList.find {
                            it.countdown == index
                        }.let {
                            if (it == null) {
                                // bad data, remove it
                                removeMessages(index)
                                removeItem(index)
                                return
                            }
                            // Starting from 3 s, the ticks show 3000, 2000 and 1000 ms, each
                            // storing a value 1000 lower. The next tick reads 0, writes 0 to the
                            // view and removes the row.
                            val left = timeLeft[index] ?: 0L
                            Log.i("cdt", "$index $left  ${it.tx_cash} .....")
                            if (left <= 0L) {
                                timeLeft[index] = 0L
                                // refresh
                                updateCountdownView(index,if (it.status == 2) null else it.tx_cash,0)
                                // remove this message
                                removeMessages(index)
                                removeItem(index)
                                return
                            }

                            updateCountdownView(index,if (it.status == 2) null else it.tx_cash,left)
                            timeLeft[index] = left - 1000
                            countdownHandler?.sendEmptyMessageDelayed(index, 1000)
                        }
                    }

                }
            }
        }
        timeLeft[index] = time.toLong() * 1000
        countdownHandler?.removeMessages(index)
        countdownHandler?.sendEmptyMessage(index)
    }

    /**
     * Cancels the key's ticks, forgets its time and removes every dataList entry with that
     * countdown. Only the first child view whose tag equals the key is removed.
     */
    private fun removeItem(index: Int) {
        countdownHandler?.removeMessages(index)
        timeLeft.remove(index)
        val list = dataList.iterator()
        while (list.hasNext()) {
            val it = list.next()
            if (index == it.countdown) {
                list.remove()
            }
        }
        for (i in 0 until childCount) {
            if (getChildAt(i).tag == index) {
                removeViewAt(i)
                break
            }
        }
    }

    /**
     * Finds the first row tagged with the key, then the first direct child of it that is a
     * TextView with the same tag, and rewrites that child's text. A row with no such direct child
     * is left unchanged.
     */
    private fun updateCountdownView(index: Int, money: Float?, left: Long) {
        for (i in 0 until childCount) {
            val vg = getChildAt(i)
            if (vg.tag == index) {
                val child = vg as ViewGroup
                for (j in 0 until child.childCount) {
                    // set countdown text
                    if (child.getChildAt(j).tag == index && child.getChildAt(j) is TextView) {
                        setCountdownText(child.getChildAt(j) as TextView, money, left)
                        return
                    }
                }
                return
            }
        }
    }

    /**
     * Formats left as mm:ss with DateUtils. With null or zero money it uses cashing_chance_left
     * and colors its last five characters, the width of an mm:ss value.
     */
    private fun setCountdownText(txtView: TextView?, money: Float?, left: Long) {
        val timeStr = DateUtils.formatTime(left, "mm:ss")
        if (money == null || money == 0f) {
            val strNext = context.getString(R.string.cashing_chance_left, timeStr)
            try {
                if (txtView != null) {
                    val ss1 = SpannableString(strNext)
                    ss1.setSpan(ForegroundColorSpan(Color.parseColor("#FA6400")), strNext.length - 5,
                            strNext.length,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    txtView.text = ss1
                }
            } catch (e:Exception) {
                e.printStackTrace()
                if (txtView != null) {
                    txtView.text = strNext
                }
            }

        } else {
            // Otherwise it uses cashing_chance_now with the amount and time. It colors from index
            // 3 up to the coin string, then the five characters starting two past it. If a span
            // bound is out of range, the catch below sets the uncolored text instead.
            val strNext = context.getString(R.string.cashing_chance_now, money.toString(), timeStr)
            try {
                if (txtView != null) {
                    val ss1 = SpannableString(strNext)
                    val o = strNext.indexOf(context.getString(R.string.coin))
                    ss1.setSpan(ForegroundColorSpan(Color.parseColor("#FA6400")), 3,
                            o, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss1.setSpan(ForegroundColorSpan(Color.parseColor("#FA6400")), o + 2,
                            o + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    txtView.text = ss1
                }
            } catch (e:Exception) {
                e.printStackTrace()
                if (txtView != null) {
                    txtView.text = strNext
                }
            }
        }
    }

    /**
     * Stops the ticks when the view leaves the window, so the handler no longer posts updates for
     * a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // clean countdown
        clearCountdowns()
    }

    /**
     * Clears remaining times, cancels every pending tick and drops the handler, so the next
     * startCountDown creates a new one.
     */
    private fun clearCountdowns() {
        timeLeft.clear()

        countdownHandler?.removeCallbacksAndMessages(null)
        countdownHandler = null
    }
}
