/*
 * Holds the signed-in user's account state in one lazily created singleton: balances, red-dot
 * counts and hints, share text, WeChat profile fields, and level and withdrawal settings read from
 * the app's navigation config. fetchAccountInfo and fetchWeChatUser fill the fields from two
 * server calls. After an account refresh a local broadcast is sent so screens can re-read the
 * getters. buildWithdrawHint and isWithdrawEligible combine the stored cash and level with config
 * values. The fields are plain, unsynchronized state shared by every caller of getInstance.
 */
package app.utils;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.entry.AccountInfo;
import c.l.e.entry.CashingInfo;
import c.l.e.entry.LevelReward;
import c.l.e.entry.NavigationConfig;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    public static long lastUpdateTime;
    public static CashingInfo cashingInfo;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile UserManager instance;
    /**
     * Zero-length array used as the monitor for getInstance.
     */
    private static final byte[] instanceLock = new byte[0];


    private int firstLogin;//是否是首次登陆
    private int maxCoin;//最大金币数
    /**
     * This and the other account fields are overwritten on each successful account fetch and keep
     * their values when a fetch fails.
     */
    private long coinBalance=0;//总金币数
    private double cash=0;//总现金
    private String tixinaIcon="";//提现按钮icon
    private int status;//用户状态

    private int yaoyaoleNew;//摇一摇小红点数量
    private int redPacketNew;//发财红包小红点数量
    private int joyNew;//娱乐小红点数量
    private int taskNew;//任务小红点数量
    private int meNew;//我的小红点数量

    private String joyHint;//娱乐文案
    private String meHint;//我的文案
    private String taskHint;//任务文案

    private int newToastTime;//小红点播放时间
    private int newSpace;//播放小红点的间隔

    private String city;
    private int gender;
    private String headImage;
    private String language;
    private String nickname;
    private String province;
    private String wxOpenId;
    /**
     * Public, and filled by fetchWeChatUser from the reply's uid field.
     */
    public String uid;
    private boolean taskNewVisible,joyNewVisible,meNewVisible;

    private String tipText;

    private String shareTitle;
    private String shareContent;

    /**
     * Captured once, when the singleton is built, so it keeps the config object seen at that
     * moment; getCurrentLevel instead reads GameApplication.navigation on every call.
     */
    private NavigationConfig navigationConfig = GameApplication.navigation;



    public static long coinTotal,cashTotal;

    /**
     * Finds the first large_tx entry greater than cash plus selectValue truncated to an int, then
     * builds a hint stating the remaining amount, shown in red. Example: cash 3.2, selectValue
     * 0.3, list [5, 10]: (int) 3.5 = 3, 3 < 5, so target is 5 and the text reads 还差1.50元即可提现5元. If
     * the config or list is absent, or no entry exceeds the sum, target stays 0.
     */
    public SpannableStringBuilder buildWithdrawHint(double selectValue) {
        int target = 0;
        if(navigationConfig != null && navigationConfig.getData() != null && navigationConfig.getData().getLarge_tx() != null){
            for(int i = 0; i < navigationConfig.getData().getLarge_tx().size(); i ++){
                // Takes the first match in list order, so the smallest qualifying threshold is
                // picked only when the list is ascending.
                if((int)(getCash()+selectValue)  < navigationConfig.getData().getLarge_tx().get(i)){
                    target = navigationConfig.getData().getLarge_tx().get(i);
                    break;
                }
            }
        }
        String selectedAmountString = String.format("%.2f元", target - getCash() - selectValue);
        String text = "还差" + selectedAmountString + "即可提现" + target + "元";
        ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The span starts at 2, the length of the 还差 prefix, and covers the formatted amount
        // including its 元 suffix.
        ssb.setSpan(redForegroundColorSpan, 2, 2 + selectedAmountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public boolean guideShown = false;

    public boolean coinShown = false;

    public boolean adDialogShown = false;

    /**
     * Needs a loaded levelReward, a live current level equal to the newUserLevel field, and
     * is_new_user_tx of 0. It reads the field directly rather than calling getNewUserLevel, so it
     * sees the default 5 unless the field has been updated.
     */
    public boolean isWithdrawEligible() {
        return UserManager.getInstance().levelReward != null &&
                UserManager.getInstance().getCurrentLevel()
                        == newUserLevel &&  UserManager.getInstance().levelReward.is_new_user_tx() == 0;
    }
    public boolean guideDismissed = false;
    public boolean popupDismissed = false;
    public boolean bannerDismissed = false;

    /**
     * Default 5 until getNewUserLevel copies the configured value in.
     */
    public int newUserLevel = 5;

    public int getNewUserLevel() {
        // Overwrites the field whenever game_data is present; otherwise the last stored value is
        // returned.
        if(navigationConfig != null && navigationConfig.getData() != null && navigationConfig.getData().getGame_data() != null){
            newUserLevel = navigationConfig.getData().getGame_data().getNew_user_level();
        }
        return newUserLevel;
    }

    public void setGuideDismissed(boolean dismissed) {
        this.guideDismissed = dismissed;
    }

    public void setPopupDismissed(boolean dismissed) {
        this.popupDismissed = dismissed;
    }

    public void setBannerDismissed(boolean dismissed) {
        this.bannerDismissed = dismissed;
    }

    public boolean isRewardGranted() {
        return rewardGranted;
    }

    public void setRewardGranted(boolean rewardGranted) {
        this.rewardGranted = rewardGranted;
    }

    public boolean rewardGranted = false;
    public int currentLevel = 1;

    public int getCashThreshold() {
        return cashThreshold;
    }

    public void setCashThreshold(int cashThreshold) {
        this.cashThreshold = cashThreshold;
    }

    public int cashThreshold = 15;

    public boolean sidebarOpen = false;
    public boolean nightMode = false;
    public boolean soundOn = false;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Re-read from the live navigation static on each call and reset to 1 when the config or its
     * data is absent, so a value written directly to currentLevel does not survive this call.
     */
    public int getCurrentLevel() {
        if(GameApplication.navigation != null && GameApplication.navigation.getData() != null){
            currentLevel = GameApplication.navigation.getData().getCurrent_level();
        }else{
            currentLevel = 1;
        }
        return currentLevel;
    }



    /**
     * The unlocked check skips the monitor once the instance exists. The locked check stops two
     * threads that both saw null from creating two instances.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public LevelReward levelReward;

    public void refreshAccountInfo(){
        fetchAccountInfo(null);
    }
    /**
     * Requests the account info, copies the reply into the fields, broadcasts a refresh and then
     * reports to the optional callback. A reply that parses to null or has no data changes
     * nothing, sends no broadcast and calls neither callback method. The catch covers exceptions
     * thrown while issuing the request.
     */
    public void fetchAccountInfo(SimpleCallBack<String> simpleCallBack) {
        try {
            RetrofitHttpManager.get("https://api.example/platform/get_user_info?app_name=new_game_app").execute(new SimpleCallBack<String>() {
                // Failures are passed on to the caller's callback, if any, and all fields keep
                // their previous values.
                @Override
                public void onError(ApiException e) {
                    if(simpleCallBack != null){
                        simpleCallBack.onError(e);
                    }
                }

                @Override
                public void onSuccess(String response) {
                    parseAccountInfo(response);

                }

                public void parseAccountInfo(String response) {
                    Gson gson = new Gson();
                    AccountInfo accountInfo = gson.fromJson(response, AccountInfo.class);
                    if(accountInfo == null || accountInfo.getData() == null){
                        return;
                    }
                    setCash(accountInfo.getData().getCash());
                    setCoinBalance((long) accountInfo.getData().getCoin_balance());
                    setStatus(accountInfo.getData().getStatus());
                    setTixinaIcon(accountInfo.getData().getTixina_icon());
                    setMaxCoin(accountInfo.getData().getMax_coin());
                    setFirstLogin(accountInfo.getData().getFrist_login());
                    setYaoyaoleNew(accountInfo.getData().getYaoyaole_new());
                    setRedPacketNew(accountInfo.getData().getRed_packet_new());
                    setJoyNew(accountInfo.getData().getJoy_new());
                    setTaskNew(accountInfo.getData().getTask_new());
                    setMeNew(accountInfo.getData().getMe_new());
                    setJoyHint(accountInfo.getData().getJoy_hint());
                    setMeHint(accountInfo.getData().getMe_hint());
                    setTaskHint(accountInfo.getData().getTask_hint());
                    setNewToastTime(accountInfo.getData().getNew_toast_time());
                    setNewSpace(accountInfo.getData().getNew_space());
                    // Each red dot is visible once its count reaches its server threshold: joy_new
                    // 3 with a threshold of 3 gives true, while 2 gives false.
                    setJoyNewVisible(accountInfo.getData().getJoy_new() >= accountInfo.getData().getJoy_new_threshold());
                    setTaskNewVisible(accountInfo.getData().getTask_new() >= accountInfo.getData().getTask_new_threshold());
                    setMeNewVisible(accountInfo.getData().getMe_new() >= accountInfo.getData().getMe_new_threshold());
                    setTipText(accountInfo.getData().getCm_message());
                    // Share title and content are taken from the user_name and user_icon fields.
                    setShareTitle(accountInfo.getData().getUser_name());
                    setShareContent(accountInfo.getData().getUser_icon());
                    // Sent after every setter so receivers that read the getters see the new
                    // values. The caller's onSuccess follows and receives the raw response string.
                    sendRefreshBroadcast();
                    if(simpleCallBack != null){
                        simpleCallBack.onSuccess(response);
                    }
                }
            });

        } catch (Exception e) {
            Logger.log("getAccountInfo " + e);
        }
    }
    /**
     * Local broadcasts reach only receivers registered in this process for this action.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_refresh_user_info_state");
        LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(intent);
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public int getMaxCoin() {
        return maxCoin;
    }

    public void setMaxCoin(int maxCoin) {
        this.maxCoin = maxCoin;
    }

    public long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTixinaIcon() {
        return tixinaIcon;
    }

    public void setTixinaIcon(String tixinaIcon) {
        this.tixinaIcon = tixinaIcon;
    }

    public int getNewToastTime() {
        return newToastTime;
    }

    public void setNewToastTime(int newToastTime) {
        this.newToastTime = newToastTime;
    }

    public int getNewSpace() {
        return newSpace;
    }

    public void setNewSpace(int newSpace) {
        this.newSpace = newSpace;
    }

    public String getMeHint() {
        return meHint;
    }

    public void setMeHint(String meHint) {
        this.meHint = meHint;
    }

    public String getJoyHint() {
        return joyHint;
    }

    public void setJoyHint(String joyHint) {
        this.joyHint = joyHint;
    }

    public String getTaskHint() {
        return taskHint;
    }

    public void setTaskHint(String taskHint) {
        this.taskHint = taskHint;
    }

    public int getYaoyaoleNew() {
        return yaoyaoleNew;
    }

    public void setYaoyaoleNew(int yaoyaoleNew) {
        this.yaoyaoleNew = yaoyaoleNew;
    }

    public int getRedPacketNew() {
        return redPacketNew;
    }

    public void setRedPacketNew(int redPacketNew) {
        this.redPacketNew = redPacketNew;
    }

    public int getJoyNew() {
        return joyNew;
    }

    public void setJoyNew(int joyNew) {
        this.joyNew = joyNew;
    }

    public int getTaskNew() {
        return taskNew;
    }

    public void setTaskNew(int taskNew) {
        this.taskNew = taskNew;
    }

    public int getMeNew() {
        return meNew;
    }

    public void setMeNew(int meNew) {
        this.meNew = meNew;
    }

    public boolean isTaskNewVisible() {
        return taskNewVisible;
    }

    public void setTaskNewVisible(boolean taskNewVisible) {
        this.taskNewVisible = taskNewVisible;
    }

    public boolean isJoyNewVisible() {
        return joyNewVisible;
    }

    public void setJoyNewVisible(boolean joyNewVisible) {
        this.joyNewVisible = joyNewVisible;
    }

    public boolean isMeNewVisible() {
        return meNewVisible;
    }

    public void setMeNewVisible(boolean meNewVisible) {
        this.meNewVisible = meNewVisible;
    }

    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Posts the device id as a JSON body. When the reply's code is 1, it copies profile fields
     * from the data object nested inside data. Any other code shows the server's message as a
     * toast, and a network error shows a fixed toast. optString turns missing strings into empty
     * strings, and optInt turns a missing gender into 0.
     */
    public void fetchWeChatUser(){
        try {
            JSONObject jso = new JSONObject();
            jso.put("device_id", GlobalConfig.getInstance().getDeviceId());
            String jsonStr = jso.toString();
            Log.d("UserInfo", "getResponseBodyCall: " + jsonStr);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
            RetrofitHttpManager.post("https://api.example/user/get_wx_user")
                    .requestBody(body)
                    .execute(new SimpleCallBack<String>(){
                        @Override
                        public void onError(ApiException e) {
                            Toast.makeText(GameApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) {
                            parseWxUser(response);
                        }

                        public void parseWxUser(String str){
                            Logger.debug("UserInfo",str);
                            JSONObject object = null;
                            try {
                                object = new JSONObject(str);
                                int code = object.optInt("code");
                                if (code == 1) {
                                    // The payload sits two levels deep; object is reassigned to
                                    // the outer data and data is read from it.
                                    object = object.optJSONObject("data");
                                    JSONObject data = object.optJSONObject("data");
                                    city = data.optString("city");
                                    gender = data.optInt("gender");
                                    headImage = data.optString("headimg");
                                    language = data.optString("language");
                                    nickname = data.optString("nickname");
                                    province = data.optString("province");
                                    wxOpenId = data.optString("wx_open_id");
                                    uid = data.optString("uid");

                                }else{
                                    String message = object.optString("message");
                                    Toast.makeText(GameApplication.getHostContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed, and the profile fields keep
                                // their previous values.
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (JSONException e) {
            // Covers the checked exception declared by jso.put while the request body is built.
            e.printStackTrace();
        }
    }
}
