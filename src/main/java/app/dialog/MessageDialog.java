/*
 * Shows a single message with a confirm button that only dismisses. The message view is looked up
 * in onCreate, so setMessage works only after show() has created the dialog; called earlier,
 * messageView is still null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import c.l.hz.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

    private TextView messageView;
    private Button confirmButton;
    private Context context;

    public MessageDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cm);
        messageView = findViewById(R.id.msg_cm);
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Replaces the layout's text. Call it only after show().
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
