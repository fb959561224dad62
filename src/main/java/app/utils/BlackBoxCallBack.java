/*
 * Base callback whose success handler looks for a tongdun_info string in a reply with code 1. When
 * one is present, it starts a background thread that passes the string to
 * DeviceFingerprint.initFingerprint with the application context.
 */
package app.utils;

import android.text.TextUtils;

import c.l.e.GameApplication;

import com.melneza.baseutils.Logger;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import org.json.JSONObject;

public abstract class BlackBoxCallBack<T> extends SimpleCallBack<T> {
    @Override
    public void onSuccess(T result) {
        try {
            // result's toString must be the JSON text; a missing data object throws and is only
            // logged, so no fingerprinting starts.
            JSONObject data = new JSONObject(result.toString());
            JSONObject dataJson = data.getJSONObject("data");
            int code = data.optInt("code");
            Logger.log("sam", "code=" + code);
            if (dataJson != null && code == 1) {
                final String tongdunInfo = dataJson.optString("tongdun_info");
                Logger.log("sam", "tongdun_info=" + tongdunInfo);
                if (!TextUtils.isEmpty(tongdunInfo)) {
                    ThreadPriorityFactory.newDefaultPriorityThread("initFMAgent", new Runnable() {
                        @Override
                        public void run() {
                            DeviceFingerprint.initFingerprint(GameApplication.getContext().getApplicationContext(), tongdunInfo);
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            Logger.log("sam", "BaseSimpleCallBack error:" + e.getMessage());
        }
    }

    /**
     * Errors are ignored unless a subclass overrides this.
     */
    @Override
    public void onError(ApiException e) {

    }
}
