/*
 * A write-only holder: each field has a setter and none has a getter, so the values are only read
 * through the whole object, for example when it is serialized. Each setter stores its argument
 * unchecked.
 */
package com.telrotro.korean.dto;

/**
 * A report of a user's content (comment, post, private message) sent with ISys.sendFeedBack.
 */
public class FeedBack {
    private int user_id;
    private int reported_user_id;
    private int target_type;
    private int target_id;
    private String content;
    private String audio;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setReported_user_id(int reported_user_id) {
        this.reported_user_id = reported_user_id;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
