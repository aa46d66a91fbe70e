/*
 * Reads typed values out of loosely typed maps, where a field may arrive as a string, number,
 * boolean, nested object or array. Each getter checks the runtime type of the value and converts
 * it. Instead of throwing, it returns a fixed fallback: "" or null for strings, 0 for ints, false
 * for booleans, and an empty map or null for nested values.
 */
package com.melmedex.app.balekanapp.util.utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从 Map（多为 fastjson 解析出的响应）里按 key 取值。
 * 值可能是 String、数字、JSONObject、JSONArray，统一在这里转换。
 */
public class MapUtil {

    /**
     * 取字符串：map 为 null 时返回 null；key 不存在或值为 null 时返回 ""；
     * 其他类型用 String.valueOf，所以数字 0 取出来是 "0"。
     */
    public static String getString(Map<String, ?> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        if (value == null) {
            return "";
        }
        // toPlainString avoids scientific notation, so a BigDecimal of 1E+3 gives "1000" rather
        // than "1E+3".
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return String.valueOf(value);
    }

    /**
     * 取整数：数字直接转 int，字符串按数字解析；取不到或不是数字时返回 0。
     */
    public static int getInt(Map<String, ?> map, String key) {
        if (map == null) {
            return 0;
        }
        Object value = map.get(key);
        if (value instanceof Number) {
            // intValue truncates toward zero, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value != null) {
            String s = String.valueOf(value).trim();
            try {
                // Whole-number text such as " 42 " parses directly after trim. Text like "12.7"
                // fails here and falls back to double parsing, which truncates it to 12.
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(s);
                } catch (NumberFormatException e1) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * 取布尔值：Boolean 直接返回，字符串 "true"/"1" 为 true，数字非 0 为 true。
     */
    public static boolean getBoolean(Map<String, ?> map, String key) {
        if (map == null) {
            return false;
        }
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Fractions are truncated first, so 0.5 becomes 0 and gives false.
            return ((Number) value).intValue() != 0;
        }
        if (value != null) {
            String s = String.valueOf(value).trim();
            // Only "true" in any letter case, or exactly "1", counts as true; "yes" or "2" give
            // false.
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return false;
    }

    /**
     * 取嵌套的 Map；取不到或不是 Map（如服务器给的空数组 []）时返回一个空 Map，
     * 调用处直接用 isEmpty() 判断有没有数据。
     */
    @SuppressWarnings("rawtypes")
    public static Map getMap(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        // A JSON array value such as [] is a List, not a Map, so it falls through to the new empty
        // map.
        if (value instanceof Map) {
            return (Map) value;
        }
        // A new map is made on each call, so writes into it do not reach the source map.
        return new HashMap();
    }

    /**
     * 取列表；值不是 List 时返回 null（调用处都先判 null 再用）。
     */
    @SuppressWarnings("rawtypes")
    public static List getList(Map<String, ?> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        if (value instanceof List) {
            // The list held in the map is returned directly, not copied.
            return (List) value;
        }
        return null;
    }
}
