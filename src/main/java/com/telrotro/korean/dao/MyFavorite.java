/*
 * Plain public-field holder for one favourite: its ids, user, section, course and message ids, a
 * time string and attached detail objects.
 */
package com.telrotro.korean.dao;

import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.section.SectionItem;

public class MyFavorite {
    public long fav_id;
    public long user_id;
    public long section_id;
    public String time;
    public MicroBlogDetail msg_info;
    public SectionItem section_info;
    public long msg_id;
    public long course_id;
}
