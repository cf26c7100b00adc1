/*
 * Converts between maps and JSON text with org.json and pulls chosen fields out of JSON objects
 * and arrays as strings. The map readers turn absent and JSON-null values into "". The two methods
 * that catch JSONException return whatever they built before the failure.
 */
package com.draterex.yyjk.util;

import android.util.Log;

import com.draterex.yyjk.beans.HealthBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * Values are put as given; with org.json a null value removes the key instead of writing null.
     */
    public static String toJSONString(Map<String, Object> params) throws JSONException {
        JSONObject j = new JSONObject();
        for (Entry<String, Object> entry : params.entrySet()) {
            j.put(entry.getKey(), entry.getValue());
        }
        Log.i("[To json string=]", j.toString());
        return j.toString();
    }

    /**
     * Each requested key maps to its value's string form, so 12 becomes "12" and a nested object
     * becomes its JSON text. isNull is also true for absent keys, which gives "". Keys not
     * requested are ignored.
     */
    public static Map<String, String> getJSONData(String json, String[] keys) throws JSONException {
        int counts = keys.length;
        Map<String, String> map = new HashMap<>();
        JSONObject jsono = new JSONObject(json);
        for (int key = 0; key < counts; key++) {
            map.put(keys[key], String.valueOf(jsono.isNull(keys[key]) ? "" : jsono.get(keys[key])));
        }
        return map;
    }

    /**
     * The text must be a JSON array whose elements are all objects, since any other element throws
     * JSONException. Each element yields one map built as in getJSONData.
     */
    public static List<Map<String, String>> resolveJSONArray(String json, String[] keys) throws JSONException {
        List<Map<String, String>> mapList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(json);
        int colLen = keys.length;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            for (int j = 0; j < colLen; j++) {
                System.out.println("===[" + j + "]" + keys[j] + "===" + item.opt(keys[j]) + "=====");
                map.put(keys[j].toString(), String.valueOf(item.isNull(keys[j]) ? "" : item.get(keys[j])));
            }
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * Expects an object whose field named key holds an array of items with "id" and "name"; on a
     * malformed item the items read so far are returned.
     */
    public static List<HealthBean> getJsonList(String key, String json) {
        List<HealthBean> list = new ArrayList<>();
        try {
            JSONArray healthArray = new JSONObject(json).getJSONArray(key);
            for (int i = 0; i < healthArray.length(); i++) {
                JSONObject hObject = healthArray.getJSONObject(i);
                HealthBean healthBean = new HealthBean();
                int id = hObject.getInt("id");
                String name = hObject.getString("name");
                healthBean.setId(id);
                healthBean.setName(name);
                list.add(healthBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null if the text is not an array; if a later element lacks key, the array comes back
     * with that slot and the ones after it null.
     */
    public static String[] toJSONString(String name, String key) {
        String[] strs = null;
        try {
            JSONArray jsonArrays = new JSONArray(name);
            strs = new String[jsonArrays.length()];
            for (int i = 0; i < jsonArrays.length(); i++) {
                strs[i] = jsonArrays.getJSONObject(i).getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strs;
    }
}
