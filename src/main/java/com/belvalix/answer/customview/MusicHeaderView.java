/*
 * Builds and drives the header of the answer screen: play counters, lucky-level progress or level
 * box, daily reward icon, consecutive-win digits, withdraw banners, and either a barrage or a
 * single scrolling message. Construction inflates the layout and wires click handlers from
 * AppConfig flags read at that moment. Later, bindQuestionData pushes a QuestionEntity into the
 * views and in turn calls updateLuckyLevels, updateBarrage and setContinuousWinCount. The barrage
 * on/off choice is stored in SpHelper under "key_barrage_status" and read by every barrage method
 * here. Timers and animators live in fields so that a newer call can cancel the older one.
 */
package com.belvalix.answer.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.belvalix.answer.R;
import com.belvalix.answer.home.answer.PhoneFragmentActivity;
import com.belvalix.answer.home.answer.entity.LuckListEntry;
import com.belvalix.answer.home.answer.entity.QuestionEntity;

import ddcg.UserManager;
import ddcg.HttpCallback;
import ddcg.EventTracker;
import ddcg.AppConfig;
import ddcg.LoginNavigator;
import ddcg.ScreenUtils;
import ddcg.ClickGuard;
import ddcg.SpanUtils;
import ddcg.PageRouter;
import ddcg.ImageLoader;
import ddcg.Logger;
import ddcg.SpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The view is itself the LinearLayout root of the inflated header, so all children found below
 * belong to this instance.
 */
public class MusicHeaderView extends LinearLayout {
    public TextView luckyDescText;
    public TextView gameCountText;
    public TextView gameLevelText;
    public TextView luckyLevelText;
    public LinearLayout numberContainer;
    private LinearLayout recyclerLayout;
    public TextView currentLevelText;
    public TextView nextLevelText;
    public LottieAnimationView luckyAnim;
    private ProgressBar levelProgressBar;
    private ImageView luckyButtonImage;
    private ImageView luckyIconImage;
    public LinearLayout levelContainer;
    private View rewardIconView;
    private RelativeLayout luckyDrawLayout;
    private TextView luckyDrawDescText;
    private TextView dayIconDescText;
    private LottieAnimationView dayRewardAnim;
    private ImageView dayRewardImage;
    private CountDownTimer luckyDrawTimer;
    private LottieAnimationView fragmentAnimView;
    private LottieAnimationView phoneAnimView;
    private BarrageView barrageView;
    private BarrageView2 barrageView2;
    private RelativeLayout scrollMsgLayout;
    private ImageView scrollHeadImage;
    private TextView scrollMsgText;
    private AnimatorSet luckyIconAnimator;
    private AnimatorSet hintAnimator;
    private CountDownTimer scrollMsgTimer;
    private Context context;
    /**
     * One timestamp is shared by the fragment-entry and consecutive-win listeners, so a tap on
     * either within 1000 ms of a tap on the other is ignored too.
     */
    private long lastClickTime = 0;
    private View guideView;
    private ImageView barrageToggleView;
    private LevelBoxProgressView levelBoxProgress;
    /**
     * Indexed by a single decimal digit 0..9; setNumbers picks one entry per digit of the count it
     * draws.
     */
    private int[] digitDrawables = {
            R.drawable.ic_game_number_lv0,
            R.drawable.ic_game_number_lv1,
            R.drawable.ic_game_number_lv2,
            R.drawable.ic_game_number_lv3,
            R.drawable.ic_game_number_lv4,
            R.drawable.ic_game_number_lv5,
            R.drawable.ic_game_number_lv6,
            R.drawable.ic_game_number_lv7,
            R.drawable.ic_game_number_lv8,
            R.drawable.ic_game_number_lv9
    };
    private RelativeLayout continuousWinLayout;
    /**
     * Static, so it is shared by every instance and survives rebuilding the view.
     * updateLuckyLevels adds one per entity whose last_level_desc is 1 and resets it to 0 when
     * lucky_game_count equals any level value. Once it is above 1, the draw tip stays hidden for
     * last-level entities.
     */
    public static int luckyLevelCounter = 0;
    /**
     * Static flag that the draw-tip click sets when the entity is at its last level. Within this
     * class it is only ever set to true, and while true it hides the tip for last-level entities.
     */
    public static boolean lastLevelClicked = false;
    private RelativeLayout txLayout;//提现广告位
    private RelativeLayout withdrawBannerLayout;//提现入口
    private TextView txDescText, txCashText;
    private ImageView txIconImage;//提现图片
    private ImageView hintView;
    private TextView freePhoneText;//免费赢手机文案
    private TextView coinCountText;
    private View fragmentEntryView;

    /**
     * Inflation and all listener wiring happen here, so every field found by id is usable once the
     * constructor returns; the stored context is what the click handlers use to start activities
     * and dialogs.
     */
    public MusicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MusicHeaderView(Context context) {
        this(context, null);
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so view.findViewById and findViewById below search the same tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_sucai_header, this);
        gameCountText = view.findViewById(R.id.gameCountText);
        gameLevelText = view.findViewById(R.id.gameLevelText);
        levelContainer = view.findViewById(R.id.levelContainer);
        luckyDescText = view.findViewById(R.id.luckyDescText);
        levelProgressBar = view.findViewById(R.id.luckyLevelProgressBar);
        txLayout = view.findViewById(R.id.txLayout);
        txDescText = view.findViewById(R.id.txDescText);
        txIconImage = view.findViewById(R.id.txIconImage);
        txCashText = view.findViewById(R.id.txCashText);
        recyclerLayout = view.findViewById(R.id.recyclerLayout);
        luckyIconImage = view.findViewById(R.id.luckyIconImage);
        currentLevelText = view.findViewById(R.id.currentLevelText);
        nextLevelText = view.findViewById(R.id.nextLevelText);
        luckyLevelText = view.findViewById(R.id.luckyLevelText);
        luckyAnim = view.findViewById(R.id.luckyAnim);
        luckyButtonImage = view.findViewById(R.id.luckyButtonImage);
        dayIconDescText = view.findViewById(R.id.dayIconDescText);
        levelBoxProgress = view.findViewById(R.id.levelBoxProgress);
        luckyDrawDescText = view.findViewById(R.id.luckyDrawDescText);
        luckyDrawLayout = view.findViewById(R.id.luckyDrawLayout);
        dayRewardAnim = view.findViewById(R.id.dayRewardAnim);
        dayRewardImage = view.findViewById(R.id.dayRewardImage);
        continuousWinLayout = view.findViewById(R.id.continuousWinLayout);
        numberContainer = view.findViewById(R.id.numberContainer);
        barrageView = findViewById(R.id.barrage);
        barrageView2 = findViewById(R.id.barrage2);
        barrageToggleView = findViewById(R.id.barrageToggleView);
        scrollMsgLayout = findViewById(R.id.scrollMsgLayout);
        scrollHeadImage = view.findViewById(R.id.scrollHeadImage);
        scrollMsgText = view.findViewById(R.id.scrollMsgText);
        // The banner is looked up and shown only when a withdraw type is set and the URL is
        // non-empty; otherwise withdrawBannerLayout stays null, and no other method here touches
        // it.
        if (AppConfig.withdrawType != 0 && AppConfig.withdrawUrl != null && !AppConfig.withdrawUrl.equals("")) {
            //有提现活动的时候赋值
            withdrawBannerLayout = view.findViewById(R.id.withdrawBannerLayout);
            withdrawBannerLayout.setVisibility(VISIBLE);
            withdrawBannerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().isLogin()) {
                        // Logged-in users open the withdraw URL in the web activity, and the
                        // callback adds the source tag, a title that depends on whether
                        // withdrawType is 1, and a black title bar flag; logged-out users go to
                        // login instead.
                        X5WebViewActivity.startWebViewActivity(context, AppConfig.withdrawUrl, new X5WebViewActivity.IntentCallback() {
                            @Override
                            public void onBuildIntent(Intent intent) {
                                intent.putExtra("from", "p_answer");
                                intent.putExtra("title", AppConfig.withdrawType == 1 ? "猜歌分红提现" : "新年限时提现");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });
                    } else {
                        LoginNavigator.toLogin(context);
                    }
                }
            });
        }

        // A missing preference counts as on. The icon shows the action a tap will take: the close
        // icon while the barrage is on, the open icon while it is off.
        boolean barrageStatus = SpHelper.getBoolean("file_user_data", "key_barrage_status", true);
        if (!barrageStatus) {
            barrageToggleView.setBackgroundResource(R.drawable.ic_barrage_open);
        } else {
            barrageToggleView.setBackgroundResource(R.drawable.ic_barrage_close);
        }
        barrageToggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) return;
                //点击进行切换
                boolean barrageStatus = SpHelper.getBoolean("file_user_data", "key_barrage_status", true);
                if (!barrageStatus) {
                    //已关闭，需要设置成开启
                    EventTracker.onEvent("b_click_barrage_open", null);//点击开启弹幕
                    // Both barrage types at 0 selects barrageView, any other value selects
                    // barrageView2; initBarrage, addBarrageMessage and updateBarrage use the same
                    // split, so a change here has to stay in step with them.
                    if (AppConfig.barrageTypeA == 0 && AppConfig.barrageTypeB == 0) {
                        barrageView.setVisibility(View.VISIBLE);
                        barrageView.startBarrage();
                    } else {
                        barrageView2.setVisibility(View.VISIBLE);
                        barrageView2.startBarrage();
                    }
                    barrageToggleView.setBackgroundResource(R.drawable.ic_barrage_close);
                    SpHelper.putBoolean("file_user_data", "key_barrage_status", true);
                } else {
                    EventTracker.onEvent("b_click_barrage_close", null);//点击关闭弹幕
                    //已开启，需要设置成关闭
                    if (AppConfig.barrageTypeA == 0 && AppConfig.barrageTypeB == 0) {
                        barrageView.setVisibility(View.GONE);
                        barrageView.stopBarrage();
                    } else {
                        barrageView2.setVisibility(View.GONE);
                        barrageView2.stopBarrage();
                    }
                    barrageToggleView.setBackgroundResource(R.drawable.ic_barrage_open);
                    SpHelper.putBoolean("file_user_data", "key_barrage_status", false);
                }
            }
        });
        guideView = (View) view.findViewById(R.id.guideView);
        hintView = (ImageView) view.findViewById(R.id.hintView);
        fragmentAnimView = (LottieAnimationView) view.findViewById(R.id.fragmentAnimView);
        phoneAnimView = view.findViewById(R.id.phoneAnimView);
        fragmentEntryView = view.findViewById(R.id.fragmentEntryView);
        coinCountText = view.findViewById(R.id.coinCountText);
        freePhoneText = view.findViewById(R.id.freePhoneText);

        // phoneMode 1 shows the phone Lottie and hides the "win a phone" text; any other value
        // shows the fragment Lottie with that text. startAnimations loads the same asset folder
        // and JSON again before starting, so both places need to name the same files.
        if (AppConfig.phoneMode == 1) {
            freePhoneText.setVisibility(GONE);
            fragmentAnimView.setVisibility(View.INVISIBLE);
            phoneAnimView.setVisibility(View.VISIBLE);
            phoneAnimView.setImageAssetsFolder("images_phone");
            phoneAnimView.setAnimation("data_phone.json");
        } else {
            freePhoneText.setVisibility(VISIBLE);
            freePhoneText.setText("免费赢手机");
            phoneAnimView.setVisibility(View.INVISIBLE);
            fragmentAnimView.setVisibility(View.VISIBLE);
            fragmentAnimView.setImageAssetsFolder("images_fragment");
            fragmentAnimView.setAnimation("data_fragment.json");
        }

        // The fragment entry is hidden only when the fragment coin flag is off and phoneMode is
        // not 1; either condition alone keeps it visible.
        if (!AppConfig.showFragmentCoin && AppConfig.phoneMode != 1) {
            fragmentEntryView.setVisibility(GONE);
        } else {
            fragmentEntryView.setVisibility(VISIBLE);
        }

        fragmentEntryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A simple 1000 ms debounce: for example, a tap 600 ms after the previous one is
                // dropped and leaves lastClickTime unchanged.
                if (System.currentTimeMillis() - lastClickTime < 1000)
                    return;
                lastClickTime = System.currentTimeMillis();
                EventTracker.onEvent("u_click_fragment_coin", null);
                context.startActivity(new Intent(context, PhoneFragmentActivity.class));
            }
        });

        rewardIconView = (View) view.findViewById(R.id.rewardIconView);
        // rewardIconMode 0 hides the icon; any other value shows it.
        if (AppConfig.rewardIconMode == 0) {
            rewardIconView.setVisibility(View.GONE);
        } else {
            rewardIconView.setVisibility(View.VISIBLE);
        }
        rewardIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard here is keyed by the view id, unlike the plain isFastClick() used by
                // the barrage toggle and the draw tip.
                if (ClickGuard.isFastClick(v.getId()))
                    return;
                if (!UserManager.getInstance().isLogin()) {
                    LoginNavigator.toLogin(context);
                    return;
                }
                // The guide pulse started in bindQuestionData is dismissed on the first real tap,
                // before the lucky-day info request is sent.
                if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                    guideView.setVisibility(View.GONE);
                }
                EventTracker.onEvent("u_click_reward_icon", null);
                getLuckData();
            }
        });

        Logger.d("MusicHeaderView", "ConfigFromServer.lucky_draw_flag=" + AppConfig.luckyDrawFlag);
        //抽奖开关打开时显示抽奖宝箱，否则显示等级以及进度条等信息
        initLuckyLevelView(AppConfig.luckyDrawFlag >= 1);
        //弹幕初始化
        initBarrage();
    }

    /**
     * 初始化弹幕布局
     */
    private void initBarrage() {
        // With both barrage types at 0, show mode 0 hides the barrage, its toggle and the scroll
        // layout, and mode 1 shows barrageView without starting it (updateBarrage or resumeBarrage
        // start it). Mode 2 leaves visibility as the layout sets it. Any other type shows
        // barrageView2 and starts it only if the stored preference is on.
        if (AppConfig.barrageTypeA == 0 && AppConfig.barrageTypeB == 0) {
            //弹幕显示样式 1:弹幕  2:跑马灯
            if (AppConfig.barrageShowMode == 0) {
                barrageView.setVisibility(View.GONE);
                barrageToggleView.setVisibility(View.GONE);
                scrollMsgLayout.setVisibility(View.GONE);
            } else if (AppConfig.barrageShowMode == 1) {
                barrageView.setVisibility(View.VISIBLE);
                barrageToggleView.setVisibility(View.VISIBLE);
            }
        } else {
            barrageView2.setVisibility(View.VISIBLE);
            barrageToggleView.setVisibility(View.VISIBLE);
            if (SpHelper.getBoolean("file_user_data", "key_barrage_status", true)) {
                barrageView2.startBarrage();
            }
        }
    }

    /**
     * 跑马灯的显示
     */
    public void showScrollMessages(List<QuestionEntity.ScrollMsgListBean> scrollMsgList) {
        // A null or empty list does nothing, so whatever message or hidden state the layout
        // already has stays as it is.
        if (scrollMsgList != null && scrollMsgList.size() > 0) {
            scrollMsgLayout.setVisibility(View.VISIBLE);
            // Cancelling the pending hide timer stops an earlier message's fade-out from hiding
            // this new one partway through.
            if (scrollMsgTimer != null) {
                scrollMsgTimer.cancel();
            }
            // Entry is a full turn about the layout's centre together with a fade from 0.1 to 1
            // alpha over 1500 ms. When it ends, a 3000 ms timer runs, then a 1500 ms fade to 0 and
            // GONE, so one message is on screen for about 6 seconds.
            AnimationSet animationSet = new AnimationSet(true);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1500);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(1500);
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(alphaAnimation);
            scrollMsgLayout.setAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scrollMsgLayout.clearAnimation();
                    // Tick interval equals the total, so onTick does no work and only onFinish
                    // matters.
                    CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            AlphaAnimation alphaAnimation_exit = new AlphaAnimation(1.0f, 0f);
                            alphaAnimation_exit.setDuration(1500);
                            scrollMsgLayout.setAnimation(alphaAnimation_exit);
                            alphaAnimation_exit.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    scrollMsgLayout.clearAnimation();
                                    scrollMsgLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    };
                    // Cancel any timer stored since this one was scheduled, so exactly one pending
                    // fade-out is kept in scrollMsgTimer.
                    if (scrollMsgTimer != null) {
                        scrollMsgTimer.cancel();
                    }
                    scrollMsgTimer = countDownTimer;
                    countDownTimer.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Random r = new Random();
            // nextInt(100) gives 0..99 and the modulo keeps it inside the list; for example, with
            // 3 messages a draw of 47 gives index 2. The same index is used for the text and the
            // head image, so they always match.
            int randomNum = r.nextInt(100) % scrollMsgList.size();
            //随机从列表中取数据
            scrollMsgText.setText(Html.fromHtml(scrollMsgList.get(randomNum).getMsg()));
            ImageLoader.load(scrollHeadImage, scrollMsgList.get(randomNum).getHead(), R.drawable.ic_user_head, "#ffffff");
        }
    }

    /**
     * 添加一条弹幕消息
     */
    public void addBarrageMessage(BarrageMessageEvent messageEvent) {
        //弹幕显示的开关
        if (AppConfig.barrageTypeA == 0 && AppConfig.barrageTypeB == 0) {
            //1普通弹幕 2跑马灯
            if (AppConfig.barrageShowMode == 1) {
                // Mode 1 appends straight to barrageView. Mode 2 wraps the event's name and head
                // image in a fixed-format HTML message and shows it through showScrollMessages.
                // Mode 0 drops the event.
                if (null != barrageView) {
                    barrageView.addBarrage(messageEvent);
                }
            } else if (AppConfig.barrageShowMode == 2) {
                // A one-item list means the random pick in showScrollMessages always lands on this
                // message.
                List<QuestionEntity.ScrollMsgListBean> scrollMsgList = new ArrayList<>();
                QuestionEntity.ScrollMsgListBean addMsg = new QuestionEntity.ScrollMsgListBean();
                String commonMsg = "<font color='#945104'>恭喜</font><font color='#FA2A00'>" + messageEvent.name + "</font><font color='#945104'>成功提现</font><font color='#FA2A00'>0.3元</font>";
                addMsg.setHead(messageEvent.headImg);
                addMsg.setMsg(commonMsg);
                scrollMsgList.add(addMsg);
                showScrollMessages(scrollMsgList);
            }
        } else {
            if (null != barrageView2) {
                barrageView2.addBarrage(messageEvent);
            }
        }
    }

    /**
     * Posts to the lucky-day endpoint. On success, the response is cast to a String, parsed with
     * Gson into a LuckListEntry, and shown through LoginNavigator. A parse or display error is
     * only logged, so the user sees nothing in that case.
     */
    private void getLuckData() {
        RetrofitHttpManager.post("http://api.example/ent/reward/lucky_day_info")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((String) obj);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleResponse(String result) {
                        super.onSuccess(result);
                        Logger.d("getLuckData", result);
                        try {
                            LuckListEntry entry = new Gson().fromJson(result, LuckListEntry.class);
                            LoginNavigator.showLuckList(context, entry);
                        } catch (Exception e) {
                            Logger.d("getLuckData", e.getMessage());
                        }
                    }
                });
    }

    /**
     * The badge is hidden for zero or negative counts and shows the number as plain text
     * otherwise; the null check allows calls even when the layout has no coin text.
     */
    public void setCoinCount(int coinCount) {
        if (coinCountText == null)
            return;
        if (coinCount > 0) {
            coinCountText.setText("" + coinCount);
            coinCountText.setVisibility(View.VISIBLE);
        } else {
            coinCountText.setVisibility(View.GONE);
        }
    }

    public void setContinuousWinCount(QuestionEntity entity) {
        //计数隐藏，不用显示
        if (AppConfig.continuousWinHidden == 1) return;
        continuousWinLayout.setVisibility(View.VISIBLE);
        // The count arrives as a string; an empty or null value draws a single 0, and a numeric
        // string such as "12" draws two digits.
        if (!TextUtils.isEmpty(entity.getContinuous_win())) {
            int time = Integer.parseInt(entity.getContinuous_win());
            setNumbers(time, numberContainer);
        } else {
            setNumbers(0, numberContainer);
        }
        // The listener is replaced on every bind and captures this entity, so a tap shows the
        // detail text of the latest bound question.
        continuousWinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime < 1000)
                    return;
                lastClickTime = System.currentTimeMillis();
                LoginNavigator.showContinuousWinDetail(context, entity.getContinuous_content());
            }
        });
    }

    /**
     * true shows the level box progress and hides the recycler and level container, leaving
     * luckyDrawLayout for updateLuckyLevels to decide; false shows the older level views and also
     * hides the draw tip.
     */
    private void initLuckyLevelView(boolean isShowLuckyLevel) {
        Logger.d("MusicHeaderView", "initLuckyLevelView isShowRecycler=" + isShowLuckyLevel);
        if (isShowLuckyLevel) {
            recyclerLayout.setVisibility(View.GONE);
            levelContainer.setVisibility(View.GONE);
            levelBoxProgress.setVisibility(View.VISIBLE);
        } else {
            luckyDrawLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
            levelContainer.setVisibility(View.VISIBLE);
            levelBoxProgress.setVisibility(View.GONE);
        }
    }

    public void startAnimations() {
        // Returns early if either Lottie view is missing. The view chosen follows phoneMode, as in
        // the constructor, and repeat count -1 loops it without end.
        if (fragmentAnimView == null || phoneAnimView == null) return;
        if (AppConfig.phoneMode == 1) {
            phoneAnimView.setImageAssetsFolder("images_phone");
            phoneAnimView.setAnimation("data_phone.json");
            phoneAnimView.setRepeatCount(-1);
            phoneAnimView.a();
        } else {
            fragmentAnimView.setImageAssetsFolder("images_fragment");
            fragmentAnimView.setAnimation("data_fragment.json");
            fragmentAnimView.setRepeatCount(-1);
            fragmentAnimView.a();
        }
    }

    public void stopAnimations() {
        // Both views are handled whatever phoneMode is, each behind its own null check.
        if (fragmentAnimView != null) {
            fragmentAnimView.d();
        }
        if (phoneAnimView != null) {
            phoneAnimView.d();
        }
    }

    private void initLuckyIconAnimator() {
        // Built once and reused: scaleX and scaleY each go 1.0 to 1.15 to 1.0 over 500 ms,
        // repeating forever, and play together. bindQuestionData starts it when can_luck is 1 and
        // pauses it otherwise.
        if (luckyIconAnimator == null) {
            luckyIconAnimator = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(luckyIconImage, "scaleX", new float[]{1.0F, 1.15F, 1.0F});
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(luckyIconImage, "scaleY", new float[]{1.0F, 1.15F, 1.0F});
            animatorX.setRepeatCount(-1);
            animatorY.setRepeatCount(-1);
            luckyIconAnimator.setDuration(500L);
            luckyIconAnimator.setInterpolator(new DecelerateInterpolator());
            luckyIconAnimator.play(animatorX).with(animatorY);
        }
    }

    /**
     * 绑定题目数据
     */
    public void bindQuestionData(Context activity, QuestionEntity entity) {
        // can_luck 1 selects the draw-ready state: pulsing icon, animated button opening the "my"
        // page, and progress measured by can_luck_level. Any other value selects the
        // withdraw-progress state measured by game_level, with the rules dialog behind the button.
        gameCountText.setText("" + entity.getTotal_game_count());
        gameLevelText.setText("" + entity.getGame_level());
        if (entity.getCan_luck() == 1) {
            luckyIconImage.setVisibility(View.VISIBLE);
            initLuckyIconAnimator();
            if (luckyIconAnimator != null) {
                luckyIconAnimator.start();
            }

            // The background is cleared before the frame animation is set as the image. The cast
            // to AnimationDrawable depends on anim_lucky_button_game being a frame animation
            // drawable.
            luckyButtonImage.setBackgroundResource(0);
            luckyButtonImage.setImageResource(R.drawable.anim_lucky_button_game);
            AnimationDrawable animationDrawable = (AnimationDrawable) luckyButtonImage.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            luckyButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent("u_click_home_chou_jiang", null);
                    PageRouter.open("key_my_page");
                }
            });
            // Text and bar share the same pair of values; for example, can_luck_level 3 and
            // next_luck_level 10 show "3" and "/10" with the bar at 3 of 10.
            nextLevelText.setText("/" + entity.getNext_luck_level());
            currentLevelText.setText("" + entity.getCan_luck_level());
            luckyDescText.setText(getResources().getString(R.string.luck_lottery_title));
            levelProgressBar.setMax(entity.getNext_luck_level());
            levelProgressBar.setProgress(entity.getCan_luck_level());
            // The empty listener replaces any rules-dialog listener left on the bar by an earlier
            // bind in the other state.
            levelProgressBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            // Pausing rather than discarding keeps the animator in its field, so a later can_luck
            // 1 bind starts the same instance again.
            if (luckyIconAnimator != null) {
                luckyIconAnimator.pause();
            }
            luckyIconImage.setVisibility(View.GONE);
            // Stops the frame animation left by the draw-ready state before switching to the
            // static button background; the null check covers a button whose image was never set.
            AnimationDrawable drawable = (AnimationDrawable) luckyButtonImage.getDrawable();
            if (drawable != null) {
                drawable.setVisible(false, false);
                drawable.stop();
                luckyButtonImage.setBackgroundResource(0);
            }
            luckyButtonImage.clearAnimation();
            luckyButtonImage.setBackgroundResource(R.drawable.lucky_button_s);
            luckyButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rules dialog opens only when luckEnabled is 2; otherwise the tap does
                    // nothing.
                    if (AppConfig.luckEnabled == 2) {
                        LoginNavigator.showLuckRules(activity, entity);
                    }
                }
            });

            // The format takes two string arguments, the remaining count and the word for
            // withdraw; for example, next_extract 5 fills the first with "5". One distribution
            // channel replaces the resource string with a fixed format.
            String descFormat = getResources().getString(R.string.luck_tixian_title);
            //华为渠道使用固定文案
            if ("huawei".equals(GlobalConfig.getInstance().getChannel())) {
                descFormat = "继续猜对%1s首歌曲，获得%2s机会";
            }
            String desc = String.format(descFormat, "" + entity.getNext_extract(), "提现");
            try {
                // Both the count and the withdraw word are styled 15sp, orange and bold inside the
                // sentence. If any of this throws, the plain sentence is shown, and the progress
                // values and bar listener set later in this try are skipped.
                List<SpanUtils.SpanItem> list1 = new ArrayList<>();
                list1.add(new SpanUtils.SpanItem("" + entity.getNext_extract(), ScreenUtils.sp2px(activity, 15), Color.parseColor("#FA6400"), true));
                list1.add(new SpanUtils.SpanItem("提现", ScreenUtils.sp2px(activity, 15), Color.parseColor("#FA6400"), true));
                luckyDescText.setText(SpanUtils.buildSpannable(activity, desc, list1));
                nextLevelText.setText("/" + entity.getNext_luck_level());
                currentLevelText.setText("" + entity.getGame_level());
                levelProgressBar.setMax(entity.getNext_luck_level());
                levelProgressBar.setProgress(entity.getGame_level());
                levelProgressBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getCan_luck() != 1) {
                            if (AppConfig.luckEnabled == 2) {
                                LoginNavigator.showLuckRules(activity, entity);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                luckyDescText.setText(desc);
            }
        }

        // Icon status 0 shows the static reward image. Any other status loops the reward Lottie,
        // and if the guide preference is still at its default, it also pulses guideView and writes
        // false so the guide appears only once per install.
        if (entity.getDay_icon() != null) {
            dayIconDescText.setText(entity.getDay_icon().getBottom_desc());
            if (entity.getDay_icon().getIcon_status() == 0) {
                dayRewardAnim.setVisibility(View.INVISIBLE);
                dayRewardAnim.d();
                dayRewardImage.setVisibility(VISIBLE);
            } else {
                if (SpHelper.getBoolean("file_answer_data", "key_show_lottie_guide", true)) {
                    guideView.setVisibility(VISIBLE);
                    // This animator is not kept in a field, so nothing here cancels it; the guide
                    // is only hidden by the reward icon's click handler.
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(guideView, "scaleX", new float[]{1.0F, 1.15F, 1.0F});
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(guideView, "scaleY", new float[]{1.0F, 1.15F, 1.0F});
                    scaleX.setRepeatCount(-1);
                    scaleY.setRepeatCount(-1);
                    animatorSet.setDuration(500L);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(scaleX).with(scaleY);
                    animatorSet.start();
                    SpHelper.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }
                dayRewardAnim.setVisibility(View.VISIBLE);
                dayRewardImage.setVisibility(View.GONE);
                dayRewardAnim.setImageAssetsFolder("images_day_reward");
                dayRewardAnim.setAnimation("data_day_reward.json");
                dayRewardAnim.setRepeatCount(-1);
                dayRewardAnim.a();
            }
        }

        // Runs after the can_luck branch and may switch the header between the level box and the
        // older level views, overriding the layout set in the constructor.
        updateLuckyLevels(activity, entity);
        // Set on every bind, this listener captures the current entity, so the rules dialog always
        // uses the latest question data.
        luckyDescText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.luckEnabled == 2) {
                    LoginNavigator.showLuckRules(activity, entity);
                }
            }
        });
        //更新弹幕
        updateBarrage(entity.getScroll_msg_list());
        //连对次数显示
        setContinuousWinCount(entity);
    }

    /**
     * 刷新弹幕
     */
    public void updateBarrage(List<QuestionEntity.ScrollMsgListBean> scrollMsgList) {
        //弹幕显示的开关
        if (AppConfig.barrageTypeA == 0 && AppConfig.barrageTypeB == 0) {
            // Only the default barrage type is handled here; barrageView2 is left alone. The list
            // is pushed only in mode 1 with a non-empty list, and the barrage runs only if the
            // stored preference is also on. Every other case stops and hides barrageView,
            // including the preference being off or an empty list.
            boolean barrageToggle = SpHelper.getBoolean("file_user_data", "key_barrage_status", true);
            //1普通弹幕
            if (AppConfig.barrageShowMode == 1 && scrollMsgList != null && scrollMsgList.size() > 0) {
                //刷新弹幕数据
                barrageView.setBarrageList(scrollMsgList);
            }
            if (AppConfig.barrageShowMode == 1 && barrageToggle && scrollMsgList != null && scrollMsgList.size() > 0) {
                // Checking isBarrageRunning avoids restarting a barrage that is already scrolling
                // when a new question arrives.
                if (!barrageView.isBarrageRunning()) {
                    barrageView.startBarrage();
                }
                barrageView.setVisibility(View.VISIBLE);
            } else {
                barrageView.stopBarrage();
                barrageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重置获取赢手机奖励信息的icon
     */
    public void resetDayRewardIcon() {
        // Acts only while the reward icon is visible, and only swaps visibility between the Lottie
        // and the static image.
        if (null != rewardIconView && rewardIconView.getVisibility() == View.VISIBLE) {
            dayRewardAnim.setVisibility(View.INVISIBLE);
            dayRewardImage.setVisibility(View.VISIBLE);
        }
    }

    private void updateLuckyLevels(Context activity, QuestionEntity entity) {
        // The whole update sits in one try block, so an exception at any step, such as a
        // non-numeric tx_cash, leaves the remaining views as they were with no log.
        try {
            // No lucky levels means the older level views are used and the draw tip is hidden by
            // initLuckyLevelView(false); the withdraw tip and counter are not touched.
            if (entity == null || entity.getLucky_levels() == null || entity.getLucky_levels().size() == 0) {
                initLuckyLevelView(false);
                return;
            } else {
                initLuckyLevelView(true);
                if (null != levelBoxProgress) {
                    levelBoxProgress.setData(activity, entity, "home");
                }
                // tx_cash is a decimal string; for example, "0.30" shows the withdraw tip with
                // that amount, and "0" hides it. When a description is present, it is rendered as
                // HTML with the red icon; without one, the normal icon is shown alone.
                if (entity.getLucky_delay_tx() != null && Double.parseDouble(entity.getLucky_delay_tx().getTx_cash()) > 0) {
                    txLayout.setVisibility(View.VISIBLE);
                    txCashText.setText(entity.getLucky_delay_tx().getTx_cash());
                    //是否显示提现的文案
                    if (!TextUtils.isEmpty(entity.getLucky_delay_tx().getTx_desc())) {
                        txDescText.setVisibility(VISIBLE);
                        txDescText.setText(Html.fromHtml(entity.getLucky_delay_tx().getTx_desc()));
                        txIconImage.setBackgroundResource(R.drawable.ic_cash_suc_right_red);
                    } else {
                        txDescText.setVisibility(GONE);
                        txIconImage.setBackgroundResource(R.drawable.ic_cash_suc_right_normal);
                    }
                } else {
                    txLayout.setVisibility(View.GONE);
                }
            }
            //统计最后一级描述出现的次数，当前等级命中某个标签时清零
            if (entity.getLast_level_desc() == 1) luckyLevelCounter = luckyLevelCounter + 1;
            for (int i = 0; i < entity.getLucky_levels().size(); i++) {
                if (entity.getLucky_levels().get(i).getLevel() == entity.getLucky_game_count()) {
                    luckyLevelCounter = 0;
                }
            }
            //有领奖文案且处于登录状态时显示领奖提示
            if (!TextUtils.isEmpty(entity.getLucky_draw_desc()) && UserManager.getInstance().isLogin()) {
                // The draw text is required and the user must be logged in; a last-level entity
                // then hides the tip once it has been seen more than once or tapped.
                if (entity.getLast_level_desc() == 1 && (luckyLevelCounter > 1 || lastLevelClicked)) {
                    luckyDrawLayout.setVisibility(View.GONE);
                } else {
                    luckyDrawLayout.setVisibility(View.VISIBLE);
                    // Bobs the tip from 15 px above to its place over 1000 ms, forever; repeat
                    // mode 2 is REVERSE, so it moves back up before each next fall.
                    TranslateAnimation ta = new TranslateAnimation(0, 0, -15.0F, 0.0F);
                    ta.setDuration(1000L);
                    ta.setRepeatCount(-1);
                    ta.setRepeatMode(2);
                    ta.setInterpolator(new AccelerateInterpolator());
                    luckyDrawLayout.setAnimation(ta);
                    ta.start();
                    //显示领奖的倒计时
                    if (entity.getLucky_draw_time() <= 0) {
                        if (luckyDrawTimer != null) {
                            luckyDrawTimer.cancel();
                            luckyDrawTimer = null;
                        }
                        luckyDrawDescText.setText(entity.getLucky_draw_desc());
                    } else {
                        luckyDrawDescText.setText(entity.getLucky_draw_desc() + formatDuration(entity.getLucky_draw_time()));
                        if (luckyDrawTimer != null) {
                            luckyDrawTimer.cancel();
                            luckyDrawTimer = null;
                        }
                        int mLuckyDrawTime = entity.getLucky_draw_time();
                        // The entity's own lucky_draw_time is used as the remaining-seconds
                        // counter: each tick subtracts one and redraws, so a time of 125 starts as
                        // "02:05". onFinish hides the tip once the total of seconds times 1000 ms
                        // has passed.
                        luckyDrawTimer = new CountDownTimer(mLuckyDrawTime * 1000, 1000) {
                            @Override
                            public void onTick(long l) {
                                // A time already below zero hides the tip and stops updating the
                                // text for that tick.
                                if (entity.getLucky_draw_time() < 0 && luckyDrawLayout != null) {
                                    //小于0了，则此倒计时要隐藏掉
                                    luckyDrawLayout.setVisibility(View.GONE);
                                    return;
                                }
                                entity.setLucky_draw_time(entity.getLucky_draw_time() - 1);
                                luckyDrawDescText.setText(entity.getLucky_draw_desc() + formatDuration(entity.getLucky_draw_time()));
                            }

                            @Override
                            public void onFinish() {
                                if (luckyDrawLayout != null) {
                                    luckyDrawLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        luckyDrawTimer.start();
                    }
                    //动态计算luckyDrawLayout的位置
                    int mCur = 0;
                    for (int i = 0; i < entity.getLucky_levels().size(); i++) {
                        if (entity.getLucky_levels().get(i).getLevel() == entity.getLucky_extract_level()) {
                            mCur = i;
                        }
                    }
                    int size = entity.getLucky_levels().size() == 0 ? 4 : entity.getLucky_levels().size();
                    // Four levels get a 25 dp start padding, and any other count gets 10 dp.
                    int marginPadding = size == 4 ? 25 : 10;//有四个标签的话，需要多空出一部分
                    int defaultWidth = ScreenUtils.screenWidth(activity);
                    // The tip is placed at slot mCur of size equal slots spread across 7/9 of the
                    // screen width, using integer arithmetic. For example, at 1080 px wide with 4
                    // levels and mCur 2: 1080*7*2/9/4 = 420, plus 25 dp (75 px at density 3) gives
                    // 495 px.
                    int marginLeft = ScreenUtils.dp2px(activity, marginPadding) + defaultWidth * 7 * mCur / 9 / size;
                    Logger.d("MusicHeaderView", "marginLeft=" + marginLeft + "mCur=" + mCur + "size=" + size);
                    // These params replace the tip's layout params and anchor it above
                    // luckyLevelLayout with a 71 dp bottom margin, so the tip's parent must be a
                    // RelativeLayout that contains that view.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = marginLeft;
                    params.bottomMargin = ScreenUtils.dp2px(activity, 71);
                    params.addRule(RelativeLayout.ABOVE, R.id.luckyLevelLayout);
                    luckyDrawLayout.setLayoutParams(params);
                    // An effectively final copy of mCur, needed so the anonymous listener below
                    // can capture it.
                    int finalMCur = mCur;
                    luckyDrawLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickGuard.isFastClick()) return;
                            if (null != levelBoxProgress) {
                                // Passes the icon type of the matched level, or 0 if the index is
                                // past the end of the list, together with the extract level and
                                // index, so the level box can show its tip.
                                int currentImg = finalMCur < entity.getLucky_levels().size() ? entity.getLucky_levels().get(finalMCur).getIcon_type() : 0;
                                levelBoxProgress.showLevelTip(entity.getLucky_extract_level(), finalMCur, currentImg);
                            }
                            // Tapping the tip at the last level hides it and sets the static flag,
                            // which keeps it hidden on later binds of last-level entities.
                            if (entity.getLast_level_desc() == 1) {
                                luckyDrawLayout.setVisibility(View.GONE);
                                lastLevelClicked = true;
                            }
                        }
                    });
                }
            } else {
                luckyDrawLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 秒转成显示格式
     */
    public String formatDuration(long second) {
        // Hours are dropped by the modulo; for example, 3725 seconds gives 62 % 60 = 2 minutes and
        // 5 seconds, so "02:05". Values below 10 are zero-padded.
        long minute = second / 60 % 60;
        String minuteStr = minute + "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        long sec = second % 60;
        String secStr = sec + "";
        if (sec < 10) {
            secStr = "0" + sec;
        }
        return minuteStr + ":" + secStr;
    }

    public void hideEntranceViews() {
        // Only visibility is changed; barrages, timers and animators keep whatever running state
        // they had.
        luckyDescText.setVisibility(View.GONE);
        luckyButtonImage.setVisibility(View.GONE);
        luckyIconImage.setVisibility(View.GONE);
        recyclerLayout.setVisibility(View.GONE);
        rewardIconView.setVisibility(View.GONE);
        continuousWinLayout.setVisibility(View.GONE);
        barrageToggleView.setVisibility(View.GONE);
        barrageView.setVisibility(View.GONE);
        barrageView2.setVisibility(View.GONE);
    }

    public void hideLuckyViews() {
        // A narrower hide than hideEntranceViews: the level text is included, while the barrage,
        // recycler and reward views are left visible.
        luckyDescText.setVisibility(View.GONE);
        luckyButtonImage.setVisibility(View.GONE);
        luckyLevelText.setVisibility(View.GONE);
        continuousWinLayout.setVisibility(View.GONE);
    }

    public void playLuckyAnim() {
        luckyAnim.a();
    }

    public void toggleHint(boolean isShow) {
        if (isShow) {
            // bringToFront draws the hint above its siblings while it pulses.
            hintView.setVisibility(View.VISIBLE);
            // Each call to show builds a new looping animator and cancels the previous one. hideHint
            // hides the view and cancels the animator.
            if (hintAnimator != null) {
                hintAnimator.cancel();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            hintAnimator = animatorSet;
            ObjectAnimator animator_x = ObjectAnimator.ofFloat(hintView, "scaleX", new float[]{1.0F, 1.15F, 1.0F});
            ObjectAnimator animator_y = ObjectAnimator.ofFloat(hintView, "scaleY", new float[]{1.0F, 1.15F, 1.0F});
            animator_x.setRepeatCount(-1);
            animator_y.setRepeatCount(-1);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(animator_x).with(animator_y);
            hintView.bringToFront();
            animatorSet.start();
        } else {
            hideHint();
        }
    }

    /**
     * Clears the container and then draws the count as one digit image per decimal place, so
     * repeated calls replace rather than append. For example, 47 draws lv4 then lv7, and 305 draws
     * lv3, lv0, lv5.
     */
    public void setNumbers(int count, LinearLayout container) {
        Logger.d("MusicHeaderView", ">>setNums num " + count);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative left margin makes each later digit overlap the one before it by 10 px. The
        // same params object is shared by the second and third digit.
        layoutParams.leftMargin = -10;
        container.removeAllViews();
        if (count < 10) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(digitDrawables[count]);
            container.addView(imageView);
        } else if (count < 100) {
            ImageView imageView1 = new ImageView(getContext());
            imageView1.setBackgroundResource(digitDrawables[count / 10]);
            ImageView imageView2 = new ImageView(getContext());
            imageView2.setBackgroundResource(digitDrawables[count % 10]);
            container.addView(imageView1);
            container.addView(imageView2, layoutParams);
        } else {
            ImageView imageView1 = new ImageView(getContext());
            imageView1.setBackgroundResource(digitDrawables[count / 100]);
            ImageView imageView2 = new ImageView(getContext());
            imageView2.setBackgroundResource(digitDrawables[(count / 10) % 10]);
            ImageView imageView3 = new ImageView(getContext());
            imageView3.setBackgroundResource(digitDrawables[count % 10]);
            container.addView(imageView1);
            container.addView(imageView2, layoutParams);
            container.addView(imageView3, layoutParams);
        }
    }

    public void hideHint() {
        // The cleanup only runs while the hint is visible; calling it on a hidden hint does
        // nothing.
        if (null != hintView && hintView.getVisibility() == View.VISIBLE) {
            hintView.clearAnimation();
            if (hintAnimator != null) {
                hintAnimator.cancel();
                hintAnimator = null;
            }
            hintView.setVisibility(GONE);
        }
    }

    /**
     * 重启弹幕
     */
    public void resumeBarrage() {
        //弹幕显示的开关
        boolean barrageToggle = SpHelper.getBoolean("file_user_data", "key_barrage_status", true);
        // Restarts only the default-type barrageView, and only when the stored preference is on;
        // the show mode is not checked here, unlike updateBarrage.
        if (barrageView != null && AppConfig.barrageTypeA == 0 && AppConfig.barrageTypeB == 0 && barrageToggle) {
            barrageView.startBarrage();
        }
    }

    public void pauseBarrage() {
        // Stops barrageView whatever the preference or barrage type is; barrageView2 is not paused
        // here.
        if (barrageView != null) barrageView.stopBarrage();
    }
}
