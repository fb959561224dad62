/*
 * Holds the reply of the number-guess rules: a code, a message and a data part with four guide
 * texts and a list of prize rows. Each row gives a type, the numbers and the amount, all as
 * strings, so any arithmetic on them needs parsing first. Fields left unset stay null.
 */
package c.l.e.lottery.entry;

import java.util.List;

/**
 * Reply of lottery/get_luckyguess_rules: the guide texts and the prize table of the number guess.
 */
public class LotteryGuessRulesEntry {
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
        private String guide;
        private String guide_desc;
        private String instructions;
        private String desc;
        private List<LuckyGuessRulesBean> lucky_guess_rules;

        public String getGuide() {
            return guide;
        }

        public String getGuide_desc() {
            return guide_desc;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getDesc() {
            return desc;
        }

        public List<LuckyGuessRulesBean> getLucky_guess_rules() {
            return lucky_guess_rules;
        }

        public static class LuckyGuessRulesBean {
            private String type;
            private String nums;
            private String amount;

            public String getType() {
                return type;
            }

            /**
             * The type is the only field of a rule row with a setter, so it can be replaced after
             * the reply is read.
             */
            public void setType(String type) {
                this.type = type;
            }

            public String getNums() {
                return nums;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
