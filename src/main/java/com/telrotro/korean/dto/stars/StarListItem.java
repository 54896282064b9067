/*
 * Describes one star: two name strings, hot, id and is_voted ints, picture strings and StarDetail
 * entries.
 */
package com.telrotro.korean.dto.stars;

import java.util.List;

public class StarListItem {
    public String name_for;
    public String name_cn;
    public int hot;
    public int id;
    public int is_voted;
    public List<String> pic;
    public List<StarDetail> detail;
}
