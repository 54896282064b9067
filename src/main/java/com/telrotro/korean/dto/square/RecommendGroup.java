/*
 * Pairs an int count with a list of recommend group items.
 */
package com.telrotro.korean.dto.square;

import java.util.List;

public class RecommendGroup {
    public int count;
    public List<RecommendGroupInfoItem> list;
}
