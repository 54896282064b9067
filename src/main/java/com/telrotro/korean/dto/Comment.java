package com.telrotro.korean.dto;

/**
 * A comment as the SNS comment calls return it (handed to the web page as JSON); no member of it is read in the app.
 */
public class Comment {
}
