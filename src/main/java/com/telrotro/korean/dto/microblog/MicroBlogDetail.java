/*
 * Holds one post with its author, counters, visibility, the reader's relation to it and an
 * optional attachment.
 */
package com.telrotro.korean.dto.microblog;

import com.telrotro.korean.dto.UserInfo;

public class MicroBlogDetail {

    /**
     * Constants for the two show kinds; MicroBlogAttach has one field for each kind.
     */
    public final static int DUBBING_SHOW = 3;

    public final static int EXPL_SHOW = 4;

    public UserInfo user_info;
    public int user_id;

    public long is_top;
    public int msg_id;
    public int fw_id;
    public int ori_id;


    public String content;
    public int attachment_type;
    public String intv;
    public MicroBlogAttach attachment;

    public String time;

    //厉害
    public int praise;
    //贬低
    public int belittle;
    //收藏
    public int fav_num;
    //被浏览
    public int view_num;

    //被评论数
    public int comment_num;

    //被转发数
    public int fw_num;
    //0--正常 (可显示)；1--在审核中(不显示) 2--已删除(不显示)
    public int is_visible;

    public int client_id;

    /**
     * Per-post flags for the current user, matching the counters above.
     */
    public RelationshipStatus rel_status;

    //1--超女
    public int is_famous;

    //0--普通 1--热销 2--明星
    public int hot;

}
