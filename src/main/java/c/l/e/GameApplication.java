/*
 * At process start, sets the static application reference and then starts the HTTP layer, the
 * global config, the file downloader, the stats tracker with a StatReporter, and the ad SDK, and
 * hands each resumed activity to ActivityHolder. The static accessors read that reference, so they
 * work only after onCreate has run. sendWhat delivers int codes to GameService through a
 * Messenger: with no messenger it queues the code, binds once, and sends the queue when the
 * connection arrives.
 */
package c.l.e;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import app.utils.ActivityHolder;
import app.utils.AppConfig;
import app.utils.UserManager;
import c.l.e.ad.AdManager;
import c.l.e.entry.NavigationConfig;
import c.l.e.tracking.StatReporter;

import com.lannevel.stat.boxtracker.dispatch.BoxTracker;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.retrofithttp.RetrofitHttpManager;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The app: keeps the navigation config and the current activity, starts the HTTP layer, the stats
 * tracker and the ad SDKs, and passes messages to the game service.
 */
public class GameApplication extends Application {

    public static NavigationConfig navigation;

    public static boolean HAVE_FLOATING_MENU = true;

    private static GameApplication application;

    /**
     * Null until the service connects, and again after a disconnect or a failed send, which makes
     * the next sendWhat bind again.
     */
    private Messenger gameService;
    /**
     * Codes waiting for the connection; a size above one means a bind is already under way.
     */
    private final List<Integer> pendingWhats = new ArrayList<>();

    public static GameApplication getApplication() {
        return application;
    }

    public static Context getHostContext() {
        // application is set in onCreate, so calling this earlier fails on a null reference.
        return application.getApplicationContext();
    }

    public static Context getContext() {
        return getHostContext();
    }

    /** The game screen to return to after an ad or a dialog: the game runs in the home screen. */
    public static ComponentName getCurrentVest() {
        // Built from a class name string, so renaming the home activity is not caught at compile
        // time.
        return new ComponentName(getHostContext(), "c.l.e.home.HomeActivity");
    }

    public static boolean isFirstLevel(int level) {
        return level == 1;
    }

    public static boolean isCashLevel(int level) {
        // Compares with the current user's new-user level, read afresh on every call.
        return level == UserManager.getInstance().getNewUserLevel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls so that they and the static accessors can reach the
        // application.
        application = this;
        RetrofitHttpManager.init(this);
        GlobalConfig.getInstance().init(this);
        FileDownloader.setup(this);
        BoxTracker.init(this, new StatReporter(), AppConfig.isDebugMode());
        BoxTracker.setUploadPolicy(BoxTracker.UploadPolicy.UPLOAD_POLICY_INTERVAL);
        AdManager.getInstance().initAdSdk();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resumes update the holder; pause and destroy do not clear it here.
                ActivityHolder.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Sends a message code to the game service, binding it first when needed. */
    public void sendWhat(int what) {
        if (gameService != null) {
            send(what);
            return;
        }
        pendingWhats.add(what);
        // Later codes only queue behind the bind the first one started, e.g. codes 5 then 7 before
        // the connection lead to one bind and are sent in that order.
        if (pendingWhats.size() > 1) {
            return;
        }
        // The service is named by class name, and BIND_AUTO_CREATE starts it if it is not running.
        bindService(new Intent().setClassName(this, "c.l.e.dp.GameService"), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                gameService = new Messenger(service);
                for (int pending : pendingWhats) {
                    // A failed send drops the messenger: the messages after it are not sent.
                    if (gameService == null) {
                        break;
                    }
                    send(pending);
                }
                pendingWhats.clear();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The next sendWhat starts a new bind, since the messenger is gone.
                gameService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private void send(int what) {
        try {
            // The message has no target handler; the code travels in what alone.
            gameService.send(Message.obtain(null, what));
        } catch (RemoteException e) {
            // Dropping the messenger makes the next sendWhat bind again.
            gameService = null;
        }
    }
}
