/*
 * Extracts creative details from third-party reward-video ad objects and handles the fallback
 * ("remnant") step when an ad request fails. reflexData reads private fields of a TTRewardVideoAd
 * or RewardVideoAD by reflection and uses the helper methods to fill one AdReflexModel with
 * duration, app info, title, type and image URLs. startRemnant checks the shared AdTool
 * configuration and then either picks a fallback AdConstant.AdSource for the OnRemnantListener or
 * reports an error code to the caller's ad listener through setErrorListener.
 */
package com.lannevel.union.sdk.base.helper;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnNativeAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;
import com.lannevel.union.sdk.base.model.AdReflexModel;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionHelper {
    private UnionHelper() {
    }

    /**
     * Created eagerly and reached only through getInstance, since the constructor is private; the
     * class keeps no other state.
     */
    private static final UnionHelper mHelper = new UnionHelper();

    public static UnionHelper getInstance() {
        return mHelper;
    }

    /**
     * 反射获取当前数据
     */
    public AdReflexModel reflexData(Object obj) {
        // Stays null when obj is null, is of neither supported type, or its inner field is null;
        // the caller must handle a null result.
        AdReflexModel adReflexModel = null;
        if (obj != null) {
            try {
                if (obj instanceof TTRewardVideoAd) {
                    // The helpers below all read from the object held in field "b", and each
                    // writes different model fields; setType runs last and comes straight from the
                    // public getInteractionType().
                    Field field = obj.getClass().getDeclaredField("b");
                    field.setAccessible(true);
                    Object object = field.get(obj);
                    if (object != null) {
                        adReflexModel = new AdReflexModel();
                        getTTAdDuration(adReflexModel, object);
                        getTTAdAppInfo(adReflexModel, object);
                        getTTImageUrl(adReflexModel, object);
                        adReflexModel.setType(((TTRewardVideoAd) obj).getInteractionType());
                    }
                } else if (obj instanceof RewardVideoAD) {
                    // Reads field "a" of the object in field "c"; if "c" is null, the getClass()
                    // call throws and the catch below turns that into a null or partial result.
                    Field field = obj.getClass().getDeclaredField("c");
                    field.setAccessible(true);
                    Object object = field.get(obj);
                    Field field1 = object.getClass().getDeclaredField("a");
                    field1.setAccessible(true);
                    Object object1 = field1.get(object);
                    if (object1 != null) {
                        adReflexModel = new AdReflexModel();
                        getGdtAdInfo(adReflexModel, object1);
                    }
                }
            } catch (Exception e) {
                // Any reflection, cast or JSON failure ends up here, so this method never throws;
                // a model created before the failure is still returned with only the fields set so
                // far.
                e.printStackTrace();
            } finally {
                // Runs on both the success and the failure path, so every non-null call logs its
                // result.
                if (adReflexModel != null) {
                    L.e("反射结束,当前数据是:" + adReflexModel.toString());
                } else {
                    L.e("反射结束,数据为空");
                }
            }
        }
        return adReflexModel;
    }

    /**
     * 获取广点通数据方法
     */
    private void getGdtAdInfo(AdReflexModel adReflexModel, Object object) throws NoSuchFieldException, IllegalAccessException, JSONException {
        Class<?> clazz = object.getClass();
        Field field = clazz.getDeclaredField("g");
        field.setAccessible(true);
        // Field "g" must hold a JSONObject; if "ext" is absent, extObject is null and the next
        // line throws into reflexData's catch.
        JSONObject jsonObject = (JSONObject) field.get(object);
        JSONObject extObject = jsonObject.optJSONObject("ext");
        adReflexModel.setPackageName(extObject.optString("packagename"));
        adReflexModel.setAppName(extObject.optString("appname"));
        adReflexModel.setLink(extObject.optString("pkgurl"));
        adReflexModel.setTitle(jsonObject.optString("txt"));
        adReflexModel.setType(jsonObject.optInt("real_adtype"));
        int duration = jsonObject.optInt("video_duration");
        // video_duration is read as whole seconds and stored as milliseconds, e.g. 15 becomes
        // "15000"; a missing key gives optInt's 0 and so "0".
        adReflexModel.setDuration(String.valueOf(duration * 1000));
        StringBuilder url = new StringBuilder();
        String img = jsonObject.optString("img");
        // A single "img" value is preferred; otherwise every img_list entry is joined with ";",
        // e.g. ["x","y"] gives "x;y". If img_list is also missing, optJSONArray returns null and
        // the loop throws.
        if (!TextUtils.isEmpty(img)) {
            url.append(img);
        } else {
            JSONArray jsonArray = jsonObject.optJSONArray("img_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                url.append(jsonArray.getString(i));
                if (i != jsonArray.length() - 1) {
                    url.append(";");
                }
            }
        }
        adReflexModel.setImageUrl(url.toString());
    }

    /**
     * 获取头条图片地址方法
     */
    private void getTTImageUrl(AdReflexModel adReflexModel, Object object) throws NoSuchFieldException, IllegalAccessException {
        StringBuilder url = new StringBuilder();
        Class<?> clazz = object.getClass();
        Field field = clazz.getDeclaredField("d");
        field.setAccessible(true);
        // Each list element contributes its field "a", joined with ";": three elements give
        // "u1;u2;u3", one element gives "u1". A null or empty list leaves the image URL as an
        // empty string.
        ArrayList<Object> list = (ArrayList<Object>) field.get(object);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Object object1 = list.get(i);
                Field[] fields = object1.getClass().getDeclaredFields();
                for (Field f : fields) {
                    // Scanning declared fields by name rather than calling getDeclaredField means
                    // an element without an "a" field is skipped instead of throwing.
                    if ("a".equals(f.getName())) {
                        f.setAccessible(true);
                        String s = (String) f.get(object1);
                        url.append(s);
                        if (list.size() != 1) {
                            if (i != list.size() - 1) {
                                url.append(";");
                            }
                        }
                    }
                }
            }
        }
        adReflexModel.setImageUrl(url.toString());
    }

    /**
     * 获取头条三方地址
     */
    private void getTTAdAppInfo(AdReflexModel adReflexModel, Object object) throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = object.getClass();
        Field field = clazz.getDeclaredField("l");
        field.setAccessible(true);
        Object object1 = field.get(object);
        // When "l" is null, package name, app name and link are simply left unset on the model.
        if (object1 != null) {
            Field packageNameField = object1.getClass().getDeclaredField("c");
            packageNameField.setAccessible(true);
            String packageName = (String) packageNameField.get(object1);
            adReflexModel.setPackageName(packageName);
            Field appNameField = object1.getClass().getDeclaredField("b");
            appNameField.setAccessible(true);
            String appName = (String) appNameField.get(object1);
            adReflexModel.setAppName(appName);
            Field linkField = object1.getClass().getDeclaredField("a");
            linkField.setAccessible(true);
            String link = (String) linkField.get(object1);
            adReflexModel.setLink(link);
        }
    }

    /**
     * 获取头条广告时长
     */
    private void getTTAdDuration(AdReflexModel adReflexModel, Object object) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField("t");
        field.setAccessible(true);
        Object object1 = field.get(object);
        // object1 must be non-null here; otherwise getClass() throws and reflexData's catch takes
        // over.
        Field f = object1.getClass().getDeclaredField("d");
        f.setAccessible(true);
        Double duration = (Double) f.get(object1);
        // The Double is scaled to milliseconds but stays a double, so 15.0 becomes "15000.0",
        // unlike the integer string written on the RewardVideoAD path.
        adReflexModel.setDuration(String.valueOf(duration * 1000));
    }

    /**
     * Clears the per-attempt fields, originalSource included, only when a remnant listener is
     * present; all other request fields are kept.
     */
    public void reSetAdReqParams(AdRequestParams mRequestParams, OnRemnantListener mRemnantListener) {
        if (mRemnantListener != null) {
            mRequestParams.setErrorCode("");
            mRequestParams.setErrorMessage("");
            mRequestParams.setUuid("");
            mRequestParams.setExtraInfo("");
            mRequestParams.setOriginalSource("");
            mRequestParams.setReason("");
            mRequestParams.setUnitId("");
        }
    }

    /**
     * 请求补余方案
     */
    public void startRemnant(AdRequestParams mRequestParams, OnRemnantListener listener, OnDrawAdListener drawAdListener) {
        // These three overloads restrict the last argument to the listener types that
        // setErrorListener can report to.
        checkRemnant(mRequestParams, listener, drawAdListener);
    }

    public void startRemnant(AdRequestParams mRequestParams, OnRemnantListener listener, OnNativeAdListener nativeListener) {
        checkRemnant(mRequestParams, listener, nativeListener);
    }

    public void startRemnant(AdRequestParams mRequestParams, OnRemnantListener listener, OnRewardListener rewardListener) {
        checkRemnant(mRequestParams, listener, rewardListener);
    }

    /**
     * 补余方案校验
     */
    private void checkRemnant(AdRequestParams mRequestParams, OnRemnantListener listener, Object object) {
        // A null remnant listener marks this as the second, fallback request, so any config
        // problem goes to the else branch and becomes a final error.
        if (listener != null) {
            if (AdTool.getAdTool().getAdxManager().getConfig() == null) {
                L.e("当前广告位配置错误");
                setErrorListener(object, "1", "Root Config Object is Null");
                return;
            }
            // checkConfig returns either an error code ("1", "2", "6" or empty) or a source name;
            // only a source name reaches the fallback selection.
            String firstSource = AdTool.getAdTool().getAdxManager().checkConfig(mRequestParams);
            if (TextUtils.isEmpty(firstSource)) {
                setErrorListener(object, "1", "当前广告配置为空");
                return;
            } else if ("1".equals(firstSource)) {
                setErrorListener(object, "1", "当前广告配置为空");
                return;
            } else if ("2".equals(firstSource)) {
                setErrorListener(object, "2", "当前广告已封禁");
                return;
            } else if ("6".equals(firstSource)) {
                setErrorListener(object, "6", "广告配置解析错误,当前解析配置对象为空");
                return;
            } else {
                // The configured source was already tried: fall back to TT, unless TT itself was the one tried
                if (mRequestParams.getOriginalSource().equals(firstSource)) {
                    if ("tt".equals(firstSource)) {
                        L.e("头条当前广告配置为空");
                        setErrorListener(object, "1", "头条当前广告位配置为空");
                        return;
                    } else {
                        firstSource = "tt";
                    }
                }
                AdConstant.AdSource adSource = null;
                // "tt", "ssp", "imb" and "empty" all map to TT; "gdt", "smb" and "adx" map to
                // their own sources; any other name leaves adSource null, and null is then passed
                // to onRemnant.
                if ("tt".equals(firstSource)) {
                    adSource = AdConstant.AdSource.TT;
                } else if ("ssp".equals(firstSource)) {
                    adSource = AdConstant.AdSource.TT;
                } else if ("imb".equals(firstSource)) {
                    adSource = AdConstant.AdSource.TT;
                } else if ("gdt".equals(firstSource)) {
                    adSource = AdConstant.AdSource.GDT;
                } else if ("smb".equals(firstSource)) {
                    adSource = AdConstant.AdSource.SMB;
                } else if ("adx".equals(firstSource)) {
                    adSource = AdConstant.AdSource.ADX;
                } else if ("empty".equals(firstSource)) {
                    adSource = AdConstant.AdSource.TT;
                }
                listener.onRemnant(adSource);
                // The tracker event is sent only after the listener has been told which source to
                // use.
                AdTracker.onRemainEvent(mRequestParams);
            }
        } else {
            L.e("当前为补余的第二次请求,但是依然出现了配置问题,请检查配置!!");
            setErrorListener(object, "1", "当前是因为配置错误而进行的第二次补余请求,但是依然出现了配置问题,请检查配置!!");
        }
    }

    private void setErrorListener(Object object, String code, String msg) {
        // Checked in this order, so an object implementing several listener types is reported only
        // as an OnRewardListener; an object of none of these types gets no callback.
        if (object instanceof OnRewardListener) {
            ((OnRewardListener) object).onError(code, msg);
        } else if (object instanceof OnDrawAdListener) {
            ((OnDrawAdListener) object).onError(code, msg);
        } else if (object instanceof OnNativeAdListener) {
            ((OnNativeAdListener) object).onError(code, msg);
        }
    }

}
