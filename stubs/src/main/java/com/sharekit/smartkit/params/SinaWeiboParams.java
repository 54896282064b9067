// Stand-in for the sharekit (smartkit) SinaWeiboParams: the content of a Weibo share.
package com.sharekit.smartkit.params;

public class SinaWeiboParams {
    private String title;
    private String description;
    private String thumbUrl;
    private String content;
    private String actionUrl;
    private String dataUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }
}
