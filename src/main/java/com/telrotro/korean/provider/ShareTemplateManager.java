/*
 * Chooses a share-message template for a provider and replaces its placeholder tags. Templates
 * come from a JSON object in AppConfig, keyed by lowercased provider name. Each provider's array
 * is parsed once and cached in shareTemplatesMap, and one entry is then picked at random. If the
 * JSON is empty, the list is empty or anything throws, a default template built from string
 * resources is returned. Callers then pass that template and a tag-to-value map to
 * fillShareTemplate.
 */
package com.telrotro.korean.provider;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.ShareTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShareTemplateManager {
    static Hashtable<String, List<ShareTemplate>> shareTemplatesMap = new Hashtable<>();
    /**
     * With a fixed seed, the sequence of picks is the same every time the class is loaded.
     */
    private static Random sRandom = new Random(100L);

    public static final String TAG_USER_NAME = "{user_name}";
    public static final String TAG_COURSE_NAME = "{course_name}";

    public static ShareTemplate randomShareTemplate(String provider) {
        String shareTemplatesJSONStr = AppConfig.getShareTemplatesJSONStr();
        ShareTemplate shareTemplate = null;
        if (!TextUtils.isEmpty(shareTemplatesJSONStr)) {
            try {
                List<ShareTemplate> list = new ArrayList<>();
                // The JSON is parsed only on a cache miss. If the provider's array is absent, Gson
                // yields null and the Hashtable put throws. The catch then returns the default
                // template, and nothing is cached.
                if (shareTemplatesMap.get(provider.toLowerCase()) == null) {
                    JsonParser jsonParser = new JsonParser();
                    JsonElement jsonElement = jsonParser.parse(shareTemplatesJSONStr);
                    list = Api.apiGson().fromJson(jsonElement.getAsJsonObject().getAsJsonArray(provider.toLowerCase()), new TypeToken<List<ShareTemplate>>() {
                    }.getType());
                    shareTemplatesMap.put(provider.toLowerCase(), list);
                }
                list = shareTemplatesMap.get(provider.toLowerCase());
                if (list.size() > 0) {
                    // nextInt may be negative, so the remainder ranges from -(size-1) to size-1
                    // and negative values are negated. For size 3 and nextInt -7, the remainder is
                    // -1 and the index becomes 1.
                    int index = sRandom.nextInt() % list.size();
                    if (index <= 0)
                        index *= -1;
                    // The JSON round trip returns a separate object, so filling its tags leaves
                    // the cached entry unchanged.
                    shareTemplate = Api.apiGson().fromJson(Api.apiGson().toJson(list.get(index)), ShareTemplate.class);
                    return shareTemplate;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        shareTemplate = new ShareTemplate();
        shareTemplate.setRepostTitle(TAG_COURSE_NAME + " " + MEApplication.get().getString(R.string.share_repost_title));
        shareTemplate.setTitle(TAG_COURSE_NAME + " 【" + TAG_USER_NAME + " " + MEApplication.get().getString(R.string.share_title) + "】");
        shareTemplate.setContent(TAG_USER_NAME + " " + MEApplication.get().getString(R.string.share_user_name));
        shareTemplate.setRepostContent(MEApplication.get().getString(R.string.share_repost_content));
        return shareTemplate;
    }

    public static void fillShareTemplate(ShareTemplate shareTemplate, HashMap<String, String> map) {
        if (shareTemplate != null) {
            // Each map key is replaced in all four text fields. A null field becomes an empty
            // string through replaceTag.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                shareTemplate.setTitle(replaceTag(shareTemplate.getTitle(), entry.getKey(), entry.getValue()));
                shareTemplate.setContent(replaceTag(shareTemplate.getContent(), entry.getKey(), entry.getValue()));
                shareTemplate.setRepostTitle(replaceTag(shareTemplate.getRepostTitle(), entry.getKey(), entry.getValue()));
                shareTemplate.setRepostContent(replaceTag(shareTemplate.getRepostContent(), entry.getKey(), entry.getValue()));
            }
        }
    }

    public static String replaceTag(String oldValue, String tag, String newValue) {
        if (oldValue == null)
            return "";

        return oldValue.replace(tag, newValue);
    }
}
