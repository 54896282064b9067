/*
 * Holds one title and content pair, the element type of StarListItem.detail.
 */
package com.telrotro.korean.dto.stars;

public class StarDetail {
    public String title;
    public String content;
}
