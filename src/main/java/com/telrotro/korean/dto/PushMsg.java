package com.telrotro.korean.dto;

import com.google.gson.JsonObject;

/**
 * A push message (JSON content of a MiPush message). action picks the dispatcher; data holds its
 * arguments (sid, id, url, course_id ...).
 */
public class PushMsg {
    private int id;
    private String title;
    private String content;
    private String action;
    private JsonObject data;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    public JsonObject getData() {
        return data;
    }
}
