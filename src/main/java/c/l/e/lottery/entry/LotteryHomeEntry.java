/*
 * Holds the reply for the joy tab's first page: a code, a message and a data part. The data part
 * has the number-guess status and countdown, and the scratch-card countdown, description, video
 * flag and card list. Each card carries an id, its own countdown, a description, an image address,
 * a card number, an amount and an award type. Unset fields keep 0, false or null, so the card list
 * must be null-checked.
 */
package c.l.e.lottery.entry;

import java.util.List;

/**
 * Reply of lottery/first_page_info: the scratch cards and the number-guess state of the joy tab.
 */
public class LotteryHomeEntry {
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
        private int lucky_guess_status;
        /**
         * Both countdowns are longs here, unlike the int countdown in the guess-page reply.
         */
        private long lucky_guess_countdown;
        private long scratch_card_countdown;
        private String scratch_card_desc;
        private boolean scratch_card_is_video;
        private List<ScratchCardInfoBean> scratch_card_info;

        public int getLucky_guess_status() {
            return lucky_guess_status;
        }

        public long getLucky_guess_countdown() {
            return lucky_guess_countdown;
        }

        public long getScratch_card_countdown() {
            return scratch_card_countdown;
        }

        public String getScratch_card_desc() {
            return scratch_card_desc;
        }

        public boolean isScratch_card_is_video() {
            return scratch_card_is_video;
        }

        public List<ScratchCardInfoBean> getScratch_card_info() {
            return scratch_card_info;
        }

        public static class ScratchCardInfoBean {
            private String _id;
            private long countDown;
            private String desc;
            private String card_url;
            private String card_num;
            /**
             * The amount is an int, while card_num and award_type are strings.
             */
            private int amount;
            private String award_type;

            public String get_id() {
                return _id;
            }

            /**
             * Only the id, countdown and description of a card have setters, so they are the parts
             * that can be changed after the reply is read.
             */
            public void set_id(String _id) {
                this._id = _id;
            }

            public long getCountDown() {
                return countDown;
            }

            public void setCountDown(long countDown) {
                this.countDown = countDown;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getCard_url() {
                return card_url;
            }

            public String getCard_num() {
                return card_num;
            }

            public int getAmount() {
                return amount;
            }

            public String getAward_type() {
                return award_type;
            }
        }
    }
}
