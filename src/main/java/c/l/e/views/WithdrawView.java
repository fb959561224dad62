/*
 * Shows the withdraw card built from UserManager.levelReward. refresh reveals the card, starts a
 * countdown when the reward carries one, and then setViewState picks the image, button text and
 * animations from the new-user flag and withdraw status. The countdown timer is a static field
 * shared by every instance. ownCountdown records whether this instance started the current one.
 * Detaching stops the countdown and the pulse and sets flags, and reattaching uses those flags to
 * restart them, resuming the countdown from the seconds saved by the latest tick.
 */
package c.l.e.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c.l.e.entry.LevelReward;
import app.utils.AdRewardHelper;
import app.utils.UserManager;
import c.l.hz.R;

import com.melneza.baseutils.ImageLoader;

public class WithdrawView extends RelativeLayout {
    private View contentView;
    private RelativeLayout rootView;
    private Button tipsButton;
    private ImageView withdrawImage;
    /**
     * Withdraw status codes as compared in setViewState: 1 is ready, 2 is draw and 3 is cashing.
     */
    private int statusReady = 1;
    private int statusDraw = 2;
    private int statusCashing = 3;
    private ImageView lightImage;
    /**
     * Static, so starting a countdown in any instance cancels the one another instance was
     * running.
     */
    private static CountDownTimer countDownTimer;
    private AnimatorSet pulseAnimSet;
    private ObjectAnimator scaleXAnim;
    private ObjectAnimator scaleYAnim;
    private RelativeLayout withdrawImageView;
    private CountdownListener listener;
    /**
     * Lets onDetachedFromWindow tell whether the shared timer is still the one this view started.
     */
    private CountDownTimer ownCountdown;
    private boolean countdownStopped;
    private boolean pulseStopped;

    public WithdrawView(Context context) {
        super(context);
    }

    /**
     * Only this constructor runs initViews. pulseAnimSet and the child views exist only on this
     * path.
     */
    public WithdrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.withdraw_view, this);
        rootView = contentView.findViewById(R.id.rootview);
        tipsButton = contentView.findViewById(R.id.withdraw_tips);
        withdrawImage = contentView.findViewById(R.id.with_draw_img);
        lightImage = contentView.findViewById(R.id.with_draw_img_light);
        withdrawImageView = contentView.findViewById(R.id.with_draw_img_view);

        initAnimations();
    }

    public void refresh() {
        LevelReward reward = UserManager.getInstance().levelReward;
        if (reward == null || reward.getTixian_status() == null) {
            return;
        }

        rootView.setVisibility(VISIBLE);
        tipsButton.setVisibility(VISIBLE);
        // The listener is set right after start. CountDownTimer delivers its ticks through the
        // looper, so the listener is in place before the first tick on this thread.
        if (reward.getTixian_status().getCount_down_time() > 0) {
            startCountdown(reward.getTixian_status().getCount_down_time());
            setListener(new CountdownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // the countdown time is kept in seconds
                    reward.getTixian_status().setCount_down_time(millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    rootView.setVisibility(GONE);
                    cancelCountdown();
                    if (pulseAnimSet != null) {
                        pulseAnimSet.cancel();
                    }
                    // Once the countdown ends, the card is hidden and the level reward is
                    // requested again, tagged with this view's name.
                    AdRewardHelper.getInstance().fetchLevelReward(0, 0, 0, "WithdrawView", null, null);
                }
            });
        }

        setViewState(reward);
    }

    public void setViewState(LevelReward reward) {
        // A flag of 0 uses the new-user path. Below the new-user level, the button shows the
        // levels still needed: level 3 of 5 gives "2" followed by the can_with_draw text.
        if (reward.is_new_user_tx() == 0) {
            if (UserManager.getInstance().getCurrentLevel() < UserManager.getInstance().getNewUserLevel()) {
                withdrawImage.setImageResource(R.drawable.new_user_img);
                setBtnNormalStatus(UserManager.getInstance().getNewUserLevel() - UserManager.getInstance().getCurrentLevel() + getResources().getString(R.string.can_with_draw));
                if (pulseAnimSet != null) {
                    pulseAnimSet.cancel();
                }
            } else {
                startLightAnimation();
                setBtnChcekStatus(R.string.cashing_now);
                if (!reward.getTixian_status().getIcon().isEmpty()) {
                    ImageLoader.showImage(withdrawImage, reward.getTixian_status().getIcon(), R.drawable.new_user_img);
                } else {
                    withdrawImage.setImageResource(R.drawable.new_user_img);
                }
            }

        } else {
            if (reward.getTixian_status().getStatus() == statusReady) {
                withdrawImage.setImageResource(R.drawable.with_draw_normal);
                setBtnNormalStatus(reward.getTixian_status().getLevel() + getResources().getString(R.string.can_with_get));
                // Cancelling leaves the pulse at whatever scale it had reached, so the scale is
                // reset to 1.0 for the idle state.
                if (pulseAnimSet != null) {
                    pulseAnimSet.cancel();
                    withdrawImageView.setScaleX(1.0f);
                    withdrawImageView.setScaleY(1.0f);
                }
            } else if (reward.getTixian_status().getStatus() == statusDraw) {
                startLightAnimation();
                setBtnChcekStatus(R.string.draw_money);
                withdrawImage.setImageResource(R.drawable.with_draw_normal);
            } else if (reward.getTixian_status().getStatus() == statusCashing) {
                startLightAnimation();
                setBtnChcekStatus(R.string.cashing_now);
                if (!reward.getTixian_status().getIcon().isEmpty()) {
                    ImageLoader.showImage(withdrawImage, reward.getTixian_status().getIcon(), R.drawable.with_draw_normal);
                } else {
                    withdrawImage.setImageResource(R.drawable.with_draw_normal);
                }
            }
        }
    }

    private void startLightAnimation() {
        // The drawable is cast to AnimationDrawable, so this resource must be a frame animation.
        lightImage.setVisibility(VISIBLE);
        lightImage.setImageResource(R.drawable.width_draw_light_anim);
        ((AnimationDrawable) lightImage.getDrawable()).start();
        pulseAnimSet.start();
    }


    private void setBtnChcekStatus(int msg) {
        tipsButton.setBackgroundResource(R.drawable.bg_btn_round_red);
        tipsButton.setText(msg);
        tipsButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    private void setBtnNormalStatus(String msg) {
        lightImage.setVisibility(GONE);
        tipsButton.setBackgroundResource(R.drawable.bg_btn_round_white);
        tipsButton.setText(msg);
        tipsButton.setTextColor(getContext().getResources().getColor(R.color.bottom_view_item_on));
    }


    /*
     * 开始倒计时
     */
    public void startCountdown(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (seconds <= 0 || seconds == Long.MAX_VALUE) {
            return;
        }
        // The timer runs for seconds × 1000 ms and ticks every 1000 ms. For example, 90 runs for
        // 90000 ms.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
        ownCountdown = countDownTimer;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is cancelled only when the shared field still holds this instance's timer,
        // which leaves a countdown started by another instance running.
        if (countDownTimer != null && countDownTimer == ownCountdown) {
            cancelCountdown();
            countdownStopped = true;
        }
        if (pulseAnimSet != null && pulseAnimSet.isStarted()) {
            pulseAnimSet.cancel();
            pulseStopped = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countdownStopped) {
            countdownStopped = false;
            LevelReward reward = UserManager.getInstance().levelReward;
            if (reward != null && reward.getTixian_status() != null) {
                // Restarts from the seconds saved by the latest tick. startCountdown returns
                // without a timer when that value is 0 or less.
                startCountdown(reward.getTixian_status().getCount_down_time());
            }
        }
        if (pulseStopped) {
            pulseStopped = false;
            pulseAnimSet.start();
        }
    }

    /*
     * 取消倒计时
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clearing the shared field means a later detach in any instance finds no timer to cancel.
        countDownTimer = null;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }


    private void initAnimations() {
        pulseAnimSet = new AnimatorSet();
        // The container shrinks to 0.8 and returns to 1.0 in 500 ms cycles, repeating until
        // cancelled.
        scaleXAnim = ObjectAnimator.ofFloat(withdrawImageView, "scaleX", 1.0f, 0.80f, 1.0f);
        scaleYAnim = ObjectAnimator.ofFloat(withdrawImageView, "scaleY", 1.0f, 0.80f, 1.0f);
        scaleXAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimSet.setDuration(500);
        pulseAnimSet.setInterpolator(new DecelerateInterpolator());
        pulseAnimSet.play(scaleXAnim).with(scaleYAnim);
    }
}
