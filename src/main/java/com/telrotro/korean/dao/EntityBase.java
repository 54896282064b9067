/*
 * Base Sprinkles model that turns JSON text held in a field into Java collections. Each helper
 * parses with Gson and returns an empty result for null or empty input. On any parse or conversion
 * error it prints the trace, reports it through Umeng analytics, and returns whatever was
 * collected before the failure. The map helper caches per field name, so repeated calls share one
 * map.
 */
package com.telrotro.korean.dao;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrotro.korean.core.MEApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Ignore;

public class EntityBase extends Model {

    @Ignore
    Map<String, Map<String,String>> jsonFieldMap = new HashMap<String, Map<String, String>>();



    /**
     * Adds each top-level key of the parsed object to the cached map for filedName, with the value
     * as a string. For example, '{"a":1}' then '{"b":2}' under one name leaves {a=1, b=2}, because
     * earlier keys stay and equal keys are overwritten.
     */
    public Map<String,String> getMapFromJsonField(String filedName, String fieldValue) {
        // The cache entry is created first so that even empty input returns a non-null map.
        if (jsonFieldMap.get(filedName) == null)
            jsonFieldMap.put(filedName, new HashMap<String, String>());
        if (fieldValue == null || fieldValue.length() == 0)
            return jsonFieldMap.get(filedName);
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(fieldValue).getAsJsonObject();
            for (Map.Entry<String,JsonElement> entry : jsonObject.entrySet()) {
                // getAsString throws for a nested object or array. The catch then keeps the keys
                // added before that entry.
                jsonFieldMap.get(filedName).put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(MEApplication.get(), e);
        }
        return jsonFieldMap.get(filedName);
    }

    /**
     * Builds a fresh list on each call and uses no cache.
     */
    public List<String> getStrListFromJsonField(String filedName, String fieldValue) {
        List<String> strList = new ArrayList<String>();
        if (fieldValue == null || fieldValue.length() == 0)
            return strList;
        try {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(fieldValue).getAsJsonArray();
            for (JsonElement entry : jsonArray) {
                strList.add(entry.getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(MEApplication.get(), e);
        }
        return strList;
    }

    /**
     * Works like the string version, but each element goes through getAsInt. A non-numeric element
     * ends the loop, keeping only the integers before it.
     */
    public List<Integer> getIntListFromJsonField(String filedName, String fieldValue) {
        List<Integer> strList = new ArrayList<Integer>();
        if (fieldValue == null || fieldValue.length() == 0)
            return strList;
        try {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(fieldValue).getAsJsonArray();
            for (JsonElement entry : jsonArray) {
                strList.add(entry.getAsInt());
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(MEApplication.get(), e);
        }
        return strList;
    }




}
