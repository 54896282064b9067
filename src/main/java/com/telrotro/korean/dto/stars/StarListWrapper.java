/*
 * Wraps a list of StarListItem entries with a count and a desc string.
 */
package com.telrotro.korean.dto.stars;

import java.util.List;

public class StarListWrapper {
    public int count;
    public List<StarListItem> list;
    public String desc;
}
