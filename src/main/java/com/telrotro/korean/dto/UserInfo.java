/*
 * A profile bean with public JSON maps for the photo and teacher info, plus private scalar fields.
 * Every scalar has a getter. Only viewer_relation_status also has a setter, so it is the one field
 * that can change after the object is built.
 */
package com.telrotro.korean.dto;

import com.google.gson.JsonObject;

/**
 * Public profile of a user (user/info, user/profile), also embedded in posts and comments.
 */
public class UserInfo {
    /**
     * Size ("80x80", "240x240" ...) -> URL.
     */
    public JsonObject photo;
    /**
     * "teacher" -> Teacher for approved teachers.
     */
    public JsonObject approve_info;
    /**
     * bg_pic is public and has no getter, unlike the other text fields.
     */
    public String bg_pic;

    private int id;
    private String name;
    /**
     * 0 unknown, 1 male, 2 female.
     */
    private int gender;
    private String intro;
    private String decade;
    /**
     * 1 = approved teacher.
     */
    private int approve;
    /**
     * score, score_level and score_title are stored separately; nothing here derives the level or
     * the title from score.
     */
    private int score;
    private int score_level;
    private String score_title;
    /**
     * Counts stay 0 when the reply omits them, as with any Java int field.
     */
    private int fans_count;
    private int follow_count;
    private int dub_count;
    private int expl_count;
    /**
     * Relation of the viewer to this user, -2..2.
     */
    private int viewer_relation_status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getIntro() {
        return intro;
    }

    public String getDecade() {
        return decade;
    }

    public int getApprove() {
        return approve;
    }

    public int getScore() {
        return score;
    }

    public int getScore_level() {
        return score_level;
    }

    public String getScore_title() {
        return score_title;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public int getDub_count() {
        return dub_count;
    }

    public int getExpl_count() {
        return expl_count;
    }

    public int getViewer_relation_status() {
        return viewer_relation_status;
    }

    /**
     * This is the only setter, so the relation can be updated in place while every other field
     * stays as received.
     */
    public void setViewer_relation_status(int viewer_relation_status) {
        this.viewer_relation_status = viewer_relation_status;
    }
}
