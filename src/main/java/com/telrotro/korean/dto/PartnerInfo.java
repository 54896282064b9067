package com.telrotro.korean.dto;

/**
 * The partner of a cooperative dubbing show; no member of it is read in the app.
 */
public class PartnerInfo {
}
