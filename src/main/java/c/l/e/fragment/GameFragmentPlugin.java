/*
 * Shows a game launch screen: a start button that pulses in a loop, a pair of first-time prompt
 * views (firstGameView and makeMoneyView) shown until a game has been launched once, and a
 * TitleView coin display. onCreate reads the URLs from the arguments. onCreateView builds the
 * views, the animation and a local broadcast receiver; the receiver passes a "wx_login" code to
 * page script through loadJs or refreshes the coin count. The pulse and the root view's visibility
 * follow the user-visible hint and pause/resume, and onDestroyView cancels the animation and
 * unregisters the receiver.
 */
package c.l.e.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import c.l.e.GameApplication;
import c.l.e.dp.DPResManager;
import app.utils.AppConfig;
import app.utils.UserManager;
import c.l.e.tracking.ActParams;
import c.l.e.tracking.StatTracker;
import c.l.e.views.TitleView;
import c.l.hz.R;

import com.melneza.baseutils.Logger;
import com.melneza.baseutils.PreferenceUtils;
import com.melneza.baseutils.StringUtils;

import org.json.JSONObject;

public class GameFragmentPlugin extends BaseFragment {

    private PluginReceiver pluginReceiver;
    private TitleView titleBar;

    private AnimatorSet animatorSet;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ViewGroup rootView;
    private Button startButton;
    public boolean titleHidden = false;
    private View firstGameView;
    private View makeMoneyView;

    private String yaoyaoleUrl;
    private String redUrl;
    private int redCountTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    /**
     * Copies the launch arguments into fields; with a null bundle they stay null or zero, and a
     * missing redCountTime key reads as 0.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            pageUrl = bundle.getString("url");
            yaoyaoleUrl = bundle.getString("yaoyaoleUrl");
            redUrl = bundle.getString("redUrl");
            redCountTime = bundle.getInt("redCountTime");
            Logger.debug("GameFragmentPlugin", "handleArguments url="+pageUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The default of false means that on first use the prompt views are shown and the start
        // button is hidden until a game has been launched.
        boolean isFirstEnter = PreferenceUtils.getBoolean("file_user_data", "is_first_enter_game", false);
        View rootView = inflater.inflate(c.l.hz.R.layout.fragment_game_plugin_layout,
                container, false);
        this.rootView = (ViewGroup) rootView.findViewById(R.id.rootview);
        if (AppConfig.isDebugMode()) {
            this.rootView.setBackground(DPResManager.getDrawable(getContext(), "game_plugin"));
        }
        firstGameView = rootView.findViewById(R.id.view_first_game);
        if(!isFirstEnter) {
            firstGameView.setVisibility(View.VISIBLE);
        }
        startButton = (Button) rootView.findViewById(c.l.hz.R.id.start_plugin_game);
        makeMoneyView = rootView.findViewById(R.id.start_make_money);
        if(!isFirstEnter) {
            makeMoneyView.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        }
        // Both the start button and makeMoneyView use this one listener, so either tap launches
        // the component returned by GameApplication.getCurrentVest().
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.trackEvent("b_click_game_start",
                        ActParams.buildActParams(null, null, null, null, null));
                //开始游戏
                startActivity(new Intent().setComponent(GameApplication.getCurrentVest()));
                // isFirstEnter is captured when the view is built, so the flag is written and the
                // prompts are swapped for the normal start button only when that first read was
                // false; the swap runs 200 ms after the launch call.
                if(!isFirstEnter) {
                    PreferenceUtils.putBoolean("file_user_data", "is_first_enter_game", true);
                    GameFragmentPlugin.this.rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firstGameView.setVisibility(View.GONE);
                            makeMoneyView.setVisibility(View.GONE);
                            startButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        };
        startButton.setOnClickListener(listener);
        makeMoneyView.setOnClickListener(listener);

        // Paired with the unregister in onDestroyView.
        pluginReceiver = new PluginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login");
        filter.addAction("action_refresh_red_count_state");
        filter.addAction("action_refresh_user_info_state");
        filter.addAction("upate_title_anim");
        // Action strings must match the senders' spelling exactly, including "upate_title_anim".
        LocalBroadcastManager.getInstance(this.getActivity())
                .registerReceiver(pluginReceiver, filter);
        titleBar = (TitleView) rootView.findViewById(c.l.hz.R.id.title_bar_second);
        // titleHidden is read only here, so it takes effect only if it is set before the view is
        // created.
        if (titleHidden) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            // The first coin refresh runs 500 ms after the view is created rather than at once.
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleBar.updateCoin();
                }
            }, 500);
        }

        animatorSet = new AnimatorSet();
        // Each axis goes 1 to 1.15 and back to 1, and repeats forever. The set's 500 ms duration
        // applies to both animators, and play().with() runs them together, so the button grows
        // evenly by 15% and shrinks back.
        scaleXAnimator = ObjectAnimator.ofFloat(startButton, "scaleX", 1f, 1.15f, 1f);
        scaleYAnimator = ObjectAnimator.ofFloat(startButton, "scaleY", 1f, 1.15f, 1f);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible shows the root view, restarts the pulse, refreshes account info and
        // updates the coins. Hiding pauses the animation rather than cancelling it. The null
        // checks cover a hint that arrives before onCreateView or after onDestroyView has cleared
        // animatorSet.
        if(isVisibleToUser) {
            if(rootView != null){
                rootView.setVisibility(View.VISIBLE);
            }
            if(animatorSet != null){
                animatorSet.start();
            }
            UserManager.getInstance().refreshAccountInfo();
            if (titleBar != null) {
                titleBar.updateCoin();
            }
        } else {
            if(rootView != null){
                rootView.setVisibility(View.GONE);
            }
            if(animatorSet != null){
                animatorSet.pause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(rootView != null){
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(rootView != null){
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pluginReceiver);
        // Cancelling and nulling animatorSet stops the infinite repeat, and later visibility
        // changes skip the animation until a new view is built.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pluginReceiver);
    }

    @Override
    protected String getPageName() {
        return "p_game_fragment_plugin";
    }

    private class PluginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // JSONObject.quote turns the code into a valid JavaScript string literal, so ab"c is
            // passed as "ab\"c". An empty or missing code sends nothing.
            if ("wx_login".equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                if (StringUtils.isNotEmpty(code)) {
                    loadJs("window.getWXCode(" + JSONObject.quote(code) + ")");
                }
            }else if(StringUtils.equals("action_refresh_user_info_state", intent.getAction())){
                titleBar.updateCoin();
            }else if(StringUtils.equals("action_refresh_red_count_state", intent.getAction())){

            }
        }
    }


}
