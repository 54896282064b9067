/*
 * Payload of a private message: text content, or audio with its byte size and millisecond length.
 */
package com.telrotro.korean.dto.primsg;

public class ContentData {
    //字定义Primsg类型
    public String audio;
    public int audio_byte;
    public String content;
    public int millisecond;
}
