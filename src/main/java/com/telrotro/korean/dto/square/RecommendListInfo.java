/*
 * Carries a list of MicroBlogDetail entries plus an int count, extending DTOBase.
 */
package com.telrotro.korean.dto.square;

import com.telrotro.korean.dto.DTOBase;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;

import java.util.List;

public class RecommendListInfo extends DTOBase {
    public List<MicroBlogDetail> list;
    public int count;
}
