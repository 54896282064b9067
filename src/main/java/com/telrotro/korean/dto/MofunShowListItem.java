package com.telrotro.korean.dto;

/**
 * A dubbing show in the lists of IMfs and IPK; no member of it is read in the app.
 */
public class MofunShowListItem {
}
