package c.l.e.home.activity.ruler;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import c.l.hz.R;

/**
 * 直尺: a ruler in millimetres along the screen's left edge, drawn to the display's real scale.
 */
public class RulerMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_ruler);
    }
}
