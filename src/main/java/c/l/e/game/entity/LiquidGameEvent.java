/*
 * Carries messages between a Unity game and Java as JSON text made of a method name, a parameter
 * count and an array of single-key objects. newInstance turns such text into an event whose info
 * list holds Params. Each value is converted to the type named by the key's prefix before its
 * first underscore, except for report events, whose values stay strings. jsonToPlugin writes the
 * same shape from key/value pairs, and the getParamValue overloads find a Param by key and cast
 * its value to the type its prefix names.
 */
package c.l.e.game.entity;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity与Java之间的交流实体，这里只做数据中转
 */
public class LiquidGameEvent implements Serializable {
    /**
     * JSON key for the method name; jsonToPlugin writes the same value as a literal string.
     */
    private static final String METHOD_NAME = "method_name";

    /**
     * JSON key for the declared parameter count, which newInstance checks against the array
     * length.
     */
    private static final String INFO_NUMBER = "info_number";

    private static final String INFO = "info";

    //从java 获取当前游戏关卡
    public static final String METHOD_GET_LEVEL = "OnUnitySendCurrentGameLevel";
    //提供给java 当前游戏关卡
    public static final String METHOD_GET_LEVEL_CALLBACK = "OnJavaSendCurrentGameLevel";
    //游戏开始一个关卡时，从java获取开始事件
    public static final String METHOD_START_LEVEL = "OnUnitySendStartGameLevel";
    //游戏结束当前关卡时候，从java 获取胜利事件
    public static final String METHOD_END_LEVEL = "OnUnitySendEndGameLevel";
    //回复结束当前此时，java给unity的回调
    public static final String METHOD_END_LEVEL_CALLBACK = "OnJavaSendEndGameLevel";
    //游戏当前关卡失败的时候，unity通知java的事件
    public static final String METHOD_LOSE_LEVEL = "OnUnitySendLoseGameLevel";
    //游戏展示激励视频，java展示激励视频
    public static final String METHOD_SHOW_REWARD = "OnUnitySendOpenRewardAD";
    //游戏展示激励视频关闭，java处理结束，java给予激励回调
    public static final String METHOD_CLOSE_REWARD = "OnJavaSendRewardADFinish";
    //游戏展示激励视频失败，java处理结束，java给予激励回调
    public static final String METHOD_FAIL_REWARD = "OnJavaSendRewardADError";
    //openRewardAD 奖励说明，当前有奖励箱子，有红包
    public static final String REWARD_TYPE_CHIP = "rewardVideo_box_chip";
    public static final String REWARD_TYPE_REDPACK = "rewardVideo_hongBaoGuai";

    //回到主页，类似游戏的主页按钮
    public static final String METHOD_GO_HOME = "OnUnitySendReturnHome";
    /**
     * 上报参数封装
     */
    public static final String METHOD_SEND_REPORT = "OnUnitySendReport";

    public LiquidGameEvent() {
    }

    /**
     * The info list still starts empty here; info_number only records a count and nothing checks
     * it against info.
     */
    public LiquidGameEvent(String method_name, int info_number) {
        this.method_name = method_name;
        this.info_number = info_number;
    }

    /**
     * 调用方法的name
     */
    public String method_name;
    /**
     * info 的数量
     */
    private int info_number;
    /**
     * 数据
     */
    public ArrayList<Param> info = new ArrayList<>();

    /**
     * 参数
     */
    public class Param<T> implements Serializable {

        /**
         * 参数key，有前缀
         */
        public String paramKey;

        /**
         * 参数值，需要转换
         */
        public T paramValue;

        @Override
        public String toString() {
            return "Param{" +
                    "paramKey='" + paramKey + '\'' +
                    ", paramValue='" + paramValue + '\'' +
                    '}';
        }
    }

    /**
     * Param is an inner class, so it needs an enclosing event instance. This builds one untyped
     * and stores the value with no conversion, as newInstance does for report events.
     */
    public Param newParam(String key, Object value) {
        Param param = new Param();
        param.paramKey = key;
        param.paramValue = value;
        return param;
    }

    @Override
    public String toString() {
        return "LiquidGameEvent{" +
                "method_name='" + method_name + '\'' +
                ", info_number=" + info_number +
                ", info=" + info +
                '}';
    }

    /**
     * 从json字符串变为LiquidGameEvent对象，method_name为空或解析失败时返回null
     */
    public static LiquidGameEvent newInstance(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String method_name = jsonObject.optString(METHOD_NAME);
            if (TextUtils.isEmpty(method_name)) {
                return null;
            }
            LiquidGameEvent event = new LiquidGameEvent();
            event.method_name = method_name;
            // A missing or non-numeric count reads as 0, which makes the array below be skipped
            // and the event come back with an empty info list.
            event.info_number = jsonObject.optInt(INFO_NUMBER);
            try {
                JSONArray jsonArray = jsonObject.optJSONArray(INFO);
                Log.i("jdoe", jsonArray == null ? "null" : jsonArray.length() + " jsonArray " + jsonArray);
                // Params are read only when the array length equals the declared count and is not
                // zero; on a mismatch the event is still returned, with no params.
                if (jsonArray != null && jsonArray.length() == event.info_number && jsonArray.length() != 0) {
                    for (int i = 0; i < event.info_number; i++) {
                        JSONObject paramObject = jsonArray.getJSONObject(i);
                        // Only the first key of each element is used; an empty element throws on
                        // next() and ends parsing through the catch below.
                        String paramKey = paramObject.keys().next();
                        if (!TextUtils.isEmpty(paramKey)) {
                            // optString turns a number such as 3 into "3", so numeric and string
                            // values reach getParam the same way.
                            String paramValue = paramObject.optString(paramKey);
                            Log.i("jdoe", paramKey + "_____" + paramValue);
                            Param param = null;
                            //上报事件的参数不做类型转换
                            if (!TextUtils.isEmpty(event.method_name) && event.method_name.startsWith(METHOD_SEND_REPORT)) {
                                param = event.newParam(paramKey, paramValue);
                            } else {
                                // Example: key "int_level" with value "3" yields a Param holding
                                // Integer 3; key "level" with no underscore throws, as does
                                // "int_x" with value "abc".
                                param = event.getParam(paramKey, paramValue);
                            }
                            if (param != null) {
                                event.info.add(param);
                            }
                        }
                    }
                }
                return event;
            } catch (Exception e) {
                // Any failure while reading params lands here, and the event is returned holding
                // the params added before the failing element.
                e.printStackTrace();
            }
            return event;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * paraValue 要依据paraKey是什么类型
     */
    public Param getParam(String paramKey, String paramValue) throws Exception {
        Param param;
        // The type is the text before the first underscore: "long_coin" gives "long", and "_x"
        // gives an empty type, which falls to String. A key with no underscore makes indexOf
        // return -1 and substring throw StringIndexOutOfBoundsException.
        int splitIndex = paramKey.indexOf('_');
        String paramType = paramKey.substring(0, splitIndex);
        switch (paramType) {
            // The numeric cases throw NumberFormatException on text they cannot parse, for example
            // "300" under "byte", since a byte stops at 127.
            case "int":
                param = new Param<Integer>();
                param.paramValue = Integer.valueOf(paramValue);
                break;
            case "long":
                param = new Param<Long>();
                param.paramValue = Long.valueOf(paramValue);
                break;
            case "double":
                param = new Param<Double>();
                param.paramValue = Double.valueOf(paramValue);
                break;
            case "float":
                param = new Param<Float>();
                param.paramValue = Float.valueOf(paramValue);
                break;
            case "byte":
                param = new Param<Byte>();
                param.paramValue = Byte.valueOf(paramValue);
                break;
            case "short":
                param = new Param<Short>();
                param.paramValue = Short.valueOf(paramValue);
                break;
            case "char":
            case "string":
            // "char" keeps the whole string, not a single character, and any unknown prefix is
            // kept as a String too.
            default:
                param = new Param<String>();
                param.paramValue = paramValue;
                break;
        }
        Log.i("jdoe", paramType + " getParam " + paramKey + " " + paramValue);
        // The full key, prefix included, is kept, so lookups by key must pass the prefixed name.
        param.paramKey = paramKey;
        return param;
    }

    /**
     * 必须携带method_name,报文，
     *
     * @param params 携带参数
     */
    public static String jsonToPlugin(LiquidGameEvent event, List<Pair<String, Object>> params) {
        // Writes the shape newInstance reads; only event.method_name is taken from the event, and
        // its own info list is ignored.
        JSONObject methodObject = new JSONObject();
        try {
            methodObject.put("method_name", event.method_name);
            JSONArray infos = new JSONArray();
            if (params != null && params.size() > 0) {
                // The count written equals the number of array entries, so newInstance's length
                // check passes on this output.
                methodObject.put("info_number", params.size());
                for (Pair<String, Object> pair : params) {
                    JSONObject paramObject = new JSONObject();
                    // Each pair becomes its own one-key object, and the key is written as given,
                    // so any type prefix must already be part of it.
                    paramObject.put(pair.first, pair.second);
                    infos.put(paramObject);
                }
            } else {
                // With null or empty params the message still carries a zero count and an empty
                // info array.
                methodObject.put("info_number", 0);
            }
            methodObject.put("info", infos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("jdoe"," jsonToPlugin "+methodObject);
        return methodObject.toString();
    }


    /**
     * Maps each primitive class used by getParamValue to its boxed class, since Class.cast on a
     * primitive class cannot accept a boxed value.
     */
    private static final HashMap<Class<?>, Class<?>> WRAPPERS = new HashMap<>();

    static {
        WRAPPERS.put(int.class, Integer.class);
        WRAPPERS.put(long.class, Long.class);
        WRAPPERS.put(double.class, Double.class);
        WRAPPERS.put(float.class, Float.class);
        WRAPPERS.put(byte.class, Byte.class);
        WRAPPERS.put(short.class, Short.class);
    }

    /** The wrapper class of a primitive type; any other class as it is. */
    private static <T> Class<T> wrap(Class<T> type) {
        Class<?> wrapper = WRAPPERS.get(type);
        return (Class<T>) (wrapper == null ? type : wrapper);
    }

    /**
     * 解析Param类型
     */
    public static <T> T getParamValue(Param param) throws Exception {
        // Uses the same prefix rule as getParam. A key with no '_' throws, and an unknown prefix
        // is read as a String.
        int splitIndex = param.paramKey.indexOf('_');
        String paramType = param.paramKey.substring(0, splitIndex);
        switch (paramType) {
            case "int":
                // Class.cast throws ClassCastException when the stored value does not match the
                // prefix, such as a report-event param "int_x" that newInstance stored as a
                // String.
                return (T) wrap(int.class).cast(param.paramValue);
            case "long":
                return (T) wrap(long.class).cast(param.paramValue);
            case "double":
                return (T) wrap(double.class).cast(param.paramValue);
            case "float":
                return (T) wrap(float.class).cast(param.paramValue);
            case "byte":
                return (T) wrap(byte.class).cast(param.paramValue);
            case "short":
                return (T) wrap(short.class).cast(param.paramValue);
            case "char":
            case "string":
                return (T) wrap(String.class).cast(param.paramValue);
            default:
                return (T) wrap(String.class).cast(param.paramValue);

        }
    }

    /**
     * 根据key寻找Param值
     */
    public static <T> T getParamValue(String key, ArrayList<Param> params) throws Exception{
        // A null list or a key with no match gives null; with duplicate keys the first in list
        // order wins.
        if(params==null){
            return null;
        }
        Param param;
        for(int i=0;i<params.size();i++){
            param = params.get(i);
            if(TextUtils.equals(param.paramKey,key)){
                return getParamValue(param);
            }
        }
        return null;
    }
}
