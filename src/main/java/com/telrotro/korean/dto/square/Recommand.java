/*
 * Holds a list of recommend group items together with an Activity, as one DTOBase-derived payload.
 */
package com.telrotro.korean.dto.square;

import com.telrotro.korean.dto.DTOBase;
import com.telrotro.korean.dto.activity.Activity;

import java.util.List;

public class Recommand extends DTOBase{
    public List<RecommendGroupInfoItem> recommend_group_list;
    public Activity activity;
}
