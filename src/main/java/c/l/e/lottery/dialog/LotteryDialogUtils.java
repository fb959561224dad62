/*
 * Builds the lottery rule dialogs. fetchRules posts the device id to the scratch-card rules
 * endpoint and hands a response with code 1 and data to showRules. fetchGuessRules does a GET for
 * the lucky-guess rules and hands code-1 data to showGuessRules, while showScratchRules shows a
 * fixed layout with no request. Each show method returns early when the context is null or its
 * Activity is finishing, fills text views only with non-empty strings, and puts a header row at
 * index 0 of the item list before giving it to a RecyclerView adapter. The static requesting flag
 * lets only one guess-rules fetch run until that flow ends.
 */
package c.l.e.lottery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.lottery.adapter.LotteryGuessRulesAdapter;
import c.l.e.lottery.adapter.LotteryRuleAdapter;
import c.l.e.lottery.entry.LotteryGuessRulesEntry;
import c.l.e.lottery.entry.LotteryRuleEntry;
import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.request.PostRequest;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryDialogUtils {
    private static String TAG = "LotteryDialogUtils";
    /**
     * Blocks overlapping fetchGuessRules calls. It is set back to false when the request ends
     * without showing a dialog, or when the guess-rules dialog is dismissed. These static fields
     * are read and written without locking.
     */
    private static boolean requesting = false;
    private static int requestCount = 0;

    /**
     * Network errors show a long toast. A parse failure, a code other than 1 or missing data ends
     * with no message to the user.
     */
    public static void fetchRules(final Context context) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("device_id", GlobalConfig.getInstance().getDeviceId());
            String strJson = obj.toString();

            Log.d(TAG, "getResponseBodyCall: " + strJson);

            // The JSON object is sent as the raw request body with this media type, not as form
            // fields.
            MediaType JSON = MediaType.parse("application/json;charset=utf-8");
            RequestBody body = RequestBody.create(JSON, strJson);
            PostRequest postRequest = RetrofitHttpManager.post("http://game-server.example/lottery/get_ggk_rules").requestBody(body);
            postRequest.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    parseRules((String) o);
                }

                @Override
                public void onError(ApiException e) {
                    ToastUtil.show(GameApplication.getApplication(),
                            "网络异常，请稍后再试", Toast.LENGTH_LONG);
                }

                // Gson maps the body onto LotteryRuleEntry. The try also covers showRules, so an
                // exception while building the dialog is only logged.
                public void parseRules(String jsonString) {
                    Logger.debug(TAG, jsonString);
                    try {
                        LotteryRuleEntry entry = new Gson()
                                .fromJson(jsonString, LotteryRuleEntry.class);
                        if (entry != null && entry.getCode() == 1) {
                            LotteryRuleEntry.DataBean dataBean = entry.getData();
                            if (dataBean != null) {
                                showRules(context, dataBean);
                            }
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showRules(Context context, LotteryRuleEntry.DataBean dataBean) {
        // The context is cast to Activity. Checking isFinishing keeps a late network response from
        // opening a dialog on a screen that is closing.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_rule_dialog);
        // With both touch-outside and back-key cancelling disabled, the button wired below is the
        // only way to close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(dataBean.getTitle())) {
            title.setText(dataBean.getTitle());
        }

        TextView topDesc = dialog.findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(dataBean.getTop_desc())) {
            topDesc.setText(dataBean.getTop_desc());
        }

        TextView bottomDesc = dialog.findViewById(R.id.tv_bottom);
        if (!TextUtils.isEmpty(dataBean.getBottom_desc())) {
            bottomDesc.setText(dataBean.getBottom_desc());
        }

        final RecyclerView recyclerView = dialog.findViewById(R.id.recyvlerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        List<LotteryRuleEntry.DataBean.ItemsBean> recordList = dataBean.getItems();
        if (recordList != null) {
            // The header row reuses the item type and carries the column labels as its desc and
            // time.
            LotteryRuleEntry.DataBean.ItemsBean itemsBean = new LotteryRuleEntry.DataBean.ItemsBean();
            itemsBean.setDesc(" 派发卡数 ");
            itemsBean.setTime("时间段");
            itemsBean.setStatus(1);
            // The header is inserted into the list returned by getItems, so the bean's own list
            // grows by one each time it passes through here.
            recordList.add(0, itemsBean);
        }

        // After the header insert, only a null item list returns here, and the built dialog is
        // then never shown. An empty server list still shows a dialog holding just the header row.
        if (recordList == null || recordList.size() == 0) {
            return;
        }

        RecyclerView.Adapter adapter = new LotteryRuleAdapter(context, recordList);
        recyclerView.setAdapter(adapter);

        dialog.findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scroll_to_top broadcast goes only to receivers registered with
                // LocalBroadcastManager in this process, and it is sent before the dialog closes.
                Intent intent = new Intent("scroll_to_top");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Unlike the other two dialogs, this one needs no data: the layout holds all its content and
     * only the button is wired.
     */
    public static void showScratchRules(final Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_scratch_rule_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView textTv = dialog.findViewById(R.id.tv_button);
        textTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A second call is dropped while one request is in flight or its dialog is open. The flag is
     * cleared on an error callback, an unparseable body, a null data field, a code other than 1, a
     * finishing context, or when the dialog closes.
     */
    public static void fetchGuessRules(final Context context) {
        if (requesting) {
            return;
        }
        requesting = true;
        try {
            JSONObject obj = new JSONObject();
            obj.put("device_id", GlobalConfig.getInstance().getDeviceId());
            obj.put("client_version", "2.2.1.3");
            String strJson = obj.toString();

            Log.d("devuser", "getResponseBodyCall: " + strJson);

            // The request is a plain GET to a fixed URL with no query or body.
            RetrofitHttpManager.get("http://game-server.example/lottery/get_luckyguess_rules")
                    .execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    parseGuessRules((String) o);
                }

                @Override
                public void onError(ApiException e) {
                    Log.d("devuser", "onError: "+e.getMessage());
                    requesting = false;
                    ToastUtil.show(GameApplication.getApplication(),
                            "网络异常，请稍后再试", Toast.LENGTH_LONG);
                }

                public void parseGuessRules(String jsonString) {
                    Logger.debug("devuser", jsonString);
                    LotteryGuessRulesEntry entry;
                    try {
                        // Any Gson failure is treated like a null result, so both paths below
                        // clear the flag the same way.
                        entry = new Gson().fromJson(jsonString, LotteryGuessRulesEntry.class);
                    } catch (Exception e) {
                        Logger.debug("devuser", e.getMessage());
                        entry = null;
                    }
                    if (entry == null) {
                        requesting = false;
                        return;
                    }
                    if (entry.getCode() == 1) {
                        if (entry.getData() != null) {
                            showGuessRules(context, entry.getData());
                        } else {
                            requesting = false;
                        }
                    } else {
                        requesting = false;
                        // For a non-1 code, the server's own message is shown as a short toast.
                        ToastUtil.show(GameApplication.getApplication(), entry.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the one path that opens the guess-rules dialog. The early return clears requesting
     * because no dialog will appear to clear it on dismissal.
     */
    public static void showGuessRules(Context context, LotteryGuessRulesEntry.DataBean databean) {
        if (context == null || ((Activity) context).isFinishing()) {
            requesting = false;
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_guess_rules_dialog);
        RelativeLayout contentLayout = dialog.findViewById(R.id.layout_rules);

        // Tapping the rules layout closes the dialog. Unlike showRules, this dialog keeps the
        // default cancelable setting, so the back key closes it too.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Once the dialog is showing, this is where the flag resets, whatever way the dialog
        // closes, which lets fetchGuessRules run again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requesting = false;
            }
        });

        TextView guideTextView = dialog.findViewById(R.id.tv_guide);
        if (!TextUtils.isEmpty(databean.getGuide())) {
            guideTextView.setText(databean.getGuide());
        }

        TextView guideDescTextView = dialog.findViewById(R.id.tv_guide_desc);
        if (!TextUtils.isEmpty(databean.getGuide_desc())) {
            guideDescTextView.setText(databean.getGuide_desc());
        }

        TextView instructionsTextView = dialog.findViewById(R.id.tv_instructions);
        if (!TextUtils.isEmpty(databean.getInstructions())) {
            instructionsTextView.setText(databean.getInstructions());
        }

        TextView descTextView = dialog.findViewById(R.id.desc);
        if (!TextUtils.isEmpty(databean.getDesc())) {
            descTextView.setText(databean.getDesc());
        }

        RecyclerView recyclerView = dialog.findViewById(R.id.lucky_guess_rules);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> guessRulesBeans = databean.getLucky_guess_rules();
        if (guessRulesBeans != null) {
            // 添加标题信息
            LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean rulesBean = new LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean();
            // A bean whose type is "title" marks the header row at index 0, and it has no other
            // fields set.
            rulesBean.setType("title");
            guessRulesBeans.add(0, rulesBean);
        }
        // A null rules list reaches the adapter unchanged and without a header.
        recyclerView.setAdapter(new LotteryGuessRulesAdapter(context, guessRulesBeans));

        dialog.show();
    }
}
