/*
 * Hosts a brief screen for showing a reward ad, started in a new task from the application
 * context. start packs the game event, ad id, ad type and pass flag into extras, and onCreate
 * reads them back and hands this activity to GameService.showNewRewardAd with a DPCallback. When
 * that callback reports ready, a passed level opens the plugin dialog and finishes; otherwise the
 * current vest component is launched and the screen finishes. A tap on the root view closes it.
 */
package c.l.e.ad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import c.l.e.GameApplication;
import c.l.e.dp.DPManager;
import c.l.e.dp.GameService;
import c.l.e.game.entity.LiquidGameEvent;
import app.utils.AdRewardHelper;
import c.l.hz.R;

//添加广告容器界面，很短暂，用于展示广告
public class AdEmptyActivity extends AppCompatActivity {

    /**
     * LiquidGameEvent
     **/
    public static final String KEY_GAME_EVENT = "event";
    /**
     * 广告id
     **/
    public static final String KEY_AD_ID = "ad_id";
    public static final String KEY_AD_TYPE = "type";
    public static final String KEY_IS_PASS = "is_pass";

    public static void start(LiquidGameEvent event, long adId, int type) {
        start(event, adId, type, false);
    }

    public static void start(LiquidGameEvent event, long adId, int type, boolean isPass) {
        Intent intent = new Intent().setClass(GameApplication.getApplication(), AdEmptyActivity.class);
        intent.putExtra(KEY_GAME_EVENT, event);
        intent.putExtra(KEY_AD_ID, adId);
        intent.putExtra(KEY_AD_TYPE, type);
        intent.putExtra(KEY_IS_PASS, isPass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A launch failure is printed and swallowed, so the caller gets no signal.
        try {
            GameApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_empty);
        findViewById(R.id.layout_ad_empty_root).setOnClickListener(this::closeOnTap);
        Intent intent = getIntent();
        // Without an intent there is nothing to show, so it goes straight to the vest screen.
        if (intent == null) {
            launchVestAndFinish();
            finish();
            return;
        }
        LiquidGameEvent event = (LiquidGameEvent) intent.getSerializableExtra(KEY_GAME_EVENT);
        int type = intent.getIntExtra(KEY_AD_TYPE, 0);
        // Narrowed from the long extra to int; it is 0 when absent.
        int adId = (int) intent.getLongExtra(KEY_AD_ID, 0);
        boolean isPass = intent.getBooleanExtra(KEY_IS_PASS, false);
        DPManager.DPCallback callback;
        if (isPass){
            callback = new DPManager.DPCallback() {
                @Override
                public void onReady() {
                    AdRewardHelper.getInstance().showPluginDialog(adId,isPass);
                    finish();
                }
            };
        }else
            callback = new DPManager.DPCallback() {
                @Override
                public void onReady() {
                    launchVestAndFinish();
                }
            };
        GameService.showNewRewardAd(adId, type, event, this,callback);
    }

    private void closeOnTap(View v) {
        finish();
    }

    private void launchVestAndFinish() {
        try {
            startActivity(new Intent().setComponent(GameApplication.getCurrentVest()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
