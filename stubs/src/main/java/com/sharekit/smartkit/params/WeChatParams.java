// Stand-in for the sharekit (smartkit) WeChatParams: the content of a WeChat share.
package com.sharekit.smartkit.params;

public class WeChatParams {
    private String title;
    private String description;
    private String shareUrl;
    private String thumbUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
