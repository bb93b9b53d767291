/*
 * Converts between Java objects and JSON text: fastjson is used for serialising and for mapping to
 * beans, lists and maps, while org.json reads single values. Every method catches any Exception,
 * logs it and returns null, so a null result can mean malformed input, a type mismatch or (for
 * getValue) a missing key, and callers must null-check.
 */
package com.sysaria.h5game.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {
    public static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * 生成json字符串
     */
    public static String createJson(Object obj){
        String result = null;
        try {
            result = JSON.toJSONString(obj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"生成json字符串异常");
        }
        return result;
    }

    /**
     * Parses the whole string on every call, so reading several keys repeats the parse.
     * JSONObject.get throws for an absent key, which is caught here and turns into null; a key
     * whose JSON value is null returns JSONObject.NULL, not Java null.
     */
    public static Object getValue(String key, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.get(key);
        } catch (Exception e) {
            Log.e(TAG, "json parse exception " + e.getMessage());
        }
        return null;
    }

    /**
     * json生成JavaBean
     * @param cls JavaBean.class
     */
    public static <T>T jsonToBean(String json,Class<T> cls){
        T result = null;
        try {
            // Maps properties onto cls through its setters, so the target needs a no-argument
            // constructor such as RoleInfo and BuyPropInfo have.
            result = JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"json生成JavaBean异常");
        }
        return result;
    }

    /**
     * json生成List<JavaBean>
     * @param clazz JavaBean.class
     */
    public static <T>List<T> jsonToBeanList(String json, Class<T> clazz){
        List<T> result = null;
        try {
            result  = JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"json生成List<JavaBean>异常");
        }
        return result;
    }

    /**
     * json生成List<Map<String,Object>>
     */
    public static List<Map<String,Object>> jsonToMapList(String json){
        List<Map<String,Object>> result = null;
        try {
            // The anonymous TypeReference subclass keeps the full generic type at runtime, which a
            // plain Class argument cannot express for List<Map<String,Object>>.
            result  = JSON.parseObject(json, new TypeReference<List<Map<String,Object>>>(){});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"json生成List<Map<String,JavaBean>>异常");
        }
        return result;
    }

    /**
     * json生成List<String>
     */
    public static List<String> jsonToStringList(String json){
        List<String> result = null;
        try {
            result  = JSON.parseArray(json, String.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"json生成List<String>异常");
        }
        return result;
    }

}
