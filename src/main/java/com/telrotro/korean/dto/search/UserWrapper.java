/*
 * User hits from a search: the list and a count.
 */
package com.telrotro.korean.dto.search;

import java.util.List;

public class UserWrapper {
    public int count;
    public List<User> list;
}
