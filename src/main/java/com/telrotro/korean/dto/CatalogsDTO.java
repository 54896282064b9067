/*
 * Holds a course count plus the catalog list, which starts empty rather than null.
 */
package com.telrotro.korean.dto;

import java.util.ArrayList;
import java.util.List;

public class CatalogsDTO {
    public int course_count;
    public List<Catalog> list = new ArrayList<>();
}
