package com.telrotro.korean.dto.activity;

import com.telrotro.korean.dto.DTOBase;

/**
 * An activity (event) shown on the square; no member is read yet.
 */
public class Activity extends DTOBase {
}
