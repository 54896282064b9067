package com.telrotro.korean.dto;

/**
 * A comment as the SNS comment calls return it (handed to the web page as JSON); CommentSender
 * fills the one it has just sent.
 */
public class Comment {
    public int id;
    public int user_id;
    public int target_id;
    public int target_type;
    public String content;
}
