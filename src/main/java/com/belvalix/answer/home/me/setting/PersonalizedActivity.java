/*
 * Shows and toggles a recommendation switch kept in the global AppConfig.RECO_SWITCH, where 1
 * means on and any other value off. onResume redraws the icon from the global value each time the
 * screen returns. A tap flips the value and icon first, then posts the new value to the server,
 * and the error callback restores both.
 */
package com.belvalix.answer.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import c.l.hz.R;

import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.lannevel.box.base.AppBoxBaseActivity;

import ddcg.AppConfig;
import ddcg.adk;

public class PersonalizedActivity extends AppBoxBaseActivity {

    private ImageView checkboxIcon ;
    /**
     * Copied from the global switch in onResume; the tap handler reads and writes
     * AppConfig.RECO_SWITCH directly rather than this field.
     */
    private  int  status = 1; //1 开启， 0关闭

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalized);
        checkboxIcon = (ImageView) this.findViewById(R.id.checkbox_icon);
        bindListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a change made elsewhere shows once the user comes back.
        status = AppConfig.RECO_SWITCH;
        // Any value other than 1, not just 0, shows the closed icon.
        if(AppConfig.RECO_SWITCH == 1){
            checkboxIcon.setBackgroundResource(R.drawable.open_persion);
        }else {
            checkboxIcon.setBackgroundResource(R.drawable.close_persion);
        }

    }

    private void bindListeners() {

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.checkbox_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The global switch and the icon flip at once, before the request is sent. If the
               // request fails, the error callback puts them back to the previous value.
               final int previousSwitch = AppConfig.RECO_SWITCH;
               if(AppConfig.RECO_SWITCH ==1){
                   checkboxIcon.setBackgroundResource(R.drawable.close_persion);
                   AppConfig.RECO_SWITCH =0;
               }else {
                   checkboxIcon.setBackgroundResource(R.drawable.open_persion);
                   AppConfig.RECO_SWITCH =1;
               }
                RetrofitHttpManager.post("http://api.example/ent/behaviors/modify_reco_switch")
                        .params("status", (AppConfig.RECO_SWITCH +"")).execute(new SimpleCallBack(){
                    @Override
                    public void onSuccess(Object o) {
                        String response = (String) o;
                        handleResponse(response);
                    }

                    public void handleResponse(String response){

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Puts back the value read before the tap, together with its matching
                        // icon.
                        AppConfig.RECO_SWITCH = previousSwitch;
                        if(previousSwitch == 1){
                            checkboxIcon.setBackgroundResource(R.drawable.open_persion);
                        }else {
                            checkboxIcon.setBackgroundResource(R.drawable.close_persion);
                        }
                    }
                });
            }
        });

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
        return "p_personal_settings";
    }
}
