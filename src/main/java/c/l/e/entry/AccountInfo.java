/*
 * Holds an account info reply as plain values with getters only: nothing in these classes sets a
 * field, so each one keeps whatever fills it by name, and stays 0, 0.0 or null when the reply
 * lacks it.
 */
package c.l.e.entry;

/** The account info reply of platform/get_user_info: its data. */
public class AccountInfo {

    /**
     * Null when the reply carries no data object, so callers read through a null getter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The joy, task and me entries each have a _new, a _hint and a _threshold field, while
     * red_packet and yaoyaole have only a _new field.
     */
    public static class DataBean {
        /**
         * cash and coin_balance are doubles, so fractional amounts are kept, while max_coin is a
         * whole number.
         */
        private double cash;
        private double coin_balance;
        private int status;
        private String tixina_icon;
        private int max_coin;
        /**
         * The name is used as it stands; a reply has to use this exact spelling for the value to
         * land here.
         */
        private int frist_login;
        private int yaoyaole_new;
        private int red_packet_new;
        private int joy_new;
        private int task_new;
        private int me_new;
        private String joy_hint;
        private String me_hint;
        private String task_hint;
        /**
         * A plain int; the class gives it no unit.
         */
        private int new_toast_time;
        private int new_space;
        private int joy_new_threshold;
        private int task_new_threshold;
        private int me_new_threshold;
        /**
         * These strings are returned as received, with no default, so a missing one reads as null.
         */
        private String cm_message;
        private String user_name;
        private String user_icon;

        public double getCash() {
            return cash;
        }

        public double getCoin_balance() {
            return coin_balance;
        }

        public int getStatus() {
            return status;
        }

        public String getTixina_icon() {
            return tixina_icon;
        }

        public int getMax_coin() {
            return max_coin;
        }

        public int getFrist_login() {
            return frist_login;
        }

        public int getYaoyaole_new() {
            return yaoyaole_new;
        }

        public int getRed_packet_new() {
            return red_packet_new;
        }

        public int getJoy_new() {
            return joy_new;
        }

        public int getTask_new() {
            return task_new;
        }

        public int getMe_new() {
            return me_new;
        }

        public String getJoy_hint() {
            return joy_hint;
        }

        public String getMe_hint() {
            return me_hint;
        }

        public String getTask_hint() {
            return task_hint;
        }

        public int getNew_toast_time() {
            return new_toast_time;
        }

        public int getNew_space() {
            return new_space;
        }

        public int getJoy_new_threshold() {
            return joy_new_threshold;
        }

        public int getTask_new_threshold() {
            return task_new_threshold;
        }

        public int getMe_new_threshold() {
            return me_new_threshold;
        }

        public String getCm_message() {
            return cm_message;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_icon() {
            return user_icon;
        }
    }
}
