package com.rallabex.sdk.base.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description json 解析
 */
public class JsonUtils {

    private static JSONObject toJson(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String getStringValue(String json, String key) {
        JSONObject obj = toJson(json);
        return obj.isNull(key) ? "" : obj.optString(key);
    }

    public static int getIntValue(String json, String key) {
        return toJson(json).optInt(key, 0);
    }

    public static String mapToJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static String stringListToJsonString(List<String> list) {
        return new JSONArray(list).toString();
    }

    public static List<String> jsonArrayToStringList(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtil.e("json array error: " + e.getMessage());
        }
        return list;
    }

    /**
     * 按字段名把json填入对象，失败返回null
     */
    public static <T> T jsonToClass(String json, Class<T> clazz) {
        try {
            return fromJson(new JSONObject(json), clazz);
        } catch (Exception e) {
            LogUtil.e("json to " + clazz.getSimpleName() + " error: " + e.getMessage());
            return null;
        }
    }

    private static <T> T fromJson(JSONObject obj, Class<T> clazz) throws Exception {
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        T bean = constructor.newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || obj.isNull(name)) {
                continue;
            }
            field.setAccessible(true);
            field.set(bean, toValue(obj.get(name), field.getType(), field.getGenericType()));
        }
        return bean;
    }

    private static Object toValue(Object value, Class<?> type, Type genericType) throws Exception {
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        } else if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
        } else if (List.class.isAssignableFrom(type)) {
            Class<?> itemType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i), itemType, itemType));
            }
            return list;
        }
        return fromJson((JSONObject) value, type);
    }
}
