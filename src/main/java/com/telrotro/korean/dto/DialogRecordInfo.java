package com.telrotro.korean.dto;

/**
 * Recordings of a course's dialogs (IMfs.getDialogRecords); no member of it is read in the app.
 */
public class DialogRecordInfo {
}
