/*
 * Course hits from a search: the list and a count.
 */
package com.telrotro.korean.dto.search;

import java.util.List;

public class CourseWrapper {
    public List<Course> list;
    public int count;
}
