package com.telrotro.korean.dto;

/**
 * A private message of a dialog (ISNS); no member of it is read in the app.
 */
public class PrivateMessage {
}
