/*
 * Shows a header overlay with the user's cash and coin balances, a withdraw icon, a lottery entry
 * and a red-packet icon with a countdown. The constructor inflates two child layouts and fills
 * them from UserManager through refreshAccount. Callers then drive it through refreshAccount,
 * updateRedPacket, startCountdown and showNextItem. The countdown runs on the inner Handler:
 * message 1 is a one-second tick carrying the remaining seconds in msg.obj, and message 2 replays
 * the red-packet animation every five seconds. Every pending message and posted runnable is
 * dropped when the view is detached.
 */
package c.l.e.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.l.e.home.HomeActivity;
import c.l.e.home.LotteryActivity;
import c.l.e.tracking.StatTracker;
import app.utils.ClickUtils;
import app.utils.DisplayUtils;
import app.utils.RedPackManager;
import app.utils.UserManager;
import c.l.hz.R;

import com.melneza.baseutils.ImageLoader;
import com.melneza.baseutils.Logger;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Objects;

/**
 * Balance clicks are routed through this class's onClick. The lottery and red-packet icons use
 * their own anonymous listeners.
 */
public class TitleViewPlugin extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout yaoyaoleContent;
    private Context context;
    private String cashValue = "0";
    public TextView cashText;
    private String coinValue = "0";
    public TextView coinText;
    /**
     * Compared with UserManager's status in refreshAccount. The withdraw pulse runs only while the
     * two are equal.
     */
    private int btnStatus = 1;
    private ImageView redPoint;
    private ImageView redPointRed;

    private TextView yaoyaoleRedPoint;
    private TextView yaoyaoleRedPointRed;

    private View accountLayout;
    private RelativeLayout.LayoutParams accountParams;
    private View iconLayout;
    private RelativeLayout.LayoutParams iconParams;
    /**
     * Selects which icon showNextItem animates. It alternates between 1 (red packet) and 2
     * (lottery).
     */
    private int index = 1;
    private ImageView yaoyaoleView;
    private ImageView redView;
    public RelativeLayout redViewContent;
    private ImageView toGetMoneyView;
    private StrokeTextView countText;
    private StrokeTextView countNumText;
    private AnimatorSet toGetMoneyAnimSet;
    private ObjectAnimator toGetMoneyScaleX;
    private ObjectAnimator toGetMoneyScaleY;
    private AnimatorSet yaoyaoleAnimSet;
    private ObjectAnimator yaoyaoleScaleX;
    private ObjectAnimator yaoyaoleScaleY;
    private HomeActivity homeActivity;
    private Animation redTopAnim;
    private static final int[] ROTATION_STATES = {1, 2};
    public boolean fromGamePlugin = false;

    public void setFromGamePlugin(boolean fromGamePlugin) {
        this.fromGamePlugin = fromGamePlugin;
    }

    public TitleViewPlugin(Context context) {
        this(context, null);
    }

    /**
     * refreshAccount must run after initViews, because it writes into the TextViews and badges
     * that initViews looks up.
     */
    public TitleViewPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        refreshAccount();
    }

    private void initViews() {

        // Both layouts are added without relative rules, so only their margins place them. The
        // account block sits 4dp from the top, the icon column 130dp down, and both are 8dp from
        // the right.
        accountLayout = LayoutInflater.from(getContext()).inflate(R.layout.title_view_plugin_account, null);
        accountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        accountParams.setMargins(0, DisplayUtils.dpToPx(context, 4), DisplayUtils.dpToPx(context, 8), 0);

        iconLayout = LayoutInflater.from(getContext()).inflate(R.layout.title_view_plugin_icon, null);
        iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.setMargins(0, DisplayUtils.dpToPx(context, 130), DisplayUtils.dpToPx(context, 8), 0);

        addView(accountLayout, accountParams);
        addView(iconLayout, iconParams);

        cashText = accountLayout.findViewById(R.id.cash_tv_et);
        coinText = accountLayout.findViewById(R.id.coin_tv_et);
        toGetMoneyView = accountLayout.findViewById(R.id.to_get_money);

        yaoyaoleContent = iconLayout.findViewById(R.id.yaoyaole_content);

        // homeActivity stays null in any other host. In that case balance clicks only reach
        // successCallback.
        if (getContext() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getContext();
        }

        cashText.setOnClickListener(this);
        coinText.setOnClickListener(this);
        toGetMoneyView.setOnClickListener(this);

        redPoint = iconLayout.findViewById(R.id.red_point);
        redPointRed = iconLayout.findViewById(R.id.red_point_red);

        yaoyaoleRedPoint = iconLayout.findViewById(R.id.yaoyaole_red_point);
        yaoyaoleRedPointRed = iconLayout.findViewById(R.id.yaoyaole_red_point_red);

        yaoyaoleView = iconLayout.findViewById(R.id.yaoyaole);
        yaoyaoleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When fromGamePlugin is set, NEW_TASK with CLEAR_TASK makes LotteryActivity the
                // root of a fresh task instead of stacking it on the current one.
                if (context != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("from", "game_plugin");
                    StatTracker.trackEvent("b_click_yaoyaole", hashMap);

                    Intent intent = new Intent(context, LotteryActivity.class);
                    intent.putExtra("local_click_from", "plugin");
                    if (fromGamePlugin) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });

        countText = iconLayout.findViewById(R.id.count_tv);
        countNumText = iconLayout.findViewById(R.id.count_tv_num);

        countText.borderText.setTextColor(getResources().getColor(R.color.border_text));
        countNumText.borderText.setTextColor(getResources().getColor(R.color.border_text));

        redView = iconLayout.findViewById(R.id.red_view);
        redViewContent = iconLayout.findViewById(R.id.red_view_content);

        redViewContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the looping message-2 replay, then restarts the countdown from the
                // shortest wait. For example, need_time values 30, 12 and 45 start it at 12. The
                // loop compares entries 1 to size-1 against entry 0.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                handler.removeMessages(2);

                if (RedPackManager.getInstance().getRedPackCount() > 0) {
                    int shoutTime = RedPackManager.getInstance().getRedPacks().get(0).getNeed_time();
                    for (int i = 0; i < RedPackManager.getInstance().getRedPacks().size() - 1; i++) {
                        int time = RedPackManager.getInstance().getRedPacks().get(i + 1).getNeed_time();
                        if (shoutTime > time) {
                            shoutTime = time;
                        }
                    }
                    startCountdown(shoutTime);
                    Logger.log("TitleView", "shoutTime " + shoutTime);
                }
            }
        });

        toGetMoneyAnimSet = new AnimatorSet();
        toGetMoneyScaleX = ObjectAnimator.ofFloat(toGetMoneyView, "scaleX", 1.0f, 1.15f, 1.0f);
        toGetMoneyScaleY = ObjectAnimator.ofFloat(toGetMoneyView, "scaleY", 1.0f, 1.15f, 1.0f);
        // With infinite repeats the icon keeps pulsing between 1.0 and 1.15 in 500 ms cycles until
        // refreshAccount pauses the set.
        toGetMoneyScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        toGetMoneyScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        toGetMoneyAnimSet.setDuration(500);
        toGetMoneyAnimSet.setInterpolator(new DecelerateInterpolator());
        toGetMoneyAnimSet.play(toGetMoneyScaleX).with(toGetMoneyScaleY);

        yaoyaoleAnimSet = new AnimatorSet();
        // The pivot is given in pixels, so the lottery icon scales around that point rather than
        // its centre.
        yaoyaoleView.setPivotX(50);
        yaoyaoleView.setPivotY(100);
        yaoyaoleScaleX = ObjectAnimator.ofFloat(yaoyaoleView, "scaleX", 1.0f, 1.13f, 0.90f);
        yaoyaoleScaleY = ObjectAnimator.ofFloat(yaoyaoleView, "scaleY", 1.0f, 1.13f, 0.90f);
        yaoyaoleScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        yaoyaoleScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        yaoyaoleAnimSet.setDuration(600);
        yaoyaoleAnimSet.setInterpolator(new DecelerateInterpolator());
        yaoyaoleAnimSet.play(yaoyaoleScaleX).with(yaoyaoleScaleY);

        redTopAnim = AnimationUtils.loadAnimation(context, R.anim.anim_red_top);
        // A repeat count of 5 makes the animation play six times per start.
        redTopAnim.setRepeatCount(5);
        redTopAnim.setInterpolator(new AccelerateInterpolator());
    }

    public void refreshAccount() {
        // Amounts above 10000 are shown in units of ten thousand. A cash value of 12345.6 becomes
        // "1.23万元", and a coin balance of 15000 becomes "1.50万".
        if (UserManager.getInstance().getCash() > 10000.0) {
            cashValue = formatMoney((float) UserManager.getInstance().getCash()) + "元";
        } else {
            cashValue = UserManager.getInstance().getCash() + "元";
        }

        if (UserManager.getInstance().getCoinBalance() > 10000) {
            coinValue = formatMoney(UserManager.getInstance().getCoinBalance());
        } else {
            coinValue = String.valueOf(UserManager.getInstance().getCoinBalance());
        }

        // setText is reached only when Objects.equals reports a difference from the current text.
        if (!Objects.equals(coinValue, coinText.getText())) {
            coinText.setText(coinValue);
        }

        if (!Objects.equals(cashValue, cashText.getText())) {
            cashText.setText(cashValue);
        }

        Logger.log("TitleViewTag", "money_tv.getText() " + cashText.getText() + " coin_tv_et.getText() " + coinText.getText());
        Logger.log("TitleViewTag", "AccountInfoUtil.instance().gettSatus() " + UserManager.getInstance().getStatus() + " btnStatus " + btnStatus);

        if (!ClickUtils.isActivityDestroyed(homeActivity)) {
            ImageLoader.loadImage(toGetMoneyView, UserManager.getInstance().getTixinaIcon(), R.drawable.tixian);
        }

        // This method can be called repeatedly. The pulse restarts while the status matches
        // btnStatus and is paused otherwise.
        if (btnStatus == UserManager.getInstance().getStatus()) {
            if (toGetMoneyAnimSet != null) {
                toGetMoneyAnimSet.start();
            }
        } else {
            if (toGetMoneyAnimSet != null) {
                toGetMoneyAnimSet.pause();
            }
        }

        // Each counter picks one of three states. Zero or less hides both markers, exactly 1 shows
        // the plain dot, and more than 1 shows the numbered badge, so 3 shows "3".
        if (UserManager.getInstance().getYaoyaoleNew() <= 0) {
            redPoint.setVisibility(GONE);
            yaoyaoleRedPoint.setVisibility(GONE);
        } else if (UserManager.getInstance().getYaoyaoleNew() == 1) {
            redPoint.setVisibility(VISIBLE);
            yaoyaoleRedPoint.setVisibility(GONE);
        } else if (UserManager.getInstance().getYaoyaoleNew() > 1) {
            redPoint.setVisibility(GONE);
            yaoyaoleRedPoint.setVisibility(VISIBLE);
            yaoyaoleRedPoint.setText(String.valueOf(UserManager.getInstance().getYaoyaoleNew()));
        }

        if (UserManager.getInstance().getRedPacketNew() <= 0) {
            redPointRed.setVisibility(GONE);
            yaoyaoleRedPointRed.setVisibility(GONE);
        } else if (UserManager.getInstance().getRedPacketNew() == 1) {
            redPointRed.setVisibility(VISIBLE);
            yaoyaoleRedPointRed.setVisibility(GONE);
        } else if (UserManager.getInstance().getRedPacketNew() > 1) {
            redPointRed.setVisibility(GONE);
            yaoyaoleRedPointRed.setVisibility(VISIBLE);
            yaoyaoleRedPointRed.setText(String.valueOf(UserManager.getInstance().getRedPacketNew()));
        }

        Logger.log("4255411", "getYaoyaole_new = " + UserManager.getInstance().getYaoyaoleNew() + "; getRed_packet_new = " + UserManager.getInstance().getRedPacketNew());
    }

    public static String formatMoney(float amount) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // The amount is divided by 10000 and kept to two decimals. For example, 25000 gives
        // "2.50万".
        return decimalFormat.format(amount / 10000) + "万";
    }

    public void updateRedPacket(String timer, String color, int shoutTime) {
        // Visibility must be set before startCountdown. The countdown only starts when
        // redViewContent is visible, so an empty color hides the icon and cancels any running tick
        // without starting a new one.
        if (TextUtils.isEmpty(timer)) {
            yaoyaoleContent.setVisibility(GONE);
        } else {
            yaoyaoleContent.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(color)) {
            redViewContent.setVisibility(GONE);
        } else {
            redViewContent.setVisibility(VISIBLE);
        }

        startCountdown(shoutTime);
    }

    /**
     * Set only in startCountdown to the first queued value. Later ticks carry the remaining time
     * in msg.obj, so this field is not decremented as the countdown runs.
     */
    int countdownSeconds = 0;
    int defaultIndex = 1;

    /**
     * Removes any pending tick first, so only one countdown chain runs. Example: shoutTime 10
     * shows 10 at once, then 9, 8 … 1 one second apart, and the finished text on the next tick.
     */
    public void startCountdown(int shoutTime) {
        handler.removeMessages(1);
        // 开始倒计时
        if (redViewContent.getVisibility() == VISIBLE) {
            // Zero or negative shows the finished text straight away. shoutTime 1 gives a first
            // tick of 0, which also shows it.
            if (shoutTime > 0) {
                countText.setVisibility(GONE);
                countNumText.setVisibility(VISIBLE);
                countNumText.setText(TinyRedPackItemView.formatTime(shoutTime));
                countdownSeconds = shoutTime - 1;
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = countdownSeconds;
                handler.sendMessageDelayed(msg, 1000);
            } else {
                countNumText.setVisibility(GONE);
                countText.setVisibility(VISIBLE);
                countText.setText(getResources().getString(R.string.red_packets_state_finished));
            }
        }
    }

    private SuccessCallback successCallback;

    /**
     * A null argument is ignored, so an existing callback cannot be cleared through this setter.
     */
    public void setSuccessCallback(SuccessCallback successCallback) {
        if (successCallback != null) {
            this.successCallback = successCallback;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three account views share the same action. They switch HomeActivity's page, when one
        // is attached, and then notify successCallback.
        if (id == R.id.cash_tv_et || id == R.id.coin_tv_et || id == R.id.to_get_money) {
            if (homeActivity != null) {
                homeActivity.setCurrentItem();
            }
            if (successCallback != null) {
                successCallback.onSuccess();
            }
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
    }

    public void showNextItem() {
        // Index 2 pulses the lottery icon while it has new items. The pulse ends after
        // getNewToastTime seconds, for example 5 gives 5000 ms, or after 3000 ms when that value
        // is 0.
        if (index == 2) {
            if (UserManager.getInstance().getYaoyaoleNew() >= 1) {
                if (yaoyaoleAnimSet != null) {
                    yaoyaoleAnimSet.start();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            yaoyaoleAnimSet.end();
                        }
                    }, UserManager.getInstance().getNewToastTime() == 0 ? 3000 : UserManager.getInstance().getNewToastTime() * 1000);
                }
            }
        } else if (index == 1) {
            // Index 1 plays the red-packet animation only while there are new red packets, and
            // clears it otherwise.
            if (UserManager.getInstance().getRedPacketNew() <= 0) {
                redView.clearAnimation();
            } else {
                redView.startAnimation(redTopAnim);
            }
        }
        // Counting down from 1 wraps to 2, so successive calls alternate 1, 2, 1, 2.
        index--;
        if (index == 0) {
            index = 2;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping all messages and callbacks stops the countdown chain, the five-second replay
        // and the delayed end of the lottery pulse. The pulse is then ended directly.
        handler.removeCallbacksAndMessages(null);
        if (yaoyaoleAnimSet != null) {
            yaoyaoleAnimSet.end();
        }
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj holds a boxed Integer, which is unboxed here. For example, 3 shows 3
                    // and queues 2. Then 2 queues 1, 1 queues 0, and 0 shows the finished text and
                    // queues nothing.
                    int shoutTime = (int) msg.obj;
                    if (countNumText != null) {
                        if (shoutTime > 0) {
                            countNumText.setText(TinyRedPackItemView.formatTime(shoutTime));
                        } else {
                            countNumText.setVisibility(GONE);
                            countText.setVisibility(VISIBLE);
                            countText.setText(getResources().getString(R.string.red_packets_state_finished));
                        }
                    }

                    Message timerMsg = Message.obtain();
                    timerMsg.what = 1;
                    timerMsg.obj = shoutTime - 1;
                    if (shoutTime > 0) {
                        sendMessageDelayed(timerMsg, 1000);
                    } else {
                        handler.removeMessages(1);
                    }
                    break;

                case 2:
                    // After each play this case queues itself again 5000 ms later. The loop
                    // continues until the red-packet click or detach removes message 2.
                    redView.startAnimation(redTopAnim);

                    Message msg1 = handler.obtainMessage();
                    msg1.what = 2;
                    handler.sendMessageDelayed(msg1, 5000);
                    break;
            }
        }
    };
}
