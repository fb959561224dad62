/*
 * Talks to the game-activity backend about level rewards, red-packet rewards, plugin rewards and
 * watched videos, then turns the JSON replies into UI and shared state. Each method either calls
 * GameApi or builds a signed JSON body and posts it. It acts only when the reply's code is 1 and
 * its data object parses, and the method itself returns before the reply arrives. fetchLevelReward
 * stores the parsed LevelReward in UserManager and broadcasts a state update. saveRedReward later
 * writes into that same stored object, so it expects a level reward to have been fetched first.
 * Dialogs and ad activities are launched from the host context held by GameApplication.
 */
package app.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import c.l.e.GameApplication;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.ad.AdEmptyActivity;
import c.l.e.ad.AdManager;
import c.l.e.ad.AdPluginDialogActivity;
import c.l.e.dp.DPManager;
import c.l.e.dp.GameService;
import c.l.e.entry.LevelReward;
import c.l.e.game.entity.LiquidGameEvent;
import c.l.e.home.HomeActivity;

import app.network.GameApi;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.SignUtils;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.GsonUtils;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.request.PostRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRewardHelper {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads once it is assigned.
     */
    private static volatile AdRewardHelper instance;

    public static int TYPE_NONE = 0;
    /**
     * Type codes are offsets from TYPE_NONE, so level is 1, cash 3, plugin 4 and app 5; of these
     * only TYPE_APP is passed anywhere in this class, to the app reward dialog.
     */
    public static int TYPE_LEVEL = TYPE_NONE + 1;
    public static int TYPE_CASH = TYPE_NONE + 3;
    public static int TYPE_PLUGIN = TYPE_NONE + 4;
    public static int TYPE_APP = TYPE_NONE + 5;

    public static AdRewardHelper getInstance() {
        if (instance == null) {
            synchronized (AdRewardHelper.class) {
                if (instance == null) {
                    instance = new AdRewardHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Delegates with a reward of 1 and no game event, and shifts the flags: this method's isPass
     * becomes showRewardActivity's enabled flag and mIsNextLevel becomes its isPass.
     */
    public void showRewardDialog(final int level, boolean isPass, final boolean forceAd, boolean mIsNextLevel) {
        showRewardActivity(level, 1, isPass, forceAd, mIsNextLevel, null);
    }


    /**
     * @param level   当前关卡
     */
    public void showRewardActivity(final int level, final int reward, final boolean enabled, final boolean forceAd, final boolean isPass, final LiquidGameEvent gameEvt) {
        Logger.log("AdDialogUtils alex", "AdDialogUtils showRewardActivity");
        GameApi gameApi = null;
        gameApi.reportUserStat(GlobalConfig.getInstance().getDeviceId(), level, "1001", reward, "success", new SimpleCallBack() {

            @Override
            public void onSuccess(Object jsonString) {
                handleResponse((String) jsonString);
            }

            // Runs on the reply; when enabled is false the reply is only logged, so no message,
            // plugin event or dialog follows.
            public void handleResponse(String jsonString) {
                Logger.log("AdDialogUtils alex", "jsonString = " + jsonString);
                if (!enabled) return;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int code = jsonObject.optInt("code");
                    // A code other than 1 ends processing silently. First levels and cash levels
                    // each send their own message code to the application; any other level sends
                    // none.
                    if (code == 1) {
                        if (GameApplication.isFirstLevel(level)) {
                            GameApplication.getApplication().sendWhat(0x43);
                        } else if (GameApplication.isCashLevel(level)) {
                            GameApplication.getApplication().sendWhat(0x44);
                        }
                        // getJSONObject throws when data is missing or is not an object, and that
                        // lands in the catch below, so none of the following steps run without a
                        // data object.
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            int game_activity_cg_time = data.optInt("game_activity_cg_time");
                            int game_level = data.optInt("game_deleve"); // 当前游戏的关卡
                            int tg_reward = data.optInt("tg_reward");
                            int tg_double_reward = data.optInt("tg_double_reward");
                            int tx = data.optInt("tx");
                            // The message text is also kept in GameService's static field, where
                            // other code can read it after this reply has been handled.
                            String strMessageInfo = GameService.strMessageInfo = data.optString("strMessageInfo");

                            // Tells the plugin the server's level only when the level was passed
                            // and the server is ahead: for level 5 with game_deleve 6 it sends
                            // OnJavaSendCurrentGameLevel with int_level "6". A failing plugin call
                            // is caught here so that the reward branch below still runs.
                            if (isPass && game_level > level) {
                                try {
                                    LiquidGameEvent liquidGameEvent = new LiquidGameEvent("OnJavaSendCurrentGameLevel", 1);
                                    liquidGameEvent.info.add(liquidGameEvent.getParam("int_level", game_level + ""));
                                    DPManager.callPlugin(liquidGameEvent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // A positive tg_reward is needed before any ad UI. With forceAd the
                            // empty ad activity starts in mode 2 and a toast says the reward
                            // doubles after the video. Otherwise a dialog opens with the server
                            // message and tx, except on cash levels, which get nothing here.
                            if (tg_reward > 0) {
                                if (forceAd) {
                                    Logger.log("AdDialogUtils alex", "force isPass " + isPass);
                                    AdEmptyActivity.start(gameEvt, level, 2, isPass);
                                    ToastUtil.show(GameApplication.getApplication(), "观看激励视频后，奖励翻倍");
                                } else {
                                    if (!GameApplication.isCashLevel(level)) {
                                        AdPluginDialogActivity.startAdDialogActivity(GameApplication.getHostContext(), strMessageInfo, false,
                                                "plugin_game", level, tx, isPass);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                // Failures are only logged; no UI and no callback follow.
                Logger.log("alex", "error = " + e);
            }
        });
    }


    /**
     * Posts through GameApi.saveReward for the given type with source "auto". On a code-1 reply
     * with reward above 0 it opens the plugin dialog with its flag set to true, passing type where
     * showRewardActivity passes a level, and tx as 0. Errors are ignored.
     */
    public void showPluginDialog(final int type, final boolean isPass) {
        Logger.log("wp", "PLUGIN_GAME_FROM ");
        GameApi.saveReward(GlobalConfig.getInstance().getDeviceId(), type, "success", "auto", new SimpleCallBack() {
            @Override
            public void onSuccess(Object jsonString) {
                handleResponse((String) jsonString);
            }

            public void handleResponse(String jsonString) {
                Logger.log("AdDialogUtils alex", "jsonString = " + jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            int last_time = data.optInt("last_time");
                            int reward = data.optInt("reward");
                            String strMessageInfo = data.optString("strMessageInfo");
                            if (reward > 0) {
                                AdPluginDialogActivity.startAdDialogActivity(GameApplication.getHostContext(), strMessageInfo, true, "plugin_game", type, 0, isPass);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Requests the level reward for mLevel and reports it through callback. The top-level body is
     * an ordered map of device_id, data and sign, where sign is SignUtils.sign of data's JSON text
     * followed by the device id and a salt string.
     */
    public void fetchLevelReward(int isReward, int mLevel, int times, String from, Activity activity, final SimpleCallBack<LevelReward> callback) {
        com.alibaba.fastjson.JSONObject jsonParam = new com.alibaba.fastjson.JSONObject(true);
        try {
            jsonParam.put("device_id", GlobalConfig.getInstance().getDeviceId());
            com.alibaba.fastjson.JSONObject face = new com.alibaba.fastjson.JSONObject(false);
            face.put("deleve", mLevel);
            face.put("ad_id", "1001");
            face.put("status", "success");
            face.put("times", times);
            face.put("is_reward", isReward);
            jsonParam.put("data", face);
            String key = SignUtils.sign(face.toString() + GlobalConfig.getInstance().getDeviceId() + "SIGN_SALT");
            jsonParam.put("sign", key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParam.toString());
        PostRequest httpPostRequest = RetrofitHttpManager.post("http://api.example/activity/game_activity_user_stat").requestBody(jsonBody);
        httpPostRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(ApiException e) {
                Logger.log("AdDialogUtils alex", "getGameLevelRewardData>>>>onError e " + e);
                e.printStackTrace();
                // Only the connection-failure message shows the network toast and, when the caller
                // is a HomeActivity, its dialog; every error, including that one, is passed on to
                // callback.
                if (e.getMessage().equals("连接失败")) {
                    ToastUtil.show(GameApplication.getApplication(), "网络异常，请检查您的网络");
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).showDialog();
                    }
                }
                if (callback != null) {
                    callback.onError(e);
                }
            }

            // Parses the reply; getInt throws when code is absent, and that exception, like any
            // other here, is caught and logged without calling callback.
            public void handleResponse(String result) {
                Logger.log("AdDialogUtils alex", "getGameLevelRewardData>>>>result ****" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            String tixian_type = data.optString("tixian_type");
                            String tixian_type_msg = data.optString("tixian_type_msg");
                            int days_reward = data.optInt("days_reward");
                            int levels = data.optInt("levels");
                            String strMessageInfo = data.optString("strMessageInfo");
                            int levels_reward = data.optInt("levels_reward");
                            int next_level_coins = data.optInt("next_level_coins");
                            int game_deleve = data.optInt("game_deleve"); // 当前游戏的关卡
                            int is_new_user_tx = data.optInt("is_new_user_tx");
                            int is_ten_level_tx = data.optInt("is_ten_level_tx");
                            int ten_red_count = data.optInt("ten_red_count");
                            int is_three_pass = data.optInt("is_three_pass");
                            double cash = data.optDouble("cash", 0);
                            long coin = data.optLong("coin", 0);
                            // The whole data object becomes a LevelReward tagged with from and is
                            // stored in UserManager before the broadcast, so receivers of
                            // update_tx_state read the new value.
                            LevelReward levelReward = GsonUtils.fromJson(data.toString(), LevelReward.class);
                            levelReward.setFrom(from);
                            UserManager.getInstance().levelReward = levelReward;
                            broadcastTxStateUpdate();//broadcast tx state update

                            if (GameApplication.navigation != null && GameApplication.navigation.getData() != null) {
                                // The navigation level is replaced by game_deleve unless it is
                                // exactly one ahead: with current 8 and server 7 it stays 8, and
                                // with current 10 and server 7 it becomes 7.
                                if (GameApplication.navigation.getData().getCurrent_level() - game_deleve != 1) {
                                    GameApplication.navigation.getData().setCurrent_level(game_deleve);
                                }
                            }
                            // A zero levels_reward clears the guide-dismissed flag; any other
                            // value sets it.
                            if (levels_reward == 0) {
                                UserManager.getInstance().setGuideDismissed(false);
                            } else {
                                UserManager.getInstance().setGuideDismissed(true);
                            }
                            // callback hears success only here, and a code other than 1 reaches
                            // neither onSuccess nor onError, so a caller cannot count on one of
                            // them firing for every request.
                            if (callback != null) {
                                callback.onSuccess(levelReward);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("AdDialogUtils alex", "getGameLevelRewardData  Exception " + e);
                }
            }
        });
    }

    /**
     * Receives the values parsed from a saveRedReward reply; level carries the reply's levels
     * field.
     */
    public interface RewardCallback {
        void onResult(String infoMsg, double cash, long coin,
                      int levels_reward, int level,
                      int next_level_coins);
    }


    /**
     * Claims the red reward, sending ifVideo as if_video and the current time in milliseconds as t
     * inside the signed data; it uses the same body and signature layout as fetchLevelReward.
     */
    public void saveRedReward(final int ifVideo, RewardCallback callback) {
        com.alibaba.fastjson.JSONObject jsonParam = new com.alibaba.fastjson.JSONObject(true);
        try {
            jsonParam.put("device_id", GlobalConfig.getInstance().getDeviceId());
            com.alibaba.fastjson.JSONObject face = new com.alibaba.fastjson.JSONObject(false);
            face.put("if_video", ifVideo);
            face.put("t", System.currentTimeMillis());
            jsonParam.put("data", face);
            String key = SignUtils.sign(face.toString() + GlobalConfig.getInstance().getDeviceId() + "SIGN_SALT");
            jsonParam.put("sign", key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParam.toString());
        PostRequest httpPostRequest = RetrofitHttpManager.post("http://api.example/activity/save_red_reward").requestBody(jsonBody);
        httpPostRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(ApiException e) {
                // Only the connection-failure message shows a toast; other errors are dropped and
                // callback is not told.
                if (e.getMessage().equals("连接失败")) {
                    ToastUtil.show(GameApplication.getApplication(), "网络异常，请检查网络");
                }
            }

            public void handleResponse(String result) {
                Logger.log("AdDialogUtils alex", "getWholeTenLevelRewardData>>>>result ****" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            double cash = data.optDouble("cash", 0);
                            long coin = data.optLong("coin", 0);
                            int levels = data.optInt("levels");
                            String strMessageInfo = data.optString("strMessageInfo", "");
                            int levels_reward = data.optInt("levels_reward");
                            int next_level_coins = data.optInt("next_level_coins");
                            int game_deleve = data.optInt("game_deleve"); // 当前游戏的关卡

                            // Resets coinShown, then copies levels_reward, levels and
                            // next_level_coins into the LevelReward that fetchLevelReward stored.
                            // If none was stored, the exception is swallowed by the empty catch
                            // and neither the callback nor the dialog runs.
                            UserManager.getInstance().coinShown = false;

                            UserManager.getInstance().levelReward.setLevels_reward(levels_reward);
                            UserManager.getInstance().levelReward.setLevels(levels);
                            UserManager.getInstance().levelReward.setNext_level_coins(next_level_coins);
                            // With a callback the caller handles display; without one a feed ad is
                            // loaded and the app reward dialog opens with TYPE_APP, cash and coin.
                            if (callback != null) {
                                callback.onResult(strMessageInfo, cash, coin, levels_reward, levels, next_level_coins);
                            } else {
                                AdManager.getInstance().loadFeedAd();
                                AdAppDialogActivity.startAdDialogActivity(GameApplication.getHostContext(), strMessageInfo, false, TYPE_APP, cash, coin);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Reports whether a video was watched. adLoadId is sent as device_id and used in the
     * signature, result is the text "true" or "false", and the signed data holds only action
     * update. Any reply string, whatever its code, goes unparsed to callback.onSuccess; errors go
     * to onError.
     */
    public static void reportWatchVideo(String adLoadId, String videoType, boolean isWatched, final SimpleCallBack<String> callback) {
        JSONObject value = new JSONObject();
        try {
            value.put("device_id", adLoadId);
            value.put("result", "" + isWatched);
            value.put("video_type", videoType);
            JSONObject stat = new JSONObject();
            stat.put("action", "update");
            value.put("sign", SignUtils.sign(stat.toString() + adLoadId + "SIGN_SALT"));
            value.put("data", stat);

        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), value.toString());
        PostRequest httpPostRequest = RetrofitHttpManager.post("http://api.example/activity/game_activity_video").requestBody(jsonBody);
        httpPostRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String result) {
                Logger.log("alex", "reportWatchVideo = " + result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Sends update_tx_state through LocalBroadcastManager, so only receivers registered with that
     * manager in this process get it.
     */
    private void broadcastTxStateUpdate() {
        Intent intent = new Intent();
        intent.setAction("update_tx_state");
        LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(intent);
    }
}
