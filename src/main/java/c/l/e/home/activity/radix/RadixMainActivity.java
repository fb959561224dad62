/*
 * Converts a whole number between any two bases from 2 to 36. convert parses both bases, checks
 * their range, reads the number as a long in the source base and writes it in the target base in
 * upper case. A base or number that does not parse ends in a toast.
 */
package c.l.e.home.activity.radix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import c.l.hz.R;

/**
 * 进制转换: converts the number typed in from one base (2 to 36) to another.
 */
public class RadixMainActivity extends AppCompatActivity {

    private EditText numberInput;
    private EditText fromInput;
    private EditText toInput;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_radix);
        numberInput = findViewById(R.id.radix_number);
        fromInput = findViewById(R.id.radix_from);
        toInput = findViewById(R.id.radix_to);
        resultView = findViewById(R.id.radix_result);
        findViewById(R.id.radix_convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convert();
            }
        });
    }

    private void convert() {
        try {
            int from = Integer.parseInt(fromInput.getText().toString().trim());
            int to = Integer.parseInt(toInput.getText().toString().trim());
            // Character.MIN_RADIX is 2 and MAX_RADIX is 36, the range Long.parseLong and
            // Long.toString accept as radices.
            if (from < Character.MIN_RADIX || from > Character.MAX_RADIX || to < Character.MIN_RADIX || to > Character.MAX_RADIX) {
                Toast.makeText(this, R.string.tool_radix_bad_base, Toast.LENGTH_SHORT).show();
                return;
            }
            // A leading minus sign is accepted; digits invalid for the base, or values outside
            // long range, throw NumberFormatException. E.g. "ff" from base 16 is 255.
            long value = Long.parseLong(numberInput.getText().toString().trim(), from);
            // 255 to base 2 gives "11111111"; to base 16, "ff" becomes "FF". Locale.ROOT keeps the
            // letter case mapping the same on every device locale.
            resultView.setText(Long.toString(value, to).toUpperCase(Locale.ROOT));
        } catch (NumberFormatException e) {
            // This toast is also shown when a base box holds no integer.
            Toast.makeText(this, R.string.tool_radix_bad_number, Toast.LENGTH_SHORT).show();
        }
    }
}
