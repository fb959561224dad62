/*
 * Fetches a typed address with an HTTP GET through RetrofitHttpManager and shows the response body
 * as text. The button handler trims the input and passes it to fetch, which adds a scheme when
 * none is given, rejects what OkHttp cannot parse, and shows a loading text. The callback then
 * replaces that text with the body, or clears it and toasts the error message.
 */
package c.l.e.home.activity.htmlget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import c.l.hz.R;
import okhttp3.HttpUrl;

/**
 * 网页源码获取: fetches the address typed in and shows the page's source text.
 */
public class HtmlGetMainActivity extends AppCompatActivity {

    private EditText urlInput;
    private TextView sourceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_html_get);
        urlInput = findViewById(R.id.html_url);
        sourceView = findViewById(R.id.html_source);
        findViewById(R.id.html_fetch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetch(urlInput.getText().toString().trim());
            }
        });
    }

    private void fetch(String address) {
        if (!address.contains("://")) {
            address = "http://" + address;
        }
        if (HttpUrl.parse(address) == null) {
            Toast.makeText(this, R.string.tool_html_bad_url, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading text stays until one of the two callbacks replaces it.
        sourceView.setText(R.string.tool_html_loading);
        RetrofitHttpManager.get(address).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                sourceView.setText(result);
            }

            @Override
            public void onError(ApiException e) {
                // Clearing here keeps the loading text from staying on screen after a failure.
                sourceView.setText("");
                Toast.makeText(HtmlGetMainActivity.this, getString(R.string.tool_html_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
