package com.melneza.baseutils;

import android.content.Context;

/**
 * Holds the application context for the library classes; set by
 * {@link com.melneza.retrofithttp.RetrofitHttpManager#init(android.app.Application)}.
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
