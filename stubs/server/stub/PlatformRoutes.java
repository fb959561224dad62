package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stub.StubServer.fail;
import static stub.StubServer.map;
import static stub.StubServer.ok;

/**
 * Routes of the foundation: navigation config, account, withdraw info and cash-out, login,
 * level rewards. Withdraw amounts and level thresholds are this server's own rules.
 */
final class PlatformRoutes {
    /** The tabs a device sees unless its state holds a "tabs" list of tab keys. */
    static final String[] DEFAULT_TABS = {"key_game_page", "key_task_page", "key_joy_page", "key_my_page"};
    static final String[] TAB_NAMES = {"游戏", "任务", "娱乐", "我的"};
    /** Coins that make one yuan when converted. */
    static final int COINS_PER_YUAN = 100000;
    static final int NEW_USER_LEVEL = 5;
    static final float[] WITHDRAW_AMOUNTS = {0.3f, 1f, 5f, 20f};
    static final String[] TX_TYPES = {"newcomer_withdraw", "continuous_login", "large_withdraw_1", "large_withdraw_2"};
    static final int[] GAME_LEVELS = {NEW_USER_LEVEL, 10, 30, 60};
    static final int LOGIN_DAYS = 3;
    static final int LEVELS_PER_CHANCE = 10;
    static final int CHANCE_SECONDS = 1800;

    private PlatformRoutes() {
    }

    static void add(StubServer s) {
        s.route("/platform/get_navigation_conf", (r, d) -> d.state.containsKey("suspended") ? fail("账号异常") : navigation(s, d));
        s.route("/platform/get_user_info", (r, d) -> ok(map("cash", d.cash, "coin_balance", d.coins,
                "status", 1, "tixina_icon", "", "max_coin", COINS_PER_YUAN, "frist_login", d.loggedIn ? 0 : 1,
                "yaoyaole_new", 1, "red_packet_new", 1, "joy_new", 1, "task_new", 1, "me_new", 1,
                "joy_hint", "刮卡", "me_hint", "提现", "task_hint", "任务", "new_toast_time", 0, "new_space", 0,
                "joy_new_threshold", 1, "task_new_threshold", 1, "me_new_threshold", 1,
                "cm_message", "", "user_name", d.loggedIn ? "玩家" : "", "user_icon", "")));
        s.route("/user/get_wx_user", (r, d) -> d.loggedIn
                ? ok(map("data", map("city", "", "gender", 1, "headimg", "", "language", "zh_CN",
                "nickname", "玩家", "province", "", "wx_open_id", "wx_" + r.deviceId(), "uid", r.deviceId())))
                : fail("请先登录微信"));
        s.route("/user/login", (r, d) -> {
            // A WeChat code signs in once; an empty or used code fails.
            if (r.param("code") == null || r.param("code").isEmpty() || d.state.put("code_" + r.param("code"), true) != null) {
                return fail("登录失败");
            }
            d.loggedIn = true;
            return ok(map("tongdun_info", "login"));
        });
        s.route("/user/black_box", (r, d) -> ok(map()));
        s.route("/platform/withdraw_info", (r, d) -> ok(withdrawInfo(d)));
        s.route("/platform/coin_balance_to_cash", (r, d) -> {
            long coins = d.coins - d.coins % (COINS_PER_YUAN / 100);
            if (coins <= 0) {
                return fail("金币不足");
            }
            double cash = coins / (double) COINS_PER_YUAN;
            d.coins -= coins;
            d.cash = round(d.cash + cash);
            return ok(map("cash", d.cash, "coin_balance", d.coins, "change_cash", cash, "expend_coin", coins));
        });
        s.route("/user/red_envelope", (r, d) -> {
            double amount = Double.parseDouble(r.param("amount"));
            if (amount > d.cash) {
                return fail("余额不足");
            }
            d.cash = round(d.cash - amount);
            if ("newcomer_withdraw".equals(r.param("tx_type"))) {
                d.state.put("newcomer_done", true);
            }
            d.cashRecords.add(map("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "dlevel", Integer.parseInt(r.param("dlevel")), "dlevel_desc", "提现" + amount + "元", "money", amount,
                    "status", 0, "status_desc", "审核中"));
            return ok(map("cash", d.cash));
        });
        s.route("/platform/cash_record", (r, d) -> {
            List<Map<String, Object>> reviewing = new ArrayList<>();
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> record : d.cashRecords) {
                ((Integer) record.get("status") == 0 ? reviewing : others).add(record);
            }
            return ok(map("reviewing_records", reviewing, "other_records", others));
        });
        s.route("/activity/game_activity_user_stat", (r, d) -> {
            Map<String, Object> data = map();
            int level = r.json.has("data") && r.json.getAsJsonObject("data").has("deleve")
                    ? r.json.getAsJsonObject("data").get("deleve").getAsInt() : d.level;
            boolean reward = r.json.has("data") && r.json.getAsJsonObject("data").has("is_reward")
                    && r.json.getAsJsonObject("data").get("is_reward").getAsInt() == 1;
            d.level = Math.max(d.level, level);
            int coins = 100 + 20 * level;
            if (reward) {
                d.coins += coins;
            }
            return ok(levelReward(d, level, coins));
        });
        s.route("/activity/game_activity_save_reward", (r, d) -> {
            int level = r.json.getAsJsonObject("data").get("deleve").getAsInt();
            int coins = 100 + 20 * level;
            d.coins += coins;
            return ok(map("reward", coins, "coin", d.coins, "cash", d.cash, "coin_balance", d.coins, "strMessageInfo", "恭喜获得" + coins + "金币"));
        });
        s.route("/activity/game_activity_video", (r, d) -> ok(map("result", r.param("result"))));
    }

    static Object navigation(StubServer s, StubServer.Device d) {
        @SuppressWarnings("unchecked")
        List<String> keys = (List<String>) d.state.getOrDefault("tabs", List.of(DEFAULT_TABS));
        List<Map<String, Object>> tabs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String url = key.equals("key_game_page") ? "file:///android_asset/game/index.html"
                    : key.equals("key_task_page") ? "https://central.example/h5/task.html" : null;
            tabs.add(map("index", i, "tabKey", key, "tabName", i < TAB_NAMES.length ? TAB_NAMES[i] : key,
                    "selectedRes", "", "unSelectedRes", "", "gameh5Url", url));
        }
        List<Integer> largeTx = new ArrayList<>();
        for (float amount : WITHDRAW_AMOUNTS) {
            if (amount >= 1) {
                largeTx.add((int) amount);
            }
        }
        return map("code", 1, "message", "success", "data", map(
                "current_level", d.level, "is_load_h5_game", true, "create_time", "2026-01-01 00:00:00",
                "user_id", "u" + Math.abs(d.hashCode()), "gender", 0,
                "yaoyaole", "https://central.example/h5/yaoyaole.html", "red_url", "https://central.example/h5/red.html",
                "red_count_time", 60, "large_tx", largeTx,
                "notice", List.of(map("money", "0.3", "name", "玩家", "tips", "提现成功", "user_icon", "")),
                "lucky_draw_conf", LotteryRoutes.luckyDrawConf(),
                "game_data", map("yaoyaole_level", 3, "guaguaka_level", 4, "task_level", 2,
                        "yaoyaole_level_msg", "通过第3关解锁", "guaguaka_level_msg", "通过第4关解锁",
                        "new_user_level", NEW_USER_LEVEL, "new_user_level_msg", "通过第5关可提现",
                        "task_level_msg", "通过第2关解锁"),
                "data", tabs));
    }

    static Map<String, Object> levelReward(StubServer.Device d, int level, int coins) {
        Map<String, Object> reward = map("days_reward", 0, "day_level_distance", 0, "game_activity_cg_time", 0,
                "tg_reward", coins, "tg_double_reward", coins * 2, "tx", level >= NEW_USER_LEVEL ? 1 : 0,
                "cm_message", "", "levels", level, "levels_reward", NEW_USER_LEVEL, "next_level_coins", coins + 20,
                "game_deleve", d.level, "is_new_user_tx", d.state.containsKey("newcomer_done") ? 1 : 0, "is_ten_level_tx", 0,
                "ten_red_count", 0, "tixian_type", "wx", "tixian_type_icon", "", "tixian_type_msg", "微信",
                "cash", d.cash, "coin", d.coins, "is_three_pass", 0, "strMessageInfo", "恭喜获得" + coins + "金币",
                "tixian_status", map("count_down_time", 0, "level", NEW_USER_LEVEL, "status", level >= NEW_USER_LEVEL ? 1 : 0, "icon", ""),
                "from", "game");
        reward.putAll(GameRoutes.task(d)); // the bottom bar's task reward: levels left, ready flag, coins
        return reward;
    }

    static Map<String, Object> withdrawInfo(StubServer.Device d) {
        List<Map<String, Object>> info = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < WITHDRAW_AMOUNTS.length; i++) {
            float amount = WITHDRAW_AMOUNTS[i];
            boolean reached = d.cash >= amount;
            // An amount needs its level; the newcomer one is withdrawn once (-2 after); the login one
            // also needs LOGIN_DAYS days in a row and then counts down to the next day.
            boolean done = i == 0 && d.state.containsKey("newcomer_done");
            boolean levelMissing = d.level < GAME_LEVELS[i];
            boolean daysMissing = i == 1 && (int) d.state.getOrDefault("login_days", 1) < LOGIN_DAYS;
            String message = done ? "已提现" : !reached ? "余额不足" : levelMissing ? "通过第" + GAME_LEVELS[i] + "关可提现"
                    : daysMissing ? "连续登录" + LOGIN_DAYS + "天可提现" : "可提现";
            info.add(map("cash", amount, "desc", new String[]{"余额满" + amount + "元可提现"}, "dlevel", i + 1,
                    "countdown", daysMissing ? (int) (86400 - now / 1000 % 86400) : 0, "game_level", GAME_LEVELS[i],
                    "is_tx", reached ? 1 : 0, "message", message, "novoice", 0,
                    "status", done ? -2 : "可提现".equals(message) ? 1 : 0, "tx_type", TX_TYPES[i]));
        }
        // One chance per LEVELS_PER_CHANCE levels: the current one shows progress (1); the last one
        // reached is a lucky draw (2) for CHANCE_SECONDS from when it was first reported.
        List<Map<String, Object>> chances = new ArrayList<>();
        int current = d.level / LEVELS_PER_CHANCE;
        if (current > 0) {
            long reachedAt = (long) d.state.computeIfAbsent("chance_" + (current - 1), key -> now);
            int left = (int) (CHANCE_SECONDS - (now - reachedAt) / 1000);
            if (left > 0) {
                chances.add(chance(d, current - 1, 2, left));
            }
        }
        chances.add(chance(d, current, 1, 0));
        return map("cash", d.cash, "cg_tx_data", List.of(), "change_cash", d.coins / (double) COINS_PER_YUAN,
                "change_coin", d.coins, "coin_balance", d.coins, "info", info, "login_status", d.loggedIn ? 1 : 0,
                "h5_tx_record", "https://central.example/h5/record.html", "lucky_draw", chances);
    }

    static Map<String, Object> chance(StubServer.Device d, int k, int status, int countdown) {
        return map("status", status, "countdown", countdown, "current_level", d.level, "start_level", k * LEVELS_PER_CHANCE,
                "end_level", (k + 1) * LEVELS_PER_CHANCE, "index", k, "tx_cash", 0);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
