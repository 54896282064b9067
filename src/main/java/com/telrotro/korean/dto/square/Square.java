/*
 * Bundles three things into one DTOBase payload: a list of banner items, a list of MicroBlogDetail
 * entries, and an Activity.
 */
package com.telrotro.korean.dto.square;

import com.telrotro.korean.dto.DTOBase;
import com.telrotro.korean.dto.activity.Activity;
import com.telrotro.korean.dto.home.BannerItem;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;

import java.util.List;

public class Square extends DTOBase {
    public List<BannerItem> banner_list;
    public List<MicroBlogDetail> msg_dub_list;
    public Activity activity;
}
