/*
 * Shows a rewarded video ad in landscape, using data that onCreate reads from ADXRewardHelper and
 * that onDestroy clears again. A JZVideoPlayer-based panel plays the asset's video while a
 * pausable countdown runs for the asset's duration, rounded up. Whichever comes first, the end of
 * the video or the end of the countdown, grants the reward once, reports tracking events and shows
 * an end cover. initUI builds the player and timer that onResume and onPause later drive, and
 * those two callbacks keep playback, the countdown and a one-minute auto-close in step. The back
 * key is ignored, so the screen closes through the cover's close button, the auto-close, a
 * playback error or missing data.
 */
package com.lannevel.adx.sdk.source.adx.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.base.model.AdAdxDate;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.source.adx.ADXRewardHelper;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.tracker.AdTracker;

/**
 * Hosts one ad per launch, and all of its data comes from a static holder read in onCreate rather
 * than from the launching Intent.
 */
public class RewardVideoLandscapeActivity extends AppCompatActivity {

    private static final String TAG = RewardVideoLandscapeActivity.class.getSimpleName();

    private RewardVideoPlayer mVideoPanel;
    private View mCountdownContainer;
    private TextView mCountdown;
    private ImageView mMuteBtn;

    private View mBottomPanel;
    private View mBottomAppInfo;
    private View mBottomAdInfo;
    private TextView mBottomActionBtn;

    private RelativeLayout mCoverPanel;
    private View mCoverAppInfo;
    private TextView mCoverActionBtn;

    private LinearLayout mLlComment;
    private View mCloseBtnWrapper;
    private View mCloseBtn;

    /**
     * Pausable countdown for the ad's duration: created in initUI, started on the first onResume,
     * paused and resumed with the activity, and cancelled and cleared in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Created during construction on the main thread, so the auto-close runnable posted in
     * onResume runs on the UI thread.
     */
    private final Handler handler = new Handler();

    private String payload;
    /**
     * Stays 0 when no request params exist, and is still passed to the wrapper and to completion
     * tracking.
     */
    private int slotId;
    private String scenes;
    private AdCommonItem adItemWrapper;
    private AdItem.Bid adItem;
    private AdRequestParams adRequestParams;
    private OnAdxRewardListener onRewardListener;
    /**
     * Applied to the shared media player both by onPrepared and by the mute button, so the setting
     * carries over when playback is prepared again.
     */
    private boolean muted;
    /**
     * Both flags are set together by whichever completion path runs first. Once set, they stop
     * onResume and onPause from touching playback and the timer, and they stop the other path from
     * rewarding a second time.
     */
    private boolean timerCompleted;
    private boolean videoCompleted;
    /**
     * Lets onResume tell the first resume, which starts the countdown, from later ones, which
     * resume it.
     */
    private boolean timerStarted;

    private AdAdxDate adxData;

    /**
     * Optional end card. When it has a URL, the cover panel uses the end-card layout instead of
     * the app-info layout.
     */
    private AdItem.Bid.Admnative.Assets.Ending ending;
    /**
     * Cached from the first asset in onCreate for the end-card layout, and only filled when an
     * ending exists.
     */
    private String endingIcon;
    private String title;
    private String data;

    private ImageView ivContent;
    private TextView tvTitle;
    private TextView tvDesc;
    private ImageView ivIcon;
    private TextView tvBtn;
    private LinearLayout llFlyRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI looks up its views.
        setContentView(R.layout.ad_activity_land_reward_video);

        // Ad data comes through a static holder. With nothing stored, the screen closes at once,
        // and onDestroy still clears the holder.
        adxData = ADXRewardHelper.getAdAdxDate();
        if (adxData == null) {
            finish();
            return;
        }

        adItem = adxData.getAdData();
        adRequestParams = adxData.getAdRequestParams();

        if (adItem != null) {
            onRewardListener = adxData.getOnRewardListener();
            // Every asset access here and below uses index 0, so the native payload must hold at
            // least one asset. getAdmnative() and getAssets() are dereferenced without checks.
            ending = adItem.getAdmnative().getAssets().get(0).getEnding();
            if (ending != null) {
                endingIcon = adItem.getAdmnative().getAssets().get(0).getIcon().getUrl();
            }
            title = adItem.getAdmnative().getAssets().get(0).getTitle();
            data = adItem.getAdmnative().getAssets().get(0).getData();

            // Without request params, payload and scenes stay null and slotId stays 0, yet the
            // wrapper and UI are still built.
            if (adRequestParams != null) {
                payload = adRequestParams.getPayload();
                scenes = adRequestParams.getScenes();
                slotId = adRequestParams.getSlotId();
            }
            adItemWrapper = new AdCommonItem(adItem, slotId, adRequestParams);
            initUI();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Orientation is requested on every resume, before super, to keep the ad in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onResume();

        // After either completion path has run, playback and the countdown are left alone and only
        // the auto-close is posted.
        if (!timerCompleted && !videoCompleted) {
            // A player paused by onPause continues in place together with the timer. Any other
            // state means playback was released or never started, so the countdown is started on
            // the first resume or resumed later, and the video is started again.
            if (mVideoPanel.currentState == JZVideoPlayer.CURRENT_STATE_PAUSE) {
                try {
                    JZVideoPlayer.goOnPlayOnResume();
                } catch (Exception ignored) {
                }

                if (timer != null) {
                    timer.resume();
                }
            } else {
                if (timer != null) {
                    if (!timerStarted) {
                        timer.start();
                        timerStarted = true;
                    } else {
                        timer.resume();
                    }
                }

                try {
                    mVideoPanel.startVideo();
                } catch (Exception ignored) {
                }
            }
        }
        // Auto-close after 60,000 ms (1000 * 60) in the foreground. onPause removes it and each
        // onResume posts a fresh one, so leaving and returning restarts the full minute.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AdTracker.onCloseEvent(adRequestParams);
                    if (onRewardListener != null) {
                        onRewardListener.onClose();
                    }
                } catch (Exception ignored) {
                } finally {
                    // finish runs in finally, so the screen closes even if tracking or the
                    // listener throws.
                    finish();
                }
            }
        }, 1000 * 60);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!timerCompleted && !videoCompleted) {
            // A playing video is paused in place so onResume can continue it, and in any other
            // state all videos are released. The countdown is paused either way, so reward time
            // only counts while the screen is in the foreground.
            if (mVideoPanel.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                try {
                    JZVideoPlayer.goOnPlayOnPause();
                } catch (Exception ignored) {
                }
                if (timer != null) {
                    timer.pause();
                }
            } else {
                try {
                    JZVideoPlayer.releaseAllVideos();
                } catch (Exception ignored) {
                }

                if (timer != null) {
                    timer.pause();
                }
            }
        }
        // Removes the pending auto-close along with anything else posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the countdown before its reference is dropped below.
        if (timer != null) {
            timer.cancel();
        }

        try {
            JZVideoPlayer.releaseAllVideos();
        } catch (Exception ignored) {
        }

        // Nulls the fields so the destroyed activity no longer holds the ad, the listener or the
        // cover panel.
        timer = null;
        adItem = null;
        mCoverPanel = null;
        adItemWrapper = null;
        onRewardListener = null;
        adRequestParams = null;

        // Clears the static holder so a later launch does not pick up this ad. This also runs when
        // onCreate finished early.
        ADXRewardHelper.resetAdAdxData();
    }

    /**
     * Without a call to super, the back key never closes the ad screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void initUI() {
        // Stops any earlier JZVideoPlayer playback first, since the player state and media manager
        // are shared statics.
        JZVideoPlayer.releaseAllVideos();

        // NORMAL_ORIENTATION is a static field, so this setting applies to every
        // RewardVideoPlayer, not only this panel.
        RewardVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        mVideoPanel = findViewById(R.id.reward_ad_video);
        // The duration is rounded up to whole seconds, for example 14.2 becomes 15 and the
        // countdown runs 15,000 ms.
        final int timerCount = (int) Math.ceil(adItem.getAdmnative().getAssets().get(0).getDuration());
        mVideoPanel.setVideoStateListenerListener(new RewardVideoPlayer.VideoStateListener() {
            @Override
            public void onPrepared() {
                // Reapplies the mute flag each time playback is prepared, so a toggle made before
                // preparation still takes effect.
                if (muted) {
                    mMuteBtn.setImageResource(R.drawable.ad_video_mute_off);
                } else {
                    mMuteBtn.setImageResource(R.drawable.ad_video_mute_on);
                }
                float volume = muted ? 0.0f : 1.0f;
                try {
                    JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCompletion() {
                // Player callbacks can arrive after finish, and checkActivity drops them then.
                if (checkActivity()) {
                    return;
                }

                // Only the first completion path rewards. This one checks videoCompleted and the
                // timer checks timerCompleted, and both paths set both flags.
                if (!videoCompleted) {
                    timerCompleted = true;
                    videoCompleted = true;
                    showCoverPanel();
                    // Without a listener, the reward callback and the reward, complete and
                    // finish-play tracking are all skipped, but the cover is still shown.
                    if (onRewardListener != null) {
                        onRewardListener.onReward();
                        AdTracker.onRewardEvent(adRequestParams);
                        AdTracker.onCompleteEvent(adRequestParams);
                        AdTracker.trackCompleteAction(adItem.getAdmnative().getLink().getFinishplaytrackers(), slotId);
                    }
                }
            }

            @Override
            public void onError() {
                if (checkActivity()) {
                    return;
                }

                // The error code and message are set first, so they are in place on the params
                // when the no-fill event is tracked.
                if (adRequestParams != null) {
                    adRequestParams.setErrorCode("5");
                    adRequestParams.setErrorMessage("自售广告视频播放错误");
                }

                AdTracker.onNoFillEvent(adRequestParams);

                if (onRewardListener != null) {
                    onRewardListener.onError("5","视频播放错误",null);
                }
                // A playback error ends the screen without a reward.
                finish();
            }
        });
        mVideoPanel.setUp(adItem.getAdmnative().getAssets().get(0).getVideoUrl(), 0, "");

        mCountdownContainer = findViewById(R.id.reward_ad_countdown_container);
        mCountdownContainer.setVisibility(View.VISIBLE);
        mCountdown = findViewById(R.id.reward_ad_countdown);
        // Ticks once per second. The label shows whole seconds left through integer division, for
        // example 9,400 ms remaining shows 9.
        timer = new CountDownTimer(timerCount * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if (checkActivity()) {
                    return;
                }

                String format = String.format(RewardVideoLandscapeActivity.this
                        .getString(R.string.red_packet_dialog_timer), l / 1000);
                mCountdown.setText(format);
            }

            @Override
            public void onFinish() {
                if (checkActivity()) {
                    return;
                }

                // The end of the countdown counts as completion even while the video still plays:
                // the reward is granted, the player is forced into its auto-complete state and all
                // videos are released.
                if (!timerCompleted) {
                    timerCompleted = true;
                    videoCompleted = true;
                    showCoverPanel();
                    if (onRewardListener != null) {
                        onRewardListener.onReward();
                        AdTracker.onRewardEvent(adRequestParams);
                        AdTracker.onCompleteEvent(adRequestParams);
                        AdTracker.trackCompleteAction(adItem.getAdmnative().getLink().getFinishplaytrackers(), slotId);
                    }

                    try {
                        mVideoPanel.onStateAutoComplete();
                        JZVideoPlayer.releaseAllVideos();
                    } catch (Exception ignored) {
                    }
                }
            }
        };
        mMuteBtn = findViewById(R.id.reward_ad_mute);
        mMuteBtn.setImageResource(muted ? R.drawable.ad_video_mute_off : R.drawable.ad_video_mute_on);
        mMuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mute flag, swaps the icon and sets both channels to 0 or 1 on the
                // shared media player. The flag and icon change even if setting the volume throws.
                float newVolume = 0;
                if (muted) {
                    newVolume = 1f;
                    muted = false;
                    mMuteBtn.setImageResource(R.drawable.ad_video_mute_on);
                } else {
                    newVolume = 0f;
                    muted = true;
                    mMuteBtn.setImageResource(R.drawable.ad_video_mute_off);
                }
                try {
                    JZMediaManager.instance().jzMediaInterface.setVolume(newVolume, newVolume);
                } catch (Exception ignored) {
                }
            }
        });

        // The link action picks which bottom-bar layout initBottomPanel fills.
        int action = adItem.getAdmnative().getLink().getAction();
        mBottomPanel = findViewById(R.id.reward_ad_bottom_bar);
        initBottomPanel(mBottomPanel, action);

        // Bound after initBottomPanel, once the action button has its text and style.
        AdUtils.bindData(mBottomActionBtn, adItemWrapper, payload, 0);
    }

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
     * alone. A true result means a callback should do nothing.
     */
    private boolean checkActivity() {
        return isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    /**
     * Fills the bottom bar from the link action. Action 5 shows app info with logo, name, star
     * rating and comment count. Actions 9 and 10 show a fixed icon and label, the asset's
     * getWechat text and no rating. Any other value hides the app info and shows the title and
     * description block.
     */
    private void initBottomPanel(View bottom, int action) {
        mBottomAppInfo = bottom.findViewById(R.id.reward_ad_bottom_bar_app);
        mBottomAdInfo = bottom.findViewById(R.id.reward_ad_ad_bottom_bar_info);
        mBottomActionBtn = bottom.findViewById(R.id.reward_ad_bottom_bar_action);

        if (action == 5) {
            ProportionImageView proportionImageView = bottom.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            String logoUrl = adItem.getAdmnative().getAssets().get(0).getLogoUrl();
            // An empty logo URL hides the icon instead of leaving a blank space.
            if (TextUtils.isEmpty(logoUrl)) {
                proportionImageView.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(logoUrl).into(proportionImageView);
                proportionImageView.setVisibility(View.VISIBLE);
            }

            TextView textView = bottom.findViewById(R.id.reward_ad_bottom_bar_app_name);
            textView.setText(adItem.getAdmnative().getLink().getAppName());

            ImageView mScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            mScore.setImageResource(AdUtils.matchMarketScore(adItem.getAdmnative().getAssets().get(0).getStar()));
            mScore.setVisibility(View.VISIBLE);

            textView = bottom.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            textView.setText(String.format(getString(R.string.ad_comment_number),
                    adItem.getAdmnative().getAssets().get(0).getCommentNum()));

            mBottomAppInfo.setVisibility(View.VISIBLE);
            mBottomAdInfo.setVisibility(View.GONE);
            mBottomActionBtn.setText(R.string.free_download);
            mBottomActionBtn.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            mBottomActionBtn.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        } else if (action == 9) {
            ProportionImageView proportionImageView = bottom.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            proportionImageView.setImageResource(R.drawable.ad_video_wx_app_icon);
            proportionImageView.setVisibility(View.VISIBLE);

            TextView textView = bottom.findViewById(R.id.reward_ad_bottom_bar_app_name);
            textView.setText(R.string.ad_video_wx_number);

            ImageView mScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            mScore.setVisibility(View.GONE);

            textView = bottom.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            textView.setText(adItem.getAdmnative().getAssets().get(0).getWechat());

            mBottomAppInfo.setVisibility(View.VISIBLE);
            mBottomAdInfo.setVisibility(View.GONE);
            mBottomActionBtn.setText(R.string.add_now);
            mBottomActionBtn.setTextColor(getResources().getColor(R.color.ad_color_42CB3D));
            mBottomActionBtn.setBackgroundResource(R.drawable.ad_reward_video_wx_add_btn_bg);
        } else if (action == 10) {
            ProportionImageView proportionImageView = bottom.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            proportionImageView.setImageResource(R.drawable.ad_video_alipay_app_icon);
            proportionImageView.setVisibility(View.VISIBLE);

            TextView textView = bottom.findViewById(R.id.reward_ad_bottom_bar_app_name);
            textView.setText(R.string.ad_video_alipay_number);

            ImageView mScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            mScore.setVisibility(View.GONE);

            textView = bottom.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            textView.setText(adItem.getAdmnative().getAssets().get(0).getWechat());

            mBottomAppInfo.setVisibility(View.VISIBLE);
            mBottomAdInfo.setVisibility(View.GONE);
            mBottomActionBtn.setText(R.string.add_now);
            mBottomActionBtn.setTextColor(getResources().getColor(R.color.ad_color_3FACF2));
            mBottomActionBtn.setBackgroundResource(R.drawable.ad_reward_video_alipay_add_btn_bg);
        } else {
            final TextView textView1 = bottom.findViewById(R.id.reward_ad_ad_bottom_bar_info_title);   //标题
            final TextView textView2 = bottom.findViewById(R.id.reward_ad_ad_bottom_bar_info_description); //描述
            // Source tag, appended only when AdTool reports debug: "(ADX)" by default, or
            // getAdSystem() wrapped in brackets, so "xyz" becomes "(xyz)".
            String adTypeTxt = "(ADX)";
            if (!TextUtils.isEmpty(adItem.getAdSystem())) {
                adTypeTxt = "(" + adItem.getAdSystem() + ")";
            }

            // When the asset has data, the data becomes the headline and the title moves into the
            // description after the ad label. Otherwise the title is the headline and the
            // description is just the ad label.
            if (!TextUtils.isEmpty(adItem.getAdmnative().getAssets().get(0).getData())) {
                textView1.setText(adItem.getAdmnative().getAssets().get(0).getData());
                textView2.setText("(" + getString(R.string.ad_text) + ")"
                        + adItem.getAdmnative().getAssets().get(0).getTitle()
                        + (AdTool.getAdTool().isDebug() ? adTypeTxt : ""));
            } else {
                textView1.setText(adItem.getAdmnative().getAssets().get(0).getTitle());
                textView2.setText(getString(R.string.ad_text) + (AdTool.getAdTool().isDebug() ? adTypeTxt : ""));
            }

            mBottomAppInfo.setVisibility(View.GONE);
            mBottomAdInfo.setVisibility(View.VISIBLE);
            mBottomActionBtn.setText(R.string.view_detail);
            mBottomActionBtn.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            mBottomActionBtn.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);

        }

        // An end card with a URL plus a non-empty CTA text overrides whichever label the branch
        // above set.
        if ((ending != null) && (!TextUtils.isEmpty(ending.getUrl())) && (!TextUtils.isEmpty(adItem.getAdmnative().getAssets().get(0).getCtatext()))) {
            mBottomActionBtn.setText(adItem.getAdmnative().getAssets().get(0).getCtatext());
        }
    }

    /**
     * Builds the cover only once, on the first completion. mCoverPanel serves as the built marker
     * until onDestroy clears it.
     */
    private void showCoverPanel() {
        if (mCoverPanel == null) {
            int action = adItem.getAdmnative().getLink().getAction();
            mCoverPanel = findViewById(R.id.reward_ad_cover);
            mCoverPanel.setVisibility(View.VISIBLE);

            // An end card with a URL switches the cover to a white end-card layout with image,
            // icon, title, description and CTA. Otherwise the cover repeats the bottom bar's
            // action-based choice, with white button text.
            if ((ending != null) && (!TextUtils.isEmpty(ending.getUrl()))) {
                llFlyRoot = mCoverPanel.findViewById(R.id.ll_fly_root);
                ivContent = mCoverPanel.findViewById(R.id.iv_content);
                tvTitle = mCoverPanel.findViewById(R.id.tv_title);
                tvDesc = mCoverPanel.findViewById(R.id.tv_desc);
                ivIcon = mCoverPanel.findViewById(R.id.iv_icon);
                tvBtn = mCoverPanel.findViewById(R.id.tv_btn);

                mCoverPanel.setBackgroundResource(R.color.ad_color_ffffffff);
                llFlyRoot.setVisibility(View.VISIBLE);

                Glide.with(this).load(ending.getUrl()).into(ivContent);
                Glide.with(this).load(endingIcon).into(ivIcon);

                // An empty title or data leaves the layout's own text in place.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }

                if (!TextUtils.isEmpty(data)) {
                    tvDesc.setText(data);
                }

                if (!TextUtils.isEmpty(adItem.getAdmnative().getAssets().get(0).getCtatext())) {
                    tvBtn.setText(adItem.getAdmnative().getAssets().get(0).getCtatext());
                } else {
                    // Fixed fallback label, used when the asset has no CTA text.
                    tvBtn.setText("立即前往");
                }
            } else {

                mCoverAppInfo = mCoverPanel.findViewById(R.id.reward_ad_cover_app);
                mCoverActionBtn = mCoverPanel.findViewById(R.id.reward_ad_cover_action);
                mLlComment = mCoverPanel.findViewById(R.id.ll_comment);
                mLlComment.setVisibility(View.VISIBLE);

                if (action == 5) {
                    ProportionImageView proportionImageView = mCoverPanel.findViewById(R.id.reward_ad_cover_app_icon);
                    String logoUrl = adItem.getAdmnative().getAssets().get(0).getLogoUrl();
                    // Unlike the bottom bar, a present logo is loaded without setting visibility,
                    // so the layout's own visibility applies.
                    if (TextUtils.isEmpty(logoUrl)) {
                        proportionImageView.setVisibility(View.GONE);
                    } else {
                        Glide.with(this).load(logoUrl).into(proportionImageView);
                    }

                    TextView textView = mCoverPanel.findViewById(R.id.reward_ad_cover_app_name);
                    textView.setText(adItem.getAdmnative().getLink().getAppName());

                    ImageView mScore = findViewById(R.id.reward_ad_cover_app_score);
                    mScore.setImageResource(AdUtils.matchMarketScore(adItem.getAdmnative().getAssets()
                            .get(0).getStar()));
                    mScore.setVisibility(View.VISIBLE);

                    textView = mCoverPanel.findViewById(R.id.reward_ad_cover_app_comment);
                    textView.setText(String.format(getString(R.string.ad_comment_number),
                            adItem.getAdmnative().getAssets().get(0).getCommentNum()));

                    mCoverAppInfo.setVisibility(View.VISIBLE);
                    mCoverActionBtn.setText(R.string.free_download);
                    mCoverActionBtn.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                    mCoverActionBtn.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                } else if (action == 9) {
                    ProportionImageView proportionImageView = mCoverPanel.findViewById(R.id.reward_ad_cover_app_icon);
                    proportionImageView.setImageResource(R.drawable.ad_withdraw_wx);

                    TextView textView = mCoverPanel.findViewById(R.id.reward_ad_cover_app_name);
                    // The label and the asset's getWechat text are joined with a space on one
                    // line, and the comment line below shows the asset data.
                    textView.setText(getResources().getString(R.string.ad_video_wx_number) + " " + adItem.getAdmnative().getAssets().get(0).getWechat());

                    ImageView mScore = findViewById(R.id.reward_ad_cover_app_score);
                    mScore.setVisibility(View.GONE);

                    textView = mCoverPanel.findViewById(R.id.reward_ad_cover_app_comment);
                    textView.setText(adItem.getAdmnative().getAssets().get(0).getData());

                    mCoverAppInfo.setVisibility(View.VISIBLE);
                    mCoverActionBtn.setText(R.string.add_now);
                    mCoverActionBtn.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                    mCoverActionBtn.setBackgroundResource(R.drawable.ad_reward_video_wx_cover_btn_bg);
                } else if (action == 10) {
                    ProportionImageView proportionImageView = mCoverPanel.findViewById(R.id.reward_ad_cover_app_icon);
                    proportionImageView.setImageResource(R.drawable.withdraw_alipay);

                    TextView textView = mCoverPanel.findViewById(R.id.reward_ad_cover_app_name);
                    textView.setText(getResources().getString(R.string.ad_video_alipay_number) + " " + adItem.getAdmnative().getAssets().get(0).getWechat());

                    ImageView mScore = findViewById(R.id.reward_ad_cover_app_score);
                    mScore.setVisibility(View.GONE);

                    textView = mCoverPanel.findViewById(R.id.reward_ad_cover_app_comment);
                    textView.setText(adItem.getAdmnative().getAssets().get(0).getData());

                    mCoverAppInfo.setVisibility(View.VISIBLE);
                    mCoverActionBtn.setText(R.string.add_now);
                    mCoverActionBtn.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                    mCoverActionBtn.setBackgroundResource(R.drawable.ad_reward_video_alipay_cover_btn_bg);
                } else {
                    mCoverAppInfo.setVisibility(View.GONE);
                    mCoverActionBtn.setText(R.string.view_detail);
                    mCoverActionBtn.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                    mCoverActionBtn.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                }
            }
            // Setting a listener makes the wrapper clickable, so taps on it are consumed and do
            // not reach views beneath it.
            mCloseBtnWrapper = findViewById(R.id.reward_ad_close_wrapper);
            mCloseBtnWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            mCloseBtn = findViewById(R.id.reward_ad_close);
            // Tracks the close, notifies the listener and finishes in finally, so the screen
            // closes even if either of those throws.
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AdTracker.onCloseEvent(adRequestParams);
                        if (onRewardListener != null) {
                            onRewardListener.onClose();
                        }
                    } catch (Exception ignored) {
                    } finally {
                        finish();
                    }
                }
            });

            // Binds the whole cover panel once its views are filled.
            AdUtils.bindData(mCoverPanel, adItemWrapper, payload, 1);
        }

        // Runs only when the cover exists but is hidden. On the first call the panel was just made
        // visible above, so this block is skipped and the countdown, mute button and bottom bar
        // keep their current visibility.
        if (mCoverPanel != null && mCoverPanel.getVisibility() == View.GONE) {
            mCountdownContainer.setVisibility(View.GONE);
            mMuteBtn.setVisibility(View.GONE);
            mBottomPanel.setVisibility(View.GONE);
            mCoverPanel.setVisibility(View.VISIBLE);
        }
    }
}
