/*
 * Runs a number-guessing lottery flow in one fragment container, switching between a red-ball
 * picker, a blue-ball picker and a draw screen. The launch extra picks the first screen: 0 opens
 * the red picker, and any other value opens the draw screen. Fragment callbacks drive the rest:
 * picking exactly five red numbers opens the blue picker with that list, a successful blue submit
 * or back returns to the draw screen, and choosing numbers from the draw screen reopens the red
 * picker. Every switch goes through addFragment, which posts to the main thread, reuses fragments
 * by their class-name tag and hides all others.
 */
package c.l.e.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import c.l.e.base.AppBoxBaseActivity;
import c.l.e.fragment.BaseFragment;
import c.l.e.lottery.entry.LotteryGuessChooseEnter;
import c.l.e.lottery.fragment.ChooseNumberkBlueFragment;
import c.l.e.lottery.fragment.ChooseNumberkRedFragment;
import c.l.e.lottery.fragment.LotteryDrawFragment;
import c.l.hz.R;

import com.melneza.baseutils.Logger;

import java.io.Serializable;
import java.util.List;

public class LotteryGuessActivity extends AppBoxBaseActivity implements ChooseNumberkBlueFragment.BlueSubmitListener, ChooseNumberkBlueFragment.BlueCloseListener, ChooseNumberkRedFragment.RedNextListener, ChooseNumberkRedFragment.RedCloseListener, LotteryDrawFragment.FinishListener, LotteryDrawFragment.ChooseNumListener, LotteryDrawFragment.BackListener {
    /**
     * Log tag used when a fragment cannot be created in addFragment.
     */
    private String tag = "LotteryGuessActivity";
    /**
     * Handler on the main looper; addFragment posts every transaction here, and onDestroy drops
     * whatever is still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Launch mode from the "lucky_guess_status" extra; 0 is also the value used when the extra is
     * absent.
     */
    private int guessStatus;

    /**
     * Pass 0 to open the red-ball picker first, or any other value to open the draw screen first.
     */
    public static void startLotteryGuessActivity(Context context, int luckyGuessStatus) {
        Intent starter = new Intent(context, LotteryGuessActivity.class);
        starter.putExtra("lucky_guess_status", luckyGuessStatus);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_guess);
        guessStatus = getIntent().getIntExtra("lucky_guess_status", 0);

        // 快速入口
        if(guessStatus == 0) {
            addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, new Bundle());
        } else {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    // 增加fragment
    public void addFragment(final FragmentManager fragmentManager, final Class<? extends BaseFragment> fragmentClass, final int containerViewId, final Bundle args) {
        // Posting defers the transaction to a later main-loop pass instead of running it inside
        // onCreate or a fragment callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The class name is the tag, so each fragment class is added here at most once and
                // later calls find and reuse the same instance.
                String tag = fragmentClass.getName();
                Fragment classFragment = fragmentManager.findFragmentByTag(tag);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Three cases: not found means create and add, found and added means show it if
                // hidden, and found but not added means add it again.
                if (classFragment == null) {
                    try {
                        // Reflection needs a public no-arg constructor; if creation fails, the
                        // error is logged, classFragment stays null and nothing is committed.
                        classFragment = fragmentClass.newInstance();
                        BaseFragment baseFragment = (BaseFragment) classFragment;
                        fragmentTransaction.add(containerViewId, classFragment, tag);

                    } catch (Exception e) {
                        Logger.log(LotteryGuessActivity.this.tag, e.getMessage());
                    }
                } else if (classFragment.isAdded()) {
                    if (classFragment.isHidden()) {
                        if (classFragment instanceof LotteryDrawFragment) {
                            LotteryDrawFragment drawFragment = (LotteryDrawFragment) classFragment;
                            // The draw screen restarts page tracking only when its rewardClosed
                            // flag is false.
                            if(!drawFragment.rewardClosed) {
                                drawFragment.trackPageStart();
                            }
                        }
                        if (classFragment instanceof ChooseNumberkRedFragment) {
                            ((ChooseNumberkRedFragment) classFragment).trackPageStart();
                        }
                        if (classFragment instanceof ChooseNumberkBlueFragment) {
                            ((ChooseNumberkBlueFragment) classFragment).trackPageStart();
                        }
                        fragmentTransaction.show(classFragment);
                    }
                } else {
                    fragmentTransaction.add(containerViewId, classFragment, tag);
                }

                if (classFragment != null) {
                    // This writes into the caller's Bundle, so each caller here passes a fresh
                    // one.
                    args.putBoolean("isStart",true);
                    classFragment.setArguments(args);
                    hideOtherFragments(fragmentManager, fragmentTransaction, classFragment);
                    // Allowing state loss lets the commit go through even after the activity state
                    // was saved, at the cost that this change may not be restored.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Hides every fragment the manager holds except the target, within the same transaction, so
     * only one screen stays visible.
     */
    private void hideOtherFragments(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction, Fragment classFragment) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment otherFragment : fragments) {
            if (otherFragment!=classFragment && !otherFragment.isHidden()){
                fragmentTransaction.hide(otherFragment);
            }
        }
    }

    @Override
    public void onNext(boolean hasChoose, List<LotteryGuessChooseEnter> redList) {
        if(redList == null) {
            return;
        }
        // The blue picker opens only for a confirmed pick of exactly five numbers; for example,
        // four picks do nothing. The cast requires the runtime list to be Serializable.
        if (hasChoose && redList.size() == 5) {
            Bundle args = new Bundle();
            args.putSerializable("redList", (Serializable) redList);
            addFragment(getSupportFragmentManager(), ChooseNumberkBlueFragment.class, R.id.fragment_container, args);
        }
    }

    @Override
    public void onSubmit(boolean success) {
         // Callback from the blue picker; a successful submit moves on to the draw screen.
         if(success){
             addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
         }
    }

    @Override
    public void onChooseNum(boolean success) {
         if(success) {
             Log.d("devuser" , "onChooseNum: ");
             // 选择红球
             addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, new Bundle());
         }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued addFragment runnables so that no transaction runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBack(boolean success) {
        // A successful back from a picker returns to the draw screen.
        if(success) {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    @Override
    protected String getPageId() {
        return "p_lottery_scratch_draw";
    }
}
