package c.l.e.lottery.entry;

import java.util.List;

/**
 * Reply of lottery/init_receive_reward: the drawn numbers (the blue one written as 99 and its number).
 */
public class LotteryGuessRewardEnter {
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
        private List<Integer> lucky_number;

        public List<Integer> getLucky_number() {
            return lucky_number;
        }
    }
}
