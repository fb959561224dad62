/*
 * Sends the reward requests for red packets, video rewards, double rewards, lucky draws, level
 * rewards and coin-to-cash conversion, each as a JSON POST through RetrofitHttpManager. Every
 * request parses its reply in an anonymous SimpleCallBack and, where the reply's "code" is 1,
 * passes values from "data" to the caller's callback; any other code or a parse exception becomes
 * onError with a text message. fetchRedPacketReward and watchVideoReward share the static
 * lastIndex, so the video request reuses the index of the most recent red-packet request.
 * showCoinDialog uses no callback and shows one static CoinDialog itself.
 */
package app.utils;

import android.content.Context;
import android.util.Log;

import app.dialog.CoinDialog;
import app.network.GameApi;

import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.SignUtils;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包请求工具类
 */
public class RewardRequests {
    /**
     * Log tag used by most of the log calls below.
     */
    private static String logTag = "RedRequestUtil";
    /**
     * Written only by fetchRedPacketReward and read by watchVideoReward; until the first fetch it
     * keeps the int default 0.
     */
    private static int lastIndex;
    /**
     * Kept across calls so showCoinDialog can see whether a coin dialog is already showing and
     * avoid opening a second one.
     */
    private static CoinDialog coinDialog;



    /**
     * 领取红包接口
     */
    public static void fetchRedPacketReward(int index, final RedPacketCallback callback) {
        // Stored before the request is sent, so a later watchVideoReward uses this index even if
        // this request fails.
        lastIndex = index;
        // The JSON is built by string concatenation with every value quoted as a string;
        // "if_video" "0" marks the plain claim, and watchVideoReward sends "1" to the same
        // endpoint.
        String strJson = "{\"if_video\":\"0\",\"index\":\"" + index + "\",\"device_id\":\"" + GlobalConfig.getInstance().getDeviceId() + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);

        RetrofitHttpManager.post("http://rewards-api.example/top_navigation/get_red_packet_reward")
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        String result = (String) response;
                        handleResult(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError("onError" + e);
                        }
                    }

                    public void handleResult(String result) {
                        Logger.log(logTag, "getAdDialogData>>>>result " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getInt throws when "code" is missing or not a number; the catch
                            // below turns that into onError with the exception text.
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                double cash = jsonObjectData.optDouble("cash", 0);
                                long coin = jsonObjectData.optLong("coin", 0);
                                String message = jsonObjectData.optString("strMessageInfo", "");
                                if (callback != null) {
                                    callback.onReward(message, cash, coin);
                                }
                            } else {
                                if (callback != null) {
                                    // A non-1 code is reported as "onError" followed by the
                                    // number, for example "onError0".
                                    callback.onError("onError" + jsonObject.getInt("code"));
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError("onError" + e);
                            }
                        }
                    }
                });
    }

    /**
     * 看完视频后的现金获取接口
     */
    public static void watchVideoReward(final RedPacketCallback callback) {
        Logger.log(logTag, ">>>onClick look_video" + "...mm.strFrom == goRedPacket.getAdDialogVideoData ");
        // Same body as the plain claim except "if_video" is "1" and the index is lastIndex; after
        // fetchRedPacketReward(5, ...) this sends index "5".
        String strJson = "{\"if_video\":\"1\",\"index\":\"" + lastIndex + "\",\"device_id\":\"" + GlobalConfig.getInstance().getDeviceId() + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        RetrofitHttpManager.post("http://rewards-api.example/top_navigation/get_red_packet_reward")
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        String result = (String) response;
                        handleResult(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError("onError" + e);
                        }
                    }

                    public void handleResult(String result) {
                        Logger.log(logTag, "getAdDialogVideoData>>>>result " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                double cash = jsonObjectData.optDouble("cash", 0);
                                long coin = jsonObjectData.optLong("coin", 0);
                                String message = jsonObjectData.optString("strMessageInfo", "");

                                if (callback != null) {
                                    callback.onReward(message, cash, coin);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("onError" + jsonObject.getInt("code"));
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError("onError" + e);
                            }
                        }
                    }
                });
    }

    /**
     * 领取抽奖翻倍奖励接口
     */
    public static void requestDoubleReward(String card_num, final RedPacketCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            // The client version is a fixed string in the body, not read from the running app.
            jsonObject.put("client_version", "2.2.1.3");
            jsonObject.put("card_num", card_num);
            jsonObject.put("type", "card");

            String strJson = jsonObject.toString();
            Log.d(logTag, "getResponseBodyCall:Lottery " + strJson);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), strJson);

            RetrofitHttpManager.post("http://rewards-api.example/lottery/get_double_reward")
                    .requestBody(body)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            String result = (String) response;
                            handleResult(result);
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (callback != null) {
                                callback.onError("onError" + e);
                            }
                        }

                        public void handleResult(String result) {
                            Logger.log(logTag, "getAdDialogVideoData>>>>result Lottery" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optInt defaults to 0, so a reply without "code" is reported as
                                // "onError0" instead of going through the exception path.
                                int code = jsonObject.optInt("code", 0);
                                if (code == 1) {
                                    // optJSONObject gives null when "data" is missing; the optInt
                                    // call on it then throws, and the catch reports that through
                                    // onError.
                                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                                    int bonus_flash = jsonObjectData.optInt("bonus_flash", 0);
                                    double bonus_cash = jsonObjectData.optDouble("bonus_cash", 0);
                                    double cash = jsonObjectData.optDouble("cash", 0);
                                    long coin = jsonObjectData.optLong("coin", 0);

                                    String resultText = "";
                                    // Builds the reward text from the two bonus parts: bonus_flash
                                    // 50 with bonus_cash 0.3 gives "50金币+0.3元现金"; when both are 0
                                    // the first branch wins and the text is "0金币".
                                    if (bonus_cash == 0) {
                                        resultText = bonus_flash + "金币";
                                    } else if (bonus_flash == 0) {
                                        resultText = bonus_cash + "元现金";
                                    } else {
                                        resultText = bonus_flash + "金币" + "+" + bonus_cash + "元现金";
                                    }


                                    if (callback != null) {
                                        callback.onReward(resultText, cash, coin);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError("onError" + code);
                                    }
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onError("onError" + e);
                                }
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 红包抽奖接口
     */
    public static void requestLuckyDraw(final RedPacketCallback callback) {
        // When ClickUtils.isFastClick() returns true the method returns without a request and
        // without calling the callback.
        if (ClickUtils.isFastClick()) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("device_id", GlobalConfig.getInstance().getDeviceId());
            // Here "if_video" is the number 1, while the red-packet requests send it as the string
            // "1".
            json.put("if_video", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body is built even if a put above failed, so the request goes out with whatever
        // fields were set.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        RetrofitHttpManager.post("http://rewards-api.example/top_navigation/yyl_lucky_draw")
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        String result = (String) response;
                        handleResult(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError("onError" + e);
                        }
                    }

                    public void handleResult(String result) {
                        Log.i("URL_GET_LOTTERY_RESULT", "requestData = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 1) {
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                double cash = jsonObjectData.optDouble("cash", 0);
                                long coin = jsonObjectData.optLong("coin", 0);
                                String message = jsonObjectData.optString("strMessageInfo", "");
                                if (callback != null) {
                                    callback.onReward(message, cash, coin);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("onError" + jsonObject.getInt("code"));
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError("onError" + e);
                            }
                        }
                    }
                });
    }

    /**
     * 弹出换钱Dialog
     */
    public static void showCoinDialog(final Context context) {
        String strJson = "{\"device_id\":\"" + GlobalConfig.getInstance().getDeviceId() + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
        RetrofitHttpManager.post("http://rewards-api.example/platform/coin_balance_to_cash?app_type=1")
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        String result = (String) response;
                        handleResult(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Network errors are only logged; no dialog is shown and nothing tells the
                        // caller.
                        Logger.log("CoinDialog", ">>>>onError");
                    }

                    public void handleResult(String result) {
                        Logger.log("CoinDialog", "getAdDialogVideoData>>>>result " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                // optString returns "" when a key is missing, so a missing value
                                // passes the "0" check below and reaches the dialog.
                                String change_cash = jsonObjectData.optString("change_cash");
                                String expend_coin = jsonObjectData.optString("expend_coin");
                                // A conversion of zero cash or zero coins shows nothing.
                                if (change_cash.equals("0") || expend_coin.equals("0")) {
                                    return;
                                }
                                // A new dialog is created only when none exists or the old one is
                                // closed, so a dialog that is still open is kept and no second one
                                // is made.
                                if (null == coinDialog || !coinDialog.isShowing()) {
                                    coinDialog = new CoinDialog(context);
                                }
                                if (null == coinDialog) {
                                    return;
                                }
                                // The account info refresh and the dialog's show both happen
                                // before bindData fills in the amounts, and fetchLevelReward is
                                // then called with zeros and the "coinDialog" tag; if a dialog is
                                // already showing, none of this runs.
                                if ((!coinDialog.isShowing())) {
                                    Logger.log("CoinDialog", "isShowing change_cash " + change_cash + " expend_coin " + expend_coin);
                                    UserManager.getInstance().refreshAccountInfo();
                                    coinDialog.show();
                                    coinDialog.bindData(change_cash, expend_coin);
                                    AdRewardHelper.getInstance().fetchLevelReward(0,0,0,
                                            "coinDialog",null,null);
                                } else {
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; replies whose code is not 1 are
                            // ignored without any log.
                            Logger.log("CoinDialog", ">>>>handleResult error " + e);
                        }
                    }
                });
    }

    /**
     * 领取红包
     */
    public static void claimRewardByIndex(int index, final RedPacketCallback callback) {
        // This claim goes through GameApi.saveReward with the fixed arguments "success" and
        // "no_auto" instead of building its own body.
        GameApi.saveReward(GlobalConfig.getInstance().getDeviceId(), index, "success", "no_auto", new SimpleCallBack() {

            @Override
            public void onSuccess(Object response) {
                String jsonString = (String) response;
                handleResult(jsonString);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    // Transport errors use the prefix "onFail" here, unlike the "onError" prefix
                    // in the other requests.
                    callback.onError("onFail" + e);
                }
                Logger.log(logTag, "onFail>>");
            }

            public void handleResult(String jsonString) {
                Logger.log("wp", "jsonString = " + jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // optInt defaults to 0, so a reply without "code" takes the else branch and
                    // reports "0".
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            int time = data.optInt("last_time");
                            int reward = data.optInt("reward");
                            String strMsgInfo = data.optString("strMessageInfo");
                            double cash = data.optDouble("cash", 0.0);
                            long coin = data.optLong("coin", 0);
                            if (callback != null) {
                                callback.onReward(strMsgInfo, cash, coin);
                            }
                        }

                    } else {
                        if (callback != null) {
                            // The error text here is the bare code, for example "2", with no
                            // prefix.
                            callback.onError("" + code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("onFail" + e);
                    }
                }
            }
        });

    }

    /**
     * 领取游戏关卡奖励
     */
    public static void saveGameLevelReward(int level, final RewardCallback callback) {
        // The fastjson constructor argument true makes the outer object keep insertion order, so
        // the body lists device_id, data and sign in that order.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(true);
        try {
            json.put("device_id", GlobalConfig.getInstance().getDeviceId());

            // The inner object is unordered, and the signature below covers this object's own
            // toString() output, so the signed text is exactly what this object prints.
            com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject(false);
            data.put("deleve", level);
            data.put("ad_id", "1001");
            data.put("video_type", "success");
            json.put("data", data);

            String ss = data.toString();
            // The text that is signed is the data JSON, then the device id, then a constant
            // suffix, joined with no separators.
            String sign = SignUtils.sign(ss + GlobalConfig.getInstance().getDeviceId() + "SIGN_SALT_PLACEHOLDER");
            json.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is built even if an exception above was only printed, so it can go out without
        // the sign field.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RetrofitHttpManager.post("http://rewards-api.example/activity/game_activity_save_reward")
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        String result = (String) response;
                        handleResult(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log(logTag, "getGameLevelRewardData>>>>onError e " + e);
                        if (callback != null) {
                            callback.onError("onError" + e);
                        }
                    }

                    public void handleResult(String result) {
                        Logger.log(logTag, "getGameLevelRewardData>>>>result>>>> " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 1) {
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                                String message = jsonObjectData.optString("strMessageInfo");
                                double cash = jsonObjectData.optDouble("cash", 0);
                                long coin = jsonObjectData.optLong("coin", 0);

                                if (callback != null) {
                                    callback.onReward(message, cash, coin);
                                }

                            } else {
                                if (callback != null) {
                                    callback.onError("onError" + jsonObject.getInt("code"));
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError("onError" + e);
                            }
                        }
                    }
                });
    }

    /**
     * 幸运抽奖
     */
    public static void fetchLuckyDraw(int index, final LuckyDrawCallback callback) {
        Logger.log(logTag, "getLuckyDrawData>>>>index " + " " + index);
        // An ordered fastjson object, so the body is device_id and then index.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(true);
        try {
            json.put("device_id", GlobalConfig.getInstance().getDeviceId());
            json.put("index", index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        RetrofitHttpManager.post("http://rewards-api.example/cg_lucky_draw/lucky_draw")
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        String result = (String) response;
                        handleResult(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log(logTag, "getLuckyDrawData>>>>onError e " + e);
                        if (callback != null) {
                            callback.onError("onError" + e);
                        }
                    }

                    public void handleResult(String result) {
                        Logger.log(logTag, "getLuckyDrawData>>>>result>>>> " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                // Missing fields read as 0 or "", and rotary_index and next_level
                                // go to the callback's first two parameters, named localIndex and
                                // index.
                                int rotaryIndex = jsonObjectData.optInt("rotary_index");
                                int nextLevel = jsonObjectData.optInt("next_level");
                                String txType = jsonObjectData.optString("tx_type");
                                String reward = jsonObjectData.optString("reward");
                                if (callback != null) {
                                    callback.onLuckyResult(rotaryIndex, nextLevel, txType, reward);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("onError" + jsonObject.getInt("code"));
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError("onError" + e);
                            }
                        }
                    }
                });

    }

    /**
     * Callback for the red-packet, video, double-reward, lucky-draw and index-claim requests:
     * onReward gets the message text with cash and coin, onError gets text formed from the
     * failure.
     */
    public interface RedPacketCallback {
        void onReward(String message, double cash, long coin);

        void onError(String e);
    }

    /**
     * Has the same two methods as RedPacketCallback but is a separate type; only
     * saveGameLevelReward takes it.
     */
    public interface RewardCallback {
        void onReward(String message, double cash, long coin);

        void onError(String e);
    }

    /**
     * Used only by fetchLuckyDraw; onLuckyResult receives the rotary index, the next level, the tx
     * type and the reward text taken from the reply's data.
     */
    public interface LuckyDrawCallback {
        void onLuckyResult(int localIndex, int index, String txType, String reward);

        void onError(String e);
    }
}
