/*
 * Holds the reply of the scratch-card rules: a code, a message and a data part with a title, top
 * and bottom texts and the schedule rows. Each row has a time string, a description and an int
 * status, all settable after the reply is read; unset fields keep null or 0.
 */
package c.l.e.lottery.entry;

import java.util.List;

/**
 * Reply of lottery/get_ggk_rules: the scratch-card schedule table.
 */
public class LotteryRuleEntry {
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
        private String title;
        private String top_desc;
        private String bottom_desc;
        /**
         * Null when the reply has no rows, so check before iterating.
         */
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public String getTop_desc() {
            return top_desc;
        }

        public String getBottom_desc() {
            return bottom_desc;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String time;
            private String desc;
            private int status;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
