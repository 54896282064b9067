package com.telrotro.korean.dto;

/**
 * A private message sent to the user (ISNS); no member of it is read in the app.
 */
public class PrivateMsgListItem {
}
