/*
 * Holds two pairs of texts: a title with content, and a repost title with repost content. No
 * setter fills in or checks the tags, so the placeholders stay until the caller replaces them.
 */
package com.telrotro.korean.dto;

/**
 * Texts of a share, with tags such as {user_name} still to be filled in.
 */
public class ShareTemplate {
    private String title;
    private String content;
    /**
     * The repost pair is independent of the first pair; setting one leaves the other unchanged.
     */
    private String repostTitle;
    private String repostContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRepostTitle() {
        return repostTitle;
    }

    public void setRepostTitle(String repostTitle) {
        this.repostTitle = repostTitle;
    }

    public String getRepostContent() {
        return repostContent;
    }

    public void setRepostContent(String repostContent) {
        this.repostContent = repostContent;
    }
}
