/*
 * A course search hit with id, name, a thumbnail map and int flags for background audio and
 * multiple roles.
 */
package com.telrotro.korean.dto.search;

import java.util.Map;

public class Course {
    public Map<String, String> thumbnail;
    public int bg_audio;
    public int multi_role;
    public int id;
    public String name;
}
