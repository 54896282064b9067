/*
 * Describes one recommend group: an int id, three text fields, and a thumbnail kept as a raw Gson
 * JsonObject.
 */
package com.telrotro.korean.dto.square;

import com.google.gson.JsonObject;
import com.telrotro.korean.dto.DTOBase;

public class RecommendGroupInfoItem extends DTOBase{
    public int recommend_group_id;
    public String title;
    public String content;
    public String description;
    public JsonObject thumbnail;
}
