package com.telrotro.korean.dto.home;

import com.google.gson.JsonObject;

/**
 * A banner of the home page. target is the {"action":..,"data":{..}} object that the dispatcher
 * opens.
 */
public class BannerItem {
    // 缩略图尺寸 -> URL
    public JsonObject thumbnail;
    public JsonObject target;

    public JsonObject getTarget() {
        return target;
    }

    /**
     * Needs thumbnail to hold a "720x405" entry; a null map or a missing key throws.
     */
    public String getThumbnail_720x405() {
        return thumbnail.get("720x405").getAsString();
    }
}
