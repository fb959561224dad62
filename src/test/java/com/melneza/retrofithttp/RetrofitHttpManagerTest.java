package com.melneza.retrofithttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitHttpManagerTest {

    private StubServer server;
    private final Object[] got = new Object[2];

    @Before
    public void setUp() throws Exception {
        RetrofitHttpManager.init((Application) RuntimeEnvironment.getApplication());
        server = StubServer.start();
        server.route("/lib/echo", (request, device) -> "{\"code\":1,\"echo\":" + request.body + "}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void post(String url) throws InterruptedException {
        RetrofitHttpManager.post(url)
                .requestBody(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}"))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        got[0] = result;
                        got[1] = Thread.currentThread();
                    }

                    @Override
                    public void onError(ApiException e) {
                        got[0] = e.getMessage();
                        got[1] = Thread.currentThread();
                    }
                });
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void postGoesToTheServerAndAnswersOnTheMainThread() throws Exception {
        post("https://central.example/lib/echo?x=2");

        assertEquals("{\"code\":1,\"echo\":{\"a\":1}}", got[0]);
        assertSame(Looper.getMainLooper().getThread(), got[1]);
        StubServer.Request received = server.requests("/lib/echo").get(0);
        assertEquals("2", received.query.get("x"));
        assertEquals("{\"a\":1}", received.body);
        assertEquals(GlobalConfig.getInstance().getDeviceId(), received.deviceId());
    }

    @Test
    public void unreachableServerGivesConnectionFailed() throws Exception {
        String url = server.url();
        server.stop();
        System.setProperty(StubServer.SETTING, url);

        post("https://central.example/lib/echo");

        assertEquals("连接失败", got[0]);
        assertSame(Looper.getMainLooper().getThread(), got[1]);
    }
}
