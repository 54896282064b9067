package com.telrotro.korean.dto.section;

import com.google.gson.JsonObject;

import java.util.List;

public class SectionInfo {

    /**
     * Section summary embedded in posts. has_card, multi_role and bg_audio are ints here and
     * booleans in SectionDetail.
     */
    public int section_id;
    public String name;
    public JsonObject thumbnail;

    public int course_id;
    public int difficulty_level;

    public int is_visible;
    public int has_card;
    public int multi_role;

    public int bg_audio;

    public List<MofunshowRole> role_list;

    /**
     * Each getter needs thumbnail to hold its size key; a null map or a missing key throws.
     */
    public String getThumbnail_330x186() {
        return thumbnail.get("330x186").getAsString();
    }
    public String getThumbnail_590x332() {
        return thumbnail.get("590x332").getAsString();
    }
    public String getThumbnail_160x160() {
        return thumbnail.get("160x160").getAsString();
    }
//"section_info"	:	{
//    "name"	:	string	// 片段名称
//    "thumbnail"	:	{
//        "330x186"	:	<缩略图大小>,	// 缩略图对应的URL
//        "590x332"	:	<缩略图大小>,
//        },
//        "course_id"	:	int,	// 课程ID
//        "is_visible":	int,	0--正常 (可显示)；1--在审核中(不显示) 2--已删除(不显示)
//        "has_card":  int,       0 2.2未加入课程 1 2.2加入课程
//    }
}
