/*
 * Sends an analytics event about refused permissions and picks the event by whether the refusal
 * was permanent. The permissions are checked against whichever activity ActivityHolder reports as
 * current. The names that match are joined into a single denied_permission parameter.
 */
package app.utils.permission;

import app.utils.ActivityHolder;

import c.l.e.tracking.StatTracker;

import com.melneza.baseutils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionReporter {

    /**
     * 上报被拒绝的权限
     */
    public static void reportDenied(boolean neverAsk,String[] permissions) {
        Map<String,String> params = new HashMap<String,String>();
        // When neverAsk is true, every listed permission not yet granted is reported. Otherwise
        // only those for which the system would still show a rationale are reported, which are the
        // ones refused without choosing never ask again.
        if (neverAsk) {//永久拒绝
            List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(ActivityHolder.getInstance().getCurrentActivity(),permissions);
            if (deniedPermissions == null) {
                return;
            }
            // Each name is followed by a comma, so permissions A and B give "A,B,". An empty list
            // gives an empty string, and the event is still sent with it.
            StringBuilder dp = new StringBuilder();
            for (int i = 0; i < deniedPermissions.size(); i++) {
                dp.append(deniedPermissions.get(i));
                dp.append(",");
            }
            params.put("denied_permission", dp.toString());
            Logger.debug("bobge","reportPermissionDenied:"+dp.toString());
            StatTracker.trackEvent("b_denied_neveraskagain", params);
        } else {//拒绝请求
            List<String> deniedPermissions = PermissionUtils.getRationalePermissions(ActivityHolder.getInstance().getCurrentActivity(),permissions);
            if (deniedPermissions == null) {
                return;
            }
            StringBuilder dp = new StringBuilder();
            for (int i = 0; i < deniedPermissions.size(); i++) {
                dp.append(deniedPermissions.get(i));
                dp.append(",");
            }
            params.put("denied_permission", dp.toString());
            Logger.debug("bobge","reportPermissionDenied2:"+dp.toString());
            StatTracker.trackEvent("b_denied_permission", params);
        }


    }
}
