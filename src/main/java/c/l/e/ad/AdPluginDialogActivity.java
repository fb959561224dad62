/*
 * Shows a reward dialog. onCreate reads the reward details from the extras written by
 * startAdDialogActivity, picks an ad or no-ad layout from the navigation ad group, embeds a feed
 * ad from AdManager, and calls initData to fill in the text and buttons. The look-video button
 * either routes home to cash out or plays a rewarded video; a rewarded close claims a doubled
 * reward, and initData then redraws the dialog in its post-video state. The go-next link stays
 * locked through a three-second Handler countdown, then opens the current vest component and
 * finishes. onDestroy releases the feed ad and stops the spinner.
 */
package c.l.e.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

import c.l.e.GameApplication;
import c.l.e.base.AppBoxBaseActivity;
import c.l.e.home.HomeActivity;
import c.l.e.tracking.ActParams;
import c.l.e.tracking.StatTracker;
import app.utils.AppConfig;
import app.utils.ClickUtils;
import app.utils.RewardRequests;
import c.l.hz.R;

import com.melneza.baseutils.Logger;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtil;
import com.lannevel.union.sdk.UnionFeedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdPluginDialogActivity extends AppBoxBaseActivity implements View.OnClickListener{
    private String logTag = AdPluginDialogActivity.class.getSimpleName();
    /**
     * Message code that tags countdown ticks, so that onClick can cancel pending ticks with
     * removeMessages.
     */
    private int countdownWhat = 2;

    private static float widthRatio = 0.79f;
    private static float heightRatio = 0.37f;
    /**
     * contentWidth is the screen width less 60 px and sizes both the ad container and its mask.
     */
    private int screenWidth, screenHeight, contentWidth, contentHeight;



    /**
     * Copied from intent extras. A btnStatus of 1 together with a plugin_game source turns the
     * video button into a cash-out button (see shouldCashOut).
     */
    private boolean isPass;
    private String from;
    private int level, btnStatus;
    private double cash;
    private long coin;

    private ImageView typeImage, runImage;
    private TextView descText, coinTitle;
    private LinearLayout nativeButtons;
    private Button goDetailButton;
    public Button lookVideo;
    public TextView goNext;

    /**
     * Feed ad shown in adView and released in onDestroy.
     */
    private UnionFeedAd feedAd;
    private LinearLayout adView;
    private ImageView maskImage;



    /**
     * Adds local_click_from=plugin to the parameters the base activity uses for its stats.
     */
    @Override protected HashMap<String, String> getStatParams() {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("local_click_from", "plugin");
        return p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Example: a 1080 px wide screen gives a 1020 px content width.
        contentWidth = screenWidth - 60;
        contentHeight = (int) (screenHeight * heightRatio);



        // Missing extras default to null, false or 0; a null from makes shouldCashOut false.
        String msgInfo = getIntent().getStringExtra("strMessageInfo");
        boolean isLookVideo = getIntent().getBooleanExtra("isLookVideo", false);
        isPass = getIntent().getBooleanExtra("isPass", false);
        from = getIntent().getStringExtra("from");

        level = getIntent().getIntExtra("level",0);
        btnStatus = getIntent().getIntExtra("btnStu",0);
        cash = getIntent().getDoubleExtra("cash",0);
        coin = getIntent().getLongExtra("coin",0);

        if(GameApplication.navigation != null && GameApplication.navigation.getData() != null){
            Logger.debug(logTag, " navigation ad_group " + GameApplication.navigation.getData().getAd_group());

            // Ad group "B" selects the layout without ads. A missing navigation object or missing
            // data falls back to the ad layout.
            if(StringUtils.isEqual("B" ,GameApplication.navigation.getData().getAd_group())){
                //无广告版本
                setContentView(R.layout.ad_dialog_activity_no_ad);
            }else{
                //有广告版本
                setContentView(R.layout.ad_dialog_activity);
            }

        }else{
            setContentView(R.layout.ad_dialog_activity);
        }


        typeImage = (ImageView) findViewById(R.id.img_type);
        runImage = (ImageView) findViewById(R.id.img_run);
        descText = (TextView) findViewById(R.id.desc);
        coinTitle = (TextView) findViewById(R.id.coin_title);
        nativeButtons = (LinearLayout) findViewById(R.id.native_btns);
        goDetailButton = (Button) findViewById(R.id.go_detail);
        lookVideo = (Button) findViewById(R.id.look_video);
        goNext = (TextView) findViewById(R.id.go_next);
        adView = (LinearLayout) findViewById(R.id.ad_view);
        maskImage = (ImageView) findViewById(R.id.mask_img);


        // One shared LayoutParams centers both the ad container and the mask at contentWidth, so
        // the two overlap exactly.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        adView.setLayoutParams(layoutParams);
        maskImage.setLayoutParams(layoutParams);




        // The pivot is the image's centre, at 0.5 of its own width and height.
        Animation rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,
                        Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(2000);
        // The image makes one linear turn every 2 s until onDestroy clears the animation.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        runImage.startAnimation(rotateAnimation);


        //广告自渲染
        if(adView.getVisibility() == View.VISIBLE){
            feedAd = AdManager.getInstance().loadFeedAd();

            List<View> clickViews = new ArrayList<>();
            clickViews.add(goDetailButton);
            if (feedAd != null) {

                adView.removeAllViews();
                // Only goDetailButton is registered as the ad's click view.
                feedAd.setClickViews(clickViews);
                // A cached ad view can still be attached to an earlier container. It is detached
                // first because Android refuses to add a view that already has a parent.
                if (feedAd.getView().getParent() != null) {
                    ((ViewGroup) feedAd.getView().getParent()).removeView(feedAd.getView());
                }
                adView.addView(feedAd.getView());
                feedAd.render();


            }
        }


        // Runs with the extras just read; claimDoubleReward calls initData again later with the
        // values the server returns.
        initData(msgInfo,isLookVideo,from,cash,coin);
    }

    /**
     * Fills the dialog for one of two states. When isLookVideo is true (the post-video state), the
     * video button is hidden and the countdown starts. Otherwise the video button shows and
     * becomes either a cash-out button with go-next hidden and no countdown, or a video offer with
     * the countdown running. The from argument replaces the field, which changes what
     * shouldCashOut and the countdown's final label see.
     */
    public void initData(String msgInfo,boolean isLookVideo,String from,double cash,long coin){
        Logger.debug(logTag , " initDataisPass " + isPass);
        this.from = from;



        // Default title image, replaced when isPass is set.
        typeImage.setBackgroundResource(R.drawable.dialog_title_tips1);
        if(isPass){
            typeImage.setBackgroundResource(R.drawable.dialog_title_tips3);
        }

        if (isLookVideo) {
            descText.setText("奖励已翻倍");
            lookVideo.setVisibility(View.GONE);
            setGoNextEvent();

        } else {
            descText.setText("获得奖励");
            lookVideo.setVisibility(View.VISIBLE);

            if (shouldCashOut()) {
                lookVideo.setText("去提现");
                goNext.setVisibility(View.GONE);
            } else {
                lookVideo.setText("看视频3～5倍领取");
                setGoNextEvent();
            }

            // The click listener is set only in this branch; in the post-video state the button is
            // gone.
            lookVideo.setOnClickListener(this);
        }


        coinTitle.setText(msgInfo);



    }

    /**
     * Locks goNext, shows "3", and posts the first tick at once with the value 3. The handler then
     * shows 3s, 2s and 1s one second apart and unlocks the link at 0.
     */
    public void setGoNextEvent() {
        goNext.setOnClickListener(this);
        goNext.setEnabled(false);
        goNext.setClickable(false);
        countdown = 3;
        goNext.setText("" + countdown);
        Message message = countdownHandler.obtainMessage();
        message.what = countdownWhat;
        message.obj = countdown;
        countdownHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the ad taken from AdManager's shared cache when the dialog is destroyed.
        if (feedAd != null) {
            feedAd.release();
        }
        if(runImage != null){
            runImage.clearAnimation();
        }
    }

    @Override
    protected String getPageId() {
        return "p_ad_page";
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug(logTag , ">>>>>onResume"  );

    }

    public static void startAdDialogActivity(Context context, String msgInfo, boolean isLookVideo,String from ,int level,int cashOut,boolean isPass) {
        // Passes 0 for both cash and coin.
        startAdDialogActivity(context,msgInfo,isLookVideo,from,level,cashOut,isPass,0,0);
    }

    /**
     * level, cashOut (stored as btnStu), isPass, cash and coin become extras that onCreate reads
     * back under the same keys.
     */
    public static void startAdDialogActivity(Context context, String msgInfo, boolean isLookVideo,String from ,int level,int cashOut,boolean isPass,double cash,long coin) {
        Intent intent = new Intent(context, AdPluginDialogActivity.class);
        // A non-Activity context (the callers pass the host context) needs NEW_TASK to start it.
        if (AppConfig.isDebugMode() || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("strMessageInfo", msgInfo);
        intent.putExtra("isLookVideo", isLookVideo);
        intent.putExtra("from", from);
        intent.putExtra("btnStu", cashOut);
        intent.putExtra("level",level);
        intent.putExtra("isPass",isPass);

        intent.putExtra("cash",cash);
        intent.putExtra("coin",coin);
        context.startActivity(intent);
    }

    int countdown = 0;
    /**
     * Each tick shows the remaining seconds. While the value is above 0, it reposts itself one
     * second later with the value minus one. At 0 it underlines and enables goNext and sets the
     * label according to the source. Trace from 3: the link shows 3s, 2s and 1s, then the enabled
     * label about three seconds after the start.
     */
    Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == countdownWhat) {
                int what = (int) msg.obj;
                if (goNext != null) {
                    if (what > 0) {
                        goNext.setText(what + "s");
                    } else {
                        goNext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                        goNext.getPaint().setAntiAlias(true);//抗锯齿
                        goNext.setEnabled(true);
                        goNext.setClickable(true);


                        // A plugin_game source gets the next-level label; any other source,
                        // including null, gets the close label.
                        if(isPluginGameFrom(from)){
                            goNext.setText("领奖开始下一关");
                        }else{
                            goNext.setText("领奖关闭");
                        }



                    }
                }
                Message msgTimer = Message.obtain();
                msgTimer.what = countdownWhat;
                msgTimer.obj = what - 1;
                // No message follows 0, so the chain stops once goNext is enabled.
                if(what > 0) {
                    sendMessageDelayed(msgTimer, 1000);
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_next:
                // A fast repeat tap is dropped before any tracking or navigation.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                HashMap<String, String> params_next_order_red = ActParams.buildActParams(null, null, null, null, null);
                params_next_order_red.put("local_click_from", "plugin_app");
                StatTracker.trackEvent("b_go_get_cash", params_next_order_red);



                // Pending ticks are removed so that none run against the finishing activity.
                countdownHandler.removeMessages(countdownWhat);
                // Opens the component that getCurrentVest returns, then closes this dialog.
                Intent intent_next_order_red = new Intent().setComponent(GameApplication.getCurrentVest());
                startActivity(intent_next_order_red);
                this.finish();
                break;
            case R.id.look_video:
                if (ClickUtils.isFastClick()) {
                    return;
                }

                HashMap<String, String> params_video_order_red = ActParams.buildActParams(null, null, null, null, null);
                params_video_order_red.put("scence_ad_click", "plugin_app");
                StatTracker.trackEvent("b_click_look_video", params_video_order_red);


                // Uses the same check as initData, so the button's label and its action stay in
                // step.
                if(shouldCashOut()){
                    //到主页
                    goHome();

                }else{
                    showRewardVideo();
                }


                break;


        }
    }

    /**
     * Opens HomeActivity on index 3 with a source marker, then finishes this dialog. NEW_TASK is
     * added on API 24 and below.
     */
    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("currIndex", 3);
        intent.putExtra("local_click_from", "plugin_ad");
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        this.startActivity(intent);
        this.finish();
    }

    /**
     * Only onClose acts: a close without a verified reward shows a toast, and a rewarded close
     * claims the doubled reward. callbackArg is null, and the click source is this page's id.
     */
    private void showRewardVideo() {
        AdManager.getInstance().showRewardVideo(new AdManager.RewardAdListener() {
            @Override
            public void onAdShow(String ad_status) {
            }

            @Override
            public void onReward(String ad_status) {
            }

            @Override
            public void onError(String ad_status) {
            }

            @Override
            public void onClose(String ad_status, boolean reward) {
                if (!reward) {
                    ToastUtil.show(GameApplication.getApplication(), "跳过视频，奖励翻倍失败");
                    return;
                }
                claimDoubleReward();
            }
        }, this, null, "p_ad_page");
    }

    /**
     * Claims the reward for the stored level. On success, initData redraws the dialog in the
     * post-video state with the returned message and source plugin_game, so the countdown ends on
     * the next-level label.
     */
    private void claimDoubleReward() {
        RewardRequests.claimRewardByIndex(level,new RewardRequests.RedPacketCallback() {
            @Override
            public void onReward(String msg, double cash, long coin) {
                initData(msg,true,"plugin_game",cash,coin);
            }

            @Override
            public void onError(String err) {
                ToastUtil.show(GameApplication.getApplication(), err);
            }
        });

    }

    /**
     * True only for a plugin_game or plugin_game_red source with btnStatus 1; a null from gives
     * false.
     */
    private boolean shouldCashOut(){
        return (StringUtils.isEqual(from,"plugin_game") || StringUtils.isEqual(from,"plugin_game_red")) && btnStatus == 1;
    }

    private boolean isPluginGameFrom(String order) {
        return StringUtils.isEqual(order, "plugin_game");
    }


}
