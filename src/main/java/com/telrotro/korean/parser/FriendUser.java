/*
 * Holds one user of a follow list: id, name, avatar URLs by size, an unread flag and the relation
 * to the viewer.
 */
package com.telrotro.korean.parser;

import com.google.gson.JsonObject;

/**
 * 关注/粉丝列表中的用户。
 */
public class FriendUser {
    /** 头像地址,按尺寸("80x80" 等)分 */
    public JsonObject photo;
    private int user_id;
    private String name;
    /** 是否有未读(1 为有) */
    private int unread;
    /** 与当前用户的关系:-2 为自己,-1 互不关注,0 我关注对方,1 对方关注我,2 互相关注 */
    private int viewer_relation_status;

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public int getUnread() {
        return unread;
    }

    public int getViewer_relation_status() {
        return viewer_relation_status;
    }

    /**
     * The relation is the only field with a setter: following back a user with status 1 makes it
     * 2.
     */
    public void setViewer_relation_status(int viewer_relation_status) {
        this.viewer_relation_status = viewer_relation_status;
    }
}
