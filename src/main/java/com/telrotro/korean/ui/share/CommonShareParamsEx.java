package com.telrotro.korean.ui.share;

/**
 * What a share panel shares: title, description, pictures and links, plus the names the share
 * templates are filled with (ShareContentRouter).
 */
public class CommonShareParamsEx {
    /** 1: the owner may invite a friend (the panel shows the invite row). */
    public int type;
    /** ShareContentRouter.SHARE_CONTENT_TYPE_*: 1 dub, 2 explanation, 3 section, 4 section without cards. */
    public int content_type;
    public int msg_id;
    public int user_id;
    public String section_name;
    public String user_name;
    public String video_name;
    public String content_en;
    /** Web pages (JavaScriptInterfaceShareJS): the Weibo text and the large picture. */
    public String weibo_description;
    public String big_thumb_url;

    private String title;
    private String description;
    private String thumb_url;
    private String audio_url;
    private String media_url;
    private String share_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
