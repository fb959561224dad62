/*
 * Calls each GameApi request against the stub server and checks both what was sent and what the
 * callback gets. Every call goes through call(), which passes a String callback so the reply
 * arrives as the raw body, then waits for it on the main looper.
 */
package app.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Md5Utils;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
    private StubServer server;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        deviceId = GlobalConfig.getInstance().getDeviceId();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void callsSendTheirJsonAndHandTheReplyOn() {
        // With 250000 coins on the stub's record for this device, the conversion reply gives
        // change_cash 2.5.
        server.device(deviceId).coins = 250000;
        JSONObject toCash = JSON.parseObject(call(cb -> GameApi.coinBalanceToCash(deviceId, cb)));
        assertEquals(2.5, toCash.getJSONObject("data").getDoubleValue("change_cash"), 0.001);

        call(cb -> GameApi.submitRedEnvelope(deviceId, 1f, 2, "张三", "110101199001011234", "normal", 2, 0, cb));
        JSONObject sent = JSON.parseObject(server.requests("/user/red_envelope").get(0).body);
        assertEquals("张三", sent.getString("real_name"));
        assertEquals(2, sent.getIntValue("dlevel"));
        // The cashing info and the record list come back from the stub's state after the
        // submission above.
        assertEquals(1.5, JSON.parseObject(call(cb -> GameApi.getCashingInfo(deviceId, cb))).getJSONObject("data").getDoubleValue("cash"), 0.001);
        assertEquals(1, JSON.parseObject(call(cb -> GameApi.getCashRecord(deviceId, cb)))
                .getJSONObject("data").getJSONArray("reviewing_records").size());

        assertEquals(1, JSON.parseObject(call(cb -> GameApi.login(deviceId, "wx-code", cb))).getIntValue("code"));
        assertTrue(server.device(deviceId).loggedIn);

        call(cb -> GameApi.saveReward(deviceId, 3, "success", "auto", cb));
        call(cb -> GameApi.reportUserStat(deviceId, 3, "1001", 2, "success", cb));
        for (String path : new String[]{"/activity/game_activity_save_reward", "/activity/game_activity_user_stat"}) {
            // OrderedField keeps the data keys in the order they were sent, so re-serializing
            // gives the exact string that was signed.
            JSONObject body = JSON.parseObject(server.requests(path).get(0).body, Feature.OrderedField);
            // The sign is the MD5 of that data JSON followed by the device id and then the salt
            // string.
            assertEquals(Md5Utils.md5(body.getJSONObject("data").toJSONString() + deviceId + "<SIGN_SALT>"), body.getString("sign"));
            assertEquals(3, body.getJSONObject("data").getIntValue("deleve"));
        }
    }

    @Test
    public void serverDownGivesConnectionFailure() {
        // With nothing listening, the call fails to connect and the callback gets ApiException's
        // connect-failure message.
        server.stop();
        assertEquals("error:连接失败", call(cb -> GameApi.getCashingInfo(deviceId, cb)));
    }

    /** Runs one call and waits on the main looper for its callback: the reply, or "error:" and the message. */
    static String call(Consumer<SimpleCallBack<String>> request) {
        // A one-slot array lets the anonymous callback hand its value out; Waits.until returns as
        // soon as it is set.
        String[] out = new String[1];
        request.accept(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                out[0] = result;
            }

            @Override
            public void onError(ApiException e) {
                // Errors are folded into the returned string, so one wait covers both outcomes.
                out[0] = "error:" + e.getMessage();
            }
        });
        return Waits.until(() -> out[0]);
    }
}
