/*
 * Carries the sender id as a String, so callers must parse it when they need a number.
 */
package com.telrotro.korean.event;

/**
 * 收到新私信的事件,content 为发送者的用户 id。
 */
public class NewPrimsgEvent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
