/*
 * Shows a lottery number-guess draw page and keeps it in step with the server. trackPageEnd posts
 * the device id and fetches the page state, fills a six-column grid of lucky numbers and a list of
 * the user's rows, and starts two one-second CountDownTimers: one counts down to the draw, the
 * other counts down until another group may be chosen. The guess button image follows the state
 * and countdowns those updates leave. When the status is 2, requestReceiveReward fetches the
 * winning numbers and showRewardDialog shows the result. Button clicks may finish the host, ask
 * the host to open number choosing, or play a reward video and then call requestCloseVideo. The
 * host activity must implement the three listener interfaces.
 */
package c.l.e.lottery.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.e.GameApplication;
import c.l.e.ad.AdManager;
import c.l.e.fragment.BaseFragment;
import c.l.e.lottery.adapter.LotteryGuessDrawYourAdapter;
import c.l.e.lottery.adapter.LotteryGuessResultAdapter;
import c.l.e.lottery.dialog.CountdownFormatter;
import c.l.e.lottery.dialog.LotteryDialogUtils;
import c.l.e.lottery.entry.LotteryGuessNumberPageEnter;
import c.l.e.lottery.entry.LotteryGuessRewardEnter;
import app.lottery.views.GridSpacingDecoration;
import app.utils.UserManager;
import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryDrawFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Tag used only by the close-video request and its handler.
     */
    private String LOG_TAG = "LotteryDrawFragment";
    private ImageView backButton;
    private TextView rulesText;
    private ImageView guessButton;
    /**
     * Starts as the empty list handed to the lucky adapter, then is replaced by each successful
     * page response and pushed to the adapter through setNumbers.
     */
    private List<Integer> luckyNumbers;
    /**
     * Winning numbers from the reward response; they mark the user's chosen numbers and replace
     * the lucky grid's numbers.
     */
    private List<Integer> rewardNumbers = new ArrayList<>();
    /**
     * Each inner list is one group of numbers the user picked, shown as one row of the vertical
     * list.
     */
    private List<List<Integer>> guessNumbers;
    /**
     * Server status: 1 drives the waiting and opening states and the refetch rounds, 2 means a
     * reward can be claimed, and any other value leads to the choose-again image.
     */
    private int luckyGuessStatus;
    private int bonusCash;
    private int bonusGold;
    /**
     * Zero selects the no-prize art in the reward dialog; any other value selects the win art.
     */
    private int isWin;
    /**
     * Seconds until another group may be chosen, decremented once per tick. While it is above
     * zero, the guess button finishes the host activity.
     */
    private int delayTime;
    /**
     * Seconds until the draw, decremented once per draw-timer tick. The thresholds of 60 and 0
     * split the waiting, opening and choose-again states.
     */
    private int countdownSeconds;
    /**
     * When true, the guess button plays a reward video before number choosing can open.
     */
    private boolean isVideoRequired;
    private boolean isLoading = false;
    private TextView countdownToDrawText;
    private TextView countdownToChooseText;
    private CountDownTimer drawCountDownTimer;
    private CountDownTimer chooseCountDownTimer;
    private RecyclerView luckyRecycler;
    private RecyclerView yourRecycler;

    private LotteryGuessResultAdapter luckyNumberAdapter;
    private LotteryGuessDrawYourAdapter yourNumberAdapter;
    private FinishListener finishListener;
    private ChooseNumListener chooseNumListener;
    /**
     * Together with isVideoRequired being false, lets the guess button open number choosing at
     * once.
     */
    private boolean isNextBetting;
    private BackListener backListener;
    private boolean initialized=true;
    /**
     * Counts the delayed refetches started after the draw countdown ends. It stops them at 6 and
     * is never reset, so it keeps counting across page refreshes.
     */
    private int roundCount=0;
    /**
     * Set when the reward dialog's OK button is pressed; after that the guess button finishes the
     * host activity.
     */
    public boolean rewardClosed=false;
    /**
     * True while a delayed refetch is posted but has not run, so later per-second ticks do not
     * post more.
     */
    private boolean isOpening=false;
    /**
     * Mirrors setUserVisibleHint. The reward dialog reads it to decide whether to ask the host to
     * go back.
     */
    private boolean isUserVisible=false;
    /**
     * Set in onDestroy. trackPageEnd and an in-flight page response check it so neither touches
     * views afterwards.
     */
    private boolean isDestroyed=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound before the fetch starts because the response handler uses the countdown
        // text and guess button without null checks.
        View view = inflater.inflate(R.layout.lottery_fragment_lottery_draw, container, false);
        initViews(view);
        trackPageEnd();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is only read later, when the reward dialog is closed.
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible=isVisibleToUser;
        Logger.log("jackli","setUserVisibleHint="+isUserVisible);

    }

    /**
     * Posts the device id and client version as JSON to the guess page endpoint. handleGuessPage
     * then applies the reply to the fields, adapters, timers and button image.
     */
    private void trackPageEnd() {
        // isLoading stops overlapping page requests, which the draw timer can trigger repeatedly.
        // It is cleared on both success and error so that later refreshes can go through. A delayed
        // re-fetch that fires after onDestroy sends nothing.
        if (!isLoading && !isDestroyed) {
            isLoading = true;
            try {
                org.json.JSONObject object = new org.json.JSONObject();
                object.put("device_id", GlobalConfig.getInstance().getDeviceId());
                object.put("client_version", "2.2.1.3");
                String message = object.toString();
                Log.d("tomwu", "getResponseBodyCall: " + message);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), message);
                // The callback passes the response body as a String, which is cast before parsing.
                RetrofitHttpManager.post("https://game-api.example/lottery/guess_number_page").requestBody(body).execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        handleGuessPage((String) t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On failure the toast reads roughly "network error, please try later",
                        // and the old state and timers stay as they are.
                        ToastUtil.show(GameApplication.getApplication(), "网络异常，请稍后再试", 1);
                        isLoading = false;
                    }

                    public void handleGuessPage(String result) {
                        Logger.log("tomwu--", result);
                        // The loading flag is released before the destroyed check, so a late reply
                        // still unlocks the flag.
                        isLoading = false;
                        if (isDestroyed) {
                            return;
                        }
                        LotteryGuessNumberPageEnter numberPageEnter;
                        // A body that Gson cannot parse, or that parses to null, is dropped
                        // without a message.
                        try {
                            numberPageEnter = new Gson().fromJson(result, LotteryGuessNumberPageEnter.class);
                        } catch (Exception e) {
                            return;
                        }
                        if (numberPageEnter == null) {
                            return;
                        }
                        // Only code 1 is treated as success. Any other code shows the server's own
                        // message.
                        if (numberPageEnter.getCode() == 1) {
                            luckyNumbers = numberPageEnter.getData().getLucky_number();
                            guessNumbers = numberPageEnter.getData().getGuess_numbers();
                            luckyGuessStatus = numberPageEnter.getData().getLucky_guess_status();
                            bonusCash = numberPageEnter.getData().getBonus_cash();
                            bonusGold = numberPageEnter.getData().getBonus_gold();
                            isWin = numberPageEnter.getData().getIs_Win();
                            delayTime = numberPageEnter.getData().getDelay_time();
                            countdownSeconds = numberPageEnter.getData().getLucky_guess_countdown();
                            isVideoRequired = numberPageEnter.getData().isLucky_guess_is_video();
                            isNextBetting = numberPageEnter.getData().isIs_next_betting();
                            // The adapters are updated in place rather than replaced, and then
                            // told to redraw.
                            if (yourNumberAdapter != null && guessNumbers != null) {
                                yourNumberAdapter.setRows(guessNumbers);
                            }
                            if (luckyNumberAdapter != null) {
                                if (luckyNumbers != null) {
                                    luckyNumberAdapter.setNumbers(luckyNumbers);
                                }
                                luckyNumberAdapter.notifyDataSetChanged();
                            }
                            if (yourNumberAdapter != null) {
                                yourNumberAdapter.notifyDataSetChanged();
                            }
                            // The reward request runs alongside the rest of this handler, which
                            // still sets the button image below.
                            if (luckyGuessStatus == 2) {
                                //请求并展示奖励
                                requestReceiveReward();
                            }
                            // Cancelling first matters because each refetch builds a new timer.
                            // Two live timers would each decrement countdownSeconds, so it would
                            // drop by 2 per second.
                            if (drawCountDownTimer != null) {
                                drawCountDownTimer.cancel();
                            }
                            // No draw timer is built when the status is 2 or the countdown is
                            // already negative.
                            if (countdownSeconds >= 0) {
                                if (luckyGuessStatus != 2) {
                                    // A duration of Integer.MAX_VALUE makes the timer tick every
                                    // second until it is cancelled, so onFinish is never relied
                                    // on.
                                    drawCountDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            countdownSeconds--;
                                            if (countdownSeconds > 0) {
                                                countdownToDrawText.setText(CountdownFormatter.formatClockWithHours(countdownSeconds));
                                                // For example, a server value of 61 becomes 60 on
                                                // the first tick and 59 on the second, and the
                                                // second tick switches the button to the waiting
                                                // image.
                                                if (countdownSeconds < 60) {
                                                    guessButton.setImageResource(R.drawable.lottery_guess_wait);
                                                }
                                            } else {
                                                // Once the countdown reaches zero with the status
                                                // still 1, refetches are scheduled: the first 2 s
                                                // after zero with the opening image, then each later
                                                // one 10 s after the previous run. With the cap of 6
                                                // rounds, at most six refetches run over roughly 52
                                                // s.
                                                if (roundCount<6 && luckyGuessStatus==1){
                                                    if (roundCount==0){
                                                        //首次开奖
                                                        if (isOpening){
                                                            return;
                                                        }
                                                        isOpening=true;
                                                        countdownToDrawText.setText(CountdownFormatter.formatClockWithHours(0));
                                                        guessButton.setImageResource(R.drawable.lottery_guess_opening);
                                                        // The runnable bumps roundCount even when the status
                                                        // has changed or a request is already in flight. In
                                                        // those cases trackPageEnd sends nothing, but the
                                                        // round is still used up.
                                                        guessButton.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                isOpening=false;
                                                                if (luckyGuessStatus == 1) {
                                                                trackPageEnd();
                                                                }
                                                                roundCount++;
                                                            }
                                                        },2000);
                                                    }else {
                                                        //继续开奖
                                                        if (isOpening){
                                                            return;
                                                        }
                                                        isOpening=true;
                                                        guessButton.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                isOpening=false;
                                                                if (luckyGuessStatus == 1) {
                                                                    trackPageEnd();
                                                                }
                                                                roundCount++;
                                                            }
                                                        },10000);
                                                    }
                                                }else {
                                                    //停止开奖
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    };
                                    drawCountDownTimer.start();
                                }
                            }
                            // While a wait before choosing again is pending, the normal button
                            // image and the minutes text are shown. The status-based image choice
                            // below is skipped.
                            if (delayTime > 0) {
                                //再选一组
                                guessButton.setImageResource(R.drawable.guess_btn_normal);
                                countdownToChooseText.setText(CountdownFormatter.formatMinutes(delayTime) + "分钟后可再选一组");
                                countdownToChooseText.setVisibility(View.VISIBLE);
                                if (chooseCountDownTimer != null) {
                                    chooseCountDownTimer.cancel();
                                }
                                chooseCountDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // The timer cancels itself once delayTime reaches 0, then
                                        // hides the text and shows the choose-again image.
                                        delayTime--;
                                        if (delayTime > 0) {
                                            countdownToChooseText.setText(CountdownFormatter.formatMinutes(delayTime) + "分钟后可再选一组");
                                        } else {
                                            chooseCountDownTimer.cancel();
                                            countdownToChooseText.setVisibility(View.GONE);
                                            guessButton.setImageResource(R.drawable.guess_once_again);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                chooseCountDownTimer.start();
                            } else {
                                // With no choosing delay, the draw countdown picks the image. At
                                // 60 seconds or more it is always the choose-again image, so a
                                // status of 2 with 120 seconds left still shows choose-again.
                                countdownToChooseText.setVisibility(View.GONE);
                                //判断再选一注还是开奖中或者领取
                                if (countdownSeconds < 60) {
                                    //展示开奖中或者领取，否则展示再选一组按钮
                                    //开奖中为lucky_guess_status为1，领取为lucky_guess_status为2
                                    //开奖中判断中间界面剩余时间是否>0  >0:等待开奖，否则:开奖中
                                    if (luckyGuessStatus == 1) {
                                        //状态：开奖中或者开奖
                                        if (countdownSeconds>0){
                                            guessButton.setImageResource(R.drawable.lottery_guess_wait);
                                        }else {
                                            guessButton.setImageResource(R.drawable.lottery_guess_opening);
                                        }

                                    } else if (luckyGuessStatus == 2) {
                                        //状态：领取 已中奖
                                        guessButton.setImageResource(R.drawable.lottery_get_reward);
                                    } else {
                                        //再选一注
                                        guessButton.setImageResource(R.drawable.guess_once_again);
                                    }
                                } else {
                                    //再选一注
                                    guessButton.setImageResource(R.drawable.guess_once_again);
                                }
                            }
                        } else {
                            ToastUtil.show(GameApplication.getApplication(), numberPageEnter.getMessage(), 0);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the same device payload to the reward endpoint. A successful reply updates both lists,
     * refreshes account info, shows the dialog and tells the home page to update.
     */
    private void requestReceiveReward() {
        try {
            org.json.JSONObject object = new org.json.JSONObject();
            object.put("device_id", GlobalConfig.getInstance().getDeviceId());
            object.put("client_version", "2.2.1.3");
            String message = object.toString();
            Log.d("tomwu", "initReceiveReward getResponseBodyCall: " + message);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), message);
            RetrofitHttpManager.post("https://game-api.example/lottery/init_receive_reward").requestBody(body).execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object t) {
                    handleReceiveReward((String) t);
                }

                @Override
                public void onError(ApiException e) {
                    ToastUtil.show(GameApplication.getApplication(), "网络异常，请稍后再试", 1);
                }

                public void handleReceiveReward(String result) {
                    Logger.log("samwen", result);
                    LotteryGuessRewardEnter rewardEnter;
                    try {
                        // Unparseable or null replies are dropped silently, so no dialog appears.
                        rewardEnter = new Gson().fromJson(result, LotteryGuessRewardEnter.class);
                    } catch (Exception e) {
                        return;
                    }
                    if (rewardEnter == null) {
                        return;
                    }
                    if (rewardEnter.getCode() == 1) {
                        rewardNumbers = rewardEnter.getData().getLucky_number();
                        if (rewardNumbers != null && rewardNumbers.size() > 0) {
                            if(yourNumberAdapter != null) {
                                // The user's rows are only marked when the winning list is
                                // non-empty.
                                yourNumberAdapter.setChosen(rewardNumbers);
                            }
                        }
                        if (luckyNumberAdapter != null) {
                            luckyNumberAdapter.setNumbers(rewardNumbers);
                        }
                        UserManager.getInstance().refreshAccountInfo();
                        // isWin and the bonus amounts come from the last page response, not from
                        // this reward reply.
                        showRewardDialog(isWin, bonusCash, bonusGold);
                        // The local broadcast carries action update_home with page set to guess.
                        Intent intent = new Intent("update_home");
                        intent.putExtra("page", "guess");
                        LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(intent);
                    } else {
                        ToastUtil.show(GameApplication.getApplication(), rewardEnter.getMessage(), 0);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-off dialog only while the activity exists and is not finishing. It cannot be
     * cancelled by touch or back, so its OK button is the only way to close it.
     */
    private void showRewardDialog(int isWin, int cashBonus, int goldBonus) {
        Logger.log("samwen", isWin + "  " + cashBonus + "   " + goldBonus + "    draw");
        if (getActivity() != null && !getActivity().isFinishing()) {
            Dialog rewardDialog=new Dialog(getActivity(),R.style.BaseDialog);
            rewardDialog.setContentView(R.layout.lottery_guess_reward_dialog);
            rewardDialog.setCanceledOnTouchOutside(false);
            rewardDialog.setCancelable(false);
            TextView bonusText = rewardDialog.findViewById(R.id.tv_desc);
            ImageView rewardImage = rewardDialog.findViewById(R.id.img_reward);
            rewardDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardDialog!=null){
                        rewardDialog.dismiss();
                    }
                    // After OK, the fragment remembers the reward was seen and resets the button
                    // image. When the page is not visible to the user, the host is asked to go
                    // back with true.
                    rewardClosed=true;
                    guessButton.setImageResource(R.drawable.guess_btn_normal);
                    Logger.log("jackli","isLotteryDrawVisible="+isUserVisible);
                    if (!isUserVisible&&backListener!=null){
                        //返回到初始界面
                        backListener.onBack(true);
                    }
                }
            });
            ImageView bgImg=rewardDialog.findViewById(R.id.img_top);
            // When isWin is zero, no-prize art is shown with text encouraging the user to watch
            // videos and pick more groups.
            if (isWin == 0) {
                bgImg.setImageResource(R.drawable.lottery_guess_no_title);
                //展示奖励图
                rewardImage.setImageResource(R.drawable.lottery_guess_no_reward);
                bonusText.setText("看视频多选几组号码，可大大增加中奖概率哟~");
            } else {
                bgImg.setImageResource(R.drawable.lottery_guess_title);
                //展示奖励图
                rewardImage.setImageResource(R.drawable.lottery_guess_reward);
                String text = null;
                // Cash wins over gold: with cash 5 and gold 100, the text reads "赢得" (won) with 5
                // in yellow, followed by "现金" (cash). Gold is used only when cash is not positive.
                if (cashBonus > 0) {
                    text = "<font color=#ffffff>" + "赢得" + "</font>" +
                            "<font color=#FFEB45>" + cashBonus + "</font>" +
                            "<font color=#ffffff>" + "现金" + "</font>";
                } else if (goldBonus > 0) {
                    text = "<font color=#ffffff>" + "赢得" + "</font>" +
                            "<font color=#FFEB45>" + goldBonus + "</font>" +
                            "<font color=#ffffff>" + "金币" + "</font>";

                }
                bonusText.setText(Html.fromHtml(text));
            }
            rewardDialog.show();
        }
    }

    private void initViews(View view) {
        backButton = view.findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        countdownToDrawText = view.findViewById(R.id.tv_countdown_to_draw);
        rulesText = view.findViewById(R.id.rules);
        rulesText.setOnClickListener(this);
        guessButton = view.findViewById(R.id.guess_buttom);
        guessButton.setOnClickListener(this);
        countdownToChooseText = view.findViewById(R.id.tv_countdown_to_choose);
        // Before the first response, countdownSeconds still holds its default of 0, so the clock
        // shows zero.
        countdownToDrawText.setText(CountdownFormatter.formatClockWithHours(countdownSeconds));
        countdownToChooseText.setVisibility(View.GONE);
        initLuckyRecycler(view);
        initYourRecycler(view);
    }

    private void initLuckyRecycler(View view) {
        luckyRecycler = view.findViewById(R.id.rlv_lucky);
        luckyRecycler.setHasFixedSize(true);
        luckyRecycler.setFocusable(false);
        luckyRecycler.setFocusableInTouchMode(false);
        // Six columns with spacing decoration, sized from a dimension resource.
        GridLayoutManager flexboxLayoutManager = new GridLayoutManager(getContext(), 6);
        luckyRecycler.addItemDecoration(new GridSpacingDecoration(6, getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        luckyRecycler.setLayoutManager(flexboxLayoutManager);
        // A fresh empty list is given to the adapter. Later page replies push server lists through
        // setNumbers.
        luckyNumbers = new ArrayList<>();
        luckyNumberAdapter = new LotteryGuessResultAdapter(getContext(), luckyNumbers);
        luckyRecycler.setAdapter(luckyNumberAdapter);
    }

    private void initYourRecycler(View view) {
        yourRecycler = view.findViewById(R.id.rlv_your);
        yourRecycler.setHasFixedSize(true);
        yourRecycler.setFocusable(false);
        yourRecycler.setFocusableInTouchMode(false);
        // One row per group of chosen numbers, stacked vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        yourRecycler.setLayoutManager(linearLayoutManager);
        guessNumbers = new ArrayList<>();
        yourNumberAdapter = new LotteryGuessDrawYourAdapter(getContext(), guessNumbers);
        yourRecycler.setAdapter(yourNumberAdapter);
        Log.d("tomwu", "initYourRecyclerView: ");
    }

    /**
     * The back image and rules link are simple. The guess button applies several checks in order,
     * and the first one that matches decides the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (finishListener != null) {
                    finishListener.finish();
                }
                break;
            case R.id.rules:
                //展示规则
                LotteryDialogUtils.fetchGuessRules(getContext());
                break;
            case R.id.guess_buttom:
                // From 1 to 60 seconds before the draw with status 1, the click only shows a "draw
                // is close, please wait" toast.
                if (countdownSeconds <= 60 && countdownSeconds > 0) {
                    if (luckyGuessStatus == 1) {
                        ToastUtil.show(GameApplication.getApplication(), "临近开奖，请等待开奖", 1);
                        return;
                    }
                }
                // At zero or below with status 1, the toast reads "drawing now, please wait". With
                // status 2 these two checks let the click through.
                if (countdownSeconds <= 0) {
                    if (luckyGuessStatus == 1) {
                        ToastUtil.show(GameApplication.getApplication(), "正在开奖，请等待开奖", 1);
                        return;
                    }
                }
                // A pending choose delay, or a reward dialog already closed, makes the click
                // finish the host activity.
                if (delayTime > 0 || rewardClosed) {
                    //再选一组
                    getActivity().finish();
                    return;
                }
                // Without a video requirement, the host is asked directly to show number choosing.
                if (isNextBetting && !isVideoRequired) {
                    if (chooseNumListener != null) {
                        //再选一组
                        chooseNumListener.onChooseNum(true);
                    }
                }
                if (isVideoRequired) {
                    // The toast tells the user that number choosing opens after the video.
                    ToastUtil.show(GameApplication.getApplication(), "观看完视频后即可进行选号", 1);
                    AdManager.getInstance().showRewardVideo(new AdManager.RewardAdListener() {
                        @Override
                        public void onAdShow(String slotId) {

                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtil.show(GameApplication.getApplication(), "网络异常，请稍后再试", 1);
                        }

                        @Override
                        public void onReward(String slotId) {

                        }

                        @Override
                        public void onClose(String slotId,boolean isReward) {
                            // Closing without a reward shows a "skipped video, scratch failed"
                            // message and sends nothing. A rewarded close reports to the server
                            // first.
                            if (!isReward){
                                ToastUtil.showMessage(GameApplication.getApplication(), "跳过视频，刮卡失败");
                                return;
                            }
                            requestCloseVideo();
                        }

                    },getActivity(),null,"p_lottery_scratch_draw");
                }
                break;
        }
    }

    /**
     * Tells the server the rewarded video was closed, with lottery_type lucky_guess and an h5
     * version. Only code 1 opens number choosing.
     */
    private void requestCloseVideo() {
        try {
            org.json.JSONObject object = new org.json.JSONObject();
            object.put("device_id", GlobalConfig.getInstance().getDeviceId());
            object.put("client_version", "2.2.1.3");
            object.put("lottery_type", "lucky_guess");
            object.put("h5_version", "1.0.0.9");
            String message = object.toString();
            Log.d(LOG_TAG, "getResponseBodyCall: " + message);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), message);
            RetrofitHttpManager.post("https://game-api.example/lottery/close_video").requestBody(body).execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object t) {
                    handleCloseVideo((String) t);
                }

                @Override
                public void onError(final ApiException e) {
                    ToastUtil.show(GameApplication.getApplication(), "网络异常，请稍后再试", 1);
                }

                public void handleCloseVideo(String result) {
                    Logger.log(LOG_TAG,result);
                    try {
                        JSONObject json=new JSONObject(result);
                        // optInt defaults to 0, so a reply without a code field counts as a
                        // failure and shows the network toast.
                        int code=json.optInt("code",0);
                        if (code==1){
                            if (chooseNumListener != null) {
                                //再选一组
                                chooseNumListener.onChooseNum(true);
                            }
                        }else {
                            ToastUtil.show(GameApplication.getApplication(), "网络异常，请稍后再试", 1);
                        }
                    }catch (Exception e){
                        Logger.log(LOG_TAG,e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Public refresh entry. It starts a page fetch, which is skipped while one is loading or after
     * destroy, then empties the lucky grid and its lucky set. A reply's setNumbers fills the grid
     * again.
     */
    public void trackPageStart(){
        Logger.log("jackli","refresh");
        trackPageEnd();
        if (luckyNumberAdapter!=null){
            luckyNumberAdapter.clearNumbers();
            luckyNumberAdapter.setLucky(new ArrayList<>());
        }
    }

    /**
     * All three listeners are cast from the host activity, so a host missing any of the interfaces
     * throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        finishListener = (FinishListener) getActivity();
        chooseNumListener = (ChooseNumListener) getActivity();
        backListener= (BackListener)getActivity();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // onClick and the video-close handler null-check these two listeners, so callbacks
        // arriving after detach skip them.
        finishListener = null;
        chooseNumListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marking destroyed first blocks new fetches and the UI work of any reply still in flight.
        isDestroyed = true;
        // Both timers are stopped so that no tick updates views after destroy.
        if (drawCountDownTimer != null) {
            drawCountDownTimer.cancel();
        }
        if (chooseCountDownTimer != null) {
            chooseCountDownTimer.cancel();
        }
        if (guessButton != null) {
            guessButton.removeCallbacks(null);
        }
    }

    @Override
    protected String getPageName() {
        // The same string is used as the reward video slot id in onClick.
        return "p_lottery_scratch_draw";
    }

    /**
     * Called when the back image is clicked.
     */
    public interface FinishListener {
        void finish();
    }

    /**
     * Called with true to open number choosing, either directly from the guess button or after the
     * server confirms the video was closed.
     */
    public interface ChooseNumListener {
        void onChooseNum(boolean visible);
    }
    /**
     * Called with true from the reward dialog's OK button when this page is not visible to the
     * user.
     */
    public interface BackListener{
        void onBack(boolean visible);
    }
}
