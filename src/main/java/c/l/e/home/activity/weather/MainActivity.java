/*
 * Asks the weather server about a typed city for today's date and shows the reply as one formatted
 * line. query rejects an empty city, adds city and date as query parameters, and sends a GET
 * through RetrofitHttpManager. The success callback reads a JSON object in which code 1 means
 * success, and takes city, date, weather and the two temperatures from data. A refusal shows the
 * server's message; network errors and malformed replies show the failure toast.
 */
package c.l.e.home.activity.weather;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import c.l.hz.R;
import okhttp3.HttpUrl;

/**
 * 天气: the day's weather for the city typed in, from the weather server.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Base address; the query parameters are appended on each request.
     */
    static final String WEATHER_URL = "https://weather.example/weather/daily";

    private EditText cityInput;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_weather);
        cityInput = findViewById(R.id.weather_city);
        resultView = findViewById(R.id.weather_result);
        findViewById(R.id.weather_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query(cityInput.getText().toString().trim());
            }
        });
    }

    private void query(String city) {
        if (city.isEmpty()) {
            Toast.makeText(this, R.string.tool_weather_no_city, Toast.LENGTH_SHORT).show();
            return;
        }
        // Today's date on the device clock and default time zone, written as four-digit year,
        // two-digit month and two-digit day joined by hyphens.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // addQueryParameter percent-encodes the values, so a Chinese city name or one with spaces
        // is sent encoded.
        String url = HttpUrl.parse(WEATHER_URL).newBuilder()
                .addQueryParameter("city", city).addQueryParameter("date", date).build().toString();
        RetrofitHttpManager.get(url).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    // optInt gives 0 when code is missing or not a number, so such a reply is
                    // handled like a refusal.
                    if (reply.optInt("code") != 1) {
                        Toast.makeText(MainActivity.this, reply.optString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // getJSONObject, getString and getInt throw JSONException for a missing key or
                    // a wrong type, as does a body that is not JSON; all of these land in the
                    // failure toast.
                    JSONObject data = reply.getJSONObject("data");
                    resultView.setText(getString(R.string.tool_weather_result, data.getString("city"), data.getString("date"),
                            data.getString("weather"), data.getInt("temp_low"), data.getInt("temp_high")));
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, R.string.tool_weather_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ApiException e) {
                Toast.makeText(MainActivity.this, R.string.tool_weather_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
