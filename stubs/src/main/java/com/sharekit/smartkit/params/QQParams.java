// Stand-in for the sharekit (smartkit) QQParams: the content of a QQ or QQ Zone share.
package com.sharekit.smartkit.params;

public class QQParams {
    private String title;
    private String summary;
    private String target_url;
    private String image_url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
