/*
 * Lets the user pick one blue ball from 60 numbered balls (0 to 59) and submits it together with
 * the five red picks passed in under "redList". The picked number lives only in the text of
 * bigText. An empty text means nothing is picked, and the grid tap handler, the random button, the
 * submit-button image and buildGuessNumber all read or write that text. initSmallList must create
 * allChoices and adapter before trackPageStart fills the list. Submitting posts JSON to the
 * server; on a success code it broadcasts "update_home" and tells the host activity through
 * BlueSubmitListener.
 */
package c.l.e.lottery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.e.GameApplication;
import c.l.e.fragment.BaseFragment;
import c.l.e.fragment.CardMainFragment;
import c.l.e.lottery.adapter.LotteryGuessChooseAdapter;
import c.l.e.lottery.entry.LotteryGuessChooseEnter;
import app.lottery.views.GridSpacingDecoration;
import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "蓝色球号码选择"页
 */
public class ChooseNumberkBlueFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView smallList;
    /**
     * The 60 grid entries. trackPageStart fills them so that index i holds number i, which the
     * random button relies on when it replaces an entry by index.
     */
    private List<LotteryGuessChooseEnter> allChoices;
    private TextView bigText;
    private ImageView leftButton;
    private ImageView rightButton;

    private LotteryGuessChooseAdapter adapter;
    private List<LotteryGuessChooseEnter> redChoices;//"红色球号码选择"页面的5个数字(0~59)
    /**
     * Both listeners are the host activity, cast in onAttach.
     */
    private BlueSubmitListener submitListener;
    private BlueCloseListener closeListener;

    private boolean selected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_fragment_choose_numberk_blue, container, false);
        // Arguments must carry "redList"; buildGuessNumber reads each entry's text from it when
        // submitting.
        redChoices = (List<LotteryGuessChooseEnter>) getArguments().getSerializable("redList");
        initViews(view);
        return view;
    }

    @Override
    protected String getPageName() {
        return "p_lottery_scratch_blue";
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.img_back);
        leftButton = (ImageView) view.findViewById(R.id.guess_buttom_left);
        rightButton = (ImageView) view.findViewById(R.id.guess_buttom_right);
        bigText = (TextView) view.findViewById(R.id.tv_choose_big);

        backButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        bigText.setOnClickListener(this);

        // The list and adapter must exist before trackPageStart fills the list and before
        // trackPageEnd sets the adapter's listener, or both would dereference null.
        initSmallList(view);

        trackPageStart();

        trackPageEnd();

    }


    /**
     * Registers the grid tap handler. With no pick, the tapped ball becomes the pick, and tapping
     * the picked ball again clears it. Tapping any other ball while one is picked changes nothing,
     * so the user must clear first. Example: with 14 picked, tapping 14 empties bigText and
     * unmarks position 14, while tapping 20 is ignored.
     */
    private void trackPageEnd() {
        // 子列表选中事件监听
        adapter.setOnChooseListener(new LotteryGuessChooseAdapter.OnChooseListener() {
            @Override
            public void onChoose(int position, LotteryGuessChooseEnter choose) {
                int chVal = choose.getChooseNum();
                String s = bigText.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    bigText.setText("" + chVal);
                    bigText.setBackgroundResource(R.drawable.guess_blue_big);
                    adapter.setChooseAt(position, true);
                } else {
                    if (String.valueOf(chVal).equals(s)) {
                        bigText.setText("");
                        bigText.setBackgroundResource(R.drawable.guess_gray_big);
                        adapter.setChooseAt(position, false);
                    }
                }

                // Every case, including the ignored tap, ends here, so the grid redraws and the
                // submit image follows bigText.
                adapter.notifyDataSetChanged();
                updateSubmitButton();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reset on every resume whose arguments set "isStart".
        if (getArguments() != null) {
            if (getArguments().getBoolean("isStart")) {
                trackPageStart();
            }
        }
    }

    /**
     * Shows the active submit image only while bigText holds a number.
     */
    private void updateSubmitButton() {
        if (TextUtils.isEmpty(bigText.getText().toString())) {
            rightButton.setImageResource(R.drawable.guess_submit_normal);
        } else {
            rightButton.setImageResource(R.drawable.guess_submit);
        }
    }

    /**
     * 初始化页面状态
     */
    public void trackPageStart() {
        // Rebuilds the 60 unpicked entries in order, so index and number match again after every
        // reset.
        allChoices.clear();
        for (int i = 0; i < 60; i++) {
            allChoices.add(new LotteryGuessChooseEnter(i, "" + i, false));
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();

        bigText.setText("");
        bigText.setBackgroundResource(R.drawable.guess_gray_big);
    }

    /**
     * 初始化"电脑幸运选取"页面60个球
     */
    private void initSmallList(View view) {
        smallList = (RecyclerView) view.findViewById(R.id.rlv_choose_small);
        smallList.setHasFixedSize(true);
        smallList.setFocusable(false);
        smallList.setFocusableInTouchMode(false);
        // Eight columns; the decoration uses the same count and adds spacing on the outer edges
        // too.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        int spanCount = 8; // columns
        int spacing = getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item);
        boolean includeEdge = true;
        smallList.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        smallList.setLayoutManager(gridLayoutManager);

        // Created once and only ever changed in place, so the list handed to the adapter stays the
        // one being edited.
        allChoices = new ArrayList<LotteryGuessChooseEnter>();
        adapter = new LotteryGuessChooseAdapter(getContext(), allChoices, false, false);
        smallList.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Closing is left to the host activity.
                if (closeListener != null) {
                    closeListener.finish();
                }
                break;
            case R.id.guess_buttom_left:
                Random random = new Random();
                // Picks 0 to 59, clears every mark, then swaps in a marked entry at the index
                // equal to the number. Example: rand 23 replaces entry 23 and bigText shows "23".
                int rand = random.nextInt(60);
                for (LotteryGuessChooseEnter lotteryGuessEnter : allChoices) {
                    lotteryGuessEnter.setChoose(false);
                }
                LotteryGuessChooseEnter chooseEn = new LotteryGuessChooseEnter(rand, "" + rand, true);
                allChoices.set(rand, chooseEn);
                bigText.setText("" + rand);
                bigText.setBackgroundResource(R.drawable.guess_blue_big);
                adapter.notifyDataSetChanged();
                updateSubmitButton();
                break;
            case R.id.guess_buttom_right:
                // Submitting needs a host listener; with none, the tap does nothing.
                if (submitListener != null) {
                    submit();
                }
                break;
            case R.id.tv_choose_big:
                // Tapping the big ball clears the pick and rebuilds the whole grid.
                bigText.setText("");
                bigText.setBackgroundResource(R.drawable.guess_gray_big);
                selected = false;
                trackPageStart();
                updateSubmitButton();
                break;
        }
    }

    /**
     * Checks that a blue pick exists and stops early when the lottery timer state forbids a
     * submit. It then builds the JSON body and posts it; results arrive asynchronously in the
     * callback.
     */
    private void submit() {
        // validate
        String chooseValue = buildGuessNumber();
        if (TextUtils.isEmpty(chooseValue)) {
            // With no blue pick, buildGuessNumber returned null, so only a toast is shown.
            ToastUtil.show(GameApplication.getApplication(), getContext().getResources().getString(R.string.choose_num), 1);
            return;
        }

        Logger.debug("lottery_timer", "CardMainFragment.time=" + CardMainFragment.waitSeconds+"lucky_guess_status="+CardMainFragment.luckyGuessStatus);
        // When CardMainFragment.waitSeconds is below 30 and luckyGuessStatus is 1, the host activity is
        // closed and nothing is sent.
        if (CardMainFragment.waitSeconds < 30 && CardMainFragment.luckyGuessStatus==1) {
            getActivity().finish();
            return;
        }

        try {
            JSONObject guessObject = new JSONObject();
            guessObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            guessObject.put("client_version", "2.2.1.3");
            // guess_number is the bracketed list string from buildGuessNumber, sent as one JSON
            // string rather than an array.
            guessObject.put("guess_number", buildGuessNumber());


            String json = guessObject.toString();
            Log.d("lottery_submit", "getResponseBodyCall: " + json);
            //2.创建RequestBody
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);

            //3.创建request
            PostRequest postRequest = RetrofitHttpManager
                    .post("http://game.example/lottery/guess_number_submit")
                    .requestBody(requestBody);
            postRequest.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                @Override
                public void onError(ApiException e) {
                    // A network or API failure only shows a toast; the pick stays, so the user can
                    // submit again.
                    ToastUtil.show(GameApplication.getApplication(), getResources().getString(R.string.net_error), 1);
                }

                public void handleResponse(String response) {
                    Logger.debug("lottery_submit", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.optInt("code");
                        // Only code 1 counts as success; any other code shows the server's message
                        // text.
                        if (code == 1) {
                            // broadcast to refresh the home page
                            LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(new Intent("update_home"));
                            if (submitListener != null) {
                                submitListener.onSubmit(true);
                            }
                        } else {
                            String message = object.optString("message");
                            ToastUtil.show(GameApplication.getApplication(), message, 0);
                        }
                    } catch (JSONException e) {
                        // An unparsable response is only logged, and no listener is called.
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * build guess number
     * format: [num1,num2,num3,num4,num5, 99num6]
     */
    private String buildGuessNumber() {
        // Returns null when there is no blue pick. Otherwise the red texts come first in slot
        // order, then the blue number prefixed with "99", joined by ArrayList.toString. Example:
        // reds 3, 17, 25, 40, 58 and blue 7 give "[3, 17, 25, 40, 58, 997]"; blue 12 gives a last
        // item of "9912".
        if (TextUtils.isEmpty(bigText.getText().toString())) {
            return null;
        }

        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < redChoices.size(); i++) {
            list.add(i, redChoices.get(i).getChoose());
        }
        list.add("99" + bigText.getText().toString());
        return list.toString();
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement both interfaces, or the casts throw ClassCastException.
        super.onAttach(context);
        submitListener = (BlueSubmitListener) getActivity();
        closeListener = (BlueCloseListener) getActivity();
    }

    /**
     * Called with true after the server accepts the guess.
     */
    public interface BlueSubmitListener {
        void onSubmit(boolean isSuccess);
    }

    /**
     * Called when the back button is tapped.
     */
    public interface BlueCloseListener {
        void finish();
    }
}
