/*
 * A role in a section, with id, name, thumbnail JSON and a gender code taken from the constants
 * below.
 */
package com.telrotro.korean.dto.section;

import com.google.gson.JsonObject;

public class MofunshowRole {

    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public int role_id;
    public String role_name;
    public JsonObject thumbnail;

    public int gender;
}
