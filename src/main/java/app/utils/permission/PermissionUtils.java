/*
 * Helpers for the permission flow: checking the API level, resolving a host to an Activity,
 * classifying permissions by grant and rationale state, finding annotated callback methods, and
 * opening the app's system settings page. The three classifying methods share one rule. A null
 * activity gives an empty list or false, and an exception during the checks ends the loop and
 * returns what was collected so far. A refused permission that has a rationale counts as plainly
 * denied, and one without a rationale counts as never ask again.
 */
package app.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import app.utils.permission.annotation.OnPermissionDenied;
import app.utils.permission.annotation.OnPermissionGranted;
import app.utils.permission.annotation.OnPermissionNeverAsk;

import com.melneza.baseutils.Logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限处理工具类
 */
public final class PermissionUtils {
    /**
     * True from API 23, the first level with runtime permission prompts.
     */
    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 强制把容器转成能够请求权限的Activity，因为请求权限最后都是转为Activity来请求
     */
    public static Activity toActivity(Object object) {
        // Returns null for any object that is neither a support Fragment nor an Activity, and for
        // a Fragment not attached to an activity.
        Activity activity = null;
        if (object instanceof Fragment) {
            activity = ((Fragment) object).getActivity();
        } else if (object instanceof Activity) {
            activity = (Activity) object;
        }
        return activity;
    }
    /**
     * 获取拒绝了的权限
     *
     * @param activity    请求权限的Activity
     * @param permissions 权限列表
     * @return 拒绝了的权限列表
     */
    @TargetApi(23)
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        if (activity == null) return deniedPermissions;
        try {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
        }catch (Exception e){}
        return deniedPermissions;
    }

    /**
     * 获取需要显示请求权限理由的权限集合
     *
     * @param activity    申请权限的Activity
     * @param permissions 权限列表
     * @return 需要显示请求权限理由的权限集合
     */
    @TargetApi(23)
    public static List<String> getRationalePermissions(Activity activity, String... permissions) {
        List<String> rationalePermissions = new ArrayList<>();
        if (activity == null) return rationalePermissions;
        try {
            for (String permission : permissions) {
                // Both conditions must hold: the permission is not granted, and the system would
                // show a rationale, which it does after an ordinary refusal but not after never
                // ask again.
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationalePermissions.add(permission);
                }
            }
        }catch (Exception e){}
        return rationalePermissions;
    }

    /**
     * 是否有被永久拒绝（不再询问）的权限
     *
     * @param activity    申请权限的Activity
     * @param permissions 权限列表
     * @return 有被永久拒绝的权限时返回true
     */
    @TargetApi(23)
    public static boolean hasNeverAskAgain(Activity activity, List<String> permissions) {
        if (activity == null) return false;
        try {
            for (String permission : permissions) {
                Logger.debug("bobge","hasNeverAskAgainPermission:"+permission);
                // Returns true at the first refused permission that has no rationale. The system
                // also reports no rationale for a permission that was never requested, so such a
                // permission counts as never ask again here.
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
        }catch (Exception e){}
        return false;
    }

    /**
     * 通过传入的annotation，找到被该annotation标注且请求码匹配的Method
     */
    public static <A extends Annotation> Method findAnnotatedMethod(Class clazz, Class<A> object, int requestCode) {
        // getMethods lists only public methods, including inherited ones, so private or protected
        // callbacks are never found. When several methods share the annotation and code, the first
        // one listed wins, and getMethods returns them in no fixed order.
        Method methods[] = clazz.getMethods();
        for(Method m : methods) {
            if(m.isAnnotationPresent(object) && matchesRequestCode(m,object,requestCode)) {
                return m;
            }
        }
        return null;
    }

    /**
     * 匹配Method metho的之中annotation的requestcode 是否与requestCode
     */
    public static boolean matchesRequestCode(Method method,Class clazz,int requestCode){
        // Reads requestCode from whichever of the three annotations is asked for; any other
        // annotation type never matches.
        if(clazz.equals(OnPermissionDenied.class)){
            return requestCode == method.getAnnotation(OnPermissionDenied.class).requestCode();
        } else if(clazz.equals(OnPermissionGranted.class)){
            return requestCode == method.getAnnotation(OnPermissionGranted.class).requestCode();
        } else if(clazz.equals(OnPermissionNeverAsk.class)){
            return requestCode == method.getAnnotation(OnPermissionNeverAsk.class).requestCode();
        }
        return false;
    }

    /**
     * 打开本应用的设置详情页，用户可在此手动授予权限
     */
    public static void openAppSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not an
        // activity.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
