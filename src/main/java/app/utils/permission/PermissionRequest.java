/*
 * Asks for Android runtime permissions on behalf of an Activity or support Fragment, then reports
 * the outcome by calling methods on that object through reflection. A request is built with of,
 * setPermissions and setRequestCode, then sent with request. Only permissions not yet granted go
 * to the system; if none remain, or the device is below Marshmallow, the granted callback runs at
 * once. The host must forward its onRequestPermissionsResult to the static method of the same
 * name. That method sorts the result into granted, denied or never-ask and invokes the public
 * method tagged with the matching annotation and request code.
 */
package app.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import app.utils.permission.annotation.OnPermissionDenied;
import app.utils.permission.annotation.OnPermissionGranted;
import app.utils.permission.annotation.OnPermissionNeverAsk;

import com.melneza.baseutils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {
    /**
     * The object the request is sent through and whose annotated methods receive the result; the
     * constructor is private and of only passes an Activity.
     */
    private Object target;
    /**
     * Defaults to 0 when setRequestCode is not called, and the same value decides which annotated
     * callbacks are eligible.
     */
    private int requestCode;
    /**
     * Holds the varargs array as given; an empty array leads straight to the granted callback.
     */
    private String[] permissions;

    private PermissionRequest(Object target) {
        this.target = target;
    }

    public static PermissionRequest of(Activity activity){
        return new PermissionRequest(activity);
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * The annotation only affects lint, because requestPermissions checks the API level itself
     * before calling Marshmallow-only methods.
     */
    @TargetApi(23)
    public void request(){
        requestPermissions(target,requestCode,permissions);
    }
    /**
     * @param target         访问的容器，可以是Activity，也可以是Fragment
     * @param requestCode    请求码
     * @param permissions 需要申请的权限
     */
    @TargetApi(23)
    private static void requestPermissions(Object target, int requestCode, String[] permissions) {
        Logger.debug("bobge","Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        // Below Marshmallow, permissions are granted at install time, so the granted callback runs
        // without asking.
        if (!PermissionUtils.isAboveMarshmallow()) {
            invokeGranted(target,requestCode);
            return;
        }
        // toActivity resolves a Fragment to its host activity; if that is null, the returned list
        // is empty and the granted callback runs.
        List<String> deniedPermissionsT = PermissionUtils.getDeniedPermissions(PermissionUtils.toActivity(target), permissions);
        Logger.debug("bobge","deniedPermissionsT:"+deniedPermissionsT.size());
        // Only the not-yet-granted subset is sent, so the later result arrays cover just that
        // subset. For example, asking for CAMERA and STORAGE with CAMERA already granted sends
        // only STORAGE.
        if (deniedPermissionsT.size() > 0) {
            if (target instanceof Activity) {
                ((Activity) target).requestPermissions(deniedPermissionsT.toArray(new String[deniedPermissionsT.size()]), requestCode);
            } else if (target instanceof Fragment) {
                ((Fragment) target).requestPermissions(deniedPermissionsT.toArray(new String[deniedPermissionsT.size()]), requestCode);
            } else {
                // Any target that is neither an Activity nor a support Fragment is rejected here.
                throw new IllegalArgumentException(target.getClass().getName() + " is not supported");
            }
        } else {
            invokeGranted(target,requestCode);
        }
    }

    /**
     * The host activity must call this from its own onRequestPermissionsResult. Any exception
     * raised while dispatching is logged and swallowed rather than passed to the host.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            dispatchPermissionResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            Logger.debug("bobge","onRequestPermissionsResult error:"+e.getMessage());
        }
    }

    /**
     * 权限申请结果分发
     *
     * @param target      访问的容器，可以是Activity，也可以是Fragment
     * @param requestCode 申请码
     * @param permissions 权限列表
     * @param grantResults 权限结果
     */
    private static void dispatchPermissionResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are parallel arrays. An empty grantResults means the
        // request was interrupted, so no callback runs.
        if (grantResults.length == 0) {
            return;
        }
        // For results [GRANTED, DENIED] on [CAMERA, STORAGE], only STORAGE lands in this list.
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        Logger.debug("bobge","deniedPermissions.size()="+deniedPermissions.size());
        if (deniedPermissions.size() > 0) {
            // If even one refused permission is now in never-ask state, the never-ask callback
            // runs instead of the denied one. This state is read from the activity at this moment,
            // not from the result arrays.
            if (PermissionUtils.hasNeverAskAgain(PermissionUtils.toActivity(target), deniedPermissions)) {
                invokeNeverAsk(target,requestCode);
            } else {
                invokeDenied(target,requestCode );
            }
        } else {
            invokeGranted(target,requestCode );
        }
    }
    /**
     * 同意权限的回调
     *
     * @param target      访问的容器，可以是Activity，也可以是Fragment
     * @param requestCode 申请码
     */
    private static void invokeGranted(Object target, int requestCode) {
        // findAnnotatedMethod returns null when no public method carries this annotation with this
        // request code, and invokeMethod then does nothing.
        invokeAnnotated(target, PermissionUtils.findAnnotatedMethod(target.getClass(), OnPermissionGranted.class,requestCode));
    }

    /**
     * 拒绝权限的回调
     *
     * @param target      访问的容器，可以是Activity，也可以是Fragment
     * @param requestCode 申请码
     */
    private static void invokeDenied(Object target, int requestCode) {
        invokeAnnotated(target, PermissionUtils.findAnnotatedMethod(target.getClass(), OnPermissionDenied.class, requestCode));
    }

    /**
     * 永久拒绝权限的回调
     *
     * @param target      访问的容器，可以是Activity，也可以是Fragment
     * @param requestCode 申请码
     */
    private static void invokeNeverAsk(Object target, int requestCode) {
        invokeAnnotated(target, PermissionUtils.findAnnotatedMethod(target.getClass(), OnPermissionNeverAsk.class,requestCode));
    }
    /**
     * 调动函数
     *
     * @param target 访问的容器，可以是Activity，也可以是Fragment
     * @param method 调动的函数
     */
    private static void invokeAnnotated(Object target, Method method) {
        // Callbacks are invoked with an empty argument array, so annotated methods must take no
        // parameters.
        invokeMethod(target, method, new Object[0]);
    }

    /**
     * 通过反射调动targe的method函数
     */
    private static void invokeMethod(Object target, Method method, Object... params) {
        if (method != null) {
            try {
                Logger.debug("bobge","executeMethodWithParam:"+ method.getName()+"activity="+target.getClass().getName());
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                // An exception thrown inside the callback arrives wrapped in
                // InvocationTargetException and is only printed, never passed on to the caller.
                method.invoke(target, params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
