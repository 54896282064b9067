package com.telrotro.korean.event;

/**
 * Posted when a private message arrives; content is the sender's user id as text.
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
