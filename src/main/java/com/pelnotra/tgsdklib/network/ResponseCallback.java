/*
 * Receives one request's outcome: the parsed JSON reply or an error message.
 */
package com.pelnotra.tgsdklib.network;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(JSONObject response);

    void onError(String error);
}
