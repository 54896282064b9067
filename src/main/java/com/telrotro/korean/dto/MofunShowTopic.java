package com.telrotro.korean.dto;

/**
 * A dubbing topic; section and course come from its target_data.
 */
public class MofunShowTopic {
    private int section_id;
    private int course_id;

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }
}
