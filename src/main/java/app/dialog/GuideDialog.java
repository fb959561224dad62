/*
 * Shows a full-screen guide overlay for either the shake lottery or the scratch-card screen,
 * chosen by the type passed to the constructor. The type sets both the guide image and whether it
 * aligns to the left or right edge. A tap anywhere on the background opens the matching screen,
 * sets a dismissed flag in UserManager and closes the overlay.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c.l.e.home.CardMainActivity;
import c.l.e.home.LotteryActivity;
import c.l.e.tracking.StatTracker;
import app.utils.UserManager;
import c.l.hz.R;

import com.melneza.baseutils.Logger;

import java.util.HashMap;

public class GuideDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RelativeLayout backgroundLayout;
    private ImageView guideImage;
    /**
     * Only TYPE_SHAKE is tested for. Any other value, including TYPE_SCRATCH or the default 0, is
     * handled as the scratch-card guide.
     */
    private int guideType = 0;

    public static int TYPE_SHAKE = 1;
    public static int TYPE_SCRATCH = 2;

    public GuideDialog(Context context, int type) {
        super(context, R.style.theme_dialog);
        this.context = context;
        this.guideType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide);

        backgroundLayout = findViewById(R.id.bg_pop_dialog);
        guideImage = findViewById(R.id.bg_pop_guide);
        backgroundLayout.setOnClickListener(this);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
        if (guideType == TYPE_SHAKE) {
            guideImage.setBackgroundResource(R.drawable.bg_yaoyaole_guide);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            guideImage.setBackgroundResource(R.drawable.bg_guaguaka_guide);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

    }

    @Override
    public void show() {
        super.show();
        try {
            // The window size is set after super.show() so that it overrides the theme's size and
            // covers the screen. If this throws, the trace is printed and the dialog stays shown
            // at its default size.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Logger.log("CoinDialog", ">>>>onClick");
        if (guideType == TYPE_SHAKE) {
            openLottery();
        } else {
            openCardMain();
        }
        dismiss();
    }

    public void openLottery() {
        StatTracker.trackEvent("b_click_guide_yaoyaole", new HashMap<>());
        Intent intent = new Intent(context, LotteryActivity.class);
        // The extra marks the launch source for LotteryActivity, and the banner flag in
        // UserManager is set before the activity starts.
        intent.putExtra("local_click_from", "app_guide");
        UserManager.getInstance().setBannerDismissed(true);
        context.startActivity(intent);
    }

    public void openCardMain() {
        UserManager.getInstance().setPopupDismissed(true);
        StatTracker.trackEvent("b_click_guide_guaguaka", new HashMap<>());
        CardMainActivity.startCardMainActivity(context);
    }
}
