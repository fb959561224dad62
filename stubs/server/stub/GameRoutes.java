package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.StubServer.fail;
import static stub.StubServer.map;
import static stub.StubServer.ok;

/**
 * Routes of the game tab: the red-packet grid, the task reward of the bottom bar and the card
 * double reward. The packet waits and task levels are this server's own rules.
 */
final class GameRoutes {
    /** Packets in the grid; the last one is the share packet and is always open. */
    static final int PACKETS = 10;
    /** Packet i first opens after i * PACKET_STEP seconds; a claimed one closes for REOPEN seconds. */
    static final int PACKET_STEP = 60;
    static final int REOPEN = 300;
    /** The first task reward at TASK_LEVEL, then one every TASK_EVERY levels. */
    static final int TASK_LEVEL = 2;
    static final int TASK_EVERY = 3;

    private GameRoutes() {
    }

    static void add(StubServer s) {
        s.route("/top_navigation/get_red_packet_list", (r, d) -> {
            List<Map<String, Object>> packets = new ArrayList<>();
            for (int i = 0; i < PACKETS; i++) {
                packets.add(map("need_time", needTime(d, i), "total_time", totalTime(d, i)));
            }
            return ok(map("red_envelope_list", packets, "red_share_url", "https://central.example/h5/red_share.html",
                    "red_icon", ""));
        });
        s.route("/top_navigation/get_red_packet_reward", (r, d) -> {
            int index = Integer.parseInt(r.param("index"));
            boolean video = "1".equals(r.param("if_video"));
            if (index < 0 || index >= PACKETS - 1) {
                return fail("红包不存在");
            }
            // The video reward repeats the packet just claimed, once.
            if (video ? d.state.remove("red.video." + index) == null : needTime(d, index) > 0) {
                return fail(video ? "没有可翻倍的红包" : "红包还未开启");
            }
            int coins = 100 + 20 * index;
            if (!video) {
                d.state.put("red.claimed." + index, System.currentTimeMillis());
                d.state.put("red.video." + index, true);
            }
            d.coins += coins;
            return ok(map("cash", d.cash, "coin", d.coins, "strMessageInfo", "恭喜获得" + coins + "金币"));
        });
        s.route("/activity/save_red_reward", (r, d) -> {
            boolean video = r.json.has("data") && r.json.getAsJsonObject("data").get("if_video").getAsInt() == 1;
            int claimed = (Integer) d.state.getOrDefault("task.claimed", 0);
            int coins;
            if (video) {
                // The video doubles the task reward last claimed, once.
                if (d.state.remove("task.video") == null) {
                    return fail("没有可翻倍的奖励");
                }
                coins = taskCoins(claimed - 1);
            } else {
                if (d.level < taskLevel(claimed)) {
                    return fail("还未到领取关卡");
                }
                coins = taskCoins(claimed);
                d.state.put("task.claimed", claimed + 1);
                d.state.put("task.video", true);
            }
            d.coins += coins;
            Map<String, Object> data = map("cash", d.cash, "coin", d.coins, "strMessageInfo", "恭喜获得" + coins + "金币",
                    "game_deleve", d.level);
            data.putAll(task(d));
            return ok(data);
        });
        s.route("/lottery/get_double_reward", (r, d) -> {
            // One double per scratched card.
            if (d.state.put("card.double." + r.param("card_num"), true) != null) {
                return fail("已经领取过了");
            }
            int coins = 50;
            d.coins += coins;
            return ok(map("bonus_flash", coins, "bonus_cash", 0, "cash", d.cash, "coin", d.coins));
        });
    }

    /** The task fields of a level reward: levels still to pass, whether one is ready, its coins. */
    static Map<String, Object> task(StubServer.Device d) {
        int claimed = (Integer) d.state.getOrDefault("task.claimed", 0);
        int next = taskLevel(claimed);
        return map("levels", Math.max(0, next - d.level), "levels_reward", d.level >= next ? 1 : 0,
                "next_level_coins", taskCoins(claimed));
    }

    static int taskLevel(int claimed) {
        return TASK_LEVEL + claimed * TASK_EVERY;
    }

    static int taskCoins(int claimed) {
        return 200 + 100 * claimed;
    }

    static long totalTime(StubServer.Device d, int i) {
        return d.state.containsKey("red.claimed." + i) ? REOPEN : (long) i * PACKET_STEP;
    }

    /** Seconds until packet i opens: from the device's first list, or from its last claim. */
    static int needTime(StubServer.Device d, int i) {
        if (i == PACKETS - 1) {
            return 0;
        }
        long now = System.currentTimeMillis();
        long from = (Long) d.state.getOrDefault("red.claimed." + i, d.state.computeIfAbsent("red.start", k -> now));
        return (int) Math.max(0, totalTime(d, i) - (now - from) / 1000);
    }
}
