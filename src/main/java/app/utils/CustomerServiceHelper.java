package app.utils;

import android.content.Context;
import android.content.Intent;

import c.l.e.GameApplication;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQConfig;

/** Customer service: the Meiqia chat screen under the app's Meiqia key. */
public class CustomerServiceHelper {

    /** The app's key at Meiqia; set for a release build. */
    public static String meiqiaAppKey = "<MEIQIA_APP_KEY>";

    public static void openCustomerChat(String appKey) {
        Context context = GameApplication.getHostContext();
        MQConfig.init(context, appKey);
        context.startActivity(new Intent(context, MQConversationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
