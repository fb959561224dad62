/*
 * Holds a nested, serializable configuration response: a top-level code and message plus one
 * DataBeanX payload. The payload carries scalar settings, a GameDataBean, and lists of DataBean,
 * Notice, LuckConf and Integer values. Every class here only stores and returns values through
 * plain getters and setters, with no validation, defaults or copying, so object fields stay null
 * and int fields 0 until set. Callers read the tree top-down, through getData() and then the
 * payload's getters. Nothing requires the setters to be called in any order.
 */
package c.l.e.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, as does every nested class, because Java serialization walks the whole
 * object tree and throws NotSerializableException at the first member type that is not
 * serializable. No serialVersionUID is declared, so one is derived from the class structure and
 * changes whenever fields are added or removed.
 */
public class NavigationConfig implements Serializable {

    /**
     * Primitive, so a code that was never set reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    private int code;
    /**
     * The single payload object is null until setData runs, so readers must check it before
     * calling its getters.
     */
    private DataBeanX data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Payload type whose fields are declared in mixed order with the accessors (game_data, gender
     * and red_count_time appear further down); Java does not care where a field is declared, so
     * this has no effect.
     */
    public static class DataBeanX implements Serializable {

        private int current_level;
        private boolean is_load_h5_game;
        private String create_time;
        private String yaoyaole;
        private String ae_group;
        private String drag_view_url;

        /**
         * Declared as the List interface, so serialization succeeds only if the list
         * implementation actually stored is itself serializable; the same holds for notice,
         * lucky_draw_conf and large_tx.
         */
        private List<DataBean> data;

        private String red_url;
        private String user_id;
        private List<Notice> notice;

        private String ad_group;
        private String drag_view_click_url;
        private List<LuckConf> lucky_draw_conf;
        private String ac_group;
        private String ab_group;

        /**
         * The elements are boxed Integer values, so a null element throws NullPointerException
         * when a caller unboxes it to int.
         */
        private List<Integer> large_tx;

        /**
         * Returns the stored list reference, not a copy, so changes a caller makes to it are seen
         * by every other holder of this object; the other list getters and setters here behave the
         * same way.
         */
        public List<Notice> getNotice() {
            return notice;
        }

        public void setNotice(List<Notice> notice) {
            this.notice = notice;
        }

        public String getAb_group() {
            return ab_group;
        }

        public void setAb_group(String ab_group) {
            this.ab_group = ab_group;
        }

        public String getAd_group() {
            return ad_group;
        }

        public void setAd_group(String ad_group) {
            this.ad_group = ad_group;
        }

        /**
         * Four string fields with no parsing; money is kept as text, so any numeric use requires
         * the caller to parse it and handle a malformed or null value.
         */
        public static class Notice implements Serializable {
            private String money;
            private String name;
            private String tips;
            private String user_icon;

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public String getUser_icon() {
                return user_icon;
            }

            public void setUser_icon(String user_icon) {
                this.user_icon = user_icon;
            }
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getCurrent_level() {
            return current_level;
        }

        public void setCurrent_level(int current_level) {
            this.current_level = current_level;
        }

        public String getDrag_view_click_url() {
            return drag_view_click_url;
        }

        public void setDrag_view_click_url(String drag_view_click_url) {
            this.drag_view_click_url = drag_view_click_url;
        }

        public List<LuckConf> getLucky_draw_conf() {
            return lucky_draw_conf;
        }

        public void setLucky_draw_conf(List<LuckConf> lucky_draw_conf) {
            this.lucky_draw_conf = lucky_draw_conf;
        }

        public String getAe_group() {
            return ae_group;
        }

        public void setAe_group(String ae_group) {
            this.ae_group = ae_group;
        }

        public String getDrag_view_url() {
            return drag_view_url;
        }

        public void setDrag_view_url(String drag_view_url) {
            this.drag_view_url = drag_view_url;
        }

        /**
         * Left null until setGame_data runs; getGame_data returns that same reference directly.
         */
        private GameDataBean game_data;
        private int gender;

        public GameDataBean getGame_data() {
            return game_data;
        }

        public void setGame_data(GameDataBean game_data) {
            this.game_data = game_data;
        }

        /**
         * An int that is 0 when unset; the class defines no mapping of its values.
         */
        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        /**
         * The getter name is the is prefix followed by the field name, which produces the doubled
         * isIs_ form; renaming it changes the property name that JavaBeans introspection reports.
         */
        public boolean isIs_load_h5_game() {
            return is_load_h5_game;
        }

        public void setIs_load_h5_game(boolean is_load_h5_game) {
            this.is_load_h5_game = is_load_h5_game;
        }

        /**
         * Reads red_count_time, whose field is declared further down; as an int it is 0 when
         * unset.
         */
        public int getRed_count_time() {
            return red_count_time;
        }

        public void setRed_count_time(int red_count_time) {
            this.red_count_time = red_count_time;
        }

        public String getRed_url() {
            return red_url;
        }

        public void setRed_url(String red_url) {
            this.red_url = red_url;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        private int red_count_time;

        public String getYaoyaole() {
            return yaoyaole;
        }

        public void setYaoyaole(String yaoyaole) {
            this.yaoyaole = yaoyaole;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public List<Integer> getLarge_tx() {
            return large_tx;
        }

        public void setLarge_tx(List<Integer> large_tx) {
            this.large_tx = large_tx;
        }

        public String getAc_group() {
            return ac_group;
        }

        public void setAc_group(String ac_group) {
            this.ac_group = ac_group;
        }

        /**
         * Stores four level values, each an int paired with a String message field; nothing ties a
         * level to its message, so each of the two must be set separately.
         */
        public static class GameDataBean implements Serializable {

            private int yaoyaole_level;
            private int guaguaka_level;
            private int task_level;
            private String yaoyaole_level_msg;
            private String guaguaka_level_msg;
            private int new_user_level;
            private String new_user_level_msg;
            private String task_level_msg;

            public int getYaoyaole_level() {
                return yaoyaole_level;
            }

            public void setYaoyaole_level(int yaoyaole_level) {
                this.yaoyaole_level = yaoyaole_level;
            }

            public int getGuaguaka_level() {
                return guaguaka_level;
            }

            public void setGuaguaka_level(int guaguaka_level) {
                this.guaguaka_level = guaguaka_level;
            }

            public int getTask_level() {
                return task_level;
            }

            public void setTask_level(int task_level) {
                this.task_level = task_level;
            }

            public String getYaoyaole_level_msg() {
                return yaoyaole_level_msg;
            }

            public void setYaoyaole_level_msg(String yaoyaole_level_msg) {
                this.yaoyaole_level_msg = yaoyaole_level_msg;
            }

            public String getGuaguaka_level_msg() {
                return guaguaka_level_msg;
            }

            public void setGuaguaka_level_msg(String guaguaka_level_msg) {
                this.guaguaka_level_msg = guaguaka_level_msg;
            }

            public int getNew_user_level() {
                return new_user_level;
            }

            public void setNew_user_level(int new_user_level) {
                this.new_user_level = new_user_level;
            }

            public String getNew_user_level_msg() {
                return new_user_level_msg;
            }

            public void setNew_user_level_msg(String new_user_level_msg) {
                this.new_user_level_msg = new_user_level_msg;
            }

            public String getTask_level_msg() {
                return task_level_msg;
            }

            public void setTask_level_msg(String task_level_msg) {
                this.task_level_msg = task_level_msg;
            }
        }

        /**
         * position is an int with no range check here, so a caller that uses it as an index must
         * bound it against its own list size.
         */
        public static class LuckConf implements Serializable {
            private int position;
            private String type;
            private String msg1;
            private String msg2;

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getMsg1() {
                return msg1;
            }

            public void setMsg1(String msg1) {
                this.msg1 = msg1;
            }

            public String getMsg2() {
                return msg2;
            }

            public void setMsg2(String msg2) {
                this.msg2 = msg2;
            }
        }

        /**
         * One entry of DataBeanX.data: index is an int and the other five fields are strings, none
         * of them checked, so duplicate or out-of-order index values are kept exactly as given.
         */
        public static class DataBean implements Serializable {

            private int index;
            private String tabKey;
            private String unSelectedRes;
            private String gameh5Url;
            private String tabName;
            private String selectedRes;

            public String getGameh5Url() {
                return gameh5Url;
            }

            public void setGameh5Url(String gameh5Url) {
                this.gameh5Url = gameh5Url;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getSelectedRes() {
                return selectedRes;
            }

            public void setSelectedRes(String selectedRes) {
                this.selectedRes = selectedRes;
            }

            public String getTabKey() {
                return tabKey;
            }

            public void setTabKey(String tabKey) {
                this.tabKey = tabKey;
            }

            public String getTabName() {
                return tabName;
            }

            public void setTabName(String tabName) {
                this.tabName = tabName;
            }

            public String getUnSelectedRes() {
                return unSelectedRes;
            }

            public void setUnSelectedRes(String unSelectedRes) {
                this.unSelectedRes = unSelectedRes;
            }
        }
    }
}
