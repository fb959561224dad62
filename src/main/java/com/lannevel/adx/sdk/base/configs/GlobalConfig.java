/*
 * Collects device, network, storage, hardware and app facts for ad requests through getters. Most
 * getters read Android system services, Build fields, /proc or /sys files, or StatFs, and many
 * catch exceptions and return "", "unknow", 0 or null instead of throwing. The OAID is requested
 * once when the class is initialized: the static block registers a callback with AdMsaHelper, and
 * that callback later fills a static field, so getOAID returns null until it has run. REALIMEI and
 * MEID are cached in static fields after their first non-empty lookup. The derived device id is
 * stored in SharedPreferences under "device_id" so later calls return the same value. getAppInfo
 * joins several of these getters into one text summary.
 */
package com.lannevel.adx.sdk.base.configs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.helper.AdMsaHelper;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.base.utils.NetUtils;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfig {
    private int width;//事关屏幕尺寸，单位为像素
    private int height;//另见屏幕
    private int orientation;//（1=横屏，0=竖屏）
    private String imei;//国际移动设备识别码
    private String androidId;//ANDROID_ID
    private String make;//设备制造商，例如苹果
    private String model;//设备型号，例如 t5 iphone
    private String osv;//操作系统版本，例如Android 2.3.1
    private String userAgent;//浏览器标示
    private int carrier;//移动运营商
    private String brand;//品牌
    private String mac;//mac地址
    private String imsi;//国际移动用户识别码
    private String total_capacity;//总内存容量
    private String remain_capacity;//剩余内存容量
    private String total_ram;//运行内存，单位为GB
    private String cpu_core_num;//CPU核心数
    private String wifi_aps;

    private int connectiontype;//连接类型
    private String localMac;
    /**
     * Static caches: getREALIMEI and getMEID fill the first two lazily and stop looking up once
     * they hold a non-empty value; getSerial overwrites serial on every call; the OAID callback
     * sets oaid.
     */
    private static String REALIMEI;
    private static String MEID;
    private static String serial;
    private static String oaid;
    /**
     * Held statically so that getOaidCode builds the helper and requests ids only once.
     */
    private static AdMsaHelper adMsaHelper;
    /** The last location fix, sent with ad requests; null until one is known. */
    public static String mLatitude;
    public static String mLongitude;
    public static String mAccuracy;
    public static String mGeotime;

    /**
     * 记录设备是否支持OAID调用
     */
    private static boolean isSupportOaid=false;

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        GlobalConfig.isSupportOaid = isSupportOaid;
    }

    static {
        // Runs once, on class initialization, so AdTool.getAdTool().getContext() must already be
        // usable by then; any failure is swallowed in getOaidCode and oaid stays null.
        getOaidCode();
    }

    public static String getOAID(){
        return oaid;
    }
    /**
     * oaid is assigned only inside OnIdsAvalid, so its value depends on when, or whether,
     * AdMsaHelper calls back.
     */
    private static void getOaidCode() {
        try {
            if (null==adMsaHelper) {
                adMsaHelper = new AdMsaHelper(new AdMsaHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(String ids) {
                        oaid = ids;
                        L.e("MSA id = " + ids);

                    }
                });

                // adMsaHelper is assigned before this call, so if getDeviceIds throws, a later
                // call to getOaidCode finds a non-null helper and does not request again.
                adMsaHelper.getDeviceIds(AdTool.getAdTool().getContext());
            }
        }catch (Exception e){
        }
    }

    public static String getUserAgent(Context context){
            return getDefaultUserAgentString(context);
    }

    public static String getLocalMac(){
        return getLocalMacCode();
    }




    public static String getMac(Context context){
        return getMacCode(context);
    }
    public static String getAndroidId(Context context) {
        return getAndroidIdCode(context);
    }

    public static String getImei(Context context){
        return getImeiCode(context);
    }



    /**
     * On API 23 and above, reads the device id for slot index 1 and caches it; below API 23 it
     * returns the cache as is, which is null. An exception such as a missing phone-state
     * permission leaves the cache empty, so the next call tries again.
     */
    public static String getREALIMEI(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (TextUtils.isEmpty(REALIMEI)) {
                try {
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    REALIMEI = tm.getDeviceId(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return REALIMEI;
    }

    /**
     * Same lookup and caching as getREALIMEI, but for slot index 2 and the MEID field.
     */
    public static String getMEID(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (TextUtils.isEmpty(MEID)) {
                try {
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    MEID = tm.getDeviceId(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return MEID;
    }




    public static String getImsi(Context context){
        return getImsiCode(context);
    }


    public static String getValidUA(Context con) {
        String userAgent = getUserAgent(con);
        try {
            StringBuffer sb = new StringBuffer();
            int length = userAgent.length();
            for (int i = 0; i < length; i++) {
                char c = userAgent.charAt(i);
                if (c > 0x1f && c < 0x7f) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }

            return sb.toString();
        } catch (Exception e) {

        }

        return userAgent;
    }

    //返回cpu name,当前cpu名
    public static String getCpuInfo(){
        // Stays "unknow" when /proc/cpuinfo cannot be read or has no "model name" or "Hardware"
        // line.
        String modelName="unknow";

            FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            // The per-core lines such as "processor\t: 0" come first: the name is the value after
            // the colon on the "model name" line, or on "Hardware" on ARM devices.
            while (text != null && !text.startsWith("model name") && !text.startsWith("Hardware")) {
                text = br.readLine();
            }
            if (text == null) {
                return modelName;
            }
            // The limit of 2 keeps any later colons inside the value. For example "Hardware\t:
            // Qualcomm Tech" splits into "Hardware\t" and "Qualcomm Tech".
            final String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
                L.e("getCpuName"+array[i]);

            }
            modelName=array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing fr is enough here because br only wraps it.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
            return  modelName;
    }

    //获取设备屏幕分辨率
    public static String getDisplayMetrics(Context con){
        // Uses the current display metrics, so width and height follow the present orientation,
        // for example "1080x2340" in portrait.
        DisplayMetrics dm= con.getResources().getDisplayMetrics();
        return dm.widthPixels +"x"+dm.heightPixels;
    }

    public static String getSerial(){

        // Unlike the other getters, exceptions are not caught here, so a SecurityException from
        // Build.getSerial reaches the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serial = Build.getSerial();
        } else {
            serial = Build.SERIAL;
        }
        return  serial;
    }

    public  String getRemainCapacity(Context con) {
        return getTotalAvailableMemorySize(con);
    }

    public  String getTotalCapacity(Context con) {
        return getTotalMemorySize(con);
    }

    public static String getTotalRam(){
        return gainTotalRam();
    }

    public static String getCpuCoreNum(){
        return gainNumCores();
    }
    public int getConnectiontype(Context mContext) {
        return NetUtils.getNetWorkType(mContext);
    }

    public static int getCarrier(Context context){
        return getCarrierCode(context);
    }


    public static String getOsv() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return  Build.MODEL;
    }

    public static String getMake() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Maps the MCC+MNC prefix from getSimOperator to codes 1 to 4 for the listed 460-country
     * networks. For example "46001" gives 2. Any other operator, an empty string (no SIM) or an
     * exception gives 0.
     */
    public static int getCarrierCode(Context context){
        int carrier=0;
        try {
            TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi=iPhoneManager.getSimOperator();
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004")
                    || imsi.startsWith("46007") || imsi.startsWith("46008")) {//中国移动
                carrier = 1;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {//中国联通
                carrier = 2;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {//中国电信
                carrier = 3;
            } else if (imsi.startsWith("46020")) {//中国铁通
                carrier = 4;
            }
        }catch (Exception e){

        }

        return carrier;
    }

    /**
     * 获取CPU核心数
     */
    private static String gainNumCores(){
        // Counts entries whose whole name is "cpu" plus one digit, for example cpu0 to cpu7 gives
        // "8". Pattern.matches needs a full match, so cpufreq, cpuidle and cpu10 or higher are not
        // counted. A missing directory makes listFiles return null; the resulting exception yields
        // "unknow".
        String path="/sys/devices/system/cpu/";
        try {
            File dir = new File(path);
            class CpuFilter implements FileFilter {

                @Override
                public boolean accept(File pathname) {
                    if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File[] files = dir.listFiles(new CpuFilter());

            return files.length+"";
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
    }

    //获取运行内存
    private static  String gainTotalRam(){
        // The first line of meminfo is the MemTotal line, such as "MemTotal:  3875124 kB".
        // Splitting on whitespace gives "3875124" at index 1.
        String path = "/proc/meminfo";//系统内存信息文件
        String ramKb;
        String firstLine = null;

        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader localBufferedReader = new BufferedReader(fileReader, 8192);
            firstLine = localBufferedReader.readLine();
            ramKb = firstLine.split("\\s+")[1];
            localBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
        //unit KB
        return (ramKb != null?(int)Math.ceil(new Float(Float.valueOf(ramKb) / (1024.0f * 1024)).doubleValue()):0) + "GB";
    }

    /**
     * 获取手机 总内存大小
     */
    public static String getTotalMemorySize(Context context) {
        // Adds the data partition's total bytes (block count × block size) to the external storage
        // total when it is mounted, then formats the sum with Formatter.formatFileSize. Any
        // exception gives "".
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long sdTotalSize = 0L;
            // Adds the external storage total only while it is mounted.
            if(isExternalStorageAvailable()){
                File sdpath = Environment.getExternalStorageDirectory();
                StatFs sdstat = new StatFs(sdpath.getPath());
                long sdblockSize = sdstat.getBlockSizeLong();
                long sdTotalBlocks = sdstat.getBlockCountLong();
                 sdTotalSize = sdTotalBlocks * sdblockSize;
            }

            return Formatter.formatFileSize(context,totalBlocks * blockSize + sdTotalSize);

        } catch (Exception e) {
            return "";
        }

    }
    /**
     * 判断外部存储设备是否可用,即外部存储的有无
     */
    public static boolean isExternalStorageAvailable(){
        // Any exception while reading the storage state counts as not available.
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }catch (Exception e){
            return false;

        }

    }
    /**
     * 获取手机 内部可用储存大小
     */
    public static   String  getTotalAvailableMemorySize(Context con) {
        // Same summing as getTotalMemorySize, but uses available blocks on both volumes, so the
        // result is the free space that apps can use. Any exception gives "".
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long availableBlocks = stat.getAvailableBlocksLong();
            long blockSize = stat.getBlockSizeLong();
            long sdTotalSize=0L;
            if(isExternalStorageAvailable()){
                File sdpath = Environment.getExternalStorageDirectory();
                StatFs sdstat = new StatFs(sdpath.getPath());
                long sdAvailableBlocks = sdstat.getAvailableBlocksLong();
                long sdBlockSize = sdstat.getBlockSizeLong();
                 sdTotalSize = sdAvailableBlocks * sdBlockSize;
            }

            return Formatter.formatFileSize(con,availableBlocks * blockSize + sdTotalSize);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns whatever getDeviceId gives, which can be null; only an exception, such as a missing
     * permission, turns the result into "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImeiCode(Context context){
        String imei;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();

            imei = "";
        }
        return imei;
    }

    /**
     * Same pattern as getImeiCode for the subscriber id: an exception gives "", and a null from
     * the platform is passed through.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImsiCode(Context context){
        String imsi;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = manager.getSubscriberId();
        }catch (Exception e){
            e.printStackTrace();
            imsi="";
        }
        return imsi;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID; an exception gives "" and a null from the lookup is
     * returned as is.
     */
    private static  String getAndroidIdCode(Context context){
        String androidId=null;
        try {
            androidId=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
            androidId="";
        }
        return androidId;
    }

    /**
     * Reads the MAC of the current Wi-Fi connection info; an exception, for example when the
     * service or info is null, gives "".
     */
    private static String getMacCode(Context context){
        String mac =null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info;
            info = wifi.getConnectionInfo();
            mac= info.getMacAddress();
        }catch (Exception e){
            e.printStackTrace();
            mac="";
        }
        return mac;
    }
    public String getWifiAps(){
        // Returns this fixed text regardless of device state; it names the fields ap_mac, rssi,
        // ap_name and is_connected, joined by dashes.
        String aps="ap_mac-rssi-ap_name-is_connected";

        return aps;
    }

    /**
     * Each interface that has a hardware address overwrites mac, so the result comes from the last
     * such interface listed. For example bytes 02 00 00 AB CD EF give "020000ABCDEF". The result
     * is "" if no interface qualifies or the enumeration throws.
     */
    private static String getLocalMacCode(){
        String mac ="";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:",b));
                }

                // Removes the trailing colon left by the per-byte format. The replaceAll below
                // then strips every remaining colon; ":" has no special meaning in a regex.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }

                mac=res1.toString();
                String regExp = ":";

                mac = mac.replaceAll(regExp, "");
            }
        }catch (Exception e){
        }
        return mac;
    }

    //获取设备唯一标示deviceId
    public static String getDeviceId(Context context){
        // A stored id is reused. Otherwise a name-based (MD5, version 3) UUID is derived from
        // imei+mac, or from androidId+mac when the IMEI is missing. Null parts join as the text
        // "null". A stored string that UUID.fromString rejects throws before uuid is set, so the
        // call returns "" and leaves the stored value as it was.
        UUID uuid = null;
        try {
            SharedPreferencesHelper helper=SharedPreferencesHelper.getInstance(context);
            String deviceId= helper.getString("device_id",null);
            if(deviceId!=null){
                uuid =UUID.fromString(deviceId);
            }else {
                String imei=getImei( context );
                String androidId=getAndroidId( context );
                String mac=getMac( context );
                // An IMEI of fifteen zeros is handled the same as an empty one.
                if(TextUtils.isEmpty(imei) || "000000000000000".equals(imei)){
                    // For this one fixed androidId value, a random UUID is used instead of a
                    // derived one.
                    if ("9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.randomUUID();
                    } else {
                        uuid= UUID.nameUUIDFromBytes((androidId+mac).getBytes("utf8"));
                    }
                }else{
                    uuid = UUID.nameUUIDFromBytes((imei+mac).getBytes("utf8"));
                    // If the derived UUID equals either of these two fixed values, a random UUID
                    // replaces it.
                    if("4ba36d23-a78c-3393-b490-0ef38019d8ff".equals(uuid.toString())){
                        uuid=UUID.randomUUID();
                    }else if("a739e25e-1b02-3ac2-89d8-f5d10fbc8856".equals(uuid.toString())){
                        uuid=UUID.randomUUID();
                    }
                }
            }
            // This check also covers an id read from storage, so a stored value equal to this
            // constant is replaced and saved again.
            if("d41d8cd9-8f00-3204-a980-0998ecf8427e".equals(uuid.toString())){
                uuid= UUID.randomUUID();
            }
            deviceId=uuid.toString();
            // Written back on every successful call, even when it was just read from storage.
            helper.putString("device_id",deviceId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return uuid == null ? "" : uuid.toString();
    }

    /**
     * 获取手机已安装应用列表
     */
    public static String getInstalledPackages(Context con){
        // Keeps only packages without FLAG_SYSTEM and emits a JSON array of objects with
        // packageName and type 1. For example ["com.example.app"] becomes
        // [{"packageName":"com.example.app","type":1}].
        ArrayList<String> apps= new ArrayList<String>();
        List<PackageInfo> packs = con.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)== 0) {
                apps.add(p.packageName);
            }
        }
        L.e("已安装列表:"+new Gson().toJson(apps));
        JSONArray jsonArray=new JSONArray();

        if(apps!=null){
            for (String name:apps) {
                try {
                    JSONObject json=new JSONObject();
                    json.put("packageName",name);
                    json.put("type",1);
                    jsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }



        return jsonArray.toString ();
    }

    /**
     * On API 17 and above, uses the static WebSettings.getDefaultUserAgent through NewApiWrapper.
     * Below that, it builds WebSettings through its declared (Context, WebView) constructor by
     * reflection, and if that throws it creates a WebView. Any exception that escapes returns the
     * fixed desktop agent string below.
     */
    public static String getDefaultUserAgentString(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return GlobalConfig.NewApiWrapper.getDefaultUserAgent(context);
            } else {
                try {
                    Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                    constructor.setAccessible(true);

                    try {
                        WebSettings settings = constructor.newInstance(context, null);
                        return settings.getUserAgentString();
                    } finally {
                        // Runs in finally, so the constructor's accessibility is reset even when
                        // newInstance throws.
                        constructor.setAccessible(false);

                    }
                } catch (Exception reflectError) {
                    return (new WebView(context)).getSettings().getUserAgentString();
                }
            }
        } catch (Exception e) {
            return "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
        }

    }

    /**
     * Only reached on API 17 or higher, so the API 17 call sits in its own nested class instead of
     * in GlobalConfig's own methods.
     */
    @TargetApi(17)
    static class NewApiWrapper {
        static String getDefaultUserAgent(Context con) {
            return WebSettings.getDefaultUserAgent(con);
        }
    }

    /**
     * Builds one "label:value\r\n" line per item. Calling getDeviceId here also stores the device
     * id, and the OAID line shows "null" until the MSA callback has run.
     */
    public static String  getAppInfo(Context con){
        String appName="应用名称:"+getAppName(con)+"\r\n";
        String packName="应用包名称:"+getPackName(con)+"\r\n";
        String verName="应用版本名称:"+getVerName(con)+"\r\n";
        String verCode="应用版本号:"+getVerCode(con)+"\r\n";
        String mobileModel="手机型号:" +getModel()+"\r\n";
        String oaid="MSA唯一识别码:" +getOAID()+"\r\n";
        String deviceId="deviceId:" +getDeviceId(con)+"\r\n";
        String carrierCode="carrierCode:" +getCarrierCode(con)+"\r\n";
        return appName+packName+verName+verCode+mobileModel+oaid+deviceId+carrierCode;
    }
    /**
     * 获取应用包名称
     */
    public static String getPackName(Context con) {

        return con.getPackageName();

    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context con) {
        // The label is cast to String, so a label that is another CharSequence type throws; that
        // exception, like any lookup failure, leaves "".
        String appName = "";
        try {
            PackageManager manager = con.getPackageManager();  //包的管理
            ApplicationInfo applicationInfo= con.getApplicationInfo();
            appName= (String) manager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * 获取应用版本名称
     */
    public static String getVerName(Context con) {

        // Returns "" if the package lookup throws; a null versionName from PackageInfo is returned
        // as is.
        String verName = "";
        try {
            verName = con.getPackageManager().getPackageInfo(con.getPackageName(),0).versionName;

        } catch (Exception e) {
        }
        return verName;
    }

    /**
     * 获取应用版本号
     */
    public static int getVerCode(Context con) {

        // Reads the int versionCode of the app's own package; 0 when the lookup throws.
        int verCode = 0;
        try {
            verCode = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return verCode;
    }
}
