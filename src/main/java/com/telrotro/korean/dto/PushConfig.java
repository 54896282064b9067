package com.telrotro.korean.dto;

/**
 * The user's push settings (IUser.getPushConfig / updatePushConfig): 1 receives that kind of
 * push, 0 does not.
 */
public class PushConfig {
    public int course;
    public int primsg;
    public int comment;
    public int fans;
}
