/*
 * Holds a list of short dubbing-show entries together with a published show count.
 */
package com.telrotro.korean.dto;

import java.util.List;

public class HotMofunShowListResult {
    public List<SimpleMfsInfo> list;
    public int section_mofunshow_pub_count;
}
