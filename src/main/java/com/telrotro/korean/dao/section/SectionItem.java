package com.telrotro.korean.dao.section;

import com.telrotro.korean.dao.EntityBase;

import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * Section row of a course (CourseItem.sections, matched on course_id).
 */
@Table
@AutoGen
public class SectionItem extends EntityBase {

    @Key
    private long id;
    private long course_id;
}
