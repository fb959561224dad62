/*
 * Plays a rewarded video ad full screen in portrait and grants the reward when the video ends or
 * when a countdown sized to the ad's stated duration runs out, whichever comes first. onCreate
 * takes the ad, request parameters and reward listener from the data held by ADXRewardHelper.
 * initUI then wires the player, the countdown timer, the mute toggle and the bottom action bar.
 * onResume and onPause start, pause and resume the player and timer together, and each foreground
 * stretch arms a 60 second auto close. When the reward fires, showCoverPanel swaps the playback
 * controls for an end card whose close button is the user's way out, since back is ignored;
 * onDestroy cancels the timer, releases playback and clears the shared ad data.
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

public class RewardVideoActivity extends AppCompatActivity {

    private static final String TAG = "RewardVideoActivity";

    private View mCloseBtn;

    private View mCloseBtnWrapper;

    private RewardVideoPlayer mVideoPanel;

    private TextView mCountdown;

    private View mBottomPanel;

    private ImageView mMuteBtn;

    /**
     * Current mute state, flipped by the mute button and reapplied by the player's onPrepared
     * callback, so a freshly prepared video keeps the volume the user chose.
     */
    private boolean muted = false;

    private RelativeLayout mCoverPanel;

    private AdAdxDate adxData;

    private AdItem.Bid adItem;

    /**
     * Stays false until onResume first calls start() on the timer; later resumes call resume()
     * instead, so the countdown continues rather than starting over.
     */
    private boolean timerStarted;

    /**
     * Set together with videoCompleted by whichever of the timer's onFinish or the player's
     * onCompletion runs first. Once set, the lifecycle callbacks stop touching the player and
     * timer, and the other completion path skips the reward.
     */
    private boolean timerCompleted;

    /**
     * The flag the player's onCompletion guard checks; the timer's onFinish checks timerCompleted,
     * and both paths set both flags.
     */
    private boolean videoCompleted;

    private RewardVideoActivity mActivity;

    private View mBottomAppInfo;

    private View mBottomAdInfo;

    private View mCountdownContainer;

    private AdCommonItem adItemWrapper;

    private OnAdxRewardListener onRewardListener;

    /**
     * Built in initUI from the ad duration, driven by onResume and onPause alongside the player,
     * and cancelled and dropped in onDestroy.
     */
    private CountDownTimer timer;

    private String payload;
    private AdRequestParams adRequestParams;

    /**
     * Created with the activity on its thread and used only for the 60 second auto close posted in
     * onResume; onPause clears all its callbacks.
     */
    private final Handler handler = new Handler();

    private int slotId;

    private String scenes;

    private TextView mBottomActionBtn;
    private TextView mCoverActionBtn;
    private View mCoverAppInfo;
    /**
     * End-card asset of the first ad asset. When it is non-null with a non-empty URL, the bottom
     * button takes the ad's CTA text and the cover shows the image end card instead of the
     * standard card.
     */
    private AdItem.Bid.Admnative.Assets.Ending ending;
    private RelativeLayout mLlAdFlyCover;
    private ImageView mIVFlyTop;
    private LinearLayout mLlFlyBottom;
    private ImageView mIvFlyIcon;
    private TextView mTvFlyTitle;
    private TextView mTvFlyDesc;
    private TextView mTvFlyBtn;
    private LinearLayout mllAdCover;
    /**
     * Icon URL of the first asset, read only when an ending exists and shown on the image end
     * card.
     */
    private String endingIcon;
    /**
     * Title and data text of the first asset, cached in onCreate for the image end card; empty
     * values leave the layout's own text in place.
     */
    private String title;
    private String data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_reward_video);
        mActivity = RewardVideoActivity.this;
        adxData = ADXRewardHelper.getAdAdxDate();
        // Without ad data there is nothing to play. Finishing from onCreate sends the activity
        // straight to onDestroy without onResume, so the player fields that onResume reads are
        // never touched.
        if (adxData == null) {
            finish();
            return;
        }
        adItem = adxData.getAdData();
        adRequestParams = adxData.getAdRequestParams();
        // Unlike the null-data case this branch has no return, but the else keeps initUI from
        // running. From here on every asset read uses index 0 of the asset list.
        if (adItem == null) {
            finish();
        } else {
            onRewardListener = adxData.getOnRewardListener();
            //添加ending广告位
            ending = adItem.getAdmnative().getAssets().get(0).getEnding();
            if (null != ending) {
                endingIcon = adItem.getAdmnative().getAssets().get(0).getIcon().getUrl();
            }
            title = adItem.getAdmnative().getAssets().get(0).getTitle();
            data = adItem.getAdmnative().getAssets().get(0).getData();
            // Missing request parameters leave payload and scenes null and slotId 0, and that zero
            // slot id is what the wrapper and the finish-play tracking receive.
            if (adRequestParams != null) {
                payload = adRequestParams.getPayload();
                scenes = adRequestParams.getScenes();
                slotId = adRequestParams.getSlotId();
            }
            adItemWrapper = new AdCommonItem(adItem, slotId, adRequestParams);
            initUI();
        }
    }

    @Override
    protected void onResume() {
        // Portrait is requested before super.onResume on every resume, matching the normal
        // orientation given to the player in initUI.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        // Once either completion path has run, playback and the timer are left alone so the end
        // card stays up.
        if (!timerCompleted && !videoCompleted) {
            // A player that onPause paused is continued in place along with its timer. Any other
            // state, such as the first resume or a player that onPause released before it was
            // playing, starts the timer the first time (resumes it later) and calls startVideo.
            if (mVideoPanel.currentState == JZVideoPlayer.CURRENT_STATE_PAUSE) {
                try {
                    JZVideoPlayer.goOnPlayOnResume();
                } catch (Exception e) {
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
                } catch (Exception e) {
                }
            }
        }
        // close automatically after 60 seconds in the foreground
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AdTracker.onCloseEvent(adRequestParams);
                    if (onRewardListener != null) {
                        onRewardListener.onClose();
                    }
                } catch (Exception e) {
                } finally {
                    finish();
                }
            }
        }, 60 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!timerCompleted && !videoCompleted) {
            // A playing video is paused so onResume can continue it; a video in any other state is
            // released outright, which sends onResume down its startVideo branch. The timer is
            // paused in both cases so it stays in step with playback.
            if (mVideoPanel.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                try {
                    JZVideoPlayer.goOnPlayOnPause();
                } catch (Exception e) {
                }
                if (timer != null) {
                    timer.pause();
                }
            } else {
                try {
                    JZVideoPlayer.releaseAllVideos();
                } catch (Exception e) {
                }
                if (timer != null) {
                    timer.pause();
                }
            }
        }
        // Drops the pending auto close; onResume posts a fresh one.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Also runs when onCreate finished early, before initUI built the timer, which is why the
        // timer is null-checked.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        try {
            JZVideoPlayer.releaseAllVideos();
        } catch (Exception e) {
        }
        // Fields are cleared after playback is released, and ADXRewardHelper's shared ad data, the
        // data onCreate read, is reset.
        timer = null;
        adItem = null;
        mCoverPanel = null;
        adItemWrapper = null;
        onRewardListener = null;
        adRequestParams = null;
        ADXRewardHelper.resetAdAdxData();
    }

    /**
     * With back ignored, the activity ends through the end card's close button, the 60 second
     * timeout, a playback error or missing ad data in onCreate.
     */
    @Override
    public void onBackPressed() {
       //屏蔽 返回键

    }

    private void initUI() {
        // Releases any video the shared player still holds so this ad starts clean, then sets the
        // player's static normal orientation to portrait.
        JZVideoPlayer.releaseAllVideos();
        RewardVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mVideoPanel = (RewardVideoPlayer) findViewById(R.id.reward_ad_video);

        // The ad's duration is rounded up to whole seconds, so a 14.2 second ad gives a 15 second
        // timer; this countdown, not only the video's end, decides when the reward is granted.
        int duration = (int) Math.ceil(adItem.getAdmnative().getAssets().get(0).getDuration());
        mVideoPanel.setVideoStateListenerListener(new RewardVideoPlayer.VideoStateListener() {
            // Reapplies the stored mute state on every prepare, so a video prepared again after
            // onPause released the old one plays at the volume the user last chose.
            @Override
            public void onPrepared() {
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
                // Player and timer callbacks can arrive after finish; checkActivity turns them
                // into no-ops then.
                if (checkActivity()) {
                    return;
                }
                // Both flags are set before the cover is shown, so a later onFinish from the timer
                // sees timerCompleted and does not reward a second time. Reward tracking and the
                // finish-play trackers run only when a listener is present.
                if (!videoCompleted) {
                    timerCompleted = true;
                    videoCompleted = true;
                    showCoverPanel();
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
                if (adRequestParams != null) {
                    // A playback failure is reported as a no-fill with code 5, and the activity
                    // closes at once without a close event.
                    adRequestParams.setErrorCode("5");
                    adRequestParams.setErrorMessage("自售广告视频播放错误");
                }
                AdTracker.onNoFillEvent(adRequestParams);
                if (onRewardListener != null) {
                    onRewardListener.onError("5", "视频播放错误", null);
                }
                finish();
            }
        });
        // The first asset's video URL is set up here, but playback starts only in onResume.
        mVideoPanel.setUp(adItem.getAdmnative().getAssets().get(0).getVideoUrl(), 0, "");

        mCountdownContainer = findViewById(R.id.reward_ad_countdown_container);
        // Forced visible here; showCoverPanel hides it again when the reward fires.
        mCountdownContainer.setVisibility(View.VISIBLE);

        mCountdown = (TextView) findViewById(R.id.reward_ad_countdown);

        // Ticks every second; the label shows whole seconds left by integer division, so 14,999 ms
        // left reads as 14.
        timer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (checkActivity()) {
                    return;
                }
                String msg = String.format(getString(R.string.red_packet_dialog_timer), (millisUntilFinished / 1000));
                mCountdown.setText(msg);
            }

            @Override
            public void onFinish() {
                if (checkActivity()) {
                    return;
                }
                // Mirrors onCompletion: flags first, then cover and reward, then the player is
                // marked auto-complete and released. Because videoCompleted is already true by
                // then, any completion callback that follows finds its guard closed and cannot
                // reward again.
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
                    } catch (Exception e) {
                    }
                }
            }
        };

        mMuteBtn = (ImageView) findViewById(R.id.reward_ad_mute);
        if (muted) {
            mMuteBtn.setImageResource(R.drawable.ad_video_mute_off);
        } else {
            mMuteBtn.setImageResource(R.drawable.ad_video_mute_on);
        }
        // Toggles the mute flag, the icon and the player volume together; the flag is also what
        // onPrepared reapplies.
        mMuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float volume;
                if (muted) {
                    volume = 1.0f;
                    muted = false;
                    mMuteBtn.setImageResource(R.drawable.ad_video_mute_on);
                } else {
                    volume = 0.0f;
                    muted = true;
                    mMuteBtn.setImageResource(R.drawable.ad_video_mute_off);
                }
                try {
                    JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume);
                } catch (Exception e) {
                }
            }
        });

        // The link's action number picks the bottom bar layout. AdUtils.bindData then attaches the
        // ad to the bottom button with mode 0, while the cover panel is later bound with mode 1.
        int actionType = adItem.getAdmnative().getLink().getAction();
        mBottomPanel = findViewById(R.id.reward_ad_bottom_bar);
        initBottomPanel(mBottomPanel, actionType);

        AdUtils.bindData(mBottomActionBtn, adItemWrapper, payload, 0);
    }

    /**
     * True when the activity is finishing or, on API 17 and above where isDestroyed exists,
     * already destroyed; older devices rely on isFinishing alone.
     */
    private boolean checkActivity() {
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    /**
     * Fills the bottom bar according to actionType. 5 shows the app icon, name, star rating and
     * comment count with a download label. 9 and 10 show a fixed icon and name resource with the
     * asset's wechat text and an add label in their own colours. Any other value hides the app row
     * and shows a title and description with a view-detail label.
     */
    private void initBottomPanel(View container, int actionType) {
        mBottomAppInfo = container.findViewById(R.id.reward_ad_bottom_bar_app);
        mBottomAdInfo = container.findViewById(R.id.reward_ad_ad_bottom_bar_info);
        mBottomActionBtn = (TextView) container.findViewById(R.id.reward_ad_bottom_bar_action);

        if (actionType == 5) {
            ProportionImageView icon = (ProportionImageView) container
                    .findViewById(R.id.reward_ad_bottom_bar_app_icon);
            String iconUrl = adItem.getAdmnative().getAssets().get(0).getLogoUrl();
            // An empty logo URL hides the icon rather than leaving an empty slot.
            if (TextUtils.isEmpty(iconUrl)) {
                icon.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(iconUrl).into(icon);
                icon.setVisibility(View.VISIBLE);
            }
            TextView appName = (TextView) container.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(adItem.getAdmnative().getLink().getAppName());

            ImageView score = (ImageView) findViewById(R.id.reward_ad_bottom_bar_app_score);
            int scoreRes = AdUtils.matchMarketScore(adItem.getAdmnative().getAssets().get(0).getStar());
            score.setImageResource(scoreRes);
            score.setVisibility(View.VISIBLE);

            TextView commentNumber = (TextView) container.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            commentNumber.setText(String.format(getString(R.string.ad_comment_number), adItem.getAdmnative().getAssets().get(0).getCommentNum()));

            mBottomAppInfo.setVisibility(View.VISIBLE);
            mBottomAdInfo.setVisibility(View.GONE);

            mBottomActionBtn.setText(R.string.free_download);
            mBottomActionBtn.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            mBottomActionBtn.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        } else if (actionType == 9) {
            ProportionImageView icon = (ProportionImageView) container
                    .findViewById(R.id.reward_ad_bottom_bar_app_icon);
            icon.setImageResource(R.drawable.ad_video_wx_app_icon);
            icon.setVisibility(View.VISIBLE);
            TextView appName = (TextView) container.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_wx_number);
            ImageView score = (ImageView) findViewById(R.id.reward_ad_bottom_bar_app_score);
            score.setVisibility(View.GONE);
            TextView commentNumber = (TextView) container.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            commentNumber.setText(adItem.getAdmnative().getAssets().get(0).getWechat());
            mBottomAppInfo.setVisibility(View.VISIBLE);
            mBottomAdInfo.setVisibility(View.GONE);
            mBottomActionBtn.setText(R.string.add_now);
            mBottomActionBtn.setTextColor(getResources().getColor(R.color.ad_color_42CB3D));
            mBottomActionBtn.setBackgroundResource(R.drawable.ad_reward_video_wx_add_btn_bg);
        } else if (actionType == 10) {
            ProportionImageView icon = (ProportionImageView) container
                    .findViewById(R.id.reward_ad_bottom_bar_app_icon);
            icon.setImageResource(R.drawable.ad_video_alipay_app_icon);
            icon.setVisibility(View.VISIBLE);
            TextView appName = (TextView) container.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_alipay_number);
            ImageView score = (ImageView) findViewById(R.id.reward_ad_bottom_bar_app_score);
            score.setVisibility(View.GONE);
            TextView commentNumber = (TextView) container.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            // Like action 9, this branch puts the wechat field on the comment line.
            commentNumber.setText(adItem.getAdmnative().getAssets().get(0).getWechat());
            mBottomAppInfo.setVisibility(View.VISIBLE);
            mBottomAdInfo.setVisibility(View.GONE);
            mBottomActionBtn.setText(R.string.add_now);
            mBottomActionBtn.setTextColor(getResources().getColor(R.color.ad_color_3FACF2));
            mBottomActionBtn.setBackgroundResource(R.drawable.ad_reward_video_alipay_add_btn_bg);
        } else {
            TextView title = (TextView) container.findViewById(R.id.reward_ad_ad_bottom_bar_info_title);
            TextView desc = (TextView) container.findViewById(R.id.reward_ad_ad_bottom_bar_info_description);
            // The ad system tag is appended only when AdTool is in debug mode, and defaults to
            // (ADX) when the ad names none.
            String adSys = "(ADX)";
            if (!TextUtils.isEmpty(adItem.getAdSystem())) {
                adSys = "(" + adItem.getAdSystem() + ")";
            }
            // With data Foo, title Bar and ad system X in debug mode, the title reads Foo and the
            // description reads the bracketed ad label followed by Bar(X). Without data, the title
            // is Bar and the description is the label plus the tag.
            if (!TextUtils.isEmpty(adItem.getAdmnative().getAssets().get(0).getData())) {
                title.setText(adItem.getAdmnative().getAssets().get(0).getData());
                desc.setText("(" + getString(R.string.ad_text) + ")" + adItem.getAdmnative().getAssets().get(0).getTitle() +
                        (AdTool.getAdTool().isDebug() ? adSys : ""));
            } else {
                title.setText(adItem.getAdmnative().getAssets().get(0).getTitle());
                desc.setText(getString(R.string.ad_text) +
                        (AdTool.getAdTool().isDebug() ? adSys : ""));
            }

            mBottomAppInfo.setVisibility(View.GONE);
            mBottomAdInfo.setVisibility(View.VISIBLE);

            mBottomActionBtn.setText(R.string.view_detail);
            mBottomActionBtn.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            mBottomActionBtn.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        }

        // When an end-card image exists, its CTA text, if the ad has one, overrides whatever label
        // the branch above set.
        if (null != ending && !TextUtils.isEmpty(ending.getUrl())) {
            if (!TextUtils.isEmpty(adItem.getAdmnative().getAssets().get(0).getCtatext())) {
                mBottomActionBtn.setText(adItem.getAdmnative().getAssets().get(0).getCtatext());
            }
        }
    }

    /**
     * Builds the cover only on the first call, keyed on mCoverPanel being null, then shows it if
     * it is still hidden. Both completion paths call this, and only the first call does the
     * building.
     */
    private void showCoverPanel() {

        if (mCoverPanel == null) {
            final int actionType = adItem.getAdmnative().getLink().getAction();

            mCoverPanel = (RelativeLayout) findViewById(R.id.reward_ad_cover);

            // A non-empty ending URL selects the image end card. Otherwise the standard card is
            // filled by the same actionType values as the bottom bar, with white text and
            // cover-specific button backgrounds.
            if (null != ending && !TextUtils.isEmpty(ending.getUrl())) {
                mLlAdFlyCover = (RelativeLayout) mCoverPanel.findViewById(R.id.rl_ad_fly_cover);
                //图片
                mIVFlyTop = (ImageView) mCoverPanel.findViewById(R.id.iv_fly_top);
                //底部线性
                mLlFlyBottom = (LinearLayout) mCoverPanel.findViewById(R.id.ll_fly_bottom);
                //图标
                mIvFlyIcon = (ImageView) mCoverPanel.findViewById(R.id.iv_fly_icon);
                //标题
                mTvFlyTitle = (TextView) mCoverPanel.findViewById(R.id.tv_fly_title);
                //描述
                mTvFlyDesc = (TextView) mCoverPanel.findViewById(R.id.tv_fly_desc);
                //立即前往
                mTvFlyBtn = (TextView) mCoverPanel.findViewById(R.id.tv_fly_btn);
                mLlAdFlyCover.setVisibility(View.VISIBLE);

                Glide.with(this).load(ending.getUrl()).into(mIVFlyTop);
                Glide.with(this).load(endingIcon).into(mIvFlyIcon);
                if (!TextUtils.isEmpty(title)) {
                    mTvFlyTitle.setText(title);
                }
                if (!TextUtils.isEmpty(data)) {
                    mTvFlyDesc.setText(data);
                }
                if (!TextUtils.isEmpty(adItem.getAdmnative().getAssets().get(0).getCtatext())) {
                    mTvFlyBtn.setText(adItem.getAdmnative().getAssets().get(0).getCtatext());
                } else {
                    // Fallback CTA label when the ad gives none.
                    mTvFlyBtn.setText("立即前往");
                }
            } else {
                mCoverAppInfo = mCoverPanel.findViewById(R.id.reward_ad_cover_app);
                mllAdCover = (LinearLayout) mCoverPanel.findViewById(R.id.ll_ad_cover);
                mCoverActionBtn = (TextView) mCoverPanel.findViewById(R.id.reward_ad_cover_action);

                mllAdCover.setVisibility(View.VISIBLE);
                if (actionType == 5) {
                    ProportionImageView icon = (ProportionImageView) mCoverPanel
                            .findViewById(R.id.reward_ad_cover_app_icon);
                    String iconUrl = adItem.getAdmnative().getAssets().get(0).getLogoUrl();
                    if (TextUtils.isEmpty(iconUrl)) {
                        icon.setVisibility(View.GONE);
                    } else {
                        Glide.with(this).load(iconUrl).into(icon);
                    }

                    TextView appName = (TextView) mCoverPanel.findViewById(R.id.reward_ad_cover_app_name);
                    appName.setText(adItem.getAdmnative().getLink().getAppName());

                    ImageView score = (ImageView) findViewById(R.id.reward_ad_cover_app_score);
                    int scoreRes = AdUtils.matchMarketScore(adItem.getAdmnative().getAssets().get(0).getStar());
                    score.setImageResource(scoreRes);
                    score.setVisibility(View.VISIBLE);

                    TextView commentNumber = (TextView) mCoverPanel.findViewById(R.id.reward_ad_cover_app_comment);
                    commentNumber.setText(String.format(getString(R.string.ad_comment_number), adItem.getAdmnative().getAssets().get(0).getCommentNum()));

                    mCoverAppInfo.setVisibility(View.VISIBLE);

                    mCoverActionBtn.setText(R.string.free_download);
                    mCoverActionBtn.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                    mCoverActionBtn.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                } else if (actionType == 9) {
                    ProportionImageView icon = (ProportionImageView) mCoverPanel
                            .findViewById(R.id.reward_ad_cover_app_icon);
                    icon.setImageResource(R.drawable.ad_withdraw_wx);

                    TextView appName = (TextView) mCoverPanel.findViewById(R.id.reward_ad_cover_app_name);
                    appName.setText(getResources().getString(R.string.ad_video_wx_number) + " " + adItem.getAdmnative().getAssets().get(0).getWechat());

                    ImageView score = (ImageView) findViewById(R.id.reward_ad_cover_app_score);
                    score.setVisibility(View.GONE);
                    TextView commentNumber = (TextView) mCoverPanel.findViewById(R.id.reward_ad_cover_app_comment);
                    commentNumber.setText(adItem.getAdmnative().getAssets().get(0).getData());
                    mCoverAppInfo.setVisibility(View.VISIBLE);

                    mCoverActionBtn.setText(R.string.add_now);
                    mCoverActionBtn.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                    mCoverActionBtn.setBackgroundResource(R.drawable.ad_reward_video_wx_cover_btn_bg);
                } else if (actionType == 10) {
                    ProportionImageView icon = (ProportionImageView) mCoverPanel
                            .findViewById(R.id.reward_ad_cover_app_icon);
                    icon.setImageResource(R.drawable.withdraw_alipay);

                    TextView appName = (TextView) mCoverPanel.findViewById(R.id.reward_ad_cover_app_name);
                    appName.setText(getResources().getString(R.string.ad_video_alipay_number) + " " + adItem.getAdmnative().getAssets().get(0).getWechat());

                    ImageView score = (ImageView) findViewById(R.id.reward_ad_cover_app_score);
                    score.setVisibility(View.GONE);
                    TextView commentNumber = (TextView) mCoverPanel.findViewById(R.id.reward_ad_cover_app_comment);
                    commentNumber.setText(adItem.getAdmnative().getAssets().get(0).getData());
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

            mCloseBtnWrapper = findViewById(R.id.reward_ad_close_wrapper);
            mCloseBtnWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //避免点击到背景层
                }
            });

            // Once the cover shows, this button is the user's way out. Like the timeout, it sends
            // the close event and listener callback, and finally makes finish run even if either
            // throws.
            mCloseBtn = findViewById(R.id.reward_ad_close);
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AdTracker.onCloseEvent(adRequestParams);
                        if (onRewardListener != null) {
                            onRewardListener.onClose();
                        }
                    } catch (Exception e) {
                    } finally {
                        finish();
                    }
                }
            });

            // The whole cover is bound once, together with the listeners above, because this block
            // runs only on the first call.
            AdUtils.bindData(mCoverPanel, adItemWrapper, payload, 1);
        }
        // Hiding the countdown, mute button and bottom bar leaves the cover as the only visible
        // control layer.
        if (mCoverPanel != null && mCoverPanel.getVisibility() == View.GONE) {
            mCountdownContainer.setVisibility(View.GONE);
            mMuteBtn.setVisibility(View.GONE);
            mBottomPanel.setVisibility(View.GONE);
            mCoverPanel.setVisibility(View.VISIBLE);
        }
    }
}
