/*
 * The newest message of a conversation, with its payload, unread flag and user info for sender and
 * receiver.
 */
package com.telrotro.korean.dto.primsg;

public class LatestPrimsg {
    public String dialog_time;
    public int owner_id;
    public String time;
    public int unread;
    public int id;
    public int type;
    public ContentData data;
    public PriMsgUserInfo sender;
    public PriMsgUserInfo receiver;
}
