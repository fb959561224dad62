/*
 * Shared strings: the external storage root, plus file-provider and APK content-provider addresses
 * built from the package id.
 */
package app.network;

import android.os.Environment;

public class AppPaths {
    public static String storagePath = Environment.getExternalStorageDirectory().getPath();
    public static String fileProviderAuthority = String.format("%1$s.fileprovider", "c.l.hz");
    public static final String apkContentUri = String.format("content://%1$s.contentprovider.ApkContentProvider/appboxhotapk", "c.l.hz");

}
