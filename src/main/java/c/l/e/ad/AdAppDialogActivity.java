/*
 * Shows a full-screen reward dialog. It reads the reward title, amounts and launch source from
 * intent extras, picks a layout by the navigation ad group, embeds a feed ad and offers a
 * look-video button. Two separate three-second countdowns gate closing: a CountDownTimer on
 * back_timer and a Handler message chain on go_next. A completed rewarded video leads to a server
 * reward request chosen by fromType. Its callback calls initData again with isLookVideo true,
 * which refreshes the balance, swaps the feed ad and restarts the go_next countdown. The back key
 * is swallowed, so within this class the dialog finishes only from the close clicks or the video
 * flows.
 */
package c.l.e.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.base.AppBoxBaseActivity;
import c.l.e.home.CardMainActivity;
import c.l.e.tracking.ActParams;
import c.l.e.tracking.StatTracker;
import app.utils.AdRewardHelper;
import app.utils.ClickUtils;
import app.utils.RewardRequests;
import app.utils.UserManager;
import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.request.PostRequest;
import com.lannevel.union.sdk.UnionFeedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAppDialogActivity extends AppBoxBaseActivity implements View.OnClickListener {
    private ImageView runImg;
    /**
     * Message id for the go-next countdown, posted by setGoNextEvent and removed by the back_timer
     * click.
     */
    private int timerWhat = 2;
    /**
     * Drives the go_next countdown. Each message carries the seconds left: above zero it shows
     * "Ns", and at zero it enables the underlined finish link. It then reposts itself one second
     * later with one less. Starting from setGoNextEvent's 3, the link shows 3s, 2s and 1s, then
     * the finish text about three seconds after the start.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String text;
            if (msg.what == timerWhat) {
                int leftSeconds = (int) msg.obj;
                if (goNext != null) {
                    if (leftSeconds>0){
                        text = leftSeconds + "s";
                        goNext.setText(text);
                    }else{
                        goNext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                        goNext.getPaint().setAntiAlias(true);  // 抗锯齿
                        goNext.setEnabled(true);
                        goNext.setClickable(true);
                        goNext.setText(getResources().getString(R.string.finish_rewrd));
                    }
                }
                leftSeconds--;
                Message message = Message.obtain();
                message.what = timerWhat;
                message.obj = leftSeconds;
                // Ends the chain after the zero message, so -1 is never posted.
                if (leftSeconds >= 0) {
                    this.sendMessageDelayed(message, 1000);
                }
            }
        }
    };
    private String logTag = "AdAppDialogActivity";
    private ImageView imgType;
    private TextView descText;
    private Button goDetailButton;
    private TextView balanceText;
    public Button lookVideo;
    private TextView coinTitle;
    private UnionFeedAd feedAd;
    private LinearLayout adContainer;
    private ImageView maskImg;
    private TextView backTimerText;
    private int adHeight;
    private int screenWidth;
    private int screenHeight;
    private int contentWidth;
    private double cashAmount;
    private long coinAmount;
    private int fromType;
    private String cardNum;
    public static final String JUMP_HOME_GGK_FROM_DIALOG = "jump_home_ggk_from_dialog";

    /**
     * Reads "from" straight from the launch intent, defaulting to 0, and reports it as
     * local_click_from.
     */
    @Override
    protected HashMap<String, String> getStatParams() {
        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("from",0);
        }

        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("local_click_from",""+fromType);
        return mMap;
    }

    @Override
    protected String getPageId() {
        return "p_ad_page";
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private static float widthRatio = 0.79f;
    private static float heightRatio = 0.37f;
    public TextView goNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        // Leaves 60 px of total side margin; a 1080 px wide screen gives a 1020 px ad column.
        contentWidth = screenWidth - 60;
        adHeight = (int) (screenHeight * heightRatio);
        String coinStr = getIntent().getStringExtra("strMessageInfo");
        boolean isLookVideo = getIntent().getBooleanExtra("isLookVideo", false);
        fromType = getIntent().getIntExtra("from", 0);
        cardNum = getIntent().getStringExtra("card_num");
        cashAmount = getIntent().getDoubleExtra("cash", 0);
        coinAmount = getIntent().getLongExtra("coin", 0);

        // Ad group "B" gets the no-ad layout; a missing navigation or missing data falls back to
        // the ad layout.
        if (GameApplication.navigation != null && GameApplication.navigation.getData() != null) {
            Logger.log(logTag, " navigation ad_group " + GameApplication.navigation.getData().getAd_group());
            if (StringUtils.isEqual("B", GameApplication.navigation.getData().getAd_group())) {
                setContentView(R.layout.ad_dialog_activity_no_ad);
            } else {
                setContentView(R.layout.ad_dialog_activity);
            }
        } else {
            setContentView(R.layout.ad_dialog_activity);
        }

        imgType = (ImageView) findViewById(R.id.img_type);
        runImg = (ImageView) findViewById(R.id.img_run);
        descText = (TextView) findViewById(R.id.desc);
        coinTitle = (TextView) findViewById(R.id.coin_title);
        goDetailButton = (Button) findViewById(R.id.go_detail);
        lookVideo = (Button) findViewById(R.id.look_video);
        goNext = (TextView) findViewById(R.id.go_next);
        // The back_timer lock starts as soon as the views are bound, independent of whether a feed
        // ad loads.
        startBackTimer();
        adContainer = (LinearLayout) findViewById(R.id.ad_view);
        maskImg = (ImageView) findViewById(R.id.mask_img);
        // One params object is shared by the ad container and its mask, so both are centred and
        // contentWidth wide.
        RelativeLayout.LayoutParams imgLp2 = new RelativeLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainer.setLayoutParams(imgLp2);

        maskImg.setLayoutParams(imgLp2);

        // Spins runImg one full turn every 2 s around its own centre, repeating until onDestroy
        // clears it.
        Animation operatingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setFillAfter(true);
        operatingAnim.setDuration(2000);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        runImg.startAnimation(operatingAnim);

        // A feed ad is only requested when the inflated layout shows the container.
        if (adContainer.getVisibility() == View.VISIBLE) {
            feedAd = AdManager.getInstance().loadFeedAd();

            List<View> clickViews = new ArrayList<>();
            // Only the detail button is registered as the ad's click target.
            clickViews.add(goDetailButton);

            if (feedAd != null) {
                adContainer.removeAllViews();
                feedAd.setClickViews(clickViews);

                if (feedAd.getView() != null) {
                    // A View can have only one parent, and adding the ad view while it is still
                    // attached elsewhere would throw, so it is detached first.
                    if (feedAd.getView().getParent() != null) {
                        ((ViewGroup) feedAd.getView().getParent()).removeView(feedAd.getView());
                    }
                    adContainer.addView(feedAd.getView());
                }
                feedAd.render();
                StatTracker.trackEvent("b_ad_feed", ActParams.buildActParams(null,
                        null, null, null, null));
            }
        }

        // Runs last because it needs the views bound above and the feedAd field that its rewarded
        // branch may replace.
        initData(coinStr, isLookVideo, cashAmount, coinAmount);
    }

    /**
     * Shows cash plus coins converted at 100000 coins per unit, with two decimals, followed by the
     * coin string. For example, cash 1.5 and 25000 coins give 1.5 + 0.25 = "1.75".
     */
    private void updateBalance() {
        balanceText = (TextView) findViewById(R.id.balance);

        String titleFormat = "%.2f" + getResources().getString(R.string.coin);
        String coinTitle = String.format(titleFormat, cashAmount + (coinAmount / 100000.0));
        balanceText.setText(coinTitle);
    }

    /**
     * Keeps back_timer unclickable for three seconds. Each tick shows the whole seconds left plus
     * one (just under 3000 ms gives 2 + 1 = 3). On finish the text is cleared and the view becomes
     * a clickable close icon.
     */
    private void startBackTimer() {
        backTimerText = (TextView) findViewById(R.id.back_timer);
        backTimerText.setOnClickListener(this);
        backTimerText.setClickable(false);

        final String format = getResources().getString(R.string.dialog_timer);

        new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                backTimerText.setText(String.format(format, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
            }

            @Override
            public void onFinish() {
                backTimerText.setClickable(true);
                backTimerText.setText("");
                backTimerText.setBackground(getResources().getDrawable(R.drawable.back_timer_close));
            }
        }.start();
    }

    /**
     * Used for the first show, from onCreate with the intent values, and for each reward result,
     * from the load*Reward callbacks with isLookVideo true. The amounts are stored before
     * updateBalance reads them.
     */
    public void initData(String coinStr, boolean isLookVideo, double cashAmount, long coinAmount) {
        this.cashAmount = cashAmount;
        this.coinAmount = coinAmount;
        updateBalance();

        // The rewarded state hides the video button and picks the description by level: level 1
        // gets the first-reward text, and any other level gets the repeat text.
        if (isLookVideo) {
            if (UserManager.getInstance().getCurrentLevel() == 1) {
                descText.setText(getResources().getString(R.string.get_rewrd));
            } else {
                descText.setText(getResources().getString(R.string.reward_again));
            }
            lookVideo.setVisibility(View.GONE);
            imgType.setBackgroundResource(R.drawable.dialog_title_tips1);

            // Asks AdManager for another ad; the swap below leaves in feedAd the ad that onDestroy
            // will release.
            if (adContainer.getVisibility() == View.VISIBLE) {
                UnionFeedAd shownFeedAd = feedAd;
                feedAd = AdManager.getInstance().loadFeedAd();

                List<View> clickViews = new ArrayList<>();
                clickViews.add(goDetailButton);

                if (feedAd != null) {
                    adContainer.removeAllViews();
                    // The cache may hand back the ad on show; only one that is replaced is released.
                    if (shownFeedAd != null && shownFeedAd != feedAd) {
                        shownFeedAd.release();
                    }
                    feedAd.setClickViews(clickViews);

                    if (feedAd.getView() != null) {
                        if (feedAd.getView().getParent() != null) {
                            ((ViewGroup) feedAd.getView().getParent()).removeView(feedAd.getView());
                        }
                        adContainer.addView(feedAd.getView());
                    }


                    feedAd.render();

                    HashMap<String, String> params = ActParams.buildActParams(null,
                            null, null, null, null);
                    params.put("type", "islookvieo");
                    StatTracker.trackEvent("b_ad_feed", params);
                } else {
                    // Nothing new: the shown ad stays, for onDestroy to release.
                    feedAd = shownFeedAd;
                }
            }
        } else {
            descText.setText(getResources().getString(R.string.get_rewrd));
            lookVideo.setVisibility(View.VISIBLE);
            lookVideo.setText(getResources().getString(R.string.look_video_rewrd));
            lookVideo.setOnClickListener(this);
            // Plugin launches use the third title image; every other source uses the first.
            if (fromType == AdRewardHelper.TYPE_PLUGIN) {
                imgType.setBackgroundResource(R.drawable.dialog_title_tips3);
            } else {
                imgType.setBackgroundResource(R.drawable.dialog_title_tips1);
            }
        }
        coinTitle.setText(coinStr);


        // Each call restarts the go_next countdown, so the finish link is locked again for three
        // seconds after a reward.
        setGoNextEvent();

    }

    int countdownSeconds = 0;

    /**
     * Locks go_next and posts the first message without delay, so the handler shows "3s" at once.
     */
    public void setGoNextEvent() {
        goNext.setOnClickListener(this);
        goNext.setEnabled(false);
        goNext.setClickable(false);
        countdownSeconds = 3;
        goNext.setText("" + countdownSeconds);
        Message message = countdownHandler.obtainMessage();
        message.what = timerWhat;
        message.obj = countdownSeconds;
        countdownHandler.sendMessage(message);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(logTag, ">>>>>onDestroy");
        // Releases whichever ad feedAd holds last, then stops the spinner animation.
        if (null != feedAd)
            feedAd.release();
        if (null != runImg) {
            runImg.clearAnimation();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(logTag, ">>>>>onResume");
        // Marks on the shared UserManager that the ad dialog has been shown; this is set again on
        // every resume.
        UserManager.getInstance().adDialogShown = true;
    }

    public static void startAdDialogActivity(Context context, String coinStr, boolean isLookVideo,
                                             int from, String cardNum, double cashAmount, long coinAmount) {
        // A null context falls back to the host context. Any non-Activity context, including that
        // fallback, gets FLAG_ACTIVITY_NEW_TASK, because Android requires it to start an activity
        // from outside an activity.
        Intent intent = new Intent(context != null ? context : GameApplication.getHostContext(), AdAppDialogActivity.class);
        intent.putExtra("strMessageInfo", coinStr);
        intent.putExtra("isLookVideo", isLookVideo);
        intent.putExtra("from", from);
        intent.putExtra("card_num", cardNum);
        intent.putExtra("cash", cashAmount);
        intent.putExtra("coin", coinAmount);
        Log.i("dialog_trace", "startAdDialogActivity" + context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context != null) {
            context.startActivity(intent);
        } else {
            GameApplication.getHostContext().startActivity(intent);
        }
    }

    /**
     * Overload for sources without a card number; cardNum becomes null and is later passed as is
     * by loadCardReward.
     */
    public static void startAdDialogActivity(Context context, String coinStr, boolean isLookVideo,
                                             int from, double cashAmount, long coinAmount) {

        startAdDialogActivity(context, coinStr, isLookVideo, from, null, cashAmount, coinAmount);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The go-next link, enabled when its countdown ends, closes the dialog as back_timer does.
            case R.id.go_next:
            case R.id.back_timer:
                // Debounces taps. The pending countdown messages are removed before closing, so
                // the handler stops updating a finishing screen.
                if (!ClickUtils.isFastClick()) {
                    countdownHandler.removeMessages(timerWhat);
                    if (fromType == AdRewardHelper.TYPE_PLUGIN) {
                        int level = UserManager.getInstance().getCurrentLevel();
                        // from level 9 on, every fifth level plays a video before the game goes on
                        if (level >= 9) {
                            level -= 4;
                            if (level % 5 == 0) {
                                ToastUtil.show(GameApplication.getApplication(), "看完视频继续闯关");
                                // Returns without finishing, because showVideoAdThenFinish closes
                                // the dialog from its own callbacks.
                                showVideoAdThenFinish("gamePassForVideo");
                                return;
                            }
                        }
                        finish();

                    } else {
                        // Cash-source dialogs open the card main screen before closing.
                        if (fromType == AdRewardHelper.TYPE_CASH) {
                            CardMainActivity.startCardMainActivity(this);
                        }
                        finish();
                    }
                }
                break;

            case R.id.look_video:
                if (!ClickUtils.isFastClick()) {
                    HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                    params.put("scence_ad_click", "" + fromType);
                    StatTracker.trackEvent("b_click_look_video", params);

                    showLookVideoAd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a rewarded video under a progress dialog that is closed on show or on error. Only a
     * completed view earns a reward: onClose picks the server request by fromType, and each
     * successful callback re-enters initData in the rewarded state. A skipped video shows a
     * failure toast and grants nothing; an error is only tracked and leaves the dialog as it was.
     */
    private void showLookVideoAd() {
        showProgressDialog();
        AdManager.getInstance().showRewardVideo(new AdManager.RewardAdListener() {
            @Override
            public void onAdShow(String adId) {
                closeProgressDialog();
                HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                params.put("ad_from", "" + fromType);
                StatTracker.trackEvent("b_look_video_ad_show", params);
            }

            @Override
            public void onError(String errMsg) {
                closeProgressDialog();
                HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                params.put("ad_from", "" + fromType);
                StatTracker.trackEvent("b_look_video_ad_error", params);
            }

            @Override
            public void onReward(String adId) {

            }

            @Override
            public void onClose(String adId, boolean isCompleted) {

                if (!isCompleted) {//未看完

                    HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                    params.put("ad_from", "lookvideo");
                    StatTracker.trackEvent("b_look_video_ad_force_close", params);

                    ToastUtil.show(GameApplication.getApplication(), "跳过视频，奖励翻倍失败");

                    return;//直接返回，不再走以下代码
                }

                HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                params.put("ad_from", "" + fromType);
                StatTracker.trackEvent("b_look_video_ad_close", params);

                // TYPE_NONE leads to the lucky draw, TYPE_CASH to the card double reward for
                // cardNum, TYPE_PLUGIN to the game level reward and TYPE_APP to the red reward.
                // Any other value uses the generic watch-video reward.
                if (fromType == AdRewardHelper.TYPE_NONE) {
                    loadCashReward();
                } else if (fromType == AdRewardHelper.TYPE_CASH) {
                    loadCardReward(cardNum);
                } else if (fromType == AdRewardHelper.TYPE_PLUGIN) {
                    loadDoubleReward();
                } else if (fromType == AdRewardHelper.TYPE_APP) {
                    loadRewardFromServer();
                } else
                    loadDefaultReward();
            }
        }, this, null,"p_ad_page");
    }

    /**
     * Level-gate variant of showLookVideoAd. Every outcome (error, skip or completion) finishes
     * the dialog, and only completion reports the watch through AdRewardHelper. The source
     * argument is used only as the tracked ad_from value.
     */
    private void showVideoAdThenFinish(String source) {
        showProgressDialog();
        AdManager.getInstance().showRewardVideo(new AdManager.RewardAdListener() {
            @Override
            public void onAdShow(String adId) {
                closeProgressDialog();
                HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                params.put("ad_from", "" + source);
                StatTracker.trackEvent("b_look_video_ad_show", params);
            }

            @Override
            public void onError(String errMsg) {
                closeProgressDialog();
                HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                params.put("ad_from", "" + source);
                StatTracker.trackEvent("b_look_video_ad_error", params);
                finish();
            }

            @Override
            public void onReward(String adId) {

            }

            @Override
            public void onClose(String adId, boolean isCompleted) {

                if (!isCompleted) {//未看完

                    HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                    params.put("ad_from", "lookvideo");
                    StatTracker.trackEvent("b_look_video_ad_force_close", params);

                    ToastUtil.show(GameApplication.getApplication(), "跳过视频，奖励翻倍失败");
                    finish();
                    return;//直接返回，不再走以下代码
                }

                HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                params.put("ad_from", "" + source);
                StatTracker.trackEvent("b_look_video_ad_close", params);
                AdRewardHelper.reportWatchVideo(GlobalConfig.getInstance().getDeviceId(),
                        "completeauto", false, null);
                finish();
            }
        }, this, null,"p_ad_video_page");
    }

    /**
     * Saves the reward for the current level. On success the dialog redraws with the returned
     * title and amounts; on error it only toasts and stays as it was.
     */
    private void loadDoubleReward() {
        showProgressDialog();
        int level = UserManager.getInstance().getCurrentLevel();
        RewardRequests.saveGameLevelReward(level, new RewardRequests.RewardCallback() {
            @Override
            public void onReward(String em, double cashAmount, long coinAmount) {
                closeProgressDialog();
                initData(em, true, cashAmount, coinAmount);

            }

            @Override
            public void onError(String error) {
                closeProgressDialog();
                ToastUtil.show(GameApplication.getApplication(), error);
            }
        });

    }

    /**
     * Requests the red reward with argument 1; the result closes the progress dialog and redraws
     * the dialog in the rewarded state.
     */
    private void loadRewardFromServer() {

        showProgressDialog();
        AdRewardHelper.getInstance().saveRedReward(1, new AdRewardHelper.RewardCallback() {
            @Override
            public void onResult(String rewardTitle, double cashAmount,
                                 long coinAmount, int classType, int dialogType, int buttonType) {

                closeProgressDialog();
                initData(rewardTitle, true, cashAmount, coinAmount);
            }
        });
    }

    /**
     * Runs the lucky draw; success redraws the dialog and an error only toasts.
     */
    private void loadCashReward() {
        showProgressDialog();
        RewardRequests.requestLuckyDraw(new RewardRequests.RedPacketCallback() {
            @Override
            public void onError(String error) {
                closeProgressDialog();
                ToastUtil.show(GameApplication.getApplication(), error);
            }

            @Override
            public void onReward(String em, double cashAmount, long coinAmount) {
                closeProgressDialog();
                initData(em, true, cashAmount, coinAmount);

            }
        });
    }

    /**
     * Fallback reward for unknown sources, with the same success and error handling as the other
     * loaders.
     */
    private void loadDefaultReward() {
        showProgressDialog();
        RewardRequests.watchVideoReward(new RewardRequests.RedPacketCallback() {
            @Override
            public void onError(String error) {
                closeProgressDialog();
                ToastUtil.show(GameApplication.getApplication(), error);
            }

            @Override
            public void onReward(String em, double cashAmount, long coinAmount) {
                closeProgressDialog();
                initData(em, true, cashAmount, coinAmount);

            }
        });
    }

    /**
     * Doubles the card reward for num; after redrawing, it also reports the closed video to the
     * server.
     */
    private void loadCardReward(String num) {
        showProgressDialog();
        RewardRequests.requestDoubleReward(num, new RewardRequests.RedPacketCallback() {
            @Override
            public void onError(String error) {
                closeProgressDialog();
                ToastUtil.show(GameApplication.getApplication(), error);
            }

            @Override
            public void onReward(String em, double cashAmount, long coinAmount) {
                closeProgressDialog();
                initData(em, true, cashAmount, coinAmount);
                reportCloseVideo();
            }
        });
    }

    /**
     * POSTs a JSON body with the device id, fixed client and h5 version strings and the lottery
     * type card_double_video. A transport error, or a response whose code is not 1 (a missing code
     * reads as 0), shows the network error toast; unparseable JSON is only logged. A JSONException
     * while building the body is printed, and nothing is sent.
     */
    private void reportCloseVideo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            jsonObject.put("client_version", "2.2.1.3");
            jsonObject.put("lottery_type", "card_double_video");
            jsonObject.put("h5_version", "1.0.0.9");
            String json = jsonObject.toString();
            Log.d(logTag, "getResponseBodyCall: " + json);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
            PostRequest request = RetrofitHttpManager.post("http://game-api.example/lottery/close_video").requestBody(requestBody);
            request.execute(new SimpleCallBack() {

                @Override
                public void onSuccess(Object result) {
                    handleResponse((String) result);
                }

                @Override
                public void onError(ApiException e) {
                    ToastUtil.showWithDuration(GameApplication.getApplication(), getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                }

                public void handleResponse(String jsonStr) {
                    Logger.log(logTag, jsonStr);
                    try {
                        JSONObject responseObject = new JSONObject(jsonStr);
                        int code = responseObject.optInt("code", 0);
                        if (code != 1) {
                            ToastUtil.showWithDuration(GameApplication.getApplication(), getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        Logger.log(logTag, e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes every back-key event, both down and up, so the back key never closes the dialog;
     * all other keys are dispatched normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //屏蔽返回键
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }
}
