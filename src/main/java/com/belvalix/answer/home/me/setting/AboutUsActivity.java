/*
 * Shows the about screen: a back button that closes it, the app version and channel filled from
 * the global config into format strings, and a fixed description line, with "p_about_us" reported
 * as its page name.
 */
package com.belvalix.answer.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.lannevel.box.base.AppBoxBaseActivity;

import ddcg.adk;
import ddcg.ViewTracker;

public class AboutUsActivity extends AppBoxBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_new);

        ViewTracker.init();

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Any failure while loading or formatting the version leaves that view as the layout set
        // it, and the rest of onCreate still runs.
        try {
            TextView appVersion = findViewById(R.id.tv_app_version);
            String versionTemplate = getString(R.string.setting_versionname);
            appVersion.setText(String.format(versionTemplate, GlobalConfig.getInstance().getVersionName()));
        } catch (Exception e){
            // Do nothing
        }

        TextView channelName = findViewById(R.id.setting_channel);
        String template = getString(R.string.setting_channel);
        // This sits outside the try, so an exception here ends onCreate before the description
        // line is set.
        channelName.setText(String.format(template , GlobalConfig.getInstance().getChannel()));

        TextView channel = findViewById(R.id.abount_app_2);
        channel.setText(getResources().getString(R.string.abount_app_2));
    }

    @Override
    public void initImmersionBar() {
        adk.a(this)
                .a(R.color.setting_title_bg)
                .c(true)
                .b(true)
                .a();
    }

    @Override
    public String getPageName() {
        return "p_about_us";
    }
}
