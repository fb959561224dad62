/*
 * Static calls that each build a JSON body, POST it through RetrofitHttpManager and pass the
 * outcome to an optional caller callback. The activity calls take their URLs from ServerUrls. The
 * cash, red-envelope and login calls post to fixed central URLs instead. saveReward,
 * reportUserStat and reportVideoWatch also add a sign field: an MD5 of a nested data object's JSON
 * text, the device id and a fixed suffix. No state is kept between calls, and the caller receives
 * the raw response string without any parsing.
 */
package app.network;

import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.Md5Utils;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import app.utils.BlackBoxCallBack;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GameApi {

    /**
     * Posts only the device id, with no sign. On success the response text goes to
     * callback.onSuccess, and on failure the ApiException goes to callback.onError.
     */
    public static void reportRedMonsterReward(String deviceID,
                                                        final SimpleCallBack<String> callback) {
        // The true argument makes fastjson keep insertion order, so keys serialize in the order
        // they are put.
        JSONObject baseJson = new JSONObject(true);
        try {
            baseJson.put("device_id", deviceID);
        } catch (Exception e) {
            // A failed put is only printed, and the request is still sent with whatever the body
            // already holds.
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                baseJson.toString());
        // The URL is a ServerUrls constant, fixed when that class was loaded.
        RetrofitHttpManager.post(ServerUrls.redMonsterRewardUrl)
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverRedMonsterReward((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A null callback is allowed; both outcomes are then dropped, apart from
                        // logging on success.
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverRedMonsterReward(String result) {
                        Logger.log("netlog", "reportWatchVideo = " + result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * Same flow as reportRedMonsterReward but against userInfoUrl; the user info comes back as the
     * unparsed response string.
     */
    public static void getGameUserInfo(String deviceID,
                                                      final SimpleCallBack<String> callback) {
        JSONObject baseJson = new JSONObject(true);
        try {
            baseJson.put("device_id", deviceID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                baseJson.toString());
        RetrofitHttpManager.post(ServerUrls.userInfoUrl)
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverGameUserInfo((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverGameUserInfo(String result) {
                        Logger.log("netlog", "reportWatchVideo = " + result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * Posts a reward record: device_id at top level, and a data object holding deleve, a fixed
     * ad_id of 1001, time under status, if_video fixed at 1 and video under video_type, plus a
     * sign over that data object.
     */
    public static void saveReward(String deviceID,  int deleve, String time, String video, final SimpleCallBack<String> callback) {
        JSONObject baseJson = new JSONObject(true);
        try {
            baseJson.put("device_id", deviceID);
            // This object is built without the ordered flag, unlike baseJson. The sign is taken
            // over its exact toString text, so any change to its keys, values or their order
            // changes the sign.
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("deleve", deleve);
            jsonChild.put("ad_id", "1001");
            jsonChild.put("status", time);
            jsonChild.put("if_video", 1);
            jsonChild.put("video_type", video);
            baseJson.put("data", jsonChild);

            // sign = md5 of the data JSON, the device id and the salt
            String ming = jsonChild.toString() + deviceID +"<SIGN_SALT>";
            // Logs the signed text without the suffix, then the digest, both under sign_md5.
            Logger.log("sign_md5","ming = "+jsonChild.toString() + deviceID);
            // The input is the data JSON followed by the device id and the suffix; with device id
            // d1 it reads as data text, then d1, then the suffix.
            String md5String = Md5Utils.md5(ming);
            Logger.log("sign_md5","md5String = "+md5String);
            // sign is put after data, so the ordered baseJson serializes as device_id, data, sign.
            baseJson.put("sign", md5String);
        } catch (Exception e) {
            // If anything above throws, sign or data may be missing, and the body is still posted.
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                baseJson.toString());
        RetrofitHttpManager.post(ServerUrls.saveRewardUrl)
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverSaveReward((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverSaveReward(String result) {
                        Logger.log("netlog", "reportWatchVideo = " + result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * Posts a stat record whose data object carries time under ad_id, deleve under deleve, date
     * under times and result under status, signed in the same way as saveReward.
     */
    public static void reportUserStat(String deviceID, int deleve, String time, int date, String result, final SimpleCallBack<String> callback) {
        JSONObject baseJson = new JSONObject(true);
        try {
            baseJson.put("device_id", deviceID);
            // JSONObject(false) asks for an unordered map, so the key order in the signed text
            // follows the map's iteration, not the order of the puts.
            JSONObject jsonChild = new JSONObject(false);
            jsonChild.put("ad_id", time);
            jsonChild.put("deleve", deleve);
            jsonChild.put("times", date);
            jsonChild.put("status", result);
            baseJson.put("data", jsonChild);
            String ming = jsonChild.toString() + deviceID +"<SIGN_SALT>";
            Logger.log("sign_md5","ming = "+jsonChild.toString() + deviceID);
            String md5String = Md5Utils.md5(ming);
            Logger.log("sign_md5","md5String = "+md5String);
            baseJson.put("sign", md5String);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                baseJson.toString());
        RetrofitHttpManager.post(ServerUrls.userStatUrl)
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverUserStat((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverUserStat(String result) {
                        Logger.log("netlog", "reportWatchVideo = " + result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }



    /**
     * Sends the watch outcome and the video type. Unlike the other signed calls, baseJson here is
     * unordered and sign is put before data.
     */
    public static void reportVideoWatch(String deviceID, String videoID,
                                                             boolean watchResult,
                                                             final SimpleCallBack<String> callback) {
        JSONObject baseJson = new JSONObject();
        try {
            baseJson.put("device_id", deviceID);
            // Concatenating with an empty string turns the boolean into text, so true is sent as
            // "true".
            baseJson.put("result", watchResult + "");
            baseJson.put("video_type", videoID);
            JSONObject data = new JSONObject();
            data.put("action", "update");
            // The signed text is data's JSON, which holds only action set to update, plus the
            // device id and suffix. result and video_type are not part of it, so changing them
            // leaves the sign unchanged.
            String ming = data.toString() + deviceID +"<SIGN_SALT>";
            String md5String = Md5Utils.md5(ming);
            baseJson.put("sign", md5String);
            baseJson.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                baseJson.toString());
        RetrofitHttpManager.post(ServerUrls.videoUrl)
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverVideoWatch((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverVideoWatch(String result) {
                        Logger.log("netlog", "reportWatchVideo = " + result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }
    
    /**
     * Posts only device_id to a fixed central URL rather than a ServerUrls entry, and logs the
     * reply under cashlog before relaying it.
     */
    public static void getCashingInfo(String deviceId, final SimpleCallBack<String> callback) {
        JSONObject js = new JSONObject();
        js.put("device_id", deviceId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), js.toString());
        RetrofitHttpManager.post("https://central.example/platform/withdraw_info")
                .requestBody(requestBody)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverCashingInfo((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverCashingInfo(String result) {
                        Logger.log("cashlog", "getCashingInfo >>> " + result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }
    
    /**
     * Posts the device id to the coin_balance_to_cash endpoint and relays the reply without
     * logging it.
     */
    public static void coinBalanceToCash(String deviceId, final SimpleCallBack<String> callback) {
        JSONObject js = new JSONObject();
        js.put("device_id", deviceId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), js.toString());
        RetrofitHttpManager.post("https://central.example/platform/coin_balance_to_cash")
                .requestBody(requestBody)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverCoinBalanceToCash((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverCoinBalanceToCash(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }
    
    /**
     * Each argument becomes a field of one flat, unsigned body under a snake_case key, for example
     * cgTxIndex as cg_tx_index. realName and idCard go in as given.
     */
    public static void submitRedEnvelope(String deviceId, float amount, int dlevel, String realName,
            String idCard, String txType, int txLevel, int cgTxIndex, final SimpleCallBack<String> callback) {
        JSONObject js = new JSONObject();
        js.put("device_id", deviceId);
        // amount is stored as a float, so it serializes as a JSON number rather than text.
        js.put("amount", amount);
        js.put("dlevel", dlevel);
        js.put("real_name", realName);
        js.put("id_card", idCard);
        js.put("tx_type", txType);
        js.put("tx_level", txLevel);
        js.put("cg_tx_index", cgTxIndex);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), js.toString());
        RetrofitHttpManager.post("https://central.example/user/red_envelope")
                .requestBody(requestBody)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverRedEnvelope((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverRedEnvelope(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }
    
    
    /**
     * Same pattern as coinBalanceToCash, against the cash_record endpoint.
     */
    public static void getCashRecord(String deviceId, final SimpleCallBack<String> callback) {
        JSONObject js = new JSONObject();
        js.put("device_id", deviceId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), js.toString());
        RetrofitHttpManager.post("https://central.example/platform/cash_record")
                .requestBody(requestBody)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverCashRecord((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverCashRecord(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }
    
    /**
     * Posts device_id and code. It uses BlackBoxCallBack instead of SimpleCallBack so that the
     * base class handles each result before the caller does.
     */
    public static void login(String deviceId, String code, final SimpleCallBack<String> callback) {
        JSONObject js = new JSONObject();
        js.put("device_id", deviceId);
        js.put("code", code);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), js.toString());
        RetrofitHttpManager.post("https://central.example/user/login")
                .requestBody(requestBody)
                .execute(new BlackBoxCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        deliverLogin((String) result);
                    }
                    
                    @Override
                    public void onError(ApiException e) {
                        // The base onError runs first, then the caller's, so both see every
                        // failure.
                        super.onError(e);
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void deliverLogin(String result) {
                        // super.onSuccess resolves to BlackBoxCallBack's own method, not the
                        // override above, so there is no recursion. The base class sees the result
                        // before the caller.
                        super.onSuccess(result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }
    
}
