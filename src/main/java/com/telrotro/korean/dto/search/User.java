/*
 * A user search hit with profile text, score and level, activity counts, a photo map and the
 * current user's follow status.
 */
package com.telrotro.korean.dto.search;

import java.util.Map;

public class User {
    public int decade;
    public int score_level;
    public String score_title;
    public int follow_count;
    public int expl_count;
    public int approve;
    public int score;
    public int upgrade_score;
    public String intro;
    public int msg_count;
    /**
     * user_id is a long here, unlike the int ids in the microblog types.
     */
    public long user_id;
    public Map<String, String> photo;
    public String name;
    public int fans_count;
    public int dub_count;
    public int gender;
    public UserRelStatus rel_status;
}
