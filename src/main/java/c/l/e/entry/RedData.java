package c.l.e.entry;

import java.util.List;

/**
 * Reply of get_red_packet_list (Gson): the packets, the share page of the last one and its icon.
 */
public class RedData {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TinyRedPack> red_envelope_list;
        private String red_share_url;
        private String red_icon;

        public List<TinyRedPack> getRed_envelope_list() {
            return red_envelope_list;
        }

        public String getRed_share_url() {
            return red_share_url;
        }

        public String getRed_icon() {
            return red_icon;
        }
    }
}
