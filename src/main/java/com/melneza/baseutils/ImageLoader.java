/*
 * Shows the placeholder at once, then fetches the image on the OkHttp client's background thread,
 * decodes it, and posts the bitmap to the main thread. Each call stores the URL as the view's tag.
 * The result is applied only while the tag still holds that URL, so a recycled view keeps the
 * newest request's image. Any failure leaves the placeholder in place: an empty or malformed URL,
 * a network error, a bad status or an undecodable body.
 */
package com.melneza.baseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melneza.retrofithttp.RetrofitHttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a picture from a URL into an ImageView, showing the placeholder until (and unless) it
 * arrives. The URL goes through {@link RetrofitHttpManager#resolveUrl(String)} like every request.
 */
public class ImageLoader {

    /**
     * One client serves all loads, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void load(ImageView view, String url, int placeholder) {
        load(view, url, 0, placeholder);
    }

    /** With rounded corners of the given radius (dp). */
    public static void load(final ImageView view, final String url, final int radius, int placeholder) {
        view.setImageResource(placeholder);
        // Set before the early returns, so an empty URL still removes an older load's claim on
        // this view.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(RetrofitHttpManager.resolveUrl(url)).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    if (bitmap == null) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a list row asked for A, then for B. A's late bitmap finds
                            // tag B and is dropped.
                            if (!url.equals(view.getTag())) {
                                return;
                            }
                            if (radius > 0) {
                                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                                // The radius is in dp and is converted here. For radius 8 at
                                // density 2, dp2px gives 16.5 truncated to 16 px.
                                d.setCornerRadius(UIUtils.dp2px(view.getContext(), radius));
                                view.setImageDrawable(d);
                            } else {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } finally {
                    // Closing in finally releases the body and connection on every path, including
                    // the early returns.
                    response.close();
                }
            }
        });
    }

    public static void loadIcon(ImageView view, String url, int placeholder) {
        load(view, url, placeholder);
    }

    public static void loadImage(ImageView view, String url, int placeholder) {
        load(view, url, placeholder);
    }

    public static void loadAvatar(ImageView view, String url, int placeholder) {
        load(view, url, placeholder);
    }

    public static void showImage(ImageView view, String url, int placeholder) {
        load(view, url, placeholder);
    }
}
