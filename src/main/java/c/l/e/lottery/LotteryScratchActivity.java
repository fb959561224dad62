/*
 * Shows one scratch card, whose number, reward and reward type come from the launch intent. On
 * create it posts the card number to the scratch_card_page endpoint and fills the winning element
 * name, the reward texts and the element grid from the reply. Each of the two scratch layers
 * counts once when erased. When both are done, it posts to scratch_card_submit and, on success,
 * opens the reward dialog, refreshes the account and broadcasts a home update. Leaving before both
 * layers are erased calls switch_out instead, and homeUpdateSent limits the "update_home"
 * broadcast to one per activity.
 */
package c.l.e.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.base.AppBoxBaseActivity;
import c.l.e.lottery.adapter.ScratchAdapter;
import c.l.e.lottery.dialog.LotteryDialogUtils;
import c.l.e.lottery.entry.LotteryScatchEntry;
import app.lottery.views.ScratchView;
import app.utils.AdRewardHelper;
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
import com.google.gson.Gson;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刮刮卡界面
 *
 */
public class LotteryScratchActivity extends AppBoxBaseActivity implements View.OnClickListener {
    /**
     * Card number from the launch intent; it is sent with both the page and submit requests and
     * passed on to the reward dialog.
     */
    private String cardNum;
    /**
     * Launch reward amount shown in the header; it is 0 when the extra is absent.
     */
    private int reward;
    /**
     * "gold" shows the header in coins; any other value, null included, shows cash.
     */
    private String rewardType;
    private TextView rewardText;
    private TextView nameText;
    private TextView flashCoinText;
    private ImageView coinImage;
    private ImageView hintImage;
    private ScratchView scratchTop;
    private ScratchView scratchBottom;
    private RecyclerView recyclerView;
    /**
     * Number of scratch layers erased; submit fires only at 2, and onDestroy uses the count to
     * choose between switch_out and a home update.
     */
    private int erasedCount = 0;

    private LotteryScratchActivity activity;

    private Dialog dialog;

    /**
     * Both a successful submit and onDestroy after two erasures call notifyHomeUpdate, so this
     * flag keeps the broadcast to one.
     */
    private boolean homeUpdateSent = false;

    public static void startLotteryActivity(Context context, String cardNum, int reward, String rewardType) {
        Intent starter = new Intent(context, LotteryScratchActivity.class);
        starter.putExtra("card_num", cardNum);
        starter.putExtra("reward", reward);
        starter.putExtra("reward_type", rewardType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_scratch_activity);
        cardNum = getIntent().getStringExtra("card_num");
        reward = getIntent().getIntExtra("reward", 0);
        rewardType = getIntent().getStringExtra("reward_type");
        // Views are bound before the request starts, so the asynchronous reply always finds them
        // ready.
        bindViews();
        loadCardPage();
        activity = this;
    }

    /**
     * 加载刮刮卡页面
     */
    private void loadCardPage () {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            // The body carries the device id, fixed client and h5 version strings and the card
            // number, the same shape the submit request uses.
            jsonObject.put("client_version", "2.2.1.3");
            jsonObject.put("card_num", cardNum);
            jsonObject.put("h5_version","1.0.0.9");
            String json = jsonObject.toString();
            Log.d("LotteryScratchActivity", "getResponseBodyCall: " + json);
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
            PostRequest request = RetrofitHttpManager.post("http://app-server.example/lottery/scratch_card_page").requestBody(jsonBody);
            request.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    // The callback treats the reply as a raw String.
                    String result = (String)o;
                    handleCardPage(result);
                }

                @Override
                public void onError(ApiException e) {
                    ToastUtil.show(GameApplication.getApplication(),"网络异常，请稍后再试", Toast.LENGTH_LONG);
                }

                // Parses the reply with Gson: code 1 fills the page, and any other code or a null
                // parse shows the network toast. Parse exceptions are only logged.
                public void handleCardPage(String result){
                    Logger.log("LotteryScratchActivity",result);
                    try {
                        LotteryScatchEntry scatchEntry = new Gson().fromJson(result,LotteryScatchEntry.class);
                        if(scatchEntry!=null) {
                            if(scatchEntry.getCode() == 1) {
                                showReward(scatchEntry.getData());
                            } else {
                                ToastUtil.show(GameApplication.getApplication(),"网络异常，请稍后再试", Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastUtil.show(GameApplication.getApplication(),"网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }

                    } catch (Exception e) {
                        Logger.log("LotteryScratchActivity", e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示奖励
     */
    private void showReward(LotteryScatchEntry.DataBean dataBean) {
        // A reply without data leaves the page unfilled.
        if(dataBean == null) {
            return;
        }

        nameText.setText("集齐3个"+dataBean.getWin_element_name()+"即可赢得大奖！");
        // The header uses the launch values rather than the reply; Objects.equals tolerates a null
        // rewardType, which falls into the cash branch.
        if(Objects.equals(rewardType, "gold")) {
            rewardText.setText(reward + "金币");
            coinImage.setImageResource(R.drawable.lottery_flash_coin);
        } else {
            rewardText.setText(reward + "元现金");
            coinImage.setImageResource(R.drawable.lottery_crash);
        }

        // The secondary prize follows the reply's own reward_type: "cash" prints the value as-is
        // in yuan, and anything else truncates it to whole coins, for example 12.9 prints as 12金币.
        if(StringUtils.isEqual("cash",dataBean.getReward_type())) {
            flashCoinText.setText(dataBean.getSlave_prize()+"元现金");
        } else {
            flashCoinText.setText((int)dataBean.getSlave_prize()+"金币");
        }


        ScratchAdapter adapter = new ScratchAdapter(LotteryScratchActivity.this,dataBean.getMaster_element());
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        rewardText = (TextView) findViewById(R.id.tv_reward);
        nameText = (TextView) findViewById(R.id.tv_name);
        flashCoinText = (TextView) findViewById(R.id.tv_flash_coin);
        hintImage = (ImageView) findViewById(R.id.img_hint);

        scratchTop = (ScratchView) findViewById(R.id.scratch_top);
        scratchTop.setEraserSize(80f);
        scratchTop.setMaxPercent(50);
        scratchTop.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onErased(View view) {
                // An erased layer is hidden and counted; only the second one reaches the submit
                // check.
                scratchTop.setVisibility(View.GONE);
                erasedCount++;
                submitScratch();
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        scratchTop.setWatermark(R.drawable.lottery_scratch_top);

        scratchBottom = (ScratchView) findViewById(R.id.scratch_bottom);
        scratchBottom.setMaxPercent(50);
        scratchBottom.setEraserSize(80f);
        scratchBottom.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onErased(View view) {
                scratchBottom.setVisibility(View.GONE);
                erasedCount++;
                submitScratch();
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        scratchBottom.setWatermark(R.drawable.lottery_scratch_bottom);


        coinImage = (ImageView) findViewById(R.id.img_coin);
        hintImage.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyvlerview);
        // spanCount is declared further down, but field initializers run at construction, so it
        // already holds 3 when bindViews runs.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        findViewById(R.id.img_back).setOnClickListener(this);
    }

    private int spanCount = 3;

    /**
     * 提交刮刮卡
     */
    private void submitScratch () {
        // The exact match means the first erasure returns early, and because the counter only
        // rises, the request is sent at most once.
        if(erasedCount!=2){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            jsonObject.put("client_version", "2.2.1.3");
            jsonObject.put("card_num", cardNum);
            jsonObject.put("h5_version","1.0.0.9");
            String json = jsonObject.toString();
            Log.d("LotteryScratchActivity", "getResponseBodyCall: " + json);
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
            PostRequest request = RetrofitHttpManager.post("http://app-server.example/lottery/scratch_card_submit").requestBody(jsonBody);
            request.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o){
                    String result = (String)o;
                    handleSubmitResult(result);
                }

                @Override
                public void onError(ApiException e) {
                    ToastUtil.show(GameApplication.getApplication(),"网络异常，请稍后再试", Toast.LENGTH_LONG);
                }

                public void handleSubmitResult(String result){
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing code counts as 0 and nothing happens. A missing data object
                        // throws inside the try and is only logged.
                        int code = json.optInt("code", 0);
                        if(code==1){
                            JSONObject data = json.optJSONObject("data");
                            // Amounts missing from data default to zero.
                            int bonus_flash = data.optInt("bonus_flash", 0);
                            double bonus_cash = data.optDouble("bonus_cash",0);
                            double totalCash = data.optDouble("cash",0.0);
                            long totalCoin = data.optLong("coin",0);

                            showRewardDialog(bonus_flash,bonus_cash,totalCash, totalCoin);

                            // The account refresh and home broadcast follow the dialog launch, and
                            // only on code 1.
                            UserManager.getInstance().refreshAccountInfo();
                            notifyHomeUpdate();
                        }
                    } catch (Exception e) {
                        Logger.log("LotteryScratchActivity", e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void showRewardDialog(int bonus_flash, double bonus_cash,double totalCash, long totalCoin) {
        String reward;
        // With no cash, the text shows coins only, even "0金币" when both are zero. With no coins,
        // it shows cash. Both together read, for example, 50 and 0.3 as "50金币+0.3元现金".
        if(bonus_cash==0){
            reward = bonus_flash+"金币";
        } else if(bonus_flash==0){
            reward = bonus_cash + "元现金";
        } else {
            reward = bonus_flash+"金币+"+bonus_cash+"元现金";
        }
        // The dialog receives the formatted reward text along with the card number and the account
        // totals from the submit reply.
        AdAppDialogActivity.startAdDialogActivity(LotteryScratchActivity.this,reward, false, AdRewardHelper.TYPE_CASH,cardNum,totalCash,totalCoin);
    }

    @Override
    public void onClick(View v) {
        // The hint icon opens the scratch rules, and the back icon closes the screen.
        switch (v.getId()) {
            case R.id.img_hint:
                LotteryDialogUtils.showScratchRules(LotteryScratchActivity.this);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        dialog = null;
        // Leaving with fewer than two layers erased reports switch_out; otherwise the home update
        // is sent, which does nothing if it was already sent.
        if(erasedCount<2){
            switchOut();
        } else {
            notifyHomeUpdate();
        }
    }

    private void notifyHomeUpdate () {
        if(!homeUpdateSent) {
            homeUpdateSent = true;
            LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(new Intent("update_home"));
        }
    }

    private void switchOut () {
        // Posts without a body; the reply is only logged and errors are ignored.
        RetrofitHttpManager.post("http://app-server.example/lottery/switch_out").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String result = (String)o;
                logResponse(result);
            }

            public void logResponse(String result){
                Logger.log("LotteryScratchActivity",result);
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    @Override
    protected String getPageId() {
        return "p_lottery_scratch";
    }
}
