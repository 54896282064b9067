/*
 * Same shape as MicroBlogList: a count and a list of MicroBlogDetail posts.
 */
package com.telrotro.korean.dto.microblog;

import java.util.List;

public class MicroBlogWrapper {
    public int count ;
    public List<MicroBlogDetail> list;
}
