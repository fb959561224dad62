/*
 * Shows one quiz question (a song or video clip plus answer choices) fetched from the server,
 * plays its media and submits the chosen answer. loadQuestion is the hub: it stores the parsed
 * question, picks the video or music header through videoMode, fires broadcasts, bus events and
 * dialogs, then calls updateQuestionUi, which fills the answer list and starts playback after a
 * short delay. Pager visibility, lifecycle callbacks and open dialogs decide when media may play,
 * and the current-versus-last URL fields decide whether to resume or restart it. A tapped answer
 * goes to submitAnswer, and RewardCallback loads the next question when the result dialog reports
 * back. Bus and account listeners are registered in onCreateView and removed in onDestroyView.
 */
package com.belvalix.answer.home.answer;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.model.HighLight;
import com.melneza.retrofithttp.GsonUtils;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.HomeNavigationMessageEvent;
import com.lannevel.box.message.LuckyPhoneEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.belvalix.answer.R;
import com.belvalix.answer.customview.MusicHeaderView;
import com.belvalix.answer.customview.TitleView;
import com.belvalix.answer.customview.VideoHeaderView;
import com.belvalix.answer.home.answer.adapter.AnswerListAdapter;
import com.belvalix.answer.home.answer.entity.AnswerEntity;
import com.belvalix.answer.home.answer.entity.InviteDataEntity;
import com.belvalix.answer.home.answer.entity.LottieEntry;
import com.belvalix.answer.home.answer.entity.LuckListEntry;
import com.belvalix.answer.home.answer.entity.NewUserEntry;
import com.belvalix.answer.home.answer.entity.QuestionEntity;
import com.belvalix.answer.home.video.AnswerVideoPlayer;

import ddcg.AccountManager;
import ddcg.AdSlotConfig;
import ddcg.AppConfig;
import ddcg.AudioPlayer;
import ddcg.ClipboardUtils;
import ddcg.DensityUtils;
import ddcg.EventBus;
import ddcg.EventTracker;
import ddcg.GuideDialog;
import ddcg.GuideDialogBuilder;
import ddcg.GuideDialogListener;
import ddcg.GuideViewBinder;
import ddcg.HighlightBuilder;
import ddcg.HighlightOptions;
import ddcg.ImmersionBar;
import ddcg.LogUtils;
import ddcg.LoginNavigator;
import ddcg.LuckyDayCallback;
import ddcg.NetworkUtils;
import ddcg.RestrictionChecker;
import ddcg.SpHelper;
import ddcg.SpanUtils;
import ddcg.Subscribe;
import ddcg.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener for the like button and as an account listener, so a login change
 * reloads the question.
 */
public class AnswerFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {
    private RecyclerView answerRecyclerView;
    private AnswerListAdapter answerAdapter;
    private TextView titleText;
    /**
     * Question currently on screen; it stays null until the first load with code 1, which is why
     * many methods check it first.
     */
    private QuestionEntity question;
    private View rootView;
    private TextView endTextView;
    private View answerContainer;
    private View emptyView;

    private VideoHeaderView videoHeader;
    private MusicHeaderView musicHeader;

    private LinearLayout drawAnchorLayout;
    private LinearLayout retryLayout;

    private RelativeLayout headerLayout;

    private AudioPlayer audioPlayer;

    private LottieAnimationView rewardAnimView;

    private TextView rewardText;
    private long startTime;
    /**
     * Backing list shared with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<QuestionEntity.AnswerListBean> answerList;
    private int inviteRule = 0;
    /**
     * True while an invite or lucky-box dialog is open; playCurrentMedia returns early while it is
     * set, and each dialog's dismiss handler clears it and starts playback.
     */
    private boolean dialogShowing = false;

    /**
     * Blocks a second submitAnswer while one request is in flight; both response callbacks clear
     * it.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    // set once the share state broadcast has been sent
    private boolean updateShareData = false;

    /**
     * Chosen by the last loaded question (show_video == 1 means video); it selects which header is
     * shown and which player pause, resume and release act on.
     */
    private boolean videoMode = true;


    private RelativeLayout likeLayout;

    private ImageView likeIcon;
    private LottieAnimationView likeAnimView;

    private TitleView titleView;

    /**
     * Kept as fields so the highlight click handlers can dismiss the dialog they belong to.
     */
    private GuideDialog withdrawDialog, makingDialog;

    /**
     * Set by BoxGuideMessage code 2 and consumed by the next onResume, which then reloads the
     * question.
     */
    private boolean boxGuideDone;

    private ImageView pkTabImage, fhTabImage;

    /**
     * Server "like" value for the current music: 0 or -1 means not liked, 1 means liked, and -2
     * hides the like button when favoriteStyle is "s".
     */
    private int likeStatus = 0;

    public boolean visibleFlag = false;

    private long lastClickTime = 0L;

    private int clickCount = 0;

    private boolean firstResume = true;

    /**
     * Pager hook that is called when this page becomes shown or hidden; it drives refreshing and
     * playback alongside onResume and onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Shared with the video player class through a static field, so the player can tell
        // whether the page is on screen.
        AnswerVideoPlayer.userVisible = isVisibleToUser;
        // Refreshes the status bar and title only when shown while resumeFlag is false.
        if (isVisibleToUser && !resumeFlag) {
            initStatusBar();
            refreshTitle();
        }
        if (audioPlayer != null && question != null) {
            if (isVisibleToUser && !resumeFlag) {
                // Equal current and last URLs mean the player already holds this media, so it is
                // resumed; otherwise it is set up again from the start. videoMode picks which URL
                // pair is compared.
                if ((!videoMode && currentAudioUrl.equals(lastAudioUrl))
                        || (videoMode && currentVideoUrl.equals(lastVideoUrl))) {
                    resumeMedia();
                } else {
                    if (question == null) {
                        loadQuestion("0", "0");
                    } else {
                        playCurrentMedia();
                    }
                }
            } else {
                // Hidden, or shown while resumeFlag is set: either way the media is paused.
                pauseMedia();
            }
        }
    }

    /**
     * Toggles between the normal empty placeholder and a retry panel; tapping retry reloads with
     * empty relive and id parameters.
     */
    private void setRetryVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.INVISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
            retryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty strings here differ from the "0" that other callers pass; the server
                    // decides what each means.
                    loadQuestion("", "");
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
        }
    }

    private void refreshTitle() {
        if (titleView != null) {
            titleView.refreshTitle();
        }
    }

    private boolean autoPlay = true;

    /**
     * Starts the current question's media from the beginning. It does nothing while the page is
     * hidden or a dialog is open, so the dismiss handlers call it again later.
     */
    private void playCurrentMedia() {
        if (!getUserVisibleHint()||dialogShowing) {
            return;
        }
        if (videoMode && videoHeader != null && videoHeader.videoPlayer != null && question != null && question.getVideo_url() != null) {
            // The video loops and is set up afresh each time, so any earlier playback state is
            // discarded.
            JZDataSource jzDataSource = new JZDataSource(question.getVideo_url(), "");
            jzDataSource.looping = true;
            videoHeader.videoPlayer.setUp(jzDataSource, Jzvd.SCREEN_NORMAL, JZMediaSystem.class);
            // On a non-wifi connection the player's mobile-data warning is shown, but only if that
            // warning has not yet been shown.
            if (!NetworkUtils.isWifi(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                videoHeader.videoPlayer.showWifiDialog();
            }
            videoHeader.videoPlayer.startVideo();
            // Recording the URL as both last and current makes later visibility or resume events
            // see a match and resume instead of restarting.
            lastVideoUrl = question.getVideo_url();
            currentVideoUrl = question.getVideo_url();
        } else if (audioPlayer != null && question != null) {
            // The audio path plays the raw play URL and records it the same way as the video
            // branch does.
            audioPlayer.play(question.getPlay_url());
            lastAudioUrl = question.getPlay_url();
            currentAudioUrl = question.getPlay_url();
        }
    }

    /**
     * The current fields hold the URL that the loaded question wants, and the last fields hold the
     * URL most recently handed to a player.
     */
    private String currentAudioUrl;
    private String lastAudioUrl;
    private String currentVideoUrl;
    private String lastVideoUrl;

    /**
     * Order matters here: views are bound before loadQuestion because its callback writes into
     * them, and the bus is registered last, after the reward callback exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_answer, container, false);
        initViews();
        // The first load sends relive "0" and an empty question id.
        loadQuestion("0", "");
        AccountManager.getInstance().addListener(this);
        checkClipboardInvite();
        LogUtils.d("setUserVisibleHint", ">>onCreateView ");

        requestLuckyBox();
        rewardCallback = new RewardCallback(this);
        EventBus.getDefault().register(this);

        return rootView;
    }

    /**
     * Runs only when luckyBoxEnabled is 1. It shows the lucky-box dialog if any entry in
     * lucky_list has button_status 1 or 2; for example, statuses [0, 2, 0] show it and [0, 0] do
     * not.
     */
    private void requestLuckyBox() {
        if (AppConfig.luckyBoxEnabled == 1)
            RetrofitHttpManager.post("http://api.quiz.example/ent/reward/lucky_box_info")
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object obj) {
                            parseResponse((String) obj);
                        }

                        @Override
                        public void onError(ApiException e) {
                        }

                        public void parseResponse(String result) {

                            try {
                                LottieEntry lottieEntry = new Gson().fromJson(result, LottieEntry.class);
                                // Network errors and parse failures are both ignored, so no box
                                // appears.
                                if (lottieEntry != null && lottieEntry.getCode() == 1) {
                                    int i = 0;
                                    boolean showBox = false;
                                    if (lottieEntry.getData().getLucky_list() != null) {
                                        while (i < lottieEntry.getData().getLucky_list().size()) {
                                            if (lottieEntry.getData().getLucky_list().get(i).getButton_status() == 1 ||
                                                    lottieEntry.getData().getLucky_list().get(i).getButton_status() == 2

                                            ) {
                                                showBox = true;
                                            }
                                            i++;
                                        }
                                    }
                                    if (showBox) {
                                        // Playback is held back while the box is open; on close it
                                        // resumes only when isQuery is true.
                                        dialogShowing=true;
                                        LoginNavigator.showLuckyBox(getActivity(), lottieEntry.getData(), new LoginNavigator.BoxCloseListener() {
                                            @Override
                                            public void onClose(boolean isQuery) {
                                                EventTracker.track("u_click_box_dialog", null);
                                                dialogShowing=false;
                                                if(isQuery)
                                                    playCurrentMedia();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
    }


    /**
     * Runs at most once per install: the first-enter flag is cleared at once, and the check is
     * skipped entirely when newUserMode is 1.
     */
    private void checkClipboardInvite() {
        if (SpHelper.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.newUserMode != 1) {
            SpHelper.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posted to the decor view so the clipboard read and the dialog happen on a later pass
            // of the main loop, after onCreateView has returned.
            getActivity().getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d("AnswerFragment", "postNewUserSubmit ClipBoardUtil.paste() " + ClipboardUtils.getText());
                    // An empty clipboard means there is no code to try, so the plain invite dialog
                    // is shown; any other text is sent as an invite code.
                    if (ClipboardUtils.getText().isEmpty()) {
                        dialogShowing=true;
                        LoginNavigator.showInviteDialog(getActivity(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogShowing = false;
                                playCurrentMedia();
                            }
                        });
                    } else {
                        submitInviteCode(ClipboardUtils.getText());
                    }
                }
            });
        }
    }

    /**
     * Every outcome ends at the invite dialog: directly on error or on a rejected code, or after
     * the inviter dialog is confirmed when the code is accepted.
     */
    private void submitInviteCode(String inviteCode) {
        LogUtils.d("AnswerFragment", "postNewUserSubmit invite_code " + inviteCode);
        ((PostRequest) RetrofitHttpManager.post("http://api.quiz.example/ent/invite/share_user_submit")
                .params("invite_code", inviteCode))
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        parseResponse((String) obj);

                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.d("AnswerFragment", "postNewUserSubmit ApiException " + e);
                        dialogShowing=true;
                        LoginNavigator.showInviteDialog(getActivity(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogShowing = false;
                                playCurrentMedia();
                            }
                        });
                    }

                    public void parseResponse(String result) {
                        LogUtils.d("AnswerFragment", "postNewUserSubmit result " + result);
                        NewUserEntry entry = GsonUtils.getGson().fromJson(result, NewUserEntry.class);
                        // Code 1 with data means the code matched an inviter, whose avatar,
                        // nickname, reward and required level are shown first.
                        if (entry != null && entry.getCode() == 1 && entry.getData() != null) {
                            EventTracker.track("b_show_new_user_dialog", null);
                            LoginNavigator.showNewUserDialog(getContext(), entry.getData().getInviter_head(),
                                    entry.getData().getInviter_nickname(), entry.getData().getInvite_reward(), String.valueOf(entry.getData().getNeed_level()), new LoginNavigator.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            dialogShowing = true;
                                            LoginNavigator.showInviteDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    dialogShowing = false;
                                                    playCurrentMedia();
                                                }
                                            });
                                        }
                                    });
                        } else {
                            dialogShowing = true;
                            LoginNavigator.showInviteDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogShowing = false;
                                    playCurrentMedia();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Binds every view and wires the reward animation, the like button and the answer list. It
     * runs before any question exists, so likeStatus is 0 and videoMode has its default true here.
     */
    private void initViews() {
        rewardAnimView = (LottieAnimationView) rootView.findViewById(R.id.reward_anim);
        rewardAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rewardAnimView.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.luck_text);
                rewardText.startAnimation(animation);
                refreshTitle();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        musicHeader = (MusicHeaderView) rootView.findViewById(R.id.music_header);
        videoHeader = (VideoHeaderView) rootView.findViewById(R.id.video_header);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        drawAnchorLayout = (LinearLayout) rootView.findViewById(R.id.layout_anchor);
        answerContainer = rootView.findViewById(R.id.answer_container);
        retryLayout = (LinearLayout) rootView.findViewById(R.id.retry_layout);
        emptyView = rootView.findViewById(R.id.empty_view);
        endTextView = (TextView) rootView.findViewById(R.id.end_text);
        answerRecyclerView = (RecyclerView) rootView.findViewById(R.id.answer_list);

        // The audio player is a shared singleton, not owned by this view.
        audioPlayer = AudioPlayer.getInstance();

        rewardText = (TextView) rootView.findViewById(R.id.text_reward);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_layout);
        titleView = (TitleView) rootView.findViewById(R.id.title_view);

        likeLayout = (RelativeLayout) rootView.findViewById(R.id.like_layout);
        likeLayout.setOnClickListener(this);
        likeAnimView = (LottieAnimationView) rootView.findViewById(R.id.dynamic_like);
        likeIcon = (ImageView) rootView.findViewById(R.id.like_icon);


        pkTabImage = (ImageView) rootView.findViewById(R.id.pk_tab);
        fhTabImage = (ImageView) rootView.findViewById(R.id.fh_tab);


        answerList = new ArrayList<>();
        // The adapter reads answerList directly, so updateQuestionUi only mutates that list and
        // notifies.
        answerAdapter = new AnswerListAdapter(getActivity(), answerList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        answerRecyclerView.setLayoutManager(mLayoutManager);
        answerRecyclerView.setAdapter(answerAdapter);
        hideNoviceHints();

        initLikeButton();
    }

    /**
     * Setting the layout animation, then notifying and scheduling it makes the rebuilt items
     * animate in on the next layout pass.
     */
    private void playListAnimation(RecyclerView listView) {
        listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(listView.getContext(), R.anim.layout_answer_list_anim));
        listView.getAdapter().notifyDataSetChanged();
        listView.scheduleLayoutAnimation();
    }

    /**
     * Code 1 reloads the question and code 2 resets the daily reward icon; other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        if (event.code == 1) {
            loadQuestion("0", "0");
        } else if (event.code == 2) {
            if (musicHeader != null) {
                musicHeader.resetDayRewardIcon();
            }
        }
    }

    /**
     * Only code 1 barrage messages are forwarded to the music header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            musicHeader.addBarrageMessage(event);
        }
    }

    /**
     * Slides the image from its place to 15% of the parent width left and 70% of the parent height
     * down over 1800 ms, then clears and hides it.
     */
    private void animatePkTab() {
        pkTabImage.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -0.15f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.7f);
        translateAnimation.setDuration(1800);
        animationSet.addAnimation(translateAnimation);
        pkTabImage.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pkTabImage.clearAnimation();
                pkTabImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides the image 33% of the parent width right and 27% of the parent height up over 1500 ms,
     * then clears and hides it.
     */
    private void animateFhTab() {
        fhTabImage.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.33f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -0.27f);
        translateAnimation.setDuration(1500);
        animationSet.addAnimation(translateAnimation);
        fhTabImage.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fhTabImage.clearAnimation();
                fhTabImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Fetches a question and rebuilds the page from it. Callers pass "0"/"0" for the next
     * question, "1" plus the current id to retry after an ad, or empty strings. Without a
     * connection it only shows the retry panel and leaves the current media alone.
     */
    private void loadQuestion(String isRelive, String questionId) {
        LogUtils.d("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isConnected(getActivity())) {
            setRetryVisible(true);
            return;
        }
        // Playback of the old question stops before the request goes out, so nothing stale plays
        // while waiting.
        releaseMedia();
        ((PostRequest) RetrofitHttpManager.post("http://api.quiz.example/ent/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", questionId))
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        parseResponse((String) obj);
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e(e);
                        LogUtils.d("AnswerFragment", "onError question=e " + e);
                        setRetryVisible(true);
                    }

                    public void parseResponse(String result) {
                        LogUtils.d("AnswerFragment", "question=" + result);
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // Code 1 means success, -404 means there are no more questions, and
                            // any other code only shows a toast with the server message or a
                            // fallback.
                            if (resultJson.optInt("code") == 1) {
                                setRetryVisible(false);
                                // The typed entity and a raw JSON view are read from the same
                                // "data" object; likeStatus comes from the raw "like" field.
                                question = GsonUtils.getGson().fromJson(resultJson.optString("data"), QuestionEntity.class);
                                JSONObject dataObj = resultJson.optJSONObject("data");
                                LogUtils.d("like", ">>>like" + dataObj.optInt("like"));
                                likeStatus = dataObj.optInt("like");
                                HashMap<String, String> map = new HashMap<>();
                                map.put("musicId", question.getMusic_id());
                                EventTracker.track("b_answer_show", map);
                                // Start of answering time, passed to the result dialog after
                                // submitting.
                                startTime = System.currentTimeMillis();
                                if (question.getEvaluation_rule() == 1) {
                                    // The evaluation guide appears only for questions with
                                    // evaluation_rule 1, and only the first time such a question
                                    // is seen.
                                    if (SpHelper.getBoolean("file_user_data", "evaluation_guide_first", true)) {
                                        SpHelper.putBoolean("file_user_data", "evaluation_guide_first", false);
                                        LoginNavigator.showEvaluationGuide(getContext());
                                    }
                                }
                                // Both current URLs take the proxied play URL; playCurrentMedia
                                // later overwrites them with the URL it actually plays.
                                String url = BaseApplication.getProxy().getProxyUrl(question.getPlay_url());
                                currentAudioUrl = url;
                                currentVideoUrl = url;
                                initLikeButton();
                                inviteRule = question.getInvite_rule();
                                String inviteUrl = question.getInvite_url();
                                // Task status -5 suppresses the share update. Otherwise the
                                // "update_share_stu" broadcast carries the rule, the invite data
                                // as text and the invite URL, and updateShareData makes onResume
                                // refetch them.
                                if (question.getInvite_data() != null && question.getInvite_data().getTask_status() != -5) {
                                    updateShareData = true;
                                    Intent intent = new Intent("update_share_stu");
                                    intent.putExtra("invite_rule", inviteRule);
                                    intent.putExtra("result", question.getInvite_data().toString());
                                    intent.putExtra("invite_url", inviteUrl);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                }
                                if (question.getShow_video() == 1) {
                                    videoMode = true;
                                    videoHeader.setVisibility(View.VISIBLE);
                                    musicHeader.setVisibility(View.GONE);
                                    videoHeader.bindQuestionData(getActivity(), question);
                                } else {
                                    videoMode = false;
                                    videoHeader.setVisibility(View.GONE);
                                    musicHeader.setVisibility(View.VISIBLE);
                                    musicHeader.bindQuestionData(getActivity(), question);
                                }
                                // LuckyPhoneEvent code 1 announces a lucky-phone question and code
                                // 2 announces an ordinary one; code 3 below carries the count when
                                // counting is enabled.
                                if (question.isLucky_phone()) {
                                    musicHeader.startAnimations();
                                    EventBus.getDefault().post(new LuckyPhoneEvent(1));
                                } else {
                                    musicHeader.stopAnimations();
                                    EventBus.getDefault().post(new LuckyPhoneEvent(2));
                                }

                                if (AppConfig.luckyPhoneCountEnabled == 1) {

                                    musicHeader.setCoinCount(question.getLucky_phone_count());
                                    EventBus.getDefault().post(new LuckyPhoneEvent(3, question.getLucky_phone_count()));
                                }

                                titleText.setText(question.getTitle());
                                if (question.getShow_friend() == 1) {
                                    // The current game level is embedded in an HTML font tag so
                                    // the notice shows it in color.
                                    String msg = "您已猜对歌曲<font color = \"#E65F16\"> " + question.getGame_level() + " </font>首，快去绑定好友提现吧～";
                                    LoginNavigator.showFriendNotice(getContext(), msg);
                                }

                                if (question.isShow_lucky_phone_window()) {
                                    LoginNavigator.showLuckyPhoneWindow(getActivity(), question.getLucky_phone_bg(), question.getLucky_phone_msg());
                                }

                                if (question.getShow_big_extract_notice() == 1) {
                                    // Levels 80 and 120 get an extra tracking event before the
                                    // notice; every other level shows the notice without it.
                                    if (question.getGame_level() == 80) {
                                        EventTracker.track("b_show_gamelevel_80", null);
                                    } else if (question.getGame_level() == 120) {
                                        EventTracker.track("b_show_gamelevel_120", null);
                                    }
                                    LoginNavigator.showBigExtractNotice(getActivity(), question.getBig_extract_notice_msg(), question.getBig_extract_notice_btn());
                                }

                                if (AppConfig.scrollMessageMode == 2 && question.isShow_scroll_msg()) {
                                    musicHeader.showScrollMessages(question.getScroll_msg_list());
                                }

                                // A non-empty task notice posts navigation event 0 so the home
                                // screen can react.
                                if (question.getTask_notify_msg() != null && !(question.getTask_notify_msg().equals(""))) {
                                    EventBus.getDefault().post(new HomeNavigationMessageEvent(0));
                                }

                                // Order matters: the list is filled before guides and the banner
                                // ad, so addAdView has a populated adapter, and the animation
                                // timer reads the question just stored.
                                updateQuestionUi();
                                showNoviceGuides();
                                hideNoviceHints();
                                loadBannerAd2();
                                startRedAnimationTimer();
                            } else if (resultJson.optInt("code") == -404) {
                                // With no more questions both headers and the title are hidden,
                                // and the end text is fetched so updateQuestionUi can show it.
                                videoHeader.setVisibility(View.GONE);
                                musicHeader.setVisibility(View.GONE);
                                titleText.setVisibility(View.GONE);
                                requestBehaviorsConfig();
                            } else {
                                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(resultJson.optString("message")) ? "请重试" : resultJson.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing field, falls back to the
                            // retry panel.
                            LogUtils.e("AnswerFragment", e);
                            setRetryVisible(true);
                        }
                    }
                });
    }

    /**
     * One-shot one-second delay; the tick interval equals the total, so only onFinish matters.
     * After it, a red tab animation plays if the question has one and answerPending is set; the
     * type "pk_tab" or "fh_tab" picks which.
     */
    private void startRedAnimationTimer() {
        new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                QuestionEntity.RedAnimationBean animation = question.getRed_animation();
                if (animation != null && answerPending) {
                    String type = animation.getT();
                    if ("pk_tab".equals(type)) {
                        animatePkTab();
                    } else if ("fh_tab".equals(type)) {
                        animateFhTab();
                    }
                }
            }
        }.start();
    }

    /**
     * Adds one banner ad below the answers when ads are enabled: an ad the manager already holds
     * is rendered and added at once, otherwise one is fetched and added when it arrives.
     */
    private void loadBannerAd2() {
        if (!AppConfig.adEnabled) {
            return;
        }
        UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(AdSlotConfig.getBannerSlotId())
                .setAdCount(1)
                .setExpressViewSize(600, 0)
                .setTemplate(100)
                .build();
        UnionBannerAd bannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(slot);

        if (bannerAd != null) {
            bannerAd.render();
            answerAdapter.addAdView(bannerAd);
        } else {
            AdUnionTool.getAdTool().getAdManager().fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onLoad(List<UnionBannerAd> list) {
                    // Only the first ad delivered is used, and it is rendered before it goes into
                    // the adapter.
                    if (list != null && list.get(0) != null) {
                        list.get(0).render();
                        answerAdapter.addAdView(list.get(0));
                    }
                }
            });
        }
    }

    /**
     * Refetches the invite state on its own and sends the same share broadcast as loadQuestion;
     * onResume calls it once updateShareData is set.
     */
    private void requestInviteData() {
        RetrofitHttpManager.post("http://api.quiz.example/ent/invite/invite_data").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object obj) {
                parseResponse((String) obj);
            }

            @Override
            public void onError(ApiException e) {

            }

            public void parseResponse(String result) {
                LogUtils.d("AnswerFragment", "invite_data=" + result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.optInt("code") == 1) {
                        InviteDataEntity inviteData = GsonUtils.getGson().fromJson(resultJson.optString("data"), InviteDataEntity.class);
                        inviteRule = inviteData.getInvite_rule();
                        String inviteUrl = inviteData.getInvite_url();
                        // Same rule as in loadQuestion: task status -5 sends no broadcast.
                        if (inviteData.getInvite_data() != null && inviteData.getInvite_data().getTask_status() != -5) {
                            updateShareData = true;
                            Intent intent = new Intent("update_share_stu");
                            intent.putExtra("invite_rule", inviteRule);
                            intent.putExtra("result", inviteData.getInvite_data().toString());
                            intent.putExtra("invite_url", inviteUrl);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("AnswerFragment", "updateShareData error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Used after the no-more-questions reply: a code 1 response stores end_text in AppConfig, and
     * updateQuestionUi then shows it in place of the answer list.
     */
    private void requestBehaviorsConfig() {
        RetrofitHttpManager.post("http://api.quiz.example/ent/behaviors/config").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object obj) {
                parseResponse((String) obj);
            }

            @Override
            public void onError(ApiException e) {

            }

            public void parseResponse(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    int code = resultJson.optInt("code");
                    JSONObject dataJson = resultJson.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endText = dataJson.optString("end_text");
                        updateQuestionUi();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows the novice guides that the question asks for, only while the page is visible; both
     * guides can appear for one question.
     */
    private void showNoviceGuides() {
        if (!getUserVisibleHint())
            return;
        if (question != null && question.getShow_novice_extract() == 1) {
            // Withdraw guide modes 1 and 2 use the in-page highlight guide; any other mode uses
            // the navigator's own guide.
            if (AppConfig.withdrawGuideMode == 1 || AppConfig.withdrawGuideMode == 2) {
                showWithdrawGuide();
            } else {
                LoginNavigator.showNoviceExtractGuide(getActivity());
            }
        }
        if (question != null && question.getShow_novice_draw() == 1) {
            EventTracker.track("b_show_dialog_withdraw_new", null);
            HighlightOptions options3 = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (withdrawDialog != null) {
                        withdrawDialog.dismiss();
                    }
                }
            }).build();
            // Highlights the withdraw anchor as a rounded rectangle with an 8 dp radius; tapping
            // the highlight dismisses the dialog.
            HighlightBuilder mdialog = HighlightBuilder.create()
                    .addHighlight(drawAnchorLayout, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dpToPx(getActivity(), 8), 0
                            , options3);
            mdialog.tipLayout(R.layout.dialog_withdraw_anchor, new int[0]);
            mdialog.cancelable(true);
            withdrawDialog = GuideDialogBuilder.with(getActivity())
                    .tag("showWithdrawDialog")
                    .highlight(mdialog)
                    .cancelable(false)
                    .listener(new GuideDialogListener() {

                        @Override
                        public void onShow(GuideDialog dialog) {
                        }

                        @Override
                        public void onDismiss(GuideDialog dialog) {
                            EventTracker.track("b_click_dialog_withdraw_new", null);
                            EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(2));
                        }
                    }).build();
        }
    }

    /**
     * Builds a masked guide that highlights three anchors in the music header with one shared
     * click handler. Any click tracks the tap, posts navigation to the personal page, dismisses
     * the guide and hides the header hint.
     */
    private void showWithdrawGuide() {
        HighlightOptions options4 = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("b_show_withdraw_guide_click", null);
                EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                makingDialog.dismiss();
                musicHeader.hideHint();
            }
        }).build();
        makingDialog = GuideDialogBuilder.with(getActivity()).tag("making").cancelable(false).listener(new GuideDialogListener() {

            @Override
            public void onShow(GuideDialog dialog) {
                EventTracker.track("b_show_withdraw_guide", null);
                // The header hint is visible only while this guide is showing; onDismiss hides it
                // again.
                musicHeader.toggleHint(true);
            }

            @Override
            public void onDismiss(GuideDialog dialog) {
                musicHeader.hideHint();
            }
        })
                .highlight(HighlightBuilder.create()
                        .maskColor(getActivity().getResources().getColor(R.color.color_title_barrage_bg))
                        .addView(musicHeader.findViewById(R.id.guide_anchor)
                                , options4).addHighlight(musicHeader.findViewById(R.id.guide_anchor2)
                                , HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dpToPx(getActivity(), 8), 0
                                , options4).addHighlight(musicHeader.findViewById(R.id.guide_anchor1)
                                , HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dpToPx(getActivity(), 8), 0
                                , options4).cancelable(false).tipLayout(R.layout.layout_hint_summary, new int[0])
                        .tipBinder(new GuideViewBinder() {
                            @Override
                            public void onBind(View tip, GuideDialog dialog) {
                                TextView textView = (TextView) tip.findViewById(R.id.guide_content);
                                List<SpanUtils.SpanItem> spanItems = new ArrayList<>();
                                // The digit 5 in the tip text gets a 12sp orange style.
                                SpanUtils.SpanItem span = new SpanUtils.SpanItem("5", DensityUtils.spToPx(getActivity(), 12),
                                        Color.parseColor("#FA6400"), true);
                                spanItems.add(span);
                                textView.setText(SpanUtils.build(getActivity(), "恭喜猜对5首歌曲可以提现啦~", spanItems));
                            }
                        }))
                .build();
    }

    /**
     * Pauses media and the barrage when the fragment leaves the foreground, and stops the PK tab
     * animation so it is not left half finished.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseMedia();
        if (musicHeader != null) {
            musicHeader.pauseBarrage();
        }
        if (pkTabImage != null) {
            pkTabImage.clearAnimation();
            pkTabImage.setVisibility(View.GONE);
        }
    }

    /**
     * In video mode every video player is released, because Jzvd.releaseAllVideos acts globally.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("AnswerFragment", "onDestroy ");

        if (videoMode && videoHeader != null && videoHeader.videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * Code 1 reloads immediately; code 2 defers the reload to the next onResume through
     * boxGuideDone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoxGuideMessage event) {
        switch (event.code) {
            case 1:
                loadQuestion("", "");
                break;
            case 2:
                boxGuideDone = true;
                break;
        }
    }

    /**
     * Only one branch runs: in video mode the audio player is left untouched, and the reverse
     * holds in music mode.
     */
    private void releaseMedia() {
        if (videoMode && videoHeader != null && videoHeader.videoPlayer != null) {
            Jzvd.releaseAllVideos();
        } else if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    private void pauseMedia() {
        if (videoMode && videoHeader != null && videoHeader.videoPlayer != null) {
            // poster still visible: release instead of pausing
            if (videoHeader.videoPlayer.posterImageView != null && videoHeader.videoPlayer.posterImageView.getVisibility() == View.VISIBLE) {
                Jzvd.releaseAllVideos();
            } else {
                // Exceptions from the player's pause are swallowed so a hide or pause event cannot
                // crash the page.
                try {
                    videoHeader.videoPlayer.pauseVideo();
                } catch (Exception e) {

                }
            }
        } else if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Resumes wherever the media was paused, but only while the page is visible; video resume
     * exceptions are swallowed.
     */
    private void resumeMedia() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (videoMode && videoHeader != null && videoHeader.videoPlayer != null) {
            try {
                videoHeader.videoPlayer.resumeVideo();
            } catch (Exception e) {

            }
        } else if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    /**
     * Non-empty end text takes priority over any loaded question: it shows that text, hides the
     * list and the header parts, and returns. Otherwise it rebuilds the answers from the current
     * question and schedules playback.
     */
    private void updateQuestionUi() {
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endTextView.setVisibility(View.VISIBLE);
            endTextView.setText(Html.fromHtml(AppConfig.endText));
            answerRecyclerView.setVisibility(View.GONE);
            if (videoMode) {
                videoHeader.hidePartialViews();
                videoHeader.findViewById(R.id.guide_anchor).setVisibility(View.GONE);
            } else {
                musicHeader.hidePartialViews();
                musicHeader.findViewById(R.id.guide_anchor).setVisibility(View.GONE);
            }
            return;
        }
        if (question == null) {
            return;
        }
        if (!videoMode) {
            musicHeader.playLuckyAnim();
        }
        answerRecyclerView.setVisibility(View.VISIBLE);
        answerList.clear();
        // Real answers come first and the optional ad row is appended last, so an answer's list
        // position equals its index in the question's answer list.
        answerList.addAll(question.getAnswer_list());
        if (AppConfig.adEnabled) {
            // ad entry
            QuestionEntity.AnswerListBean item = new QuestionEntity.AnswerListBean();
            item.setViewType(1);
            answerList.add(item);
        }
        playListAnimation(answerRecyclerView);
        applyRightAnswer();

        // The click listener is replaced on every rebuild. Taps need a login, then mark
        // answerPending and submit by list position.
        answerAdapter.setOnItemClickListener(new AnswerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!AccountManager.getInstance().isLogin()) {
                    LoginNavigator.showLoginDialog(getActivity());
                    return;
                }
                answerPending = true;
                submitAnswer(position);
            }
        });
        answerContainer.setVisibility(View.VISIBLE);
        // Playback starts 500 ms after the list appears rather than at once.
        answerContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCurrentMedia();
            }
        }, 500);


    }

    /**
     * Tells the adapter which answer is correct; it needs both the adapter and a loaded question.
     */
    private void applyRightAnswer() {
        if (answerAdapter != null && question != null) {
            answerAdapter.setRightAnswer(question.getRight_answer());
        }
    }

    /**
     * Any login or logout fetches a question for the new account.
     */
    @Override
    public void accountStateChange() {
        LogUtils.d("AnswerFragment", "accountStateChange");
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        LogUtils.d("AnswerFragment", "updateAccountInfo");
    }

    /**
     * Handles only the like button. likeStatus and the icon change before the request is sent, and
     * the response only decides which toast appears.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_layout:

                LogUtils.d("like", ">>>initFavorite " + ">>like" + likeStatus);
                if (!AccountManager.getInstance().isLogin()) {
                    LoginNavigator.showLoginDialog(getActivity());
                    return;
                }
                if (question == null)
                    return;
                // 0 or -1 becomes liked (1) with the animation; any other value becomes not liked
                // (0) with the static icon.
                if (likeStatus == 0 || likeStatus == -1) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("music_id", question.getMusic_id());
                    EventTracker.track("b_like_click", map);

                    likeAnimView.setVisibility(View.VISIBLE);
                    likeAnimView.playAnimation();
                    likeIcon.setVisibility(View.GONE);
                    likeStatus = 1;

                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("music_id", question.getMusic_id());
                    EventTracker.track("b_like_click", map);

                    EventTracker.track("b_like_click_cancel", null);
                    likeIcon.setVisibility(View.VISIBLE);
                    likeAnimView.setVisibility(View.GONE);
                    likeStatus = 0;
                    likeIcon.setBackgroundResource(R.drawable.icon_favorite_selected);
                }

                ((PostRequest) RetrofitHttpManager.post("http://api.quiz.example/ent/behaviors/like_music").params("music_id", question.getMusic_id()).params("status", likeStatus + "")).execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        parseResponse((String) obj);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.makeText(getContext(), "操作失败", 1).show();
                    }

                    public void parseResponse(String result) {
                        LogUtils.d("AnswerFragment", "URL_LIKE_MUSIC=" + result);
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson.optInt("code") == 1) {
                                // likeStatus is read when the response arrives, so the toast
                                // reflects the latest local state.
                                if (likeStatus == 1) {
                                    ToastUtils.makeText(getActivity(), "收藏成功，可以去我的页面歌单听完整哦～", Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastUtils.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastUtils.makeText(getContext(), "操作失败", 1).show();
                            }
                        } catch (Exception e) {
                            ToastUtils.makeText(getContext(), "操作失败", 1).show();

                            LogUtils.d("AnswerFragment", "submitAnswer error:" + e.getMessage());
                        }
                    }
                });


                break;


        }
    }

    /**
     * Set when an answer is tapped; the red tab animation timer checks it.
     */
    private boolean answerPending = false;

    /**
     * Sends the chosen answer with two elapsed times in seconds. It returns silently with no
     * question, under RestrictionChecker, or while a submit is in flight.
     */
    private void submitAnswer(int index) {
        if (question == null || RestrictionChecker.isRestricted() || submitting.get())
            return;

        long localUsedTime = 0;
        long agreementTime = 0;
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
        // local_used_time is a stored timestamp in milliseconds; when it is 0 both durations stay
        // 0.
        long usedSince = sp.getLong("local_used_time", 0);
        if (usedSince > 0) {
            long time = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
            // Example: usedSince 1,000,000 and now 1,090,500 give 90,500 ms, which is 90 s after
            // integer division; agreement_time 1,030,000 gives 30,000 ms, which is 30 s. An
            // agreement_time of 0 leaves that value 0.
            localUsedTime = System.currentTimeMillis() - usedSince;
            if (time > 0) {
                agreementTime = time - usedSince;
            }
        }
        long localUsedTimeSecond = localUsedTime / 1000;
        LogUtils.d("AnswerFragment", "loadData  local_used_time>>" + localUsedTimeSecond);
        long agreementTimeSecond = agreementTime / 1000;
        LogUtils.d("AnswerFragment", "loadData  agreement_time>>" + agreementTimeSecond);
        HashMap<String, String> map = new HashMap<>();
        map.put("question_id", question.getQuestion_id());
        // index selects the answer from the question's own list, which is valid because the ad row
        // sits after every answer.
        map.put("answer_id", question.getAnswer_list().get(index).getAnswer_id() + "");
        LogUtils.d("AnswerFragment", "question_id=" + question.getQuestion_id() + "answer=" + index);
        map.put("local_used_time", localUsedTimeSecond + "");
        map.put("agreement_time", agreementTimeSecond + "");
        // Set just before the request goes out; both callbacks clear it before doing anything
        // else.
        submitting.set(true);

        // Coin updates in the title stay frozen until a RewardCallback method turns them back on.
        titleView.setCanUpdateCoin(false);
        ((PostRequest) RetrofitHttpManager.post("http://api.quiz.example/ent/game/submit_answer")
        .params(map))
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        parseResponse((String) obj);
                    }

                    @Override
                    public void onError(ApiException e) {
                        submitting.set(false);
                        // A network error always stops the media, unlike the response path.
                        releaseMedia();
                        LoginNavigator.showAnswerMessage(getActivity(), "网络异常", rewardCallback);
                    }

                    public void parseResponse(String result) {
                        LogUtils.d("AnswerFragment", "submitAnswer=" + result);
                        submitting.set(false);
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson.optInt("code") == 1) {
                                AnswerEntity entity = new Gson().fromJson(resultJson.optJSONObject("data").toString(), AnswerEntity.class);
                                // The media stops only when submitMode is 0 and answerMode is 0 or
                                // 1; in other modes it keeps playing behind the result dialog.
                                if (AppConfig.submitMode == 0 && (AppConfig.answerMode == 0 || AppConfig.answerMode == 1)) {
                                    releaseMedia();
                                }
                                LoginNavigator.showAnswerResult(getActivity(), entity, startTime, rewardCallback);
                            } else {
                                if (AppConfig.submitMode == 0 && (AppConfig.answerMode == 0 || AppConfig.answerMode == 1)) {
                                    releaseMedia();
                                }
                                LoginNavigator.showAnswerMessage(getActivity(), resultJson.optString("message"), rewardCallback);
                            }
                        } catch (Exception e) {
                            LogUtils.d("AnswerFragment", "submitAnswer error:" + e.getMessage());
                            if (AppConfig.submitMode == 0 && (AppConfig.answerMode == 0 || AppConfig.answerMode == 1)) {
                                releaseMedia();
                            }
                            LoginNavigator.showAnswerMessage(getActivity(), "数据异常", rewardCallback);
                        }
                    }
                });
    }

    /**
     * Receives the result dialog's outcome. It holds the fragment weakly so the dialog does not
     * keep it alive, and every method does nothing once the fragment is gone.
     */
    static class RewardCallback implements LoginNavigator.RewardListener {
        WeakReference<AnswerFragment> fragmentRef;

        public RewardCallback(AnswerFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onWatchAd() {
            if(fragmentRef != null && fragmentRef.get() != null) {
                LogUtils.d("AnswerFragment", "onWatchAd");
                // After an ad the same question is retried with relive "1"; with no question the
                // next one is loaded instead.
                if (fragmentRef.get().question == null) {
                    fragmentRef.get().loadQuestion("0", "0");
                } else {
                    fragmentRef.get().loadQuestion("1", fragmentRef.get().question.getQuestion_id());
                }
                fragmentRef.get().titleView.setCanUpdateCoin(true);
                fragmentRef.get().refreshTitle();
            }
        }

        @Override
        public void onReward() {
            if(fragmentRef != null && fragmentRef.get() != null) {
                LogUtils.d("AnswerFragment", "onReward");
                fragmentRef.get().loadQuestion("0", "0");
                AudioPlayer.getToaster().showRewardToast(fragmentRef.get().getActivity(), 2131755009);
                fragmentRef.get().titleView.setCanUpdateCoin(true);
                fragmentRef.get().rewardAnimView.setVisibility(View.VISIBLE);
                fragmentRef.get().rewardAnimView.playAnimation();
            }
        }

        @Override
        public void onRewardDouble() {
            if(fragmentRef != null && fragmentRef.get() != null) {
                LogUtils.d("AnswerFragment", "onRewardDouble");
                fragmentRef.get().loadQuestion("0", "0");
                fragmentRef.get().titleView.setCanUpdateCoin(true);
                AudioPlayer.getToaster().showRewardToast(fragmentRef.get().getActivity(), 2131755009);
                fragmentRef.get().rewardAnimView.setVisibility(View.VISIBLE);
                fragmentRef.get().rewardAnimView.playAnimation();
            }
        }

        @Override
        public void onJump() {
            if(fragmentRef != null && fragmentRef.get() != null) {
                LogUtils.d("AnswerFragment", "onJump");
                fragmentRef.get().loadQuestion("0", "0");
                fragmentRef.get().titleView.setCanUpdateCoin(true);
                fragmentRef.get().refreshTitle();

            }
        }
    }

    /**
     * Created with the fragment; onCreateView replaces it with a fresh instance and onDestroyView
     * clears it.
     */
    private RewardCallback rewardCallback = new RewardCallback(this);

    /**
     * Restores the page on returning: status bar, title, media, any deferred reload from the box
     * guide, and the barrage.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("setUserVisibleHint", "onResume updateShareData>>isUpdateShareData " + updateShareData);
        initStatusBar();
        refreshTitle();
        // If either current URL is non-empty and matches the last played one, the existing media
        // is resumed and invite data may be refreshed; otherwise playback starts over.
        if ((!TextUtils.isEmpty(currentAudioUrl) && currentAudioUrl.equals(lastAudioUrl))
                || (!TextUtils.isEmpty(currentVideoUrl) && currentVideoUrl.equals(lastVideoUrl))) {
            resumeMedia();
            if (updateShareData) {
                requestInviteData();
            }
        } else {
            playCurrentMedia();
        }
        if (boxGuideDone) {
            boxGuideDone = false;
            loadQuestion("", "");
        }
        // The barrage resumes only if the user setting allows it (default on) and a question is
        // loaded.
        boolean isShowBarrage = SpHelper.getBoolean("file_user_data", "key_barrage_status", true);
        if (musicHeader != null && question != null && isShowBarrage) {
            musicHeader.resumeBarrage();
        }
    }


    /**
     * Dark status bar text is applied only while this page is visible, so a hidden page does not
     * restyle the bar.
     */
    @Override
    public void initStatusBar() {
        if(getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * Undoes what onCreateView set up: the audio singleton is destroyed, the callback is dropped
     * and both listeners are removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (audioPlayer != null) {
            audioPlayer.destroy();
        }
        rewardCallback = null;
        AccountManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only when newUserMode is 1: it hides the core parts of whichever header is active and the
     * root guide anchor.
     */
    private void hideNoviceHints() {
        if (AppConfig.newUserMode == 1) {
            if (videoMode) {
                videoHeader.hideCoreViews();
            } else {
                musicHeader.hideCoreViews();
            }
            rootView.findViewById(R.id.guide_anchor).setVisibility(View.GONE);
        }
    }

    /**
     * Has an effect only when favoriteStyle is "s". Status -2 hides the button; otherwise the
     * static icon is shown and any running like animation is hidden.
     */
    private void initLikeButton() {
        LogUtils.d("like", ">>>initFavorite " + "like" + likeStatus);
        if (AppConfig.favoriteStyle.equals("s")) {
            if (likeStatus == -2) {
                likeLayout.setVisibility(View.GONE);
                return;
            } else {
                likeLayout.setVisibility(View.VISIBLE);
                likeAnimView.setVisibility(View.GONE);
                likeIcon.setVisibility(View.VISIBLE);
            }
            if (likeStatus == 0 || likeStatus == -1) {
                likeIcon.setBackgroundResource(R.drawable.icon_favorite_selected);
            } else {
                likeIcon.setBackgroundResource(R.drawable.icon_favorite_unselected);
            }
        }
    }

    /**
     * Code 7 reloads with the current question id, or "0" when none is loaded; code 8 refreshes
     * lucky-day info only while the day reward dialog is showing; code 9 refreshes it
     * unconditionally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        switch (event.code) {
            case 7:
                loadQuestion("0", question == null ? "0" : question.getQuestion_id());
                break;
            case 8:
                if (!LoginNavigator.dayRewardDialog.isShowing()) {
                    return;
                }
                requestLuckyDayInfo();
                break;
            case 9:
                requestLuckyDayInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches lucky-day data and shows its dialog. The superclass callbacks run first, and parse
     * failures are only logged.
     */
    private void requestLuckyDayInfo() {
        RetrofitHttpManager.post("http://api.quiz.example/ent/reward/lucky_day_info")
                .execute(new LuckyDayCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        parseResponse((String) obj);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void parseResponse(String result) {
                        super.onSuccess(result);
                        LogUtils.d("getLuckData", result);
                        try {
                            LuckListEntry luckListEntry = new Gson().fromJson(result, LuckListEntry.class);
                            LoginNavigator.showLuckyDayDialog(getContext(), luckListEntry);
                        } catch (Exception e) {
                            LogUtils.d("getLuckData", e.getMessage());

                        }
                    }

                });
    }

    /**
     * Constant page name returned for this fragment.
     */
    @Override
    public String getPageName() {
        return "p_answer";
    }

}
