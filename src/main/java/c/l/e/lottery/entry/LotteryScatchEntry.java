/*
 * Holds the reply of one scratch card: a code, a message and a data part. The data part names the
 * winning element and the reward type, gives the side prize as a double and lists the element
 * images as strings.
 */
package c.l.e.lottery.entry;

import java.util.List;

/**
 * Reply of lottery/scratch_card_page: the winning element, the side prize and the element images.
 */
public class LotteryScatchEntry {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String win_element_name;
        private String reward_type;
        /**
         * A double, so fractional prize amounts are kept; unset it reads as 0.0.
         */
        private double slave_prize;
        private List<String> master_element;

        public String getWin_element_name() {
            return win_element_name;
        }

        public String getReward_type() {
            return reward_type;
        }

        public double getSlave_prize() {
            return slave_prize;
        }

        public List<String> getMaster_element() {
            return master_element;
        }
    }
}
