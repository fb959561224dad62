/*
 * Asks a remote configuration endpoint whether a newer build exists, offers it in a dialog,
 * downloads the APK into the external cache directory and then hands it to a package installer.
 * checkUpdate parses the JSON reply and, for the force or suggest modes, shows a dialog whose
 * download action calls downloadApk. downloadApk validates the target path, starts the download
 * and records the directory and file name. The shared downloadListener later reads those two
 * fields in completed to build the install intent. Any other mode value produces no dialog.
 */
package app.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import c.l.e.GameApplication;
import app.dialog.DialogFactory;
import app.network.AppPaths;
import c.l.hz.R;

import com.melneza.baseutils.ActivityUtil;
import com.melneza.baseutils.LogUtil;
import com.melneza.baseutils.StringUtil;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import me.drakeet.support.toast.ToastCompat;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UpdateManager {
    private static UpdateManager instance;

    /**
     * Lazily creates the single shared instance on first call, so every caller shares the same
     * download state.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * The request runs asynchronously; errors are only logged, and a successful reply goes to
     * handleUpdateResponse.
     */
    public void checkUpdate(final Activity activity, final String channelid) {
        String url = "http://conf.appconfig.example/appversion/app_update?app_name=" + AppConfig.getChannel() + "&channel=" + channelid;
        RetrofitHttpManager.get(url).execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                LogUtil.log("checkUpdate onError ");
            }

            @Override
            public void onSuccess(Object response) {
                // The reply body is cast to String; any other type throws ClassCastException here,
                // outside the try block below.
                handleUpdateResponse((String) response);
            }

            public void handleUpdateResponse(String response) {
                LogUtil.logValue("checkUpdate OnSucceed ", response);
                try {
                    // A missing mode, desc, fileName or url key makes getString throw a
                    // JSONException, which the catch below prints, so no dialog appears.
                    JSONObject json = new JSONObject(response);
                    final String mode = json.getString("mode");
                    String desc = json.getString("desc");
                    final String fileName = json.getString("fileName");
                    final String url = json.getString("url");
                    // The forced dialog cannot be dismissed by touching outside it, and its exit
                    // action finishes the activity, so the user either downloads or leaves this
                    // screen.
                    if (StringUtil.isEqual(mode, "force")) {
                        if (ActivityUtil.isAlive(activity)) {
                            DialogFactory.showLeftRightDialog(activity, "发现新版本", desc, "退出", "下载", R.drawable.new_version, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            }, new DialogFactory.ConfirmCancelListener() {
                                // In this dialog the cancel callback starts the download and the
                                // confirm callback exits, so the callback names do not match the
                                // actions.
                                @Override
                                public void onCancel() {
                                    downloadApk(url, fileName);
                                }

                                @Override
                                public void onConfirm() {
                                    activity.finish();
                                }
                            }).setCanceledOnTouchOutside(false);
                        }
                    } else if (StringUtil.isEqual(mode, "suggest")) {
                        // The suggested dialog uses the same callback mapping, but its confirm
                        // callback does nothing, so the user can simply continue.
                        if (ActivityUtil.isAlive(activity)) {
                            DialogFactory.showLeftRightDialog(activity, "发现新版本", desc, "取消", "下载", R.drawable.new_dow, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            }, new DialogFactory.ConfirmCancelListener() {
                                @Override
                                public void onCancel() {
                                    downloadApk(url, fileName);
                                }

                                @Override
                                public void onConfirm() {
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Written by downloadApk and read back by downloadListener.completed to locate the finished
     * file; a newer call overwrites both.
     */
    private String downloadDir = "";
    private String fileName = "";

    public void downloadApk(String url, String fileName) {
        // getExternalCacheDir returns null when external storage is unavailable, so the download
        // is refused with a toast.
        File cacheDir = GameApplication.getHostContext().getExternalCacheDir();
        if (cacheDir == null) {
            ToastCompat.makeText(GameApplication.getHostContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
            return;
        }
        String APK_CACHE_DIR = cacheDir.getPath();
        if (StringUtil.isEmpty(url)) {
            ToastCompat.makeText(GameApplication.getHostContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // fileName comes from the server reply, so the resolved path is checked to make sure it
        // stays inside the cache directory before anything is written.
        File file = new File(APK_CACHE_DIR, fileName);
        if (!isInsideDir(new File(APK_CACHE_DIR), file)) {
            ToastCompat.makeText(GameApplication.getHostContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // The false argument marks the path as a file rather than a directory; progress is
        // reported at most 40 times and goes to the shared listener.
        FileDownloader.getImpl().create(RetrofitHttpManager.resolveUrl(url)).setPath(file.getAbsolutePath(), false).setCallbackProgressTimes(40).setListener(downloadListener).start();
        // These are recorded right after start, for completed to read when the download finishes.
        downloadDir = APK_CACHE_DIR;
        this.fileName = fileName;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops a sibling such as /a/cachex/f from matching base /a/cache. An empty file name resolves
     * to the directory itself and is rejected, and an IOException also yields false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only completed acts on the download; the other callbacks just log.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.logValue("checkUpdate FileDownloadListener pending", soFarBytes + "");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.logValue("checkUpdate FileDownloadListener progress", soFarBytes + "");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtil.log("checkUpdate FileDownloadListener progress");
            // The path is rebuilt from the fields, not taken from the task, so it reflects the
            // most recent downloadApk call.
            File file = new File(downloadDir, fileName);
            if (file.exists()) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The activity is started from the application context rather than an Activity,
                // which requires a new task.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(GameApplication.getHostContext(), AppPaths.fileProviderAuthority, file);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    install.setDataAndType(Uri.fromFile(file), getMimeType(file));
                }
                // The handlers are listed first so the intent can be pinned to a single installer
                // instead of letting the system pick.
                List<ResolveInfo> resInfoList = GameApplication.getHostContext().getPackageManager().queryIntentActivities(install, 0);
                // prefer a handler from a system app
                try {
                    // ResolveInfo's system field is read by reflection; if it is missing or
                    // inaccessible, this pass is skipped and the fallback below runs.
                    Field field = ResolveInfo.class.getDeclaredField("system");
                    field.setAccessible(true);
                    for (ResolveInfo info : resInfoList) {
                        boolean needSetPackage = false;
                        try {
                            needSetPackage = (boolean) field.get(info);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        if (needSetPackage) {
                            String finalPackage = info.activityInfo.packageName;
                            install.setPackage(finalPackage);
                            ComponentName componentName = new ComponentName(finalPackage, info.activityInfo.name);
                            install.setComponent(componentName);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }

                // otherwise take the first handler that is not this app
                try {
                    // This runs only when no system handler was pinned, and it picks the first
                    // handler that does not belong to this app. If none is found, the intent stays
                    // implicit.
                    if (install.getPackage() == null) {
                        Iterator<ResolveInfo> iterator = resInfoList.iterator();
                        while (iterator.hasNext()) {
                            ResolveInfo info = iterator.next();
                            if (!info.activityInfo.packageName.equals(GameApplication.getHostContext().getPackageName())) {
                                install.setPackage(info.activityInfo.packageName);
                                ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                                install.setComponent(component);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
                LogUtil.log("checkUpdate FileDownloadListener startActivity");
                GameApplication.getHostContext().startActivity(install);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.log("checkUpdate FileDownloadListener paused");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtil.log("checkUpdate FileDownloadListener error");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtil.log("checkUpdate FileDownloadListener warn");
        }
    };

    /**
     * The text after the last dot is lowercased, e.g. "update.V2.APK" gives "apk". A name without
     * a dot uses the whole name, and an unknown extension yields null from MimeTypeMap.
     */
    public String getMimeType(File file) {
        String suffix = file.getName();
        String type = suffix.substring((suffix.lastIndexOf(".") + 1), suffix.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
    }
}
