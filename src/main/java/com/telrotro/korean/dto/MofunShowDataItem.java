package com.telrotro.korean.dto;

/**
 * The latest dubbing show (IPK.getLatestMofunShow); no member of it is read in the app.
 */
public class MofunShowDataItem {
}
