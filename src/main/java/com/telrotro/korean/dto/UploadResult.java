package com.telrotro.korean.dto;

/**
 * Reply of an upload: the stored file name and its URL.
 */
public class UploadResult {
    private String filename;
    private String url;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
