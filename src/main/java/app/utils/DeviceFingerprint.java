/*
 * Starts the tongdun FMAgent SDK in its production environment and uploads each black box string
 * it reports. initFingerprint returns early on an empty tongdun_info. Otherwise the SDK callback
 * stores the string in the static blackBox and posts it, together with the device id and
 * tongdun_info, to the black_box endpoint. The reply is only logged and failures are ignored, so
 * nothing retries the upload.
 */
package app.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.request.PostRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DeviceFingerprint {

    public static String ACTION_ACTIVATE = "activate";
    public static String ACTION_LOGIN = "login";
    public static String ACTION_BIND = "bind";


    /**
     * Holds the last string delivered by the SDK callback and stays empty until the first
     * delivery.
     */
    public static String blackBox = "";

    public static void initFingerprint(final Context context, final String tongdunInfo) {
        try {

            // TextUtils.isEmpty treats null as empty, so a null or empty tongdun_info leaves the
            // SDK uninitialized.
            if (TextUtils.isEmpty(tongdunInfo)) {
                return;
            }
            Logger.log("sam", "initWithCallback");

            if (!TextUtils.isEmpty(tongdunInfo)) {
                FMAgent.initWithCallback(context, FMAgent.ENV_PRODUCTION, new FMCallback() {
                    @Override
                    public void onEvent(String black_box) {
                        blackBox = black_box;
                        Logger.log("sam","initFMAgent black_box=" + black_box);
                        // An ordered map keeps device_id, black_box and tongdun_info in insertion
                        // order in the body; unlike the reward requests, this body carries no
                        // signature.
                        com.alibaba.fastjson.JSONObject jsonParam = new com.alibaba.fastjson.JSONObject(true);
                        try {
                            jsonParam.put("device_id", GlobalConfig.getInstance().getDeviceId());
                            jsonParam.put("black_box", black_box);
                            jsonParam.put("tongdun_info", tongdunInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParam.toString());
                        PostRequest httpPostRequest = RetrofitHttpManager.post("http://api.example/user/black_box").requestBody(jsonBody);
                        httpPostRequest.execute(new SimpleCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                handleResponse((String) result);
                            }

                            @Override
                            public void onError(ApiException e) {

                            }

                            public void handleResponse(String result) {
                                Logger.log("sam","initFMAgent onSuccess");
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Logger.log("sam","FMAgent.init" + e.getMessage());
            e.printStackTrace();
        }
    }

}
