/*
 * User summary shown with private messages: a string-to-string photo map, counts, id, name and
 * gender.
 */
package com.telrotro.korean.dto.primsg;

import java.util.HashMap;

public class PriMsgUserInfo {
    public HashMap<String, String> photo;
    public int fans_count;
    public int mofunshow_count;
    public int id;
    public String name;
    public int gender;
}
