package c.l.e.dp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import c.l.e.game.entity.LiquidGameEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Host side of the plug-in game. The game binds GameService and sends it its messages; what the
 * host tells the game (reward video results, the current level) goes to the attached plug-in
 * listener as the JSON that LiquidGameEvent.jsonToPlugin writes.
 */
public class DPManager {

    /** Called once a reward video shown for the game is over. */
    public interface DPCallback {
        void onReady();
    }

    /** What the plug-in game listens with. */
    public interface PluginListener {
        void onPluginEvent(String json);
    }

    private static PluginListener pluginListener;

    public static void setPluginListener(PluginListener listener) {
        pluginListener = listener;
    }

    /**
     * Reward video results from GameService: what 1 = rewarded, -1 = failed; obj is the payload
     * the game sent and arg1 the ad type. They go back to the game as OnJavaSendRewardADFinish or
     * OnJavaSendRewardADError.
     */
    public static final Handler mH = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LiquidGameEvent event = new LiquidGameEvent(msg.what == 1
                    ? LiquidGameEvent.METHOD_CLOSE_REWARD : LiquidGameEvent.METHOD_FAIL_REWARD, 2);
            event.info.add(event.newParam("long_payload", Long.valueOf(String.valueOf(msg.obj))));
            event.info.add(event.newParam("int_type", msg.arg1));
            callPlugin(event);
        }
    };

    /** Sends the event with its params to the plug-in game, when one is attached. */
    public static void callPlugin(LiquidGameEvent event) {
        List<Pair<String, Object>> params = new ArrayList<>();
        for (LiquidGameEvent.Param param : event.info) {
            params.add(new Pair<String, Object>(param.paramKey, param.paramValue));
        }
        String json = LiquidGameEvent.jsonToPlugin(event, params);
        if (pluginListener != null) {
            pluginListener.onPluginEvent(json);
        }
    }
}
