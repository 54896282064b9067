/*
 * A role in a dubbing show, with two getters that read fixed thumbnail sizes out of the thumbnail
 * object.
 */
package com.telrotro.korean.dto.microblog;

import com.google.gson.JsonObject;

public class DubbingRoleInfo {

    public int role_id ;
    public String role_name;
    // 缩略图尺寸 -> URL
    public JsonObject thumbnail ;

    // 1: 男, 2: 女
    public int gender;

    /**
     * Throws a NullPointerException when thumbnail is null or lacks this key, since JsonObject.get
     * returns null then.
     */
    public String getThumbnail_160x160() {
        return thumbnail.get("160x160").getAsString();
    }

    /**
     * Same lookup and the same failure case, for the 100x100 key.
     */
    public String getThumbnail_100x100() {
        return thumbnail.get("100x100").getAsString();
    }
}
