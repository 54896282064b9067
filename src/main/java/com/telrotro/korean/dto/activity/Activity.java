package com.telrotro.korean.dto.activity;

import com.google.gson.JsonObject;
import com.telrotro.korean.dto.DTOBase;

/**
 * An activity (event) shown on the square and in the home ad banner (activity/show).
 */
public class Activity extends DTOBase {
    /**
     * Size ("600x240" ...) -> URL.
     */
    public JsonObject thumbnail;
}
