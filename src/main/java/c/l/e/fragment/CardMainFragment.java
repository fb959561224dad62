/*
 * Shows the lottery home page: a list of scratch cards loaded from one POST request, plus a button
 * for the guess-amount draw whose look and countdown come from the same reply. LotteryDataLoader
 * builds the request, turns the JSON reply into list items and copies the draw fields into this
 * fragment. onLoadSuccess then hands the scratch-card values to LotteryHomeAdapter and calls
 * refreshLotteryView, which sets the button, starts a per-second countdown and may schedule a
 * delayed reload. A local broadcast, the visibility hint and the countdown reaching zero all start
 * that same reload, so each reply repaints the button again.
 */
package c.l.e.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.e.GameApplication;
import app.base.adapter.BaseRecyclerAdapter;
import c.l.e.base.basefragment.BaseRecyclerViewFragment;
import c.l.e.base.baseloader.CommonDataLoader;
import c.l.e.base.baseloader.DataLoader;
import c.l.e.base.baseloader.ILoadingView;
import c.l.e.lottery.LotteryGuessActivity;
import c.l.e.lottery.adapter.LotteryHomeAdapter;
import c.l.e.lottery.dialog.CountdownFormatter;
import c.l.e.lottery.entry.LotteryHomeEntry;
import c.l.e.views.TitleView;
import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.PreferenceUtils;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.request.PostRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMainFragment extends BaseRecyclerViewFragment {

    private static final String TAG = "CardMainFragment";

    /**
     * Loader whose parseResponse fills the fields below; onCreateView replaces the instance made
     * in createLoader, so the adapter can hold a different loader object than this field.
     */
    private LotteryDataLoader dataLoader;
    /**
     * Seconds until a scratch card can be claimed, copied into the list's header item and into the
     * adapter on each successful load.
     */
    private long scratchCardCountdown = 0;
    private String scratchCardDesc;

    public static int luckyGuessStatus; //猜金额彩票抽奖状态 0：不可用  1: 可用  2：可领取
    private long luckyGuessCountdown = 0; //猜金额抽奖倒计时
    public static long waitSeconds; //猜金额抽奖剩余等待时间

    private TextView lotteryButton;
    private TextView moneyText;
    private TextView hintText;
    private TextView timeText;
    private NestedScrollView scrollView;
    private ImageView guideImage;
    private View backView;

    private String shakeUrl;
    private String redUrl;
    private int redCountTime;
    private boolean scratchCardIsVideo;

    /**
     * Kept so a second onCreateView can unregister the old receiver before registering a new one.
     */
    private HomeRefreshReceiver refreshReceiver;

    private AnimatorSet guideAnimatorSet;
    private CountDownTimer countDownTimer;
    /**
     * Counts consecutive delayed reloads scheduled while the draw is in its opening state; capped
     * at 6 in refreshLotteryView.
     */
    private int openingRetries = 0;
    /**
     * Carries the delayed reload runnables; cleared in onDestroyView and when the guess page sends
     * an update broadcast.
     */
    private Handler handler = new Handler();

    /**
     * Reads the page URL, shake URL, red URL and red countdown passed by the creator; a missing
     * redCountTime key leaves 0, as Bundle.getInt defaults to 0.
     */
    private void handleArguments(Bundle arguments) {
        if (null != arguments) {
            pageUrl = arguments.getString("url");
            shakeUrl = arguments.getString("yaoyaoleUrl");
            redUrl = arguments.getString("redUrl");
            redCountTime = arguments.getInt("redCountTime");
            Logger.debug(TAG, "handleArguments url=" + pageUrl);
        }
    }

    @Override
    public void setupLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new LotteryHomeAdapter(getContext(), dataLoader);
    }

    @Override
    public DataLoader createLoader() {
        dataLoader = new LotteryDataLoader(false);
        return dataLoader;
    }

    @Override
    public View createEmptyView() {
        return null;
    }

    @Override
    public ILoadingView createLoadingView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lottery_main_fragment;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleArguments(getArguments());
    }

    /**
     * Registers the receiver before binding views, so broadcasts can arrive as soon as the view
     * exists; the base class is expected to have set rootView in super.onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        registerRefreshReceiver();  //注册刷新接收器
        bindViews(rootView);
        initLoader();
        return rootView;
    }

    private void initLoader() {
        dataLoader = new LotteryDataLoader(false);
    }

    /**
     * onDestroyView does not unregister, so if the view is rebuilt for the same fragment,
     * unregistering first here keeps one receiver rather than two.
     */
    private void registerRefreshReceiver() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new HomeRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_home");
        filter.addAction("scroll_to_top");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    private void bindViews(View view) {
        lotteryButton = (TextView) view.findViewById(R.id.lottery_button);
        lotteryButton.setOnClickListener(this);
        moneyText = (TextView) view.findViewById(R.id.tv_money);
        hintText = (TextView) view.findViewById(R.id.tv_hint);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        scrollView = (NestedScrollView) view.findViewById(R.id.nest_scroll_view);
        guideImage = (ImageView) view.findViewById(R.id.img_guide);
        backView = view.findViewById(R.id.view_back);

        titleView = (TitleView) view.findViewById(R.id.title_view_layout);
        // Refreshes the coin count after 500 ms instead of at once.
        titleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.updateCoin();
            }
        },500);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.lottery_button:
                // Status 1 with the countdown at or below zero means the draw is being opened, so
                // the user gets a wait message instead of the guess screen.
                if(waitSeconds <= 0 && luckyGuessStatus == 1) {
                    //提示稍等一会
                    ToastUtil.show(GameApplication.getApplication(), getContext().getResources().getString(R.string.wait_rewrd), 1);
                    return;
                }
                // Status 1 with 1 to 60 seconds left shows a different message; for example
                // waitSeconds 45 stops here, while 61 or more opens the guess screen.
                if(waitSeconds <= 60 && waitSeconds > 0 && luckyGuessStatus == 1) {
                    ToastUtil.show(GameApplication.getApplication(), getContext().getResources().getString(R.string.win_rewrd), 1);
                    return;
                }
                // Passes the current status so the guess screen can tell an open draw from a
                // claimable reward.
                LotteryGuessActivity.startLotteryGuessActivity(getContext(), luckyGuessStatus);
                break;
            case R.id.view_back:
                // Only acts while the first-use guide is showing; tapping the overlay stops the
                // pulse and saves the flag so refreshLotteryView never shows the guide again.
                if(guideImage != null && guideImage.getVisibility() == View.VISIBLE) {
                    guideImage.setVisibility(View.GONE); //点击后让指示图片消失
                    if(guideAnimatorSet != null) {
                        guideAnimatorSet.cancel();
                    }
                    guideImage.clearAnimation();
                    backView.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean("file_lottery_data", "key_first_use_lottery", false);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(countDownTimer != null) {
            countDownTimer.cancel();

        }
        // Drops pending delayed reloads so they cannot call the loader after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if(guideAnimatorSet != null) {
            guideAnimatorSet.cancel();
        }
        // Lets the adapter go, which stops the scratch-card countdown of the list's header.
        recyclerView.setAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; the receiver outlives view rebuilds and is
        // removed only here.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, shown or hidden, reloading whenever the loader exists
        // and its status is not 3.
        if(commonDataLoader != null && commonDataLoader.getLoadingStatus() != 3) {
            commonDataLoader.loadData(null);
            refreshLotteryView();

        }
    }

    /**
     * The scroll view follows the list's visibility in every state here, so both appear and
     * disappear together.
     */
    @Override
    public void showContentView() {
        refreshLayout.setRefreshing(false);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, true);
        setViewVisible(scrollView, true);
        setViewVisible(errorView, false);
    }

    @Override
    public void showLoadingView() {
        setViewVisible(loadingView, true);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(errorView, false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showErrorView() {
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(errorView, true);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideAllViews() {
        refreshLayout.setRefreshing(false);
        setViewVisible(emptyView, false);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(errorView, false);
    }

    @Override
    public String getPageName() {
        return "p_lottery";
    }

    /**
     * Loads the lottery home data with no header row; the single reply feeds both the list and the
     * draw button.
     */
    private class LotteryDataLoader extends CommonDataLoader<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {

        public LotteryDataLoader(boolean hasHeader) {
            super(hasHeader);
        }

        /**
         * Besides returning the list, copies the draw status, both countdowns, the card
         * description and the video flag into the fragment, which onLoadSuccess and
         * refreshLotteryView read next.
         */
        @Override
        protected List<LotteryHomeEntry.DataBean.ScratchCardInfoBean> parseResponse(JSONObject jsonObject) {
            Logger.debug(TAG, jsonObject.toString());
            try {
                LotteryHomeEntry lotteryHomeEntry = new Gson().fromJson(jsonObject.toString(), LotteryHomeEntry.class);
                // Any code other than 1, a null parse or a thrown exception ends in the null
                // return below.
                if (lotteryHomeEntry != null && lotteryHomeEntry.getCode() == 1) {
                    luckyGuessStatus = lotteryHomeEntry.getData().getLucky_guess_status();
                    scratchCardCountdown = lotteryHomeEntry.getData().getScratch_card_countdown();
                    scratchCardDesc = lotteryHomeEntry.getData().getScratch_card_desc();
                    luckyGuessCountdown = lotteryHomeEntry.getData().getLucky_guess_countdown();
                    scratchCardIsVideo = lotteryHomeEntry.getData().isScratch_card_is_video();
                    Logger.debug("bobge", "lucky_guess_status=" + luckyGuessStatus);
                    Logger.debug("bobge", "lucky_guess_countdown=" + luckyGuessCountdown);
                    List<LotteryHomeEntry.DataBean.ScratchCardInfoBean> cardInfoBeanList = new ArrayList<>();
                    // The first item is a synthetic header with id "title" carrying the countdown
                    // and description rather than a card.
                    LotteryHomeEntry.DataBean.ScratchCardInfoBean bean = new LotteryHomeEntry.DataBean.ScratchCardInfoBean();
                    bean.set_id("title");
                    bean.setCountDown(scratchCardCountdown); //存放当前刮刮卡距离可领取倒计时时间戳
                    bean.setDesc(scratchCardDesc); //刮刮卡描述
                    cardInfoBeanList.add(bean);
                    if (lotteryHomeEntry.getData().getScratch_card_info() != null) {
                        cardInfoBeanList.addAll(lotteryHomeEntry.getData().getScratch_card_info()); //刮刮卡数据
                    }
                    // Size 1 means the server sent no cards, so a "bottom" item with the refresh
                    // text is added; 3 cards give 4 items, no cards give 2.
                    if (cardInfoBeanList.size() == 1) {
                        //添加提示更多好运 刷新奖励
                        LotteryHomeEntry.DataBean.ScratchCardInfoBean bean2 = new LotteryHomeEntry.DataBean.ScratchCardInfoBean();
                        bean2.set_id("bottom");
                        bean2.setDesc(getContext().getResources().getString(R.string.refresh_rewrd));
                        cardInfoBeanList.add(bean2);
                    }
                    Logger.debug(TAG, cardInfoBeanList.size() + "");
                    return cardInfoBeanList;
                }
            } catch (Exception e) {
                Logger.debug(TAG, e.getMessage());
            }
            return null;
        }

        /**
         * offset and limit are ignored because load-more is disabled; the body carries fixed
         * client and H5 version strings and the device id.
         */
        @Override
        protected PostRequest buildRequest(int offset, int limit) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("client_version", "2.2.1.3");
                jsonObj.put("device_id", GlobalConfig.getInstance().getDeviceId());
                jsonObj.put("h5_version", "1.0.0.9");
                String jsonStr = jsonObj.toString();
                Log.d(TAG, "getResponseBodyCall: " + jsonStr);

                // Sends the fields as a JSON body rather than form parameters.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);

                return RetrofitHttpManager
                        .post("http://game-rtl.example/lottery/first_page_info")
                        .requestBody(requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON build failure returns no request.
                return null;
            }
        }

        @Override
        protected void onLoadFailed(int i, String s) {

        }

        /**
         * Runs after parseResponse, so the fields it pushes to the adapter are from the same
         * reply.
         */
        @Override
        public void onLoadSuccess(int offset, int limit, int totalSize) {
            Logger.debug(TAG, totalSize + "");
            if(adapter != null) {
                ((LotteryHomeAdapter)adapter).setNeedVideo(scratchCardIsVideo);
                ((LotteryHomeAdapter) adapter).setCountDown(scratchCardCountdown);
                adapter.notifyDataSetChanged();
            }

            // Repaints the draw button from the fields parseResponse just set.
            refreshLotteryView();
        }
    }

    /**
     * 刷新彩票彩票按钮状态
     */
    private void refreshLotteryView() {
        // A positive countdown shows the timer and starts ticking; zero or less hides the time but
        // keeps its space and shows the amount text instead.
        if(luckyGuessCountdown > 0) {
            hintText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.GONE);
            timeText.setText(CountdownFormatter.formatClock(luckyGuessCountdown));
            startCountdown(luckyGuessCountdown);
        } else {
            hintText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            moneyText.setVisibility(View.VISIBLE);
        }
        Logger.debug("bobge", "lucky_guess_status=" + luckyGuessStatus + "lucky_guess_countdown=" + luckyGuessCountdown);
        // Status 1 with no countdown means the draw is opening: a reload runs about 12 seconds
        // later, 10 s then a nested 2 s delay.
        if(luckyGuessCountdown == 0 && luckyGuessStatus == 1 && openingRetries < 6) {
            Logger.debug("bobge", "lottery_guess_opening");
            lotteryButton.setBackgroundResource(R.drawable.lottery_guess_opening);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("bobge", "mBaseCommonDataLoader.loadData(null);");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("bobge", "mBaseCommonDataLoader.loadData(null);");
                            if(commonDataLoader != null) {
                                commonDataLoader.loadData(null);
                            }
                        }
                    }, 2000);                }
            }, 10000);
            // Each reply still in this state schedules another reload; on the seventh such call
            // the count is 6, nothing is scheduled and the count resets, so the next call
            // schedules again.
            openingRetries += 1;
        } else {
            openingRetries = 0;
        }
        // Status 1 sets no background here; it keeps the opening image from above or the image the
        // countdown sets.
        if(luckyGuessStatus == 2) {
            lotteryButton.setBackgroundResource(R.drawable.lottery_get_reward);
        } else if(luckyGuessStatus == 0) {
            lotteryButton.setBackgroundResource(R.drawable.lottery_button_back);
        }

        //显示指导动画
        if(PreferenceUtils.getBoolean("file_lottery_data", "key_first_use_lottery", true) && scrollView != null && recyclerView != null) {
            //滑动到彩票按钮
            int[] location = new int[2];
            // Scrolls the outer view by the list's on-screen top, bringing the list area into view
            // under the guide.
            recyclerView.getLocationOnScreen(location);
            scrollView.fling(location[1]);
            scrollView.scrollTo(0, location[1]);
            guideImage.setVisibility(View.VISIBLE);
            if(guideAnimatorSet != null) {
                guideAnimatorSet.cancel();
            }
            guideAnimatorSet = new AnimatorSet();
            // Pulses the guide image by scaling both axes from 1.0 to 1.15 and back, repeating
            // without end until cancelled.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(guideImage, "scaleX", 1.0f, 1.15f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(guideImage, "scaleY", 1.0f, 1.15f, 1.0f);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            guideAnimatorSet.setDuration(500);
            guideAnimatorSet.setInterpolator(new DecelerateInterpolator());
            guideAnimatorSet.play(animatorX).with(animatorY);
            guideAnimatorSet.start();
            // The overlay catches the tap that dismisses the guide in onClick.
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        }
    }

    /**
     * Restarts the ticker from the given seconds; waitSeconds, not the timer's own remaining time,
     * drives the display.
     */
    private void startCountdown(long seconds) {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        waitSeconds = seconds;
        // Integer.MAX_VALUE milliseconds is about 24.8 days, so the timer acts as an endless
        // one-second ticker that must be cancelled explicitly.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: started at 90, the display counts down, the button switches to the wait
                // image below 60, and at 0 it shows the opening image and reloads.
                waitSeconds -= 1; //减1秒
                // After reaching zero the ticker keeps running, but negative values do nothing, so
                // the reload at zero happens once per countdown.
                if (waitSeconds < 0) {
                    return;
                }
                if(waitSeconds > 0) {
                    timeText.setText(CountdownFormatter.formatClock(waitSeconds));
                    if(waitSeconds < 60) {
                        lotteryButton.setBackgroundResource(R.drawable.lottery_guess_wait);
                    }
                } else {
                    lotteryButton.setBackgroundResource(R.drawable.lottery_guess_opening);
                    if(luckyGuessStatus == 1 && commonDataLoader != null) {  //重新调一次下列接口，判断是否猜中
                        commonDataLoader.loadData(null);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    /**
     * Handles the two actions registered in registerRefreshReceiver.
     */
    private class HomeRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(StringUtils.isEqual("update_home", intent.getAction())) {
                // Reloads unless the loader's status is 3.
                if(commonDataLoader != null  && commonDataLoader.getLoadingStatus() != 3) {
                    commonDataLoader.loadData(null);
                }
                String page = intent.getStringExtra("page");
                // An update coming from the guess page stops the countdown and drops pending
                // delayed reloads; the reload just started will draw the new state.
                if(Objects.equals(page,"guess")) {
                    if(countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (handler != null) {
                        //把所有待处理事件从消息队列移除
                        handler.removeCallbacksAndMessages(null);
                    }
                    countDownTimer = null;
                }

            } else if(StringUtils.isEqual("scroll_to_top", intent.getAction())) {
                if(scrollView != null && recyclerView != null) {
                    //滑动到奖品列表
                    int[] location = new int[2];
                    // Scrolls down by the list's on-screen top so the prize list moves into view.
                    recyclerView.getLocationOnScreen(location);
                    scrollView.fling(location[1]);
                    scrollView.smoothScrollBy(0,location[1]);
                }
            }
        }
    }
}
