/*
 * Holds the reply of the number-guess page: a code, a message and a data part. The data part
 * carries the drawn numbers, the user's guessed rows, the round status, bonus cash and gold, a win
 * flag and the timing values. All fields have getters only; any field the reply leaves unset keeps
 * the Java default of 0, false or null.
 */
package c.l.e.lottery.entry;

import java.util.List;

/**
 * Reply of lottery/guess_number_page: the state of the user's number guess (rows, draw countdown,
 * result, and whether and when another row may be picked).
 */
public class LotteryGuessNumberPageEnter {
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
        /**
         * Each inner list is one guessed row; the outer list and each row may be null if unset, so
         * callers check before iterating.
         */
        private List<List<Integer>> guess_numbers;
        private int lucky_guess_status;
        private int bonus_cash;
        private int bonus_gold;
        private int is_Win;
        /**
         * The two timing values are ints here, unlike the long countdowns of the home reply.
         */
        private int delay_time;
        private int lucky_guess_countdown;
        private boolean lucky_guess_is_video;
        private boolean is_next_betting;

        public List<Integer> getLucky_number() {
            return lucky_number;
        }

        public List<List<Integer>> getGuess_numbers() {
            return guess_numbers;
        }

        public int getLucky_guess_status() {
            return lucky_guess_status;
        }

        public int getBonus_cash() {
            return bonus_cash;
        }

        public int getBonus_gold() {
            return bonus_gold;
        }

        public int getIs_Win() {
            return is_Win;
        }

        public int getDelay_time() {
            return delay_time;
        }

        public int getLucky_guess_countdown() {
            return lucky_guess_countdown;
        }

        public boolean isLucky_guess_is_video() {
            return lucky_guess_is_video;
        }

        public boolean isIs_next_betting() {
            return is_next_betting;
        }
    }
}
