package stub;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import static stub.StubServer.fail;
import static stub.StubServer.map;
import static stub.StubServer.ok;

/**
 * Routes of the first page's tools: the day's weather for a city, and a plain page for the page source
 * fetcher. The weather is this server's own: worked out from the city and the date, the same for the same pair.
 */
final class ToolRoutes {
    static final String[] WEATHERS = {"晴", "多云", "阴", "小雨", "中雨", "雷阵雨", "小雪"};

    private ToolRoutes() {
    }

    static void add(StubServer s) {
        s.route("/weather/daily", (r, d) -> {
            String city = r.param("city");
            if (city == null || city.trim().isEmpty()) {
                return fail("请输入城市");
            }
            LocalDate date;
            try {
                date = LocalDate.parse(r.param("date"));
            } catch (DateTimeParseException | NullPointerException e) {
                return fail("日期有误");
            }
            return ok(weather(city.trim(), date));
        });
        s.route("/page.html", (r, d) -> {
            String title = r.query.getOrDefault("title", "Stand-in page");
            return "<!DOCTYPE html>\n<html><head><title>" + title + "</title></head><body><p>" + r.path + "</p></body></html>\n";
        });
    }

    /** The weather of a city on a day: colder in winter, the rest spread by the city and the day. */
    static java.util.Map<String, Object> weather(String city, LocalDate date) {
        int h = Math.abs((city + date).hashCode());
        int season = (int) Math.round(12 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.0));
        int low = 12 + season + h % 7 - 3;
        int high = low + 4 + (h / 7) % 8;
        return map("city", city, "date", date.toString(), "weather", WEATHERS[(h / 61) % WEATHERS.length],
                "temp_low", low, "temp_high", high);
    }
}
