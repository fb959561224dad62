/*
 * Builds the app's dialogs as static factory methods. Each one inflates a layout into a Dialog
 * with the BaseDialog style, fills in its text and attaches click handlers that dismiss it and
 * report to an optional listener or a network call. Every method returns the Dialog, but only
 * showLeftRightDialog calls show() itself, so callers of the others must show the result. Several
 * dialogs turn off closing by outside touch or by back, which leaves their buttons as the way out.
 * The withdraw dialog checks the balance in UserManager, submits through GameApi and, on success,
 * may open the cashout screen from PersonalInfoActivity.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.e.CashingIDCheckItem;
import c.l.e.GameApplication;
import c.l.e.PersonalInfoActivity;
import c.l.e.WeChatCashoutActivity;
import app.network.GameApi;
import c.l.e.tracking.StatTracker;
import app.utils.AdRewardHelper;
import app.utils.UserManager;
import app.utils.ViewUtils;
import app.utils.permission.PermissionUtils;
import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.PreferenceUtils;
import com.melneza.baseutils.ToastUtil;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.lannevel.stat.boxtracker.util.NetworkUtil;

import java.util.HashMap;

public class DialogFactory {
    /**
     * Shows the tip text followed by cash in red, and wires the confirm button to a balance check
     * and a withdrawal request. index is passed both to the request and to the cashout item built
     * on success. Cancel only tracks an event and dismisses.
     */
    public static Dialog showWithdrawSuccess(final Context context, final String cash,
                                             final int index, DialogInterface.OnDismissListener onDismissListener) {
        StatTracker.trackEvent("b_go_draw_dialog1", new HashMap<>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw1_success);
        TextView tv = (TextView) dialog.findViewById(R.id.withdraw_money_title);
        SpannableString tips = new SpannableString(context.getResources().getString(R.string.with_draw_tips) + " ");

        SpannableString addCoin = new SpannableString(cash);
        addCoin.setSpan(new ForegroundColorSpan(Color.RED), 0, cash.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.append(tips);
        tv.append(addCoin);
        dialog.setCanceledOnTouchOutside(false);

        // The last character of cash is dropped to leave the number parsed later, so "2.5x"
        // becomes "2.5". cash must be non-empty, or substring throws.
        final String coin = cash.substring(0, cash.length() - 1);
        // Confirm refuses when UserManager's cash is below the amount: a balance of 1.0 against
        // "2.5" shows the not-enough toast and keeps the dialog open. Otherwise it submits through
        // GameApi, passing the current level twice and the tag "cg_tx". The dialog stays open
        // until the callback dismisses it.
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断余额是否足够
                if (UserManager.getInstance().getCash() < Double.parseDouble(coin)) {
                    StatTracker.trackEvent("b_go_draw_withdraw_no", new HashMap<>());
                    ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string.money_not_can_withdraw));
                } else {
                    StatTracker.trackEvent("b_go_draw_withdraw", new HashMap<>());
                    GameApi.submitRedEnvelope(GlobalConfig.getInstance().getUserId(),
                            Float.parseFloat(coin), UserManager.getInstance().getCurrentLevel(), "", "", "cg_tx", UserManager.getInstance().getCurrentLevel(), index, new SimpleCallBack() {
                        @Override
                        public void onError(ApiException e) {
                            // On error a toast tells the user, then the dialog closes.
                            ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string.net_error));
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Object respone) {
                            // The response object is cast to String, so any other response type
                            // throws ClassCastException here.
                            handleSuccess((String) respone);

                        }

                        // Dismisses first, then asks AdRewardHelper for a level reward with zero
                        // amounts and tracks the event. The cashout screen opens only when the
                        // dialog was built with a PersonalInfoActivity context. It is started for
                        // result with request code 0, so that activity receives the outcome; from
                        // any other context the flow ends at dismissal.
                        public void handleSuccess(String data) {
                            dialog.dismiss();
                            AdRewardHelper.getInstance().fetchLevelReward(0, 0, 0, "showWithDraw1Success", null, null);
                            StatTracker.trackEvent("b_newer_cashing_success", null);
                            if (context != null && (context instanceof PersonalInfoActivity)) {
                                ((PersonalInfoActivity) context).startActivityForResult(new Intent(GameApplication.getApplication(), WeChatCashoutActivity.class).
                                        putExtra("item", new CashingIDCheckItem(Float.parseFloat(coin), UserManager.getInstance().getCurrentLevel(), "cg_tx", index)), 0);
                            }

                        }
                    });
                }
            }
        });

        // This is set before any button can dismiss, so the caller's listener runs on every close
        // path: cancel, error, success or back.
        dialog.setOnDismissListener(onDismissListener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatTracker.trackEvent("b_go_draw_withdraw_cancel", new HashMap<>());
                        dialog.dismiss();
                    }
                }
        );

        return dialog;
    }

    /**
     * Builds two lines. The first labels num as cash or coin depending on type, and the second
     * names nextLevel as the next level to play. Only type "cash" picks the cash label and adds
     * the trailing unit string. Any other value gets the coin label with no suffix, and a null
     * type throws on equals. The only button is cancel, which dismisses.
     */
    public static Dialog showRewardSuccess(final Context context, String type, String num, String nextLevel, DialogInterface.OnDismissListener onDismissListener) {
        StatTracker.trackEvent("b_go_draw_dialog2", new HashMap<>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw2_success);
        TextView tv = (TextView) dialog.findViewById(R.id.withdraw_money_title1);
        TextView tv2 = (TextView) dialog.findViewById(R.id.withdraw_money_title2);
        String cash = "";
        if (type.equals("cash")) {
            cash = context.getResources().getString(R.string.reward_cash);
        } else {
            cash = context.getResources().getString(R.string.reward_coin);
        }
        SpannableString tips = new SpannableString(cash + " ");

        SpannableString addCoin = new SpannableString(num);
        addCoin.setSpan(new ForegroundColorSpan(Color.RED), 0, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString endTips = new SpannableString(" " + context.getResources().getString(R.string.coin));

        tv.append(tips);
        tv.append(addCoin);
        if (type.equals("cash")) {
            tv.append(endTips);
        }

        SpannableString tips2 = new SpannableString(context.getResources().getString(R.string.paly_game_next_tips) + " ");
        SpannableString level = new SpannableString(nextLevel);
        level.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, level.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString endString = new SpannableString(" " + context.getResources().getString(R.string.level));

        tv2.append(tips2);
        tv2.append(level);
        tv2.append(endString);
        // Outside touches don't close it, but back still does because setCancelable is left on;
        // the dismiss listener fires either way.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(onDismissListener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        return dialog;
    }


    /**
     * 没有组要的运行时权限申请处理
     */
    public static Dialog showPermissionNeverAsk(final Context context, String content) {
        // Not cancelable, so the user must pick settings or close. content replaces the layout's
        // default text only when non-empty, so null or "" keeps the layout text.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);
        TextView contentTv = dialog.findViewById(R.id.tv_permisstion_content);
        TextView btnClose = dialog.findViewById(R.id.btn_close);
        TextView btnToSetting = dialog.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }

        btnToSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's system settings page through PermissionUtils, then dismisses.
                PermissionUtils.openAppSettings(context);
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;

    }

    public interface ReloadListener {
        void loadAgain();
    }

    /**
     * Not cancelable, so the load-again image is the only way out. Tapping it calls loadAgain, if
     * a listener was given, and then dismisses, with no network check.
     */
    public static Dialog showDataError(final Context context, String content, final ReloadListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_data_error);
        TextView contentTv = dialog.findViewById(R.id.tv_title);
        contentTv.setText(content);
        dialog.setCancelable(false);

        ImageView close = dialog.findViewById(R.id.load_again);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.loadAgain();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Same layout and wiring as showDataError, except that the retry tap first checks
     * NetworkUtil.isNetworkAvailable. With no network it shows the network-error toast and stays
     * open, so the user can tap again after reconnecting. With a network it calls loadAgain and
     * then dismisses.
     */
    public static Dialog showDataErrorWithNetCheck(final Context context, String content, final ReloadListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_data_error);
        TextView contentTv = dialog.findViewById(R.id.tv_title);
        contentTv.setText(content);
        dialog.setCancelable(false);

        ImageView close = dialog.findViewById(R.id.load_again);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (listener != null) {
                        listener.loadAgain();
                    }
                    dialog.dismiss();
                } else {
                    ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string.net_error));
                }
            }
        });
        return dialog;
    }


    /**
     * Callbacks for the consent dialog: the agree and decline buttons, plus taps on the two linked
     * agreement texts.
     */
    public interface PrivacyListener {
        void onAgree();
        void onDecline();
        void onPrivacyClick();
        void onUserAgreementClick();
    }

    /**
     * Neither back nor outside touch closes this dialog, and of its buttons only agree dismisses
     * it.
     */
    public static Dialog showInfoProtected(final Context context, final PrivacyListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);

        TextView ok = dialog.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // The flag is stored before onAgree runs, so it already
                                      // reads false if the listener checks it. The key lives in
                                      // the "file_user_data" preference file.
                                      PreferenceUtils.put("file_user_data", "is_first_enter", false);
                                      if (listener != null) {
                                          listener.onAgree();
                                      }
                                      dialog.dismiss();
                                  }
                              }
        );

        TextView notAgree = dialog.findViewById(R.id.dialog_cancel);
        // Decline does not dismiss. The dialog stays up, and what happens next is left to
        // onDecline.
        notAgree.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (listener != null) {
                                                listener.onDecline();
                                            }
                                        }
                                    }
        );


        TextView title = dialog.findViewById(R.id.dialog_description3);
        SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.info_protected_desc3));
        SpannableString infoProtected = new SpannableString(context.getResources().getString(R.string.info_protected_agreement));
        // Each linked span calls its own listener method. The second span below is identical
        // except that it calls onUserAgreementClick.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Logger.log("InfoDialog", "close openPop");
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF8376F2"));
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        infoProtected.setSpan(clickableSpan, 0, infoProtected.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString userProtected = new SpannableString(context.getResources().getString(R.string.user_protected_agreement));
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Logger.log("InfoDialog", "close openPop");
                if (listener != null) {
                    listener.onUserAgreementClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF8376F2"));
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        userProtected.setSpan(clickableSpan2, 0, userProtected.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString endString = new SpannableString(context.getResources().getString(R.string.info_protected_desc3_2));

        // The order of appends forms the sentence: lead text, privacy link, the "and" string,
        // user-agreement link, closing text.
        title.append(spannableString);
        title.append(infoProtected);
        title.append(context.getResources().getString(R.string.and));
        title.append(userProtected);
        title.append(endString);
        // Without LinkMovementMethod the TextView would draw the ClickableSpans but would not pass
        // taps to them.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shows the amount, the target level and the remaining time. money is cut to its whole part by
     * taking the text of Float.toString before the decimal point, so 20.0f gives "20" and 20.5f
     * also gives "20". A null money throws on toString.
     */
    public static Dialog showCountDown(final Context context, Float money, int seconds, int level) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_count_down);
        TextView title = dialog.findViewById(R.id.money_tips);
        TextView desc = dialog.findViewById(R.id.bottom_tips);
        TextView countDown = dialog.findViewById(R.id.count_down_time);
        String string = money.toString();
        String money2 = string.substring(0, string.indexOf('.'));
        title.setText(money2 + "元提现说明：闯过" + level + "关即可提现");
        desc.setText("您将通过" + level + "关,可提现" + money2 + "元");

        // seconds becomes whole hours plus the leftover whole minutes, and the remaining seconds
        // are dropped. For example, 5000 gives 1 hour, then (5000-3600)/60 = 23 minutes, and the
        // last 20 seconds are not shown.
        int hours = seconds / 3600;
        int minutes = (seconds - hours * 3600) / 60;
        countDown.setText(hours + "小时" + minutes + "分钟");
        // Back doesn't close it; the confirm button is the way out and only dismisses.
        dialog.setCancelable(false);
        Button confirm = dialog.findViewById(R.id.count_down_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Callbacks for showLeftRightDialog: onConfirm for the left button and onCancel for the right
     * one.
     */
    public interface ConfirmCancelListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Fills in and shows a two-button dialog. An empty content or desc hides its TextView, and a
     * resId of -1 or 0 hides the icon. Unlike the other factories, it calls show() before
     * returning. Each button requests dismissal first and then calls the listener, if one is
     * given.
     */
    public static Dialog showLeftRightDialog(final Context context, String content, String desc, String leftBtn, String rightBtn, int resId, DialogInterface.OnDismissListener onDismissListener,
                                             final ConfirmCancelListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        TextView contentTv = dialog.findViewById(R.id.content_text);
        TextView left_btn = dialog.findViewById(R.id.btn_left);
        ViewUtils.setBackgroundRes(left_btn, R.drawable.ripple_bg);
        TextView right_btn = dialog.findViewById(R.id.btn_right);
        ViewUtils.setBackgroundRes(right_btn, R.drawable.ripple_bg);
        if (TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(content);
        }
        left_btn.setText(leftBtn);
        right_btn.setText(rightBtn);

        TextView descTv = dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(desc);
        }

        ImageView icon = dialog.findViewById(R.id.icon);
        if (resId != -1 && resId != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(resId);
        } else {
            icon.setVisibility(View.GONE);
        }

        if (onDismissListener != null)
            dialog.setOnDismissListener(onDismissListener);

        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        dialog.show();
        return dialog;
    }
}
