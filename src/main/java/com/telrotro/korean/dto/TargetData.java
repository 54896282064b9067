/*
 * Holds read-only section and course ids, with getters only and no setters.
 */
package com.telrotro.korean.dto;

public class TargetData {
    private int section_id;
    private int course_id;

    public int getSection_id() {
        return section_id;
    }

    public int getCourse_id() {
        return course_id;
    }
}
