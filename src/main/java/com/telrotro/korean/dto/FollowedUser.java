package com.telrotro.korean.dto;

import com.google.gson.JsonObject;

/**
 * A user followed by someone (IRelative.getRelativePerson), as listed to pick a message receiver.
 */
public class FollowedUser {
    public int user_id;
    public String name;
    /**
     * Photo URLs by size ("80x80" ...).
     */
    public JsonObject photo;
}
