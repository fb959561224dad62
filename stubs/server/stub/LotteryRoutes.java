package stub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static stub.StubServer.fail;
import static stub.StubServer.map;
import static stub.StubServer.ok;

/**
 * Routes of the lottery: the joy tab (scratch cards and the number guess), the shake draw and the
 * lucky grid. Batch sizes, waits, prizes and prize tables are this server's own rules; everything is
 * kept in the device's state map under "ggk.", "guess.", "yyl." and "grid." keys.
 */
final class LotteryRoutes {
    static final int CARDS_PER_BATCH = 3;
    /** A new batch of scratch cards comes this long after the last one was used up. */
    static final int CARD_ROUND_SECONDS = 3600;
    /** The number draw takes place this long after a round's first row. */
    static final int GUESS_DRAW_SECONDS = 600;
    /** After a row, the next may be picked this much later. */
    static final int GUESS_PICK_COOLDOWN = 60;
    static final int GUESS_MAX_ROWS = 3;
    /** A free shake draw comes this often. */
    static final int SHAKE_FREE_SECONDS = 1800;
    /** Passed levels that buy one shake draw. */
    static final int LEVELS_PER_SHAKE = 3;
    /** The lucky grid's eight prizes, clockwise from the top-left (rotary_index = position). */
    static final String[][] GRID = {{"cash", "0.3元", "现金"}, {"level", "翻倍", "闯关奖励"}, {"cash", "1元", "现金"},
            {"thanks", "", "谢谢参与"}, {"cash", "5元", "现金"}, {"cash", "0.5元", "现金"}, {"thanks", "", "谢谢参与"},
            {"cash", "20元", "现金"}};
    /** The grid prizes a device gets, draw after draw. */
    static final int[] GRID_ORDER = {1, 6, 2, 3, 4, 1, 7, 6};
    static final String[] ELEMENTS = {"金币", "红包", "元宝", "钻石"};

    private LotteryRoutes() {
    }

    static void add(StubServer s) {
        s.route("/lottery/first_page_info", (r, d) -> {
            List<Map<String, Object>> cards = cards(d);
            long guessLeft = guessStatus(d) == 1 ? secondsTo(d, "guess.drawAt") : 0;
            return ok(map("lucky_guess_status", guessStatus(d), "lucky_guess_countdown", guessLeft,
                    "scratch_card_countdown", cards.isEmpty() ? secondsTo(d, "ggk.nextAt") : 0,
                    "scratch_card_desc", cards.isEmpty() ? "新一轮刮刮卡即将发放" : "今日还有" + cards.size() + "张刮刮卡",
                    "scratch_card_is_video", cardNeedsVideo(d), "scratch_card_info", withUrls(r, cards)));
        });
        s.route("/lottery/close_video", (r, d) -> {
            String type = String.valueOf(r.param("lottery_type"));
            d.state.put(type.equals("lucky_guess") ? "guess.videoOk" : "ggk.videoOk", true);
            return ok(map("lottery_type", type));
        });
        s.route("/lottery/scratch_card_page", (r, d) -> {
            Map<String, Object> card = card(d, r.param("card_num"));
            if (card == null) {
                return fail("刮刮卡不存在");
            }
            int n = (Integer) card.get("n");
            String win = ELEMENTS[n % ELEMENTS.length];
            List<String> elements = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                // a winning card has three of the winning element
                int e = cardWins(card) && i % 2 == 0 ? n % ELEMENTS.length : (n + 1 + i % 3) % ELEMENTS.length;
                elements.add(image(r, "el_" + e));
            }
            return ok(map("win_element_name", win, "reward_type", n % 2 == 0 ? "gold" : "cash",
                    "slave_prize", n % 2 == 0 ? 50 : 0.1, "master_element", elements));
        });
        s.route("/lottery/scratch_card_submit", (r, d) -> {
            Map<String, Object> card = card(d, r.param("card_num"));
            if (card == null) {
                return fail("刮刮卡不存在");
            }
            if (cardNeedsVideo(d)) {
                return fail("观看视频后才能刮卡");
            }
            int n = (Integer) card.get("n");
            int coins = n % 2 == 0 ? 50 : 0;
            double cash = n % 2 == 0 ? 0 : 0.1;
            if (cardWins(card)) {
                if ("gold".equals(card.get("award_type"))) {
                    coins += (Integer) card.get("amount");
                } else {
                    cash += (Integer) card.get("amount");
                }
            }
            cards(d).remove(card);
            d.state.put("ggk.scratched", (Integer) d.state.getOrDefault("ggk.scratched", 0) + 1);
            d.state.put("ggk.videoOk", false);
            if (cards(d).isEmpty()) {
                d.state.put("ggk.nextAt", System.currentTimeMillis() + CARD_ROUND_SECONDS * 1000L);
            }
            d.coins += coins;
            d.cash = Math.round((d.cash + cash) * 100) / 100.0;
            return ok(map("bonus_flash", coins, "bonus_cash", cash, "cash", d.cash, "coin", d.coins));
        });
        s.route("/lottery/switch_out", (r, d) -> ok(map()));
        s.route("/lottery/img", (r, d) -> png(String.valueOf(r.param("name")).hashCode()));
        s.route("/lottery/get_ggk_rules", (r, d) -> {
            String[] slots = {"08:00-12:00", "12:00-18:00", "18:00-24:00"};
            int[] starts = {8, 12, 18};
            int hour = LocalTime.now().getHour();
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = 0; i < slots.length; i++) {
                boolean current = hour >= starts[i] && (i + 1 == starts.length || hour < starts[i + 1]);
                items.add(map("time", slots[i], "desc", CARDS_PER_BATCH + "张", "status", current ? 2 : hour < starts[i] ? 3 : 1));
            }
            return ok(map("title", "刮卡规则", "top_desc", "每个时段发放" + CARDS_PER_BATCH + "张刮刮卡",
                    "bottom_desc", "集齐3个相同图案即可赢得大奖", "items", items));
        });
        s.route("/lottery/get_luckyguess_rules", (r, d) -> {
            List<Map<String, Object>> rules = new ArrayList<>();
            for (int[] row : GUESS_PRIZES) {
                rules.add(map("type", row[2] > 0 ? "cash" : "flash", "nums", row[0] + "+" + row[1],
                        "amount", row[2] > 0 ? row[2] : row[3]));
            }
            return ok(map("guide", "选5个红球和1个蓝球", "guide_desc", "开奖时与幸运号码比对",
                    "instructions", "猜中越多奖励越高", "desc", "每期最多选" + GUESS_MAX_ROWS + "组号码", "lucky_guess_rules", rules));
        });
        s.route("/lottery/guess_number_submit", (r, d) -> {
            List<Integer> row = parseRow(r.param("guess_number"));
            if (row == null) {
                return fail("号码不正确");
            }
            List<List<Integer>> rows = rows(d);
            if (guessStatus(d) == 2) {
                return fail("请先领取上期奖励");
            }
            if (rows.size() >= GUESS_MAX_ROWS) {
                return fail("本期选号次数已用完");
            }
            if (secondsTo(d, "guess.nextPickAt") > 0) {
                return fail(minutes(secondsTo(d, "guess.nextPickAt")) + "分钟后可再选一组");
            }
            if (!rows.isEmpty() && !Boolean.TRUE.equals(d.state.get("guess.videoOk"))) {
                return fail("观看视频后可再选一组");
            }
            long now = System.currentTimeMillis();
            if (rows.isEmpty()) {
                d.state.put("guess.drawAt", now + GUESS_DRAW_SECONDS * 1000L);
            }
            rows.add(row);
            d.state.put("guess.nextPickAt", now + GUESS_PICK_COOLDOWN * 1000L);
            d.state.put("guess.videoOk", false);
            return ok(map("guess_numbers", rows));
        });
        s.route("/lottery/guess_number_page", (r, d) -> {
            int status = guessStatus(d);
            List<List<Integer>> rows = rows(d);
            boolean more = status != 2 && rows.size() < GUESS_MAX_ROWS;
            int[] bonus = status == 2 ? guessBonus(d) : new int[2];
            return ok(map("lucky_number", status == 2 ? lucky(d) : new ArrayList<>(), "guess_numbers", rows,
                    "lucky_guess_status", status, "bonus_cash", bonus[0], "bonus_gold", bonus[1],
                    "is_Win", bonus[0] + bonus[1] > 0 ? 1 : 0,
                    "delay_time", more && status == 1 ? secondsTo(d, "guess.nextPickAt") : 0,
                    "lucky_guess_countdown", status == 1 ? secondsTo(d, "guess.drawAt") : 0,
                    "lucky_guess_is_video", more && !rows.isEmpty() && !Boolean.TRUE.equals(d.state.get("guess.videoOk")),
                    "is_next_betting", more));
        });
        s.route("/lottery/init_receive_reward", (r, d) -> {
            if (guessStatus(d) != 2) {
                return fail("暂无可领取的奖励");
            }
            int[] bonus = guessBonus(d);
            List<Integer> lucky = lucky(d);
            d.cash += bonus[0];
            d.coins += bonus[1];
            d.state.remove("guess.rows");
            d.state.remove("guess.drawAt");
            d.state.remove("guess.lucky");
            d.state.remove("guess.nextPickAt");
            return ok(map("lucky_number", lucky, "bonus_cash", bonus[0], "bonus_gold", bonus[1]));
        });
        s.route("/top_navigation/get_yyl_data", (r, d) -> ok(shake(d)));
        s.route("/top_navigation/yyl_lucky_draw", (r, d) -> {
            if (freeShakes(d) <= 0) {
                return fail("免费次数已用完");
            }
            d.state.put("yyl.free", freeShakes(d) - 1);
            int draws = (Integer) d.state.getOrDefault("yyl.draws", 0) + 1;
            d.state.put("yyl.draws", draws);
            int coins = 50 + 10 * (draws % 5);
            d.coins += coins;
            return ok(map("auto_video", 1, "reward", coins + "金币", "cash", d.cash, "coin", d.coins,
                    "strMessageInfo", "恭喜获得" + coins + "金币", "count", freeShakes(d)));
        });
        s.route("/top_navigation/exchange_yyl_lucky_draw_count", (r, d) -> {
            if ((Integer) shake(d).get("can_change_num") <= 0) {
                Map<String, Object> reply = fail("继续闯关可兑换抽奖次数");
                reply.put("code", -1);
                return reply;
            }
            d.state.put("yyl.exchanged", (Integer) d.state.getOrDefault("yyl.exchanged", 0) + 1);
            d.state.put("yyl.free", freeShakes(d) + 1);
            return ok(shake(d));
        });
        s.route("/cg_lucky_draw/lucky_draw", (r, d) -> {
            String index = String.valueOf(r.param("index"));
            if (d.state.containsKey("grid.done." + index)) {
                return fail("该抽奖机会已使用");
            }
            int draws = (Integer) d.state.getOrDefault("grid.draws", 0);
            int rotary = GRID_ORDER[draws % GRID_ORDER.length];
            d.state.put("grid.draws", draws + 1);
            d.state.put("grid.done." + index, rotary);
            return ok(map("rotary_index", rotary, "next_level", d.level + 1, "tx_type", "cg_tx",
                    "reward", GRID[rotary - 1][1]));
        });
    }

    /** The lucky-grid entries of the navigation config. */
    static List<Map<String, Object>> luckyDrawConf() {
        List<Map<String, Object>> conf = new ArrayList<>();
        for (int i = 0; i < GRID.length; i++) {
            conf.add(map("position", i + 1, "type", GRID[i][0], "msg1", GRID[i][1], "msg2", GRID[i][2]));
        }
        return conf;
    }

    // ---- scratch cards

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cards(StubServer.Device d) {
        List<Map<String, Object>> cards = (List<Map<String, Object>>) d.state.get("ggk.cards");
        if (cards == null || cards.isEmpty() && secondsTo(d, "ggk.nextAt") <= 0) {
            cards = new ArrayList<>();
            int next = (Integer) d.state.getOrDefault("ggk.issued", 0);
            for (int i = 0; i < CARDS_PER_BATCH; i++) {
                int n = next + i;
                cards.add(map("card_num", "card" + n, "n", n, "amount", n % 2 == 0 ? 500 : 1,
                        "award_type", n % 2 == 0 ? "gold" : "cash"));
            }
            d.state.put("ggk.issued", next + CARDS_PER_BATCH);
            d.state.put("ggk.cards", cards);
        }
        return cards;
    }

    static Map<String, Object> card(StubServer.Device d, String cardNum) {
        for (Map<String, Object> card : cards(d)) {
            if (card.get("card_num").equals(cardNum)) {
                return card;
            }
        }
        return null;
    }

    /** Every other card wins its prize. */
    static boolean cardWins(Map<String, Object> card) {
        return (Integer) card.get("n") % 2 == 0;
    }

    /** The first card of a device is free; each later one needs a video first. */
    static boolean cardNeedsVideo(StubServer.Device d) {
        return (Integer) d.state.getOrDefault("ggk.scratched", 0) > 0 && !Boolean.TRUE.equals(d.state.get("ggk.videoOk"));
    }

    static List<Map<String, Object>> withUrls(StubServer.Request r, List<Map<String, Object>> cards) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> card : cards) {
            Map<String, Object> c = map("card_url", image(r, "card_" + card.get("n")));
            c.putAll(card);
            out.add(c);
        }
        return out;
    }

    /** A picture this server serves (on the placeholder image host). */
    static String image(StubServer.Request r, String name) {
        return "http://img.example/lottery/img?name=" + name;
    }

    // ---- number guess

    /** {red matches, blue matches, cash, coins}, best first. */
    static final int[][] GUESS_PRIZES = {{5, 1, 100, 0}, {5, 0, 10, 0}, {4, 1, 0, 5000}, {4, 0, 0, 1000},
            {3, 1, 0, 1000}, {3, 0, 0, 200}, {2, 1, 0, 200}};

    @SuppressWarnings("unchecked")
    static List<List<Integer>> rows(StubServer.Device d) {
        return (List<List<Integer>>) d.state.computeIfAbsent("guess.rows", k -> new ArrayList<List<Integer>>());
    }

    /** 0: no row yet, 1: rows in, waiting for the draw, 2: drawn, reward to claim. */
    static int guessStatus(StubServer.Device d) {
        if (rows(d).isEmpty()) {
            return 0;
        }
        return secondsTo(d, "guess.drawAt") > 0 ? 1 : 2;
    }

    /** Five red numbers (0-59) and the blue one written as 99 and its number, drawn once per round. */
    @SuppressWarnings("unchecked")
    static List<Integer> lucky(StubServer.Device d) {
        return (List<Integer>) d.state.computeIfAbsent("guess.lucky", k -> {
            Random random = new Random((Long) d.state.get("guess.drawAt"));
            List<Integer> out = new ArrayList<>();
            while (out.size() < 5) {
                int n = random.nextInt(60);
                if (!out.contains(n)) {
                    out.add(n);
                }
            }
            out.add(Integer.parseInt("99" + random.nextInt(60)));
            return out;
        });
    }

    /** {cash, coins} won by all the rows against the lucky numbers. */
    static int[] guessBonus(StubServer.Device d) {
        List<Integer> lucky = lucky(d);
        int[] bonus = new int[2];
        for (List<Integer> row : rows(d)) {
            int red = 0;
            for (int i = 0; i < 5; i++) {
                red += lucky.subList(0, 5).contains(row.get(i)) ? 1 : 0;
            }
            int blue = row.get(5).equals(lucky.get(5)) ? 1 : 0;
            for (int[] prize : GUESS_PRIZES) {
                if (red == prize[0] && blue == prize[1]) {
                    bonus[0] += prize[2];
                    bonus[1] += prize[3];
                    break;
                }
            }
        }
        return bonus;
    }

    /** "[r1, r2, r3, r4, r5, 99b]" as the app builds it; null unless five distinct reds and a blue. */
    static List<Integer> parseRow(String text) {
        if (text == null) {
            return null;
        }
        List<Integer> row = new ArrayList<>();
        try {
            for (String part : text.replace("[", "").replace("]", "").split(",")) {
                row.add(Integer.parseInt(part.trim()));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (row.size() != 6 || row.subList(0, 5).stream().distinct().count() != 5) {
            return null;
        }
        for (int i = 0; i < 5; i++) {
            if (row.get(i) < 0 || row.get(i) > 59) {
                return null;
            }
        }
        String blue = String.valueOf(row.get(5));
        return blue.startsWith("99") && blue.length() > 2 && Integer.parseInt(blue.substring(2)) < 60 ? row : null;
    }

    // ---- shake draw

    /** Free shakes, with one more for each SHAKE_FREE_SECONDS gone by since the last was given. */
    static int freeShakes(StubServer.Device d) {
        long now = System.currentTimeMillis();
        if (!d.state.containsKey("yyl.freeAt")) {
            d.state.put("yyl.free", 1);
            d.state.put("yyl.freeAt", now + SHAKE_FREE_SECONDS * 1000L);
        }
        while (secondsTo(d, "yyl.freeAt") <= 0) {
            d.state.put("yyl.free", (Integer) d.state.get("yyl.free") + 1);
            d.state.put("yyl.freeAt", (Long) d.state.get("yyl.freeAt") + SHAKE_FREE_SECONDS * 1000L);
        }
        return (Integer) d.state.get("yyl.free");
    }

    static Map<String, Object> shake(StubServer.Device d) {
        int free = freeShakes(d);
        int passed = Math.max(0, d.level - 1);
        int exchanged = (Integer) d.state.getOrDefault("yyl.exchanged", 0);
        return map("auto_video", (Integer) d.state.getOrDefault("yyl.draws", 0) > 0 ? 1 : 0,
                "count_down", secondsTo(d, "yyl.freeAt"), "cg_count", passed,
                "can_change_num", passed / LEVELS_PER_SHAKE - exchanged, "exchange_num", exchanged, "free_count", free);
    }

    // ---- helpers

    /** Whole seconds from now to the time (ms) stored under key; 0 when absent or past. */
    static long secondsTo(StubServer.Device d, String key) {
        Object at = d.state.get(key);
        return at == null ? 0 : Math.max(0, ((Long) at - System.currentTimeMillis() + 999) / 1000);
    }

    static long minutes(long seconds) {
        return (seconds + 59) / 60;
    }

    /** A 16x16 PNG of one colour, picked from the name's hash. */
    static byte[] png(int name) {
        int seed = name * 0x9E3779B1;
        byte[] raw = new byte[16 * (1 + 16 * 3)];
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int o = y * 49 + 1 + x * 3;
                raw[o] = (byte) (seed >> 16);
                raw[o + 1] = (byte) (seed >> 8);
                raw[o + 2] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[4096];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
