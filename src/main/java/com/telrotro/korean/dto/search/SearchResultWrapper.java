/*
 * Top level of a search response: a status code and the user and course results.
 */
package com.telrotro.korean.dto.search;

public class SearchResultWrapper {
    public int search_status;
    public SearchDataWrapper data;
}
