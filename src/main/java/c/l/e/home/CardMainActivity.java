package c.l.e.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import c.l.e.base.AppBoxBaseActivity;
import c.l.e.fragment.CardMainFragment;
import c.l.hz.R;

/**
 * The lottery home (scratch cards and the number guess) as a page of its own, opened from the guide,
 * the bottom bar and the reward dialog: it holds a CardMainFragment.
 */
public class CardMainActivity extends AppBoxBaseActivity {

    public static void startCardMainActivity(Context context) {
        Intent starter = new Intent(context, CardMainActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new CardMainFragment())
                    .commitNow();
        }
    }

    @Override
    protected String getPageId() {
        return "p_card_main";
    }
}
