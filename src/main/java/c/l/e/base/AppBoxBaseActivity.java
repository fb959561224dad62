/*
 * Base for full-screen activities that handle page statistics, basic runtime permissions and a
 * one-shot location fix. onCreate hides the title, status and navigation bars and requests phone,
 * location and storage permissions. It then reads the caller's origin and extra info from the
 * Intent and asks the subclass once for a page id and fixed stat params. Each onResume reports a
 * page start and, for a non-empty page id, an enter event. Each onPause reports the matching leave
 * event with the time since that enter, then flushes the tracker. Each of the three permission
 * handlers tries a location fix and initialises cookies.
 */
package c.l.e.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import c.l.e.GameApplication;
import app.dialog.DialogFactory;
import c.l.e.tracking.StatTracker;
import app.utils.StatusBarUtils;
import app.utils.permission.PermissionReporter;
import app.utils.permission.PermissionRequest;
import app.utils.permission.PermissionUtils;
import app.utils.permission.annotation.OnPermissionDenied;
import app.utils.permission.annotation.OnPermissionGranted;
import app.utils.permission.annotation.OnPermissionNeverAsk;
import c.l.hz.R;

import com.melneza.baseutils.Logger;
import com.melneza.baseutils.PreferenceUtils;
import com.melneza.retrofithttp.CookieUtils;
import com.lannevel.stat.boxtracker.dispatch.BoxTracker;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDHelper;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppBoxBaseActivity extends AppCompatActivity {
  private String extraInfo = "";
  public static final String key_extra_info = "key_extra_info";
  public static final String key_from = "key_from";
  public String mFrom = "";
  public static final String key_extra_scene_info = "local_click_from";
  public String pageId = "";
  public boolean isAdx = false;
  protected boolean isFirstResume = true;
  /** 当前显示的页面activity */
  public static String currentActivityName = "";
  private long resumeTime = -1;
  protected HashMap<String, String> params = null;
  protected long startTime = 0;

  /**
   * Writes the origin under key_from and packs each map entry as its own one-key JSON object into
   * an array stored under key_extra_info, which getExtraInfo later flattens back into a map. For
   * example, {a=1, b=2} becomes [{"a":"1"},{"b":"2"}] in the map's iteration order. An empty map
   * adds no extra-info extra, and a null intent still builds the array but stores nothing.
   */
  public static void setFrom(Intent intent, String from,
                             Map<String, String> mapExtraInfo) {
    Logger.debug("setFrom", "from=" + from);
    if (intent != null) {
      intent.putExtra(AppBoxBaseActivity.key_from, from);
    }
    if (mapExtraInfo != null) {
      Iterator l_it = mapExtraInfo.entrySet().iterator();
      JSONArray jsonArray = new JSONArray();
      while (l_it.hasNext()) {
        Map.Entry<String, String> entry = (Map.Entry<String, String>) l_it.next();
        String key = entry.getKey();
        String value = entry.getValue();
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put(key, value);
          jsonArray.put(jsonObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonArray.length() > 0) {
        Logger.debug("AppBoxBaseActivity", "setFrom from=" + from + "   result=" + jsonArray.toString());
        if (intent != null) {
          intent.putExtra(AppBoxBaseActivity.key_extra_info, jsonArray.toString());
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature only takes effect before content is added, so it must stay ahead of any
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    requestBasicPermission();
    hideBottomMenu();
    Logger.log("onCreate  setStatusBar start-------------");
    StatusBarUtils.setStatusBar(this, false, false);
    StatusBarUtils.applyStatusBar(true, this);
    Logger.log("onCreate  setStatusBar end-------------");
    if (getIntent() != null) {
      // Either value is null when its extra is absent; getExtraInfo treats null like empty through
      // TextUtils.isEmpty.
      extraInfo = getIntent().getStringExtra(AppBoxBaseActivity.key_extra_info);
      mFrom = getIntent().getStringExtra(AppBoxBaseActivity.key_from);
    }
    // pageId and params are read once here, so a subclass's getPageId and getStatParams cannot
    // rely on state it sets after super.onCreate returns.
    pageId = getPageId();
    params = getStatParams();
  }

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
  }



  @Override
  protected void onResume() {
    super.onResume();
    hideBottomMenu();
    // The page start is reported even with an empty pageId; only the enter event below depends on
    // it.
    TCAgent.onPageStart(GameApplication.getHostContext(), pageId);
    TDHelper.onActivityResumed(pageId);
    currentActivityName = this.getClass().getName();
    resumeTime = System.currentTimeMillis();
    if (!TextUtils.isEmpty(pageId)) {
      enterPage();
    }
    // Cleared after the first resume so subclasses can tell the first showing from later returns.
    isFirstResume = false;
  }

  /**
   * Sends the enter event with a copy of params so putExtraInfo can add per-visit keys without
   * changing the shared map, and records startTime for leavePage's duration.
   */
  private void enterPage() {
    startTime = System.currentTimeMillis();
    Logger.debug("AppBoxBaseActivity", "enterPage:" + pageId);
    HashMap<String, String> l_params = new HashMap<>();
    if (params != null) {
      l_params.putAll(params);
    }
    putExtraInfo(true, l_params);
    StatTracker.trackStat(pageId, l_params);
    Logger.debug("AppBoxBaseActivity enterPage params", l_params.toString());

  }

  private void leavePage() {
    HashMap<String, String> l_params = new HashMap<>();
    if (params != null) {
      l_params.putAll(params);
    }
    putExtraInfo(false, l_params);
    // Duration runs from the last enter to now, so entering at 10000 ms and pausing at 12500 ms
    // gives "2500". It is put after putExtraInfo, so a "duration" key added by a subclass is
    // overwritten.
    long duration = System.currentTimeMillis() - startTime;
    Logger.debug("AppBoxBaseActivity", "leavePage:" + pageId +
        "===duration==" + duration +
        "======key_extra_scene_info===" + l_params.get(key_extra_scene_info));
    l_params.put("duration", String.valueOf(duration));
    StatTracker.trackWithParams(pageId, l_params);
    Logger.debug("AppBoxBaseActivity leavePage params", l_params.toString());

  }


  protected Dialog progressDialog;

  /**
   * Creates the dialog on first use and reuses it afterwards; touching outside does not dismiss
   * it, so callers hide it with closeProgressDialog.
   */
  protected void showProgressDialog() {
    if (progressDialog == null) {
      progressDialog = new Dialog(this, R.style.BaseDialog);

      View vContentView =
          LayoutInflater.from(this).inflate(R.layout.progressbar_layout, null);
      progressDialog.setContentView(vContentView);
      progressDialog.setCanceledOnTouchOutside(false);
    }
    progressDialog.show();
  }

  protected void closeProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Mirrors onResume: the leave event fires only for a non-empty pageId, while the page end and
    // the tracker flush always run.
    if (!TextUtils.isEmpty(pageId)) {
      leavePage();
    }
    TCAgent.onPageEnd(GameApplication.getHostContext(), pageId);
    TDHelper.onActivityPaused(pageId);
    BoxTracker.flush();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  protected abstract String getPageId();


  /**
   * Hook for subclasses to add keys to an event map, with isEnter true for the enter event and
   * false for the leave event. The map is a fresh copy for each event, so changes do not carry
   * over.
   */
  public void putExtraInfo(boolean isEnter, HashMap<String, String> params) {

  }

  /**
   * The default of null means events carry only what putExtraInfo adds.
   */
  protected HashMap<String, String> getStatParams() {
    return null;
  }

  /**
   * Rebuilds a map from the array written by setFrom, merging every key of every object, so a
   * later duplicate key overwrites an earlier one. A parse error or a non-object element stops
   * reading but keeps the keys already read, and the origin is added as "from" when present.
   */
  public Map<String, String> getExtraInfo() {
    Map<String, String> mapResult = new HashMap<String, String>();
    if (!TextUtils.isEmpty(extraInfo)) {
      {
        try {
          JSONArray jsonArray = new JSONArray(extraInfo);
          int length = jsonArray.length();
          for (int i = 0; i < length; i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
              String key = (String) iterator.next();
              String value = object.optString(key);
              Logger.debug("AppBoxBaseActivity", "getExtraInfo key=" + key + "   value=" + value);
              mapResult.put(key, value);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    if (!TextUtils.isEmpty(mFrom)) {
      mapResult.put("from", mFrom);
    }
    return mapResult;
  }


  /**
   * Above Honeycomb and below KitKat only the navigation bar can be hidden. From KitKat on, the
   * status and navigation bars are hidden in sticky immersive mode, so a swipe shows them briefly
   * before they hide again.
   */
  protected void hideBottomMenu() {
    //低版本sdk判断方法
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
      View v = this.getWindow().getDecorView();
      v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      //for new api versions.
      View decorView = getWindow().getDecorView();
      int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      decorView.setSystemUiVisibility(uiOptions);
    }
  }


  public static final int BASIC_PERMISSION_REQUEST_CODE = 110;
  public static final int PHONESTATUS_PERMISSION_REQUEST_CODE = 4113;
  /**
   * This one list is both requested and reported as denied, so a permission added here affects
   * both.
   */
  private String[] permissionList = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * 请求基础权限 (电话、位置、存储)
   */
  private void requestBasicPermission() {
    PermissionRequest.of(this)
        .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
        .setPermissions(permissionList)
        .request();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only results for BASIC_PERMISSION_REQUEST_CODE are forwarded to PermissionRequest, and the
    // handlers below are annotated with that code.
    if (requestCode == BASIC_PERMISSION_REQUEST_CODE)
      PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  /**
   * Handles a permanent denial: besides reporting it, it shows a dialog about the permissions,
   * then goes on like the other two handlers.
   */
  @OnPermissionNeverAsk(requestCode = BASIC_PERMISSION_REQUEST_CODE)
  public void OnMPermissionNeverAskAgain() {
    Logger.debug("tester", "OnMPermissionNeverAskAgain");
    StatTracker.trackStat("b_get_permission_denied", new HashMap<>());
    DialogFactory.showPermissionNeverAsk(this, getResources().getString(R.string.dialog_permission_main_content)).show();

    requestLocation();

    PermissionReporter.reportDenied(true, permissionList);

    CookieUtils.init();//获取 权限初始化 cookie
  }

  @OnPermissionDenied(requestCode = BASIC_PERMISSION_REQUEST_CODE)
  public void OnMPermissionDenied() {
    Logger.debug("tester", "OnMPermissionDenied");

    // requestLocation checks the location permissions itself, so after a denial it still gets a
    // fix when only other permissions were refused.
    requestLocation();

    StatTracker.trackStat("b_get_permission_askagain", new HashMap<>());
    PermissionReporter.reportDenied(false, permissionList);

    CookieUtils.init();//获取 权限初始化 cookie
  }

  @OnPermissionGranted(requestCode = BASIC_PERMISSION_REQUEST_CODE)
  public void OnMPermissionGranted() {
    // 所有权限都允许
    Logger.debug("tester", "requestLocationFailed OnMPermissionNeverAskAgain");
    StatTracker.trackStat("b_get_permission_grante", new HashMap<>());

    requestLocation();

    CookieUtils.init();//获取 权限初始化 cookie
  }


  /**
   * 位置请求
   */
  private void requestLocation() {
    Logger.debug("SmartLocation", "requestLocation");
    // If either the fine or the coarse location permission is denied, the fix is skipped.
    List<String> permissionLister = PermissionUtils.getDeniedPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    if (permissionLister.size() > 0)
      return;

    try {
      // The listener stops location and geocoding on the application context after its single
      // update.
      SmartLocation.with(this)
          .location()
          .oneFix()
          .start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
              Logger.debug("SmartLocation", "onLocationUpdated location=" + location);

              if (location != null) {
                double mLatitude = location.getLatitude();
                double mLongitude = location.getLongitude();
                double mAccuracy = location.getAccuracy();
                double mGeotime = location.getTime();
                // A coordinate of exactly 0 on either axis counts as no fix, and nothing is
                // stored.
                if (mLatitude != 0 && mLongitude != 0) {
                  Logger.debug("SmartLocation", "onLocationUpdated mLatitude=" + mLatitude +
                      "   mLongitude=" + mLongitude + "mAccuracy=" + mAccuracy + "mGeotime=" + mGeotime
                  );
                  PreferenceUtils.putString("file_user_data",
                      "location_latitude", mLatitude + "");

                  PreferenceUtils.putString("file_user_data",
                      "location_longitude", mLongitude + "");

                  PreferenceUtils.putString("file_user_data",
                      "location_accuracy", mAccuracy + "");
                  // The time is written from a double, so 1500000000000 ms is stored as "1.5E12".
                  PreferenceUtils.putString("file_user_data",
                      "location_time", mGeotime + "");
                }
              }
              try {
                SmartLocation.with(GameApplication.getHostContext()).location().stop();
                SmartLocation.with(GameApplication.getHostContext()).geocoding().stop();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

          });


    } catch (Exception e) {
      // A failure while starting the request is logged and dropped, and previously stored
      // coordinates stay as they were.
      Logger.debug("SmartLocation", "requestLocation error:" + e.getMessage());
    }

  }
}
