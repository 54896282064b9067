/*
 * Holds a count and a list of MyFavorite records, with no logic.
 */
package com.telrotro.korean.dao;

import java.util.List;

public class MyFavoriteWrapper {
    public int count;
    public List<MyFavorite> list;
}
