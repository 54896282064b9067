/*
 * Describes one recommended message: the MicroBlogDetail it refers to, its recommend, group,
 * message and editor ids, text fields, a time string and the editor's UserInfo.
 */
package com.telrotro.korean.dto.square;

import com.telrotro.korean.dto.DTOBase;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;

public class RecommendMsgInfoItem extends DTOBase{
    public MicroBlogDetail msg_info;
    public String content;
    public String time;
    public int recommend_id;
    public int recommend_group_id;
    public int msg_id;
    public int editor_id;
    public String description;
    public UserInfo editor_info;
}
