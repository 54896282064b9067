/*
 * A page of sections: a count plus the SectionItem list.
 */
package com.telrotro.korean.dto.section;

import java.util.List;

public class SectionWrapper {

    public int count;
    public List<SectionItem> list;


}
