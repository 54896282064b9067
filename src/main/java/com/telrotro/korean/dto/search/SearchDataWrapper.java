/*
 * Search results split into a user part and a course part.
 */
package com.telrotro.korean.dto.search;

public class SearchDataWrapper {
    public UserWrapper user ;
    public CourseWrapper course ;
}
