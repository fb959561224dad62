/*
 * Sends JSON POST requests with HttpURLConnection, the transport chosen when OkHttp cannot be
 * loaded. postJson runs synchronously on the calling thread: it writes the body, reads a 200
 * reply, turns it into a JSONObject and calls the callback on that same thread before returning.
 */
package com.pelnotra.tgsdklib.network;

import android.text.TextUtils;

import com.pelnotra.tgsdklib.SdkConfig;
import com.pelnotra.tgsdklib.util.SdkLogger;
import com.pelnotra.tgsdklib.util.StreamReader;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class HttpUrlConnectionClient implements HttpClient {
    @Override
    public void preconnect(String url) {
        URL uri;
        try {
            uri = new URL(url);
            uri.openConnection();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    @Override
    public void postJson(String url, JSONObject jsonBody, ResponseCallback callback) {
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;
        // useJson true asks for JSON and parses the reply directly; false asks for text/xml and
        // passes the reply through StreamReader.parseResponse before parsing it as JSON.
        boolean isAcceptJson = SdkConfig.getInstance().useJson;

        SdkLogger.info(jsonBody.toString());
        try {
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("User-Agent", "sgsdk.tgsdklib");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", isAcceptJson ? "application/json" : "text/xml");

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);

            outputStream = new DataOutputStream(connection.getOutputStream());
            // The JSON text is written as UTF-8 bytes.
            outputStream.write(jsonBody.toString().getBytes("UTF-8"));
            outputStream.flush();
            // The body is complete once the output stream is closed here, before getResponseCode()
            // reads the reply status.
            outputStream.close();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                String response = StreamReader.readStream(inputStream);
                SdkLogger.info(response);
                if (!TextUtils.isEmpty(response)) {
                    if (!isAcceptJson) {
                        String decryptString = StreamReader.parseResponse(response);
                        try {
                            callback.onSuccess(new JSONObject(decryptString));
                        } catch (JSONException e) {
                            callback.onError("数据解析错误");
                        }
                    } else {
                        try {
                            JSONObject jResp = new JSONObject(response);
                            // optString yields "" when error is absent, so only a non-empty error
                            // field turns a 200 reply into onError.
                            if (!TextUtils.isEmpty(jResp.optString("error"))) {
                                callback.onError(jResp.getString("error"));
                                return;
                            }
                            callback.onSuccess(jResp);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached only when the JSON text could not be parsed, because both
                        // successful branches return before this line.
                        callback.onError("数据解析错误");
                    }
                } else {
                    callback.onError("数据解析错误");
                }
            } else {
                callback.onError("网络请求错误:" + connection.getResponseCode());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Connect, write and read failures end here, and so does a malformed URL, because
            // MalformedURLException is an IOException.
            callback.onError("网络请求错误");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // disconnect() runs after both streams are closed, even when closing them failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
