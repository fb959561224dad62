/*
 * Records a sampled status for HTTP requests into multi-process shared preferences, keyed by URL
 * path. At most about once a minute it starts a background thread that reads those entries into a
 * map and clears the store. While that thread runs, new records go to a separate cache store,
 * which the thread drains the same way in its finally block. lastUploadTime is held in memory and
 * persisted in the main store; when no time is recorded yet, the first check only stores the
 * current time and starts no pass.
 */
package com.melneza.retrofithttp.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.melneza.baseutils.MultiprocessSharedPreferences;
import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.NetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpMonitorUpLoad {

    private static final String key_last_upload_time = "key_last_upload_time";
    /**
     * Interval between passes in milliseconds: 1000 * 60 = 60000, one minute.
     */
    private static final long time = 1000 * 60;
    /**
     * -1 means no time recorded yet; volatile because the background thread writes it in its
     * finally block.
     */
    private volatile long lastUploadTime = -1;
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences cacheSp;
    private AtomicBoolean uploading = new AtomicBoolean(false);

    private static Thread uploadThread;

    public HttpMonitorUpLoad() {
        context = AppContext.getContext();
        sharedPreferences = MultiprocessSharedPreferences.getSharedPreferences(context, "file_http_monitor", Context.MODE_PRIVATE);
        cacheSp = MultiprocessSharedPreferences.getSharedPreferences(context, "file_http_monitor_cache", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key_last_upload_time)) {
            lastUploadTime = sharedPreferences.getLong(key_last_upload_time, System.currentTimeMillis());
        }
    }

    public void addData(Status status) {
        // only sample about 5% of the requests
        if (status == null || !(Math.random() < 0.05)) return;
        boolean useCacheSp = false;
        final SharedPreferences.Editor editor;
        // While a pass runs, records go to the cache store, so they land in the store drained
        // afterwards, not in the one being cleared.
        if (uploading.get()) {
            editor = cacheSp.edit();
            useCacheSp = true;
        } else {
            editor = sharedPreferences.edit();
        }

        Uri uri = Uri.parse(status.url);
        String host = uri.getHost();
        String path = uri.getPath();

        Logger.debug("HttpMonitorUpLoad", "addData start-------------------------------------------" + "useCacheSp=" + useCacheSp);
        Logger.debug("HttpMonitorUpLoad", "url=" + status.url + "   host=" + host + "   path=" + path);
        // Each path keeps only its latest record. A time of 3000 or more adds a _3s suffix; e.g.
        // code 200 with time 3500 stores "200_3s", while time 2999 stores "200".
        if (status.time >= 3000) {
            editor.putString(path, status.code + "_3s");
        } else {
            editor.putString(path, status.code + "");
        }
        editor.apply();

        // Every sampled record also checks whether a pass is due.
        upLoadData();
        Logger.debug("HttpMonitorUpLoad", "addData end--------------------------------------" + "useCacheSp=" + useCacheSp);
    }

    private void setLastSaveTiume(long tiume) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key_last_upload_time, tiume);
        editor.apply();
    }

    private synchronized boolean needUpLoad() {
        // The first check with no recorded time only stores the current time, so the first pass
        // can come only after a later sampled record more than a minute on.
        if (lastUploadTime == -1) {
            lastUploadTime = System.currentTimeMillis();
            setLastSaveTiume(lastUploadTime);
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return false;
        }
        Logger.debug("HttpMonitorUpLoad", "needUpLoad System.currentTimeMillis() - lastUploadTime=" + (System.currentTimeMillis() - lastUploadTime) + "   time=" + time);
        // E.g. a last time of 100000 and a current time of 170000 give 70000, which exceeds 60000,
        // so a pass is due.
        return System.currentTimeMillis() - lastUploadTime > time;
    }

    private void upLoadData() {
        if (uploading.get()) {
            Logger.debug("HttpMonitorUpLoad", "upLoadData  return-------------------------------------------");
            return;
        }
        // uploadThread is static and guards across instances, while the uploading flag belongs to
        // this instance only.
        if ((uploadThread != null) && (uploadThread.isAlive())) {
            Logger.debug("HttpMonitorUpLoad", "uploadThread thread is alive----------------------");
            return;
        }
        boolean needUpload = needUpLoad();
        if (needUpload) {
            uploading.set(true);
            uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sharedPreferences != null) {
                            // The main store is read first and cleared only when that read
                            // produced a non-empty map.
                            HashMap<String, String> maps = handlerUpLoadMaps(sharedPreferences.getAll(), false);
                            if ((maps != null) && (maps.size() > 0)) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                            }
                        }
                    } catch (Exception e) {
                        Logger.debug("HttpMonitorUpLoad", "upLoadData error=" + e.getLocalizedMessage());
                    } finally {
                        // This runs even if the main pass throws. The flag is reset first, so new
                        // records return to the main store before the cache is drained, and the
                        // stamped time makes the next pass wait another minute.
                        uploading.set(false);
                        lastUploadTime = System.currentTimeMillis();
                        setLastSaveTiume(lastUploadTime);
                        if (cacheSp != null) {
                            HashMap<String, String> maps = handlerUpLoadMaps(cacheSp.getAll(), true);

                            if ((maps != null)) {
                                SharedPreferences.Editor editor = cacheSp.edit();
                                editor.clear();
                                editor.apply();
                            }
                        }
                    }
                }
            });
            uploadThread.start();
        }
    }


    /**
     * Returns null for a null or empty map; otherwise it copies every entry except the last-time
     * key, whose Long value sits in the main store beside the path records.
     */
    private HashMap<String, String> handlerUpLoadMaps(Map<String, ?> hashMap, boolean isCache) {
        if ((hashMap == null) || (hashMap.size() <= 0)) {
            return null;
        }
        Logger.debug("HttpMonitorUpLoad", "upLoadData start isCache=" + isCache);

        Iterator<? extends Map.Entry<String, ?>> it = hashMap.entrySet().iterator();
        HashMap<String, String> list = new HashMap<>();
        while (it.hasNext()) {
            Map.Entry<String, String> next = (Map.Entry<String, String>) it.next();
            if (key_last_upload_time.equals(next.getKey())) {
                continue;
            }
            list.put(next.getKey(), next.getValue());
        }

        Logger.debug("HttpMonitorUpLoad", "upLoadData end size=" + list.size() + "   isCache=" + isCache);
        return list;
    }

    /**
     * Outcome of one request as handed to addData: its URL, which supplies the path key, its
     * status code and a time that the 3000 threshold is checked against.
     */
    public static class Status {
        String url;
        int code;
        int network_type;
        long time;

        public Status(String url, int code, long time) {
            this.url = url;
            this.code = code;
            this.time = time;
        }
    }
}
