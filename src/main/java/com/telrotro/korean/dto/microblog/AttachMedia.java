/*
 * Plain data holder for one attached media item: its file string, time length and size.
 */
package com.telrotro.korean.dto.microblog;

public class AttachMedia {
    public int time_length;
    public String file;
    public int size;
}
