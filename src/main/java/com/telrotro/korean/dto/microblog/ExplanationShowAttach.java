/*
 * Holds an explanation attached to a post: ids for the user, section, dialog line and explanation,
 * a review status, and content made of typed parts. Each ContentInfo part names its kind in type
 * and keeps its payload in a ValueInfo. ValueInfo has fields for text content, several file
 * variants, a single file and a time length, and which of them are filled depends on type.
 * DialogInfo carries the subtitle line the explanation refers to, with its begin and end times.
 */
package com.telrotro.korean.dto.microblog;

import com.telrotro.korean.dto.section.SectionInfo;

import java.util.List;

public class ExplanationShowAttach {

    /**
     * check_status holds one of these three values.
     */
    public static final int CHECK_PROGRESS = 0;
    public static final int CHECK_PASS = 1;
    public static final int CHECK_FAILED = 2;

    public int user_id;
    public int star_id;
    public int section_id;
    public int dialog_id;
    public int expl_id;
    public int check_status;//0--进行：1--通过;2--驳回
    public String time;
    public List<ContentInfo> content;
    public SectionInfo section_info;
    public static class ContentInfo {
        public static String AUDIOTYPE = "audio";
        public static String TEXTTYPE = "text";
        public static String PICTYPE = "pic";

        public String type;
        public ValueInfo value;
    }
    public static class ValueInfo {
        public String content;
        public String file_ori;
        public String file_s;
        public String file_m;
        public String file_l;

        public String file;
        public int time_length;
    }

    public DialogInfo dialog_info;
    public static class DialogInfo {
        public long dialog_id;
        public String fea;
        public String fea_content;
        public String content_en;
        public String content_cn;
        public int time_begin;
        public int time_end;
    }

    public String movie_name;

    public int msg_id;
}
