/*
 * Receives the intents the WeChat SDK sends back, both when the activity is created and when a
 * running one gets a new intent, and passes each to handleIntent with this activity as the
 * handler. Each path ends in finish: an intent the SDK rejects, any request, and any response.
 */
package c.l.hz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.utils.AppConfig;

/**
 * WeChat returns here (<package>.wxapi.WXEntryActivity). A granted sign-in is sent on as the local
 * "wx_login" broadcast with its code, which the pages turn into a login request.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WXAPIFactory.createWXAPI(this, AppConfig.getWechatAppId(), true).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an ERR_OK SendAuth reply is broadcast; other replies and other error codes just
        // close the activity.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("wx_login").putExtra("code", ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
