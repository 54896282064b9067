package com.telrotro.korean.dto;

/**
 * A related user (ISNS.getRelativePersons); no member of it is read in the app.
 */
public class RelativePersonDesc {
}
