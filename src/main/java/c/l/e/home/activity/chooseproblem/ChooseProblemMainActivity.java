/*
 * Splits the text box into options and shows one of them, chosen at random, each time the pick
 * button is tapped. onCreate binds the box, the result view and the button, and pick reads the box
 * afresh on every tap, so nothing carries over between picks.
 */
package c.l.e.home.activity.chooseproblem;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import c.l.hz.R;

/**
 * 选择困难症: picks one of the options typed in (one a line, or separated by commas).
 */
public class ChooseProblemMainActivity extends AppCompatActivity {

    private final Random random = new Random();
    private EditText optionsInput;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_choose);
        optionsInput = findViewById(R.id.choose_options);
        resultView = findViewById(R.id.choose_result);
        findViewById(R.id.choose_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
    }

    private void pick() {
        List<String> options = new ArrayList<>();
        // The separators are newline, ASCII comma, full-width comma, enumeration comma and ASCII
        // or full-width semicolon; e.g. "tea，coffee;;water" splits into "tea", "coffee", "" and
        // "water", and the blank piece is dropped below.
        for (String option : optionsInput.getText().toString().split("[\\n,，、;；]")) {
            if (!option.trim().isEmpty()) {
                options.add(option.trim());
            }
        }
        // Without this check nextInt(0) would throw when every piece is blank.
        if (options.isEmpty()) {
            Toast.makeText(this, R.string.tool_choose_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // nextInt(n) yields 0 to n-1, so each kept entry is equally likely; an option typed twice
        // counts twice.
        resultView.setText(options.get(random.nextInt(options.size())));
    }
}
