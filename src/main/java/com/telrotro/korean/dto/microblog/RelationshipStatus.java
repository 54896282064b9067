/*
 * Int flags for the current user's relation to a post, one per action.
 */
package com.telrotro.korean.dto.microblog;

public class RelationshipStatus {
    //被鄙视
    public int is_belittled;

    //被收藏
    public int is_fav;

    //被厉害
    public int is_praised;
}
