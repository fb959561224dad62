/*
 * Holds one shared Gson instance and parses JSON strings into a given class with it.
 */
package com.melneza.retrofithttp;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
