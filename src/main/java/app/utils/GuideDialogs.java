/*
 * Shows the game's guide dialogs: a one-time first-entry guide, a one-time withdrawal-success
 * guide, a withdrawal guide placed at a caller-given height, and a level-pass guide. Each method
 * inflates its own layout into a new Dialog, fills its text, makes the button only dismiss, shows
 * it and sends a StatTracker event. Work that follows closing is done in an OnDismissListener, so
 * it runs however the dialog closes. The two one-time guides share the "file_user_data"
 * preferences: each flag starts true and is set false on dismiss, which stops the guide from
 * showing again.
 */
package app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.l.e.tracking.ActParams;
import c.l.e.tracking.StatTracker;

import com.melneza.baseutils.PreferenceUtils;

import c.l.hz.R;

import java.util.HashMap;

/**
 * 引导弹窗
 */
public class GuideDialogs {

    /**
     * 展示首次引导页
     */
    public static void showFirstGuide(final Context context) {
        // A missing key reads as true, so a fresh install shows the guide; only the dismiss
        // listener below writes false.
        boolean is_first_guide = PreferenceUtils.getBoolean("file_user_data", "is_first_guide", true); //默认为true为第一次进游戏
        if (is_first_guide) {
            final Dialog dialog = new Dialog(context, R.style.BaseDialog);
            dialog.setContentView(R.layout.layout_guide_first);
            // With outside touches and the back key both disabled, the button below is the only
            // way the user can close this guide.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.BaseDialog); //style文件

            window.setContentView(R.layout.layout_guide_first);
            // A BitmapDrawable built with no bitmap draws nothing, so the window adds no
            // background of its own behind the layout.
            window.setBackgroundDrawable(new BitmapDrawable());

            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Both dimensions at MATCH_PARENT make the guide cover the whole screen instead of the
            // dialog style's default size.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(attributes);

            ConstraintLayout layout_first = dialog.findViewById(R.id.layout_first);
            ImageView img_guide = dialog.findViewById(R.id.img_guide);

            ImageView btn_guide = dialog.findViewById(R.id.btn_guide);
            btn_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    StatTracker.trackEvent("first_guide_click", null);
                }
            });

            dialog.show();
            StatTracker.trackEvent("first_guide_show", null);

            // The flag is written only on dismiss, so if the process dies while the guide is open
            // it shows again on the next call.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PreferenceUtils.putBoolean("file_user_data", "is_first_guide", false);
                }
            });
        }
    }

    /**
     * 展示提现成功引导页
     */
    public static void showTixianSuccessGuide(final Context context, DismissCallback dismissCallback) {
        // Uses its own key, "is_first_tixian", so this guide's one-time state is separate from the
        // first guide's.
        boolean is_show_tixian = PreferenceUtils.getBoolean("file_user_data", "is_first_tixian", true);
        if (is_show_tixian) {
            final Dialog dialog = new Dialog(context, R.style.BaseDialog);
            dialog.setContentView(R.layout.layout_guide_tixian_success);
            // setCancelable is not turned off, so the back key can still close this dialog, and
            // that path also runs the dismiss listener.
            dialog.setCanceledOnTouchOutside(false);

            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_balance = dialog.findViewById(R.id.tv_balance);
            Button btn = dialog.findViewById(R.id.btn_tixian);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_red_dialog_tixian));
            SpannableStringBuilder ssb = new SpannableStringBuilder("成功提现0.3元");
            // The span runs from index 4 up to 7 (end excluded), which in "成功提现0.3元" covers the
            // three characters "0.3" and leaves "元" uncoloured.
            ssb.setSpan(colorSpan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_title.setText(ssb);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            StatTracker.trackEvent("b_newer_guide", null);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The caller's callback runs first, then the flag is cleared; a null callback
                    // only skips the first step.
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                    PreferenceUtils.putBoolean("file_user_data", "is_first_tixian", false);
                }
            });
        }
    }

    /**
     * 展示一元提现引导弹窗
     */
    public static void showTixian1YuanGuide(final Context context, String title, int position, long cash_balance, float todayCash, DismissCallback dismissCallback, int h, int margin_top) {
        final Dialog dialog = new Dialog(context, R.style.DialogNoBg);
        dialog.setContentView(R.layout.layout_guide_tixian_1_yuan);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_balance = dialog.findViewById(R.id.tv_balance);
        // cash_balance * 100 / 100000 is long division, so the fraction is dropped before
        // Math.round: 123456 gives 12345600 / 100000 = 123, then 1.23, and todayCash is added to
        // that.
        tv_balance.setText(context.getResources().getString(R.string.your_cash_balance, (todayCash + Math.round(cash_balance * 100 / 100000) / 100.0)));

        TextView btn = dialog.findViewById(R.id.btn_tixian);
        LinearLayout layout_guide = dialog.findViewById(R.id.layout_guide);

        // Chooses the bubble background from the position's place in a row of three: position 0
        // gives 1 (left), 1 gives 2 (center), 2 gives 0 (right), and 3 starts again at left.
        if ((position + 1) % 3 == 1) {
            layout_guide.setBackground(context.getResources().getDrawable(R.drawable.bg_tixian_left));
        } else if ((position + 1) % 3 == 2) {
            layout_guide.setBackground(context.getResources().getDrawable(R.drawable.bg_tixian_center));
        } else {
            layout_guide.setBackground(context.getResources().getDrawable(R.drawable.bg_tixian_right));
        }

        btn.setText(R.string.game_pass_tips);
        tv_title.setText(title);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With Gravity.TOP below, y is counted down from the top of the screen, so margin_top 300
        // places the dialog at 180.
        params.y = margin_top - 120;
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        StatTracker.trackEvent("b_continuous_login_guide", null);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
    }

    /**
     * 展示过关弹窗
     */
    public static void showPassGuide(final Context context, String amount, String level, DismissCallback dismissCallback) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.layout_guide_pass);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_reward = dialog.findViewById(R.id.tv_reward);
        TextView tv_balance = dialog.findViewById(R.id.tv_balance);
        Button btn_pass = dialog.findViewById(R.id.btn_pass);

        double transRatio = 100000.0f;//变现比例
        // amount must parse as an int; "30000" shows as "30000 = 0.30" followed by the coin
        // string, while non-numeric text throws NumberFormatException before the dialog is shown.
        tv_reward.setText(amount + " = " + String.format("%.2f" + context.getResources().getString(R.string.coin)
                , Integer.parseInt(amount) / transRatio));

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_red_dialog_tixian));
        String title = "通过第 " + level + " 即可领取";
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        // "通过第 " is four characters long, so the colour starts at index 4 and covers exactly the
        // level text; level "12" colours indices 4 to 6.
        ssb.setSpan(colorSpan, 4, 4 + level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_title.setText(ssb);

        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // FLAG_NOT_FOCUSABLE keeps this window from taking input focus, so key input stays with
        // the window underneath; any exception is only printed and the dialog is still shown.
        try {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
        // Extra parameters for the show event: the level is added to the map that ActParams
        // builds.
        HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
        params.put("level", level);
        StatTracker.trackEvent("pass_guide_show_", params);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
    }

    /**
     * Lets callers run code after a guide closes; the guides that accept one skip the call when it
     * is null.
     */
    public interface DismissCallback {
        void onDismiss();
    }
}
