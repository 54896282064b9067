package com.telrotro.korean.dto;

/**
 * The user's push settings (IUser); no member of it is read in the app.
 */
public class PushConfig {
}
