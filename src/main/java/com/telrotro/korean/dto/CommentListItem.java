package com.telrotro.korean.dto;

import com.google.gson.JsonObject;

/**
 * One comment of a post (mb/comment/list). audio may be "false" when the comment has none.
 */
public class CommentListItem {
    /**
     * Commenter's photo, size -> URL.
     */
    public JsonObject photo;
    /**
     * "teacher" -> Teacher when the commenter is a teacher.
     */
    public JsonObject approve_info;

    private int id;
    private long msg_id;
    private int user_id;
    private String user_name;
    private String content;
    private String audio;
    private int time_length;
    /**
     * Time since posting, as text.
     */
    private String intv;
    private int is_visible;
    private int status;
    /**
     * 1 = teacher comment, listed on top.
     */
    private int top;

    public int getId() {
        return id;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudio() {
        return audio;
    }

    public int getTime_length() {
        return time_length;
    }

    public String getIntv() {
        return intv;
    }

    public int getIs_visible() {
        return is_visible;
    }

    public int getStatus() {
        return status;
    }

    public int getTop() {
        return top;
    }
}
