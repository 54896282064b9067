/*
 * A page of posts: a count plus the MicroBlogDetail entries.
 */
package com.telrotro.korean.dto.microblog;

import java.util.List;

public class MicroBlogList {
    public int count;
    public List<MicroBlogDetail> list;
}
