package com.telrotro.korean.dto.search;

/**
 * Wraps the follow flag, kept private behind a getter and a setter.
 */
public class UserRelStatus {

    private int is_follow;

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
