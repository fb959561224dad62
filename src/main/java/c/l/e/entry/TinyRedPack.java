package c.l.e.entry;

/**
 * One red packet of the list from get_red_packet_list (Gson): need_time is the seconds until it
 * opens (0 = open), total_time the length of its wait.
 */
public class TinyRedPack {
    private int need_time;
    private long total_time;

    public int getNeed_time() {
        return need_time;
    }

    public long getTotal_time() {
        return total_time;
    }

    /**
     * One second of the shared countdown; stops at 0.
     */
    public void countDownTime() {
        if (need_time > 0) {
            need_time--;
        }
    }
}
