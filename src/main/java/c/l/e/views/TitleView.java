/*
 * Builds the home header with the user's avatar, name, cash and coin totals, plus a bobbing
 * withdrawal tip bubble. The constructor inflates the layout, starts the tip animation and hides
 * the tip after three seconds, then fills the totals through updateCoin, which callers can run
 * again to refresh. Amounts above 10000 are shortened by formatWan. A tap on any header area or on
 * the tip switches the home tab, notifies an optional listener, records a tracking event and opens
 * the personal info screen.
 */
package c.l.e.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.l.e.GameApplication;
import c.l.e.PersonalInfoActivity;
import c.l.e.home.HomeActivity;
import c.l.e.tracking.StatTracker;
import app.utils.UserManager;
import c.l.hz.R;

import com.melneza.baseutils.ImageLoader;
import com.melneza.baseutils.Logger;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Objects;

public class TitleView extends RelativeLayout implements View.OnClickListener {
    private String coinDisplay = "0";
    private String coinCount = "0";
    public TextView cashText, coinText;
    private TitleClickListener titleClickListener;
    private HomeActivity homeActivity;
    public TextView tipsText;
    private ImageView userIcon;
    public TextView userName;
    private RelativeLayout tipPopView;
    private RelativeLayout userInfoLayout;
    private RelativeLayout userImgLayout;
    private int index = 1;
    private TranslateAnimation tipAnimation;
    private Context context;
    private String lastAvatarUrl = "";
    /**
     * Read once when the view is created and again on every updateCoin; it is only written to the
     * debug log.
     */
    private int currentLevel = UserManager.getInstance().getCurrentLevel();

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        updateCoin();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.title_view, this);
        userName = (TextView) view.findViewById(R.id.user_name);
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.user_info);
        userImgLayout = (RelativeLayout) view.findViewById(R.id.user_img);
        userIcon = (ImageView) view.findViewById(R.id.user_icon);

        cashText = (TextView) findViewById(R.id.cash_tv_et);
        coinText = (TextView) findViewById(R.id.coin_tv_et);

        tipPopView = (RelativeLayout) view.findViewById(R.id.title_tip_pop_view);

        tipsText = (TextView) findViewById(R.id.tips_title_normal);

        tipPopView.setOnClickListener(this);

        if (getContext() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getContext();
        }

        cashText.setOnClickListener(this);
        coinText.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        userImgLayout.setOnClickListener(this);

        startTipAnimation();

        // Posted on the constructing thread's looper; after 3000 ms the tip stops animating and is
        // removed from layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipPopView != null) {
                    tipPopView.clearAnimation();
                }
                if(tipPopView != null){
                    tipPopView.setVisibility(GONE);
                }
            }
        }, 3000);

        // The tip text is built with 0.0, so it does not reflect the user's balance.
        tipsText.setText(UserManager.getInstance().buildWithdrawHint(0.0));
    }

    public void updateCoin() {
        currentLevel = UserManager.getInstance().getCurrentLevel();
        // Values strictly above 10000 go through formatWan; exactly 10000 shows as the raw number
        // followed by the coin string.
        if (UserManager.getInstance().getCash() > 10000) {
            coinDisplay = formatWan((float) UserManager.getInstance().getCash()) + getResources().getString(R.string.coin);
        } else {
            coinDisplay = UserManager.getInstance().getCash() + getResources().getString(R.string.coin);
        }

        if (UserManager.getInstance().getCoinBalance() > 10000) {
            coinCount = formatWan(UserManager.getInstance().getCoinBalance());
        } else {
            coinCount = UserManager.getInstance().getCoinBalance() + "";
        }

        // The text is only set when the new string differs from what the view holds, so an
        // unchanged value is not set again.
        if (!Objects.equals(coinCount, coinText.getText())) {
            coinText.setText(coinCount);
        }

        if (!Objects.equals(coinDisplay, cashText.getText())) {
            cashText.setText(coinDisplay);
        }

        Logger.debug("TitleView", ">>>updateCoin coin " + coinCount + " money " + coinDisplay + " currentLevel " + currentLevel);

        // The avatar reloads when no URL has been stored yet or when the value from
        // getShareContent has changed; the same value does not trigger another load.
        if(TextUtils.isEmpty(lastAvatarUrl) || (!TextUtils.isEmpty(lastAvatarUrl) && !lastAvatarUrl.equals(UserManager.getInstance().getShareContent()))){
            lastAvatarUrl = UserManager.getInstance().getShareContent();
            ImageLoader.loadAvatar(userIcon, UserManager.getInstance().getShareContent(), R.drawable.user_default);
        }
        userName.setText(UserManager.getInstance().getShareTitle());
    }

    public String formatWan(float a) {
        // Divides by 10000 and keeps two decimals, so 25000 becomes "2.50" followed by the wan
        // string, and 123456 becomes "12.35".
        return new DecimalFormat("0.00").format(a / 10000f) + getResources().getString(R.string.wan);
    }

    private void startTipAnimation() {
        // Moves the bubble from 25 pixels above its place down to it over 500 ms, then back,
        // repeating until the animation is cleared.
        tipAnimation = new TranslateAnimation(0, 0, -25, 0);
        tipAnimation.setInterpolator(new DecelerateInterpolator());
        tipAnimation.setDuration(500);
        tipAnimation.setRepeatCount(Animation.INFINITE);
        tipAnimation.setRepeatMode(Animation.REVERSE);
        tipPopView.startAnimation(tipAnimation);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
    }

    @Override
    public void onClick(View view) {
        // All four header areas and the tip do the same thing: switch the home tab, notify the
        // listener, stop the tip, log the tap, and open the personal info screen.
        switch (view.getId()) {
            case R.id.title_tip_pop_view:
            case R.id.user_img:
            case R.id.user_info:
            case R.id.cash_tv_et:
            case R.id.coin_tv_et:
                // homeActivity is set only when the view's context is a HomeActivity; in any other
                // context the tab switch is skipped and the rest still runs.
                if (homeActivity != null) {
                    homeActivity.setCurrentItem();
                }

                if (titleClickListener != null) {
                    titleClickListener.onTitleClick();
                }

                if (tipPopView != null) {
                    tipPopView.clearAnimation();
                }

                HashMap<String, String> data = new HashMap<>();
                data.put("from", "coin_title");
                StatTracker.trackEvent("b_go_get_cash", data);
                this.getContext().startActivity(new Intent().setClass(GameApplication.getApplication(), PersonalInfoActivity.class));
                break;
            default:
                break;
        }
    }

    public static interface TitleClickListener {
        public void onTitleClick();
    }

}
