package c.l.e.tracking;

import com.lannevel.stat.boxtracker.dispatch.ReportCallback;
import com.melneza.baseutils.Logger;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends each batch that BoxTracker hands over (called on its worker thread) to the stats server.
 */
public class StatReporter implements ReportCallback {

    static final String REPORT_URL = "https://stat.example/report";

    @Override
    public void onReport(String json) {
        RetrofitHttpManager.post(REPORT_URL)
                .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log("StatReporter", "report failed: " + e.getMessage());
                    }
                });
    }
}
