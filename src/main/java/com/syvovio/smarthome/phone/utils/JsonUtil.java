/*
 * Converts between JSON text and Java objects through one shared Gson instance. The array helpers
 * differ only in how the element type is given: a Class for an ArrayList result, a Type for any
 * target, or an array class for getListFromJSON.
 */
package com.syvovio.smarthome.phone.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON 与对象互转（gson）。
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> ArrayList<T> fromJsonArray(String json, Class<T> clazz) {
        // Builds the type ArrayList of clazz at run time, since ArrayList.class alone would lose
        // the element type.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    public static <T> T fromJsonArray(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 把 JSON 数组解析为列表，clazz 为元素的数组类型（如 Foo[].class）。空串或 null 得到空列表。
     */
    public static <T> List<T> getListFromJSON(String json, Class<T[]> clazz) {
        T[] array = json == null || json.length() == 0 ? null : gson.fromJson(json, clazz);
        // Copying into a new ArrayList makes the result growable, which Arrays.asList alone is
        // not. A null result from Gson also ends here as an empty list.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }
}
