package com.telrotro.korean.dto;

/**
 * A dubbing show in short, as the hot and relative lists of a section give it; no member of it is read in the app.
 */
public class SimpleMfsInfo {
}
