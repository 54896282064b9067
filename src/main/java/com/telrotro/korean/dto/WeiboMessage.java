package com.telrotro.korean.dto;

/**
 * A weibo message (ISNS); no member of it is read in the app.
 */
public class WeiboMessage {
}
