package com.telrotro.korean.dto;

/**
 * Users followed by someone (IRelative.getRelativePerson); no member of it is read in the app.
 */
public class FollowedUser {
}
