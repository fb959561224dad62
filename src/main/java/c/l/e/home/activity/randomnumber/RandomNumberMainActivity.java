/*
 * Shows a random whole number between two typed bounds, both included. Text that is not an int, or
 * a minimum above the maximum, ends in the same range toast.
 */
package c.l.e.home.activity.randomnumber;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import c.l.hz.R;

/**
 * 随机数生成: a random whole number between the two bounds typed in, both included.
 */
public class RandomNumberMainActivity extends AppCompatActivity {

    private final Random random = new Random();
    private EditText minInput;
    private EditText maxInput;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_random_number);
        minInput = findViewById(R.id.random_min);
        maxInput = findViewById(R.id.random_max);
        resultView = findViewById(R.id.random_result);
        findViewById(R.id.random_generate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generate();
            }
        });
    }

    private void generate() {
        try {
            // The bounds are parsed as int but held as long, so max - min + 1 cannot overflow: for
            // -2147483648 to 2147483647 it is 4294967296.
            long min = Integer.parseInt(minInput.getText().toString().trim());
            long max = Integer.parseInt(maxInput.getText().toString().trim());
            if (min <= max) {
                // nextDouble is in [0, 1), so the truncated product runs 0 to span-1; with 1 and 6
                // the span is 6, giving 0 to 5 and results 1 to 6.
                resultView.setText(String.valueOf(min + (long) (random.nextDouble() * (max - min + 1))));
                return;
            }
        } catch (NumberFormatException ignored) {
        }
        // Reached when either parse fails or min is greater than max.
        Toast.makeText(this, R.string.tool_random_bad_range, Toast.LENGTH_SHORT).show();
    }
}
