package com.telrotro.korean.dto;

/**
 * One file for the downloader: where from, how big, where to.
 */
public class DownloadEntry {
    public String url;
    public long fileLength;
    public String storePath;
    public long sectionId;
}
