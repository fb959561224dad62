/*
 * Checks the reward titles and level texts RewardUtils.RewardFormatter produces for chosen inputs.
 */
package app.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import c.l.e.entry.LevelReward;
import c.l.e.entry.TixianStatus;

/** The bottom bar's reward texts (RewardUtils): the withdraw title and the task text. */
@RunWith(RobolectricTestRunner.class)
public class RewardTextsTest {

    /**
     * A reward with only the first argument and the message set; every other field is zero or
     * empty.
     */
    private static LevelReward reward(int daysReward, String message) {
        return new LevelReward(daysReward, 0, 0, 0, 0, 0, "", 0, 0, 0, 0, 0, 0, 0, "", "", message, 0, 0, 0, "",
                new TixianStatus(0, 0, 0, ""), "");
    }

    @Test
    public void rewardTexts() {
        // With the first field at 1 the title is the withdraw text. With 0, a numeric message
        // gives a days-left text, and other text comes back as the title itself.
        assertEquals("去提现", RewardUtils.RewardFormatter.getRewardTitle(reward(1, "3")));
        assertEquals("3天后可提现", RewardUtils.RewardFormatter.getRewardTitle(reward(0, "3")));
        assertEquals("微信", RewardUtils.RewardFormatter.getRewardTitle(reward(0, "微信")));

        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // A negative count gives the levels still to pass, 3 here. At 0, the flag picks either the
        // claim text or a reward text built from the last argument.
        RewardUtils.RewardFormatter.setLevelText(-3, text, true, 5);
        assertEquals("再过3关", text.getText().toString());
        RewardUtils.RewardFormatter.setLevelText(0, text, true, 5);
        assertEquals("领取奖励", text.getText().toString());
        RewardUtils.RewardFormatter.setLevelText(0, text, false, 5);
        assertEquals("5关奖励", text.getText().toString());
    }
}
