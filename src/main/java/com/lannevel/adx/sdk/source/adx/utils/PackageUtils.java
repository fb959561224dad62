/*
 * Reports whether a package is installed by asking the package manager for its info; a missing
 * package, or any runtime failure in the lookup, gives false.
 */
package com.lannevel.adx.sdk.source.adx.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
