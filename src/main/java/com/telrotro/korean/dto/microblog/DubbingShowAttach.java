/*
 * Holds one dubbing show attached to a post: the dub's ids, score, times and status, the partner
 * user, audio and video media, info on both roles and the section it belongs to.
 */
package com.telrotro.korean.dto.microblog;

import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.section.SectionInfo;

public class DubbingShowAttach {

    public int dub_id;
    public int coop_count;
    public int score ;
    public String sv_time;  //上传时间
    public String ev_time;

    public int status;  //配音状态

    public UserInfo partner_user_info;
    public int partner_user_id;
    public int partner_msg_id ;

    public int msg_id;
    public int user_id;
    public String content;
    public int role_id;
    public String time;

    /**
     * Both media entries reuse AttachMedia, so each carries file, time_length and size.
     */
    public AttachMedia audio;
    public AttachMedia video;

    public DubbingRoleInfo role_info;
    public DubbingRoleInfo other_role_info;

    public int other_role_id;
    public String movie_name;

    public int section_id;
    public SectionInfo section_info;

    public int allow_dubbing;
}
