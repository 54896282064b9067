/*
 * One private message with sender and receiver ids, status, type, owner, unread flag and a
 * ContentData payload.
 */
package com.telrotro.korean.dto.primsg;

public class PrimsgDetail {
    public int id;
    public String time;
    public String time_tag;
    public int sender_id;
    public int receiver_id;
    public int status;
    public int type;
    public int owner_id;
    public ContentData data;
    public int unread;
}
