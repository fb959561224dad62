/*
 * Fetches the navigation configuration for the installed game version with a GET request and
 * parses it with Gson into NavigationConfig. When the reply is usable, it hands the config to the
 * caller, then pushes user_id, create_time and gender to the ad SDK's manager and asks UserManager
 * to refresh account info. Request errors and rejected replies are only logged or dropped, so in
 * those cases the caller's callback never fires.
 */
package app.network;

import android.util.Log;

import c.l.e.GameApplication;
import c.l.e.entry.NavigationConfig;
import app.utils.GameVersionUtils;
import app.utils.UserManager;

import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;

public class NavigationLoader {

    public static String navigationUrl;

    public interface NavigationCallback{
        void onSuccess(NavigationConfig config);
    }

    public static void loadNavigationConfig(final NavigationCallback callback) {
        // The local game version is read from the host context on each call and appended as a
        // query parameter.
        RetrofitHttpManager.get("https://central.example/platform/get_navigation_conf?app_name=new_game_app&local_game_version="
                + GameVersionUtils.getGameVersion(GameApplication.getHostContext()))
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        handleNavigationConfig((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Log.i("GlobalConfigTag", "requestData onError ");
                    }

                    public void handleNavigationConfig(String result){
                        Log.i("GlobalConfigTag", "requestData OnSucceed " + result);
                        Gson gson = new Gson();
                        NavigationConfig navigation = gson.fromJson(result, NavigationConfig.class);
                        if(navigation == null){
                            Log.i("GlobalConfigTag", "requestData navigation == null ");
                            return;
                        }
                        // A reply is accepted only when code is 1 and both data levels are
                        // present. The short-circuit order checks getData() before reading its
                        // inner getData().
                        if (navigation.getCode() != 1 || navigation.getData() == null || navigation.getData().getData() == null) {
                            return;
                        }
                        // The callback runs before the ad user info and the account refresh below,
                        // so code inside it runs before those steps.
                        if(callback != null){
                            callback.onSuccess(navigation);
                        }

                        // Builds the JSON text by concatenation and quotes every value as a
                        // string; for example, user id 42 becomes "user_id":"42".
                        String userInfo = "{\"user_id\":\""+navigation.getData().getUser_id()+"\","+"\"create_time\":\""+navigation.getData().getCreate_time()+"\","+"\"gender\":\""+navigation.getData().getGender()+"\"}";
                        AdTool.getAdTool().getAdxManager().setUserInfo(userInfo);

                        UserManager.getInstance().refreshAccountInfo();
                    }
                });
    }
}
