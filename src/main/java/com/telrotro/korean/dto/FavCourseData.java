package com.telrotro.korean.dto;

/**
 * A favourite course (course/list_fav); no member of it is read in the app.
 */
public class FavCourseData {
}
