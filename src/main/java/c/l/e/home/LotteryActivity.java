/*
 * Runs a lottery screen. On creation it binds the views, starts a looping background animation and
 * fetches the user's counters from the server; the reply fills the labels, starts a countdown and
 * shows a popup with the free-draw count. Tapping the mask checks the network and `free_count`. It
 * then either shows a reward video, whose error or close starts the draw, or starts the draw
 * directly. The draw animation's listener holds `isLottering` while it plays; when it ends, the
 * listener swaps back to the idle animation and posts the result request, whose reply may open a
 * reward dialog and refreshes the count. The exchange button posts a conversion request that
 * refreshes the same counters, and `onDestroy` cancels the animations, the timer and the popup.
 */
package c.l.e.home;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.ad.AdAppDialogActivity;
import c.l.e.ad.AdManager;
import c.l.e.base.AppBoxBaseActivity;
import app.utils.AdRewardHelper;
import c.l.hz.R;

import com.airbnb.lottie.LottieAnimationView;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.NetworkUtil;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.UIUtils;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.request.PostRequest;

import me.drakeet.support.toast.ToastCompat;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two kinds of fields: the views bound in `findViewById`, and the counters copied from
 * server replies that decide what a tap on the mask does.
 */
public class LotteryActivity extends AppBoxBaseActivity {
    public static final String FROM = "LotteryActivity";
    private static final String URL_GET_LOTTERY_INFO = "http://api.example/top_navigation/get_yyl_data";

    private static final String URL_GET_LOTTERY_RESULT = "http://api.example/top_navigation/yyl_lucky_draw";
    private static final String URL_GET_EXCHANGE = "http://api.example/top_navigation/exchange_yyl_lucky_draw_count";

    private static Handler handler = new Handler();

    private String TAG = " Lottery ";
    /**
     * Set true by the draw animation's start callback and false after its end callback; the mask
     * tap and `startLottery` both return early while it is true, so a second tap does not restart
     * a running draw.
     */
    private boolean isLottering = false;
    LottieAnimationView animationView_normal;
    LottieAnimationView animationView_lottery;
    LottieAnimationView animationView2;
    private TextView countdown_tv;
    private TextView chuangguan_count_tv;
    private TextView exchange_count_tv;
    private TextView has_exchange_count_tv;
    private TextView exchange_btn;
    private ImageView back;
    private View anchorPoint;
    private View choujiang_mask;

    private PopupWindow popupWindow;
    /**
     * Free draws left, as reported by the latest info, result or exchange reply; the mask tap goes
     * ahead only when this is above zero.
     */
    int free_count = 0;
    /**
     * When 1, a mask tap shows a reward video before drawing. The value is sent back with the
     * result request and replaced by each result reply; `optInt` yields 0 when the key is missing,
     * which means draw directly.
     */
    private int auto_video;
    /**
     * Seconds until the next free round, taken from the info reply and handed to `startCountDown`.
     */
    private int count_down;
    /**
     * Draws the user may still exchange for; `getExchangeInfo` refuses to send a request when this
     * is zero or less.
     */
    private int can_change_num;

    /**
     * Static, so the reference is shared by every instance of this activity; `stopCountdown`
     * cancels it and clears it to null.
     */
    private static CountDownTimer cdt = null;

    /**
     * Both an ad error and closing the ad start the draw, so the user gets a draw whether or not
     * the video finished; `onReward` and `onAdShow` do nothing here.
     */
    private AdManager.RewardAdListener onRewardAdListener = new AdManager.RewardAdListener() {
        @Override
        public void onError(String s) {
            startLottery(1);
        }

        @Override
        public void onReward(String s) {
        }

        @Override
        public void onClose(String s, boolean isComplete) {
            startLottery(1);
        }

        @Override
        public void onAdShow(String channel) {
        }
    };

    @Override
    protected String getPageId() {
        return "p_yaoyaole";
    }

    @Override
    protected HashMap<String, String> getStatParams() {
        HashMap<String, String> map = new HashMap<>();
        // A missing extra gives null, which `HashMap` stores as a null value rather than
        // rejecting.
        String local_click_from = getIntent().getStringExtra("local_click_from");
        map.put("local_click_from", local_click_from);
        return map;
    }

    /**
     * Must run after `setContentView` and before `initView`, because the click listeners and later
     * calls use these fields directly. A repeat count of 0 makes the draw animation play once, so
     * its end callback fires once per draw.
     */
    protected void findViewById() {
        animationView_normal = (LottieAnimationView) findViewById(R.id.animationView_normal);
        animationView_lottery = (LottieAnimationView) findViewById(R.id.animationView_lottery);
        animationView_lottery.setRepeatCount(0);
        animationView_lottery.useHardwareAcceleration(true);

        // This listener is attached once, and its `onAnimationEnd` is what sends the result
        // request after each draw.
        aniListner = new AniListner();
        animationView_lottery.addAnimatorListener(aniListner);

        animationView2 = (LottieAnimationView) findViewById(R.id.animationView2);

        countdown_tv = (TextView) findViewById(R.id.countdown_tv);
        chuangguan_count_tv = (TextView) findViewById(R.id.chuangguan_count_tv);
        exchange_count_tv = (TextView) findViewById(R.id.exchange_count_tv);
        has_exchange_count_tv = (TextView) findViewById(R.id.has_exchange_count_tv);

        back = (ImageView) findViewById(R.id.back);
        exchange_btn = (TextView) findViewById(R.id.exchange_btn);
        anchorPoint = findViewById(R.id.anchorPoint);
        choujiang_mask = findViewById(R.id.choujiang_mask);
    }

    protected void initView() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the static timer before leaving so it stops updating this screen's
                // label.
                stopCountdown();
                finish();
            }
        });


        exchange_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getExchangeInfo();
            }
        });


        choujiang_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps, as reported by `UIUtils.isFastClick`, are dropped before any
                // network check or toast.
                if (UIUtils.isFastClick()) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(LotteryActivity.this)) {
                    ToastCompat.makeText(LotteryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    // Three outcomes: with `free_count` 2 and `auto_video` 1 a toast and a reward
                    // video follow; with `free_count` 2 and `auto_video` 0 the draw starts at
                    // once; with `free_count` 0 only a hint toast appears.
                    if (free_count > 0) {
                        if (auto_video == 1) {
                            // The video branch checks the running draw here, before showing an ad;
                            // the direct branch relies on the same check inside `startLottery`.
                            if (isLottering) {
                                return;
                            }

                            ToastCompat.makeText(LotteryActivity.this, "观看视频后可继续摇奖", Toast.LENGTH_SHORT).show();
                            AdManager.getInstance().showRewardVideo(onRewardAdListener, LotteryActivity.this, null, "p_yaoyaole");
                        }  else {
                            startLottery(0);
                        }
                    } else {
                        ToastCompat.makeText(LotteryActivity.this, "继续闯关,可兑换抽奖次数", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Hides the idle animation, shows the draw animation and plays it once from the start; the
     * listener attached in `findViewById` takes over when it starts and ends.
     */
    private void startLottery(int type) {
        if (isLottering) {
            return;
        }
        // Both views are null after `onDestroy`, so a late ad callback reaching here does nothing.
        if (animationView_normal != null && animationView_lottery != null) {
            animationView_normal.setVisibility(View.GONE);
            animationView_lottery.setVisibility(View.VISIBLE);
        }
        if (animationView_lottery != null) {
            animationView_lottery.setRepeatCount(0);
            animationView_lottery.playAnimation();
        }
    }

    /**
     * Restores the idle view after a draw and loops it again; it returns without effect once
     * `onDestroy` has cleared the views.
     */
    private void stopLottery() {
        if (animationView_normal != null && animationView_lottery != null) {
            animationView_normal.setVisibility(View.VISIBLE);
            animationView_lottery.setVisibility(View.GONE);
            animationView_normal.loop(true);
            // Restarts the idle loop from the midpoint of its timeline rather than from frame 0.
            animationView_normal.setProgress(0.5F);
            animationView_normal.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animationView_normal.playAnimation();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_lottery);
        // Views must be bound before listeners are set and before the request whose reply writes
        // to the labels.
        findViewById();
        initView();
        initLottie();
        getLotteryBase();

    }

    private void initLottie() {
        // The background animation loops from its midpoint; `onPause` and `onResume` pause and
        // resume it with the screen.
        animationView2.loop(true);
        animationView2.setProgress(0.5F);
        animationView2.playAnimation();
    }


    /**
     * Sends a GET for the user's counters. On code 1 it copies them into fields and labels, starts
     * the countdown and shows the popup. Any other code toasts the server message if one is given.
     * Network errors are only logged, leaving `free_count` at 0, so a tap then shows the hint
     * toast.
     */
    private void getLotteryBase() {
        RetrofitHttpManager.get(URL_GET_LOTTERY_INFO)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.d(TAG, "requestData onError ");
                    }

                    @Override
                    public void onSuccess(String jsonStr) {
                        Log.i("URL_GET_LOTTERY_INFO", "requestData = " + jsonStr);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                // `getJSONObject` throws when "data" is missing; that throw is
                                // caught below, so nothing is updated.
                                JSONObject dataObjects = jsonObject.getJSONObject("data");
                                if (dataObjects != null) {
                                    auto_video = dataObjects.optInt("auto_video");
                                    count_down = dataObjects.optInt("count_down");
                                    int cg_count = dataObjects.optInt("cg_count");
                                    can_change_num = dataObjects.optInt("can_change_num");
                                    int exchange_num = dataObjects.optInt("exchange_num");
                                    int authority = dataObjects.optInt("free_count");
                                    free_count = authority;

                                    chuangguan_count_tv.setText("今日已闯关：" + cg_count + "关");
                                    exchange_count_tv.setText("可兑换免费次数:" + can_change_num + "次");
                                    has_exchange_count_tv.setText("今日已兑换" + exchange_num + "次");

                                    // Each successful info reply creates a new timer from the
                                    // fresh `count_down`.
                                    startCountDown(count_down);
                                    initPopupWindow(authority);
                                }
                            } else {
                                String message = jsonObject.optString("message");
                                if (StringUtils.isNotEmpty(message)) {
                                    ToastCompat.makeText(LotteryActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //免费次數
    private void startCountDown(int count_down) {

        // Ticks once per second. `l / 1000` truncates, so 89999 ms left shows as 89 seconds, which
        // `transfer` formats as 01:29.
        cdt = new CountDownTimer(count_down * 1000, 1000) {
            @Override
            public void onTick(long l) {
                Logger.log("CountDownTimer", "countdown");
                // The label can be null after teardown, so the tick checks it before writing.
                if (countdown_tv != null) {
                    countdown_tv.setText("下轮免费:" + transfer(l / 1000));
                }
            }

            @Override
            public void onFinish() {
                Logger.log("CountDownTimer", "countdown");
            }
        }.start();
    }

    private void stopCountdown() {
        if (cdt != null) {
            cdt.cancel();
            cdt = null;
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops leading fields that are zero. For
     * example, 45 gives "00:45"; 125 gives minutes 2 and seconds 5, so "02:05"; 3725 gives 1, 2
     * and 5, so "01:02:05". Hours do not wrap, so 90000 gives "25:00:00".
     */
    private String transfer(long intSecond) {
        long hours = intSecond / (60 * 60);
        long minutes = (intSecond % (60 * 60)) / (60);
        long seconds = (intSecond % (60));
        if (intSecond < 60) {
            return String.format("00:%02d", seconds);
        } else if (intSecond < 3600) {
            return String.format("%02d:%02d", minutes,seconds);
        } else  {
            return String.format("%02d:%02d:%02d", hours,minutes,seconds);

        }
    }

    /**
     * True while a result request is in flight; both callbacks reset it, so an error does not
     * block later draws.
     */
    private boolean isGetLotteryResult = false;

    /**
     * Posts the device id and the current `auto_video` as JSON. A code-1 reply updates
     * `auto_video` and `free_count`, refreshes the popup, and opens the reward dialog when
     * "reward" is non-empty. Fast repeat calls and calls made while a request is pending return
     * without sending anything.
     */
    private void getLotteryResult(int autoVideo) {
        if (isGetLotteryResult) {
            return;
        }
        if (UIUtils.isFastClick()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            jsonObject.put("auto_video", autoVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is the JSON object's string, sent with a UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        PostRequest postRequest = RetrofitHttpManager.post(URL_GET_LOTTERY_RESULT).requestBody(requestBody);
        postRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.d(TAG, "requestData onError ");
                isGetLotteryResult = false;
            }

            @Override
            public void onSuccess(String jsonStr) {
                Log.i("URL_GET_LOTTERY_RESULT", "requestData = " + jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject dataObjects = jsonObject.getJSONObject("data");
                        if (dataObjects != null) {
                            auto_video = dataObjects.optInt("auto_video");
                            String reward = dataObjects.optString("reward");
                            // The default of 0 is used for cash and coin when the reply leaves
                            // them out.
                            double rmb = dataObjects.optDouble("cash", 0);
                            long coin = dataObjects.optLong("coin", 0);
                            String strMessageInfo = dataObjects.optString("strMessageInfo" , "");

                            // An empty or missing "reward" means nothing was won, so no dialog is
                            // opened and only the counter refreshes.
                            if (StringUtils.isNotEmpty(reward)) {
                                AdAppDialogActivity.startAdDialogActivity(LotteryActivity.this, strMessageInfo, false, AdRewardHelper.TYPE_NONE, rmb, coin);
                            }
                            // The server's "count" replaces the local free count instead of
                            // decrementing it, so the client never computes the remaining draws
                            // itself.
                            free_count = dataObjects.optInt("count");
                            initPopupWindow(free_count);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isGetLotteryResult = false;
            }
        });

        // Marks the request as pending until one of the callbacks above clears the flag.
        isGetLotteryResult = true;
    }


    private AniListner aniListner;

    /**
     * Ties the draw animation to the lottery state: start marks a draw as running, and end
     * restores the idle view and asks the server for the outcome.
     */
    class AniListner implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            isLottering = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // 摇奖完成的回调
            stopLottery();
            // The current `auto_video` is sent, so the server sees whether this draw came after a
            // video prompt.
            getLotteryResult(auto_video);
            // Cleared only after the request is sent, so a tap during this callback cannot start
            // another draw first.
            isLottering = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }


    /**
     * 兑换免费抽奖次数
     */
    private void getExchangeInfo() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastCompat.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            return;
        }
        if (UIUtils.isFastClick()) {
            return;
        }
        if (can_change_num <= 0) {
            ToastCompat.makeText(this, "继续闯关,可兑换抽奖次数", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        PostRequest postRequest = RetrofitHttpManager.post(URL_GET_EXCHANGE).requestBody(requestBody);
        postRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.d(TAG, "requestData onError ");

            }

            @Override
            public void onSuccess(String jsonStr) {
                Log.i("URL_GET_EXCHANGE", "requestData = " + jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject dataObjects = jsonObject.getJSONObject("data");
                        if (dataObjects != null) {
                            int cg_count = dataObjects.optInt("cg_count");
                            can_change_num = dataObjects.optInt("can_change_num");
                            int exchange_num = dataObjects.optInt("exchange_num");
                            int authority = dataObjects.optInt("free_count");
                            free_count = authority;
                            chuangguan_count_tv.setText("今日已闯关：" + cg_count + "关");
                            exchange_count_tv.setText("可兑换免费次数:" + can_change_num + "次");
                            has_exchange_count_tv.setText("今日已兑换" + exchange_num + "次");
                            initPopupWindow(authority);
                        }
                    } else if (code == -1) {
                        String errorMsg = jsonObject.optString("message");
                        if (StringUtils.isNotEmpty(errorMsg)) {
                            ToastCompat.makeText(LotteryActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The first call inflates the popup and sets the count text; later calls reuse it and only
     * update the text. Every call shows it at `anchorPoint`, shifted 94dp left and 26dp up,
     * aligned end and top.
     */
    private void initPopupWindow(int authority) {
        // Server replies can arrive after the user leaves, and showing a window for a finishing or
        // destroyed activity would fail, so the call stops here.
        if (isDestroy(LotteryActivity.this)) {
            return;
        }
        if (popupWindow == null) {
            View parent = LayoutInflater.from(this).inflate(R.layout.pop_window_free_lottery, null);
            popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so the popup draws with one, and outside touches are
            // not passed to it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(false);


            TextView free_count_tv = (TextView) popupWindow.getContentView().findViewById(R.id.free_count_tv);
            if (free_count_tv != null) {
                free_count_tv.setText("免费次数：" + authority + "次");
            }

        } else {
            TextView free_count_tv = (TextView) popupWindow.getContentView().findViewById(R.id.free_count_tv);
            if (free_count_tv != null) {
                free_count_tv.setText("免费次数：" + authority + "次");
            }
        }

        int cw = UIUtils.dp2px(this, 94f);
        int ch = UIUtils.dp2px(this, 26f);
        popupWindow.showAsDropDown(anchorPoint, -cw, -ch, Gravity.END | Gravity.TOP);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (animationView2 != null) {
            animationView2.pauseAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (animationView2 != null) {
            animationView2.resumeAnimation();
        }
    }

    /**
     * `isDestroyed` exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on the null
     * and `isFinishing` checks alone.
     */
    public boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancels the three animations and nulls them; `startLottery` and `stopLottery` test these
     * fields for null, so later callbacks skip the views. It also stops the shared timer and
     * dismisses the popup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animationView_normal != null) {
            animationView_normal.cancelAnimation();
            animationView_normal = null;
        }
        if (animationView_lottery != null) {
            animationView_lottery.cancelAnimation();
            animationView_lottery = null;
        }
        if (animationView2 != null) {
            animationView2.cancelAnimation();
            animationView2 = null;
        }
        stopCountdown();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
