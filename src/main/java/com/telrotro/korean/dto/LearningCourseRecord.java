package com.telrotro.korean.dto;

/**
 * A course the user is learning (course/list/learning); no member of it is read in the app.
 */
public class LearningCourseRecord {
}
