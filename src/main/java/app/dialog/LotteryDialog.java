/*
 * Shows a full-screen lottery dialog whose draw stays open only while a countdown runs. onCreate
 * fills the LotteryView from the app's navigation config and starts the timer. It then wires a
 * click that requests a result from the server, points the view at the won slot and spins it. When
 * the spin ends the view calls onLotteryFinished, which dismisses this dialog and opens a
 * follow-up dialog chosen from the stored prize fields. If the countdown ends first, the draw is
 * disabled; the timer is static, so all instances share it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.TextView;

import c.l.e.GameApplication;
import c.l.e.entry.NavigationConfig;
import c.l.e.lottery.dialog.CountdownFormatter;
import c.l.e.tracking.StatTracker;
import app.utils.AdRewardHelper;
import app.utils.RewardRequests;
import c.l.e.views.LotteryView;
import c.l.hz.R;

import com.melneza.baseutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LotteryDialog extends Dialog implements LotteryView.OnLotteryFinishCallBack {
    private int activityId; // 抽奖活动 id，由调用方传入
    private long countdownMillis; // Countdown duration
    private Context context;
    /**
     * Handed only to the follow-up dialogs in onLotteryFinished; this class never registers it on
     * itself, so it runs only when one of those dialogs is shown.
     */
    private final DialogInterface.OnDismissListener dismissListener;
    /**
     * Static, so it outlives a single dialog, and one instance's startCountdown cancels a timer
     * started by another.
     */
    private static CountDownTimer countDownTimer;   // 全局倒计时器实例
    private CountDownListener countDownListener; // 倒计时监听器

    /**
     * Given to the view as false at creation and switched to true once the draw button is pressed.
     */
    private boolean isDraw = false;
    public LotteryDialog(Context context, long countdownMillis, int activityId,DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.FullScreenDialog);
        this.countdownMillis = countdownMillis;
        this.activityId = activityId;
        this.context = context;
        this.dismissListener = dismissListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lottery);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);

        // 获取 lotteryview 实例
        LotteryView lotteryView = findViewById(R.id.lotteryview);
        fillLuckConfs(lotteryView);
        lotteryView.setDraw(isDraw);
        lotteryView.setOnLotteryFinishCallBack(this);

        // 控件
        TextView countdownView = findViewById(R.id.lucky_count_down);

        // Start countdown
        startCountdown(countdownMillis);

        lotteryView.setOnLuckyClickLinster(new LotteryView.OnLuckyClickListener() {
            @Override
            public void onLuckyClick(boolean isStart) {
                StatTracker.trackEvent("b_go_draw_click", new HashMap<>());
                isDraw = true;
                lotteryView.setDraw(isDraw);
                // 调用抽奖接口
                RewardRequests.fetchLuckyDraw(activityId, new RewardRequests.LuckyDrawCallback() {
                    @Override
                    public void onLuckyResult(int prizeIndex, int prizeValue, String prizeTitle, String prizeDesc) {
                        // 抽奖接口成功后再开始动画
                        LotteryDialog.this.prizeIndex = prizeIndex;
                        LotteryDialog.this.prizeValue = prizeValue;
                        LotteryDialog.this.prizeTitle = prizeTitle;
                        LotteryDialog.this.prizeDesc = prizeDesc;
                        // prizeIndex is 1-based, but the view takes a 0-based slot, so prize 3
                        // becomes slot 2. The slot is set before startSpin() runs.
                        lotteryView.setmLuckNum(LotteryDialog.this.prizeIndex - 1);
                        // onLotteryFinished reads the fields stored above, so they must be set
                        // before the spin can finish.
                        lotteryView.startSpin();
                        StatTracker.trackEvent("b_go_draw_success", new HashMap<>());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.show(GameApplication.getApplication(), "抽奖失败");
                        // The dialog closes without starting a spin here.
                        dismiss();
                    }
                });
            }
        });


        // Registered after startCountdown, but the timer callbacks read countDownListener each
        // time they fire, so ticks reach this listener once it is set.
        setCountDownListener(new CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownView.setText(CountdownFormatter.formatClock(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // 倒计时结束后禁止抽奖
                lotteryView.setDraw(true);
                lotteryView.setOnLuckyClickLinster(null);
                // Besides dropping the click listener the draw is disabled, and touching outside
                // may now close the dialog.
                lotteryView.disableDraw();
                setCanceledOnTouchOutside(true);
                // Nulls the shared static timer, so a later startCountdown finds nothing to
                // cancel.
                stopCountdown();
            }
        });
    }

    private void fillLuckConfs(LotteryView lotteryView){
        // When the navigation config, its data or its draw list is null, setLuckConfs is never
        // called and the view keeps its own entries.
        if (GameApplication.navigation != null && GameApplication.navigation.getData() != null && GameApplication.navigation.getData().getLucky_draw_conf() != null) {
            List<NavigationConfig.DataBeanX.LuckConf> oldList = GameApplication.navigation.getData().getLucky_draw_conf();
            List<NavigationConfig.DataBeanX.LuckConf> newList = new ArrayList<>();
            // Reordering runs only with fewer than 9 entries and reads entry 7, so it needs at
            // least 8; with 9 or more, newList stays empty and an empty list is set.
            if (oldList.size() < 9) {
                // Slots 0–2 take entries 0–2, slot 3 takes entry 7, slot 4 is a blank center with
                // position 5, and slots 5, 6, 7, 8 take entries 3, 6, 5, 4. Read as three rows of
                // three, entries 0 to 7 run clockwise around the border from the top-left.
                for (int i = 0; i < 9; ++i) {
                    if (i < 3) {
                        newList.add(i, oldList.get(i));
                    }
                    if (i == 3) {
                        newList.add(3, oldList.get(7));
                    }
                    if (i == 4) {
                        NavigationConfig.DataBeanX.LuckConf luckConfCenter = new NavigationConfig.DataBeanX.LuckConf();
                        luckConfCenter.setPosition(5);
                        luckConfCenter.setType("");
                        luckConfCenter.setMsg1("");
                        luckConfCenter.setMsg2("");
                        newList.add(4, luckConfCenter);
                    }
                    if (i == 5) {
                        newList.add(5, oldList.get(3));
                    }
                    if (i == 6) {
                        newList.add(6, oldList.get(6));
                    }
                    if (i == 7) {
                        newList.add(7, oldList.get(5));
                    }
                    if (i == 8) {
                        newList.add(8, oldList.get(4));
                    }

                }
            }
            lotteryView.setLuckConfs(newList);
        }
    }

    /**
     * Set by a successful draw response and read by onLotteryFinished; prizeIndex stays 0 until a
     * result arrives.
     */
    private int prizeIndex = 0;
    private int prizeValue = 0;
    private String prizeDesc = "";
    private String prizeTitle = "";


    /**
     * Start global countdown with 1-second interval.
     * @param totalMillis Total countdown time in milliseconds.
     */
    public void startCountdown(long totalMillis) {
        // Any running timer, even one started by another dialog instance, is canceled first, so
        // only one countdown runs at a time.
        if (countDownTimer != null) {
            countDownTimer.cancel(); // Cancel any existing countdown
        }

        // 如果时长不大于 0 或是无限倒计时 (Long.MAX_VALUE), 则不启动倒计时
        if (totalMillis <= 0 || totalMillis == Long.MAX_VALUE) return;

        // A 10000 ms duration with the 1000 ms interval ticks about once per second before
        // onFinish. A duration that is not positive or is Long.MAX_VALUE returns before this, so
        // no timer exists and the draw never closes on its own.
        countDownTimer = new CountDownTimer(totalMillis, 1000) { // 1秒更新一次
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownListener != null) {
                    countDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }

            }
        }.start();
    }

    /**
     * Stop and clear the global countdown.
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    /**
     * Register a countdown listener.
     * @param listener Listener for countdown events.
     */
    public void setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    @Override
    public void onLotteryFinished() {
        // This dialog is dismissed before the follow-up dialog is built.
        dismiss();
        // Prize 2 claims a level reward and shows the reward dialog with prizeValue as text. Every
        // other prize reads msg1 of the same 1-based entry in the server list as received, not the
        // reordered one, e.g. prize 5 reads entry 4.
        if (prizeIndex == 2) {
            AdRewardHelper.getInstance().fetchLevelReward(0, 0, 0, "showWithDraw1Success", null, null);
            DialogFactory.showRewardSuccess(context, prizeTitle, prizeDesc, prizeValue +"", dismissListener).show();
        } else {
            if (GameApplication.navigation != null && GameApplication.navigation.getData() != null && GameApplication.navigation.getData().getLucky_draw_conf() != null) {
                // An empty msg1 shows no follow-up, so dismissListener is not passed on.
                if (!GameApplication.navigation.getData().getLucky_draw_conf().get(prizeIndex - 1).getMsg1().isEmpty()) {
                    DialogFactory.showWithdrawSuccess(context, GameApplication.navigation.getData().getLucky_draw_conf().get(prizeIndex - 1).getMsg1(), activityId, dismissListener).show();
                }
            }

        }
    }

    /**
     * Listener for countdown events.
     */
    public interface CountDownListener {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

}
