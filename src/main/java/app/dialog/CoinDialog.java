/*
 * Shows a summary dialog with three text lines built from a cash amount, a coin amount and a
 * withdrawal hint from UserManager, plus a confirm button that only dismisses it. The views are
 * looked up in onCreate, so bindData works only once the dialog has been shown and onCreate has
 * run; before that the view fields are still null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.utils.UserManager;
import c.l.hz.R;

import com.melneza.baseutils.Logger;

public class CoinDialog extends Dialog implements View.OnClickListener {

    private TextView cashView;
    private TextView coinView;
    private TextView remainingView;
    private Button confirmButton;
    private Context context;

    public CoinDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("CoinDialog", ">>>>CoinDialog");
        setContentView(R.layout.dialog_coin);
        cashView = findViewById(R.id.cash_tv);
        coinView = findViewById(R.id.coin_tv);
        remainingView = findViewById(R.id.remaining_tv);
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("CoinDialog", ">>>>confirm");
                dismiss();
            }
        });
        Logger.log("CoinDialog", ">>>>bindData");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("CoinDialog", ">>>>onStop");
    }

    /**
     * Both arguments are inserted into format strings. cash is also parsed with Double.parseDouble
     * for the hint, so a value like "1.5" works and a non-numeric cash string throws
     * NumberFormatException. Call this only after show(), because the TextViews are assigned in
     * onCreate.
     */
    public void bindData(String cash, String coin) {
        cashView.setText(getContext().getResources().getString(R.string.add_coin, String.valueOf(cash)));
        coinView.setText(getContext().getResources().getString(R.string.expend_coin, String.valueOf(coin)));
        remainingView.setText(UserManager.getInstance().buildWithdrawHint(Double.parseDouble(cash)));
    }

    @Override
    public void onClick(View v) {
        Logger.log("CoinDialog", ">>>>onClick");
        dismiss();
    }
}
