package com.telrotro.korean.parser;

import com.google.gson.JsonObject;

/**
 * A fan or followed user in the friend list. viewer_relation_status is the viewer's relation to
 * this user, -2..2; unread is 1 for a new fan.
 */
public class FriendUser {
    /**
     * Size ("80x80" ...) -> URL.
     */
    public JsonObject photo;

    private int user_id;
    private String name;
    private int unread;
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

    public void setViewer_relation_status(int viewer_relation_status) {
        this.viewer_relation_status = viewer_relation_status;
    }
}
