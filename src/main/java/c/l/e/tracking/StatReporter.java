package c.l.e.tracking;

import com.lannevel.stat.boxtracker.dispatch.ReportCallback;
import com.melneza.retrofithttp.RetrofitHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends each batch that BoxTracker hands over to the stats server, on the calling (worker) thread.
 * Throws when the request fails or the answer is no success, so BoxTracker keeps the events.
 */
public class StatReporter implements ReportCallback {

    static final String REPORT_URL = "https://stat.example/report";

    @Override
    public void onReport(String json) {
        try {
            String answer = RetrofitHttpManager.post(REPORT_URL)
                    .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                    .executeSync();
            if (new JSONObject(answer).optInt("code") != 1) {
                throw new IllegalStateException("report refused: " + answer);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("report failed", e);
        }
    }
}
