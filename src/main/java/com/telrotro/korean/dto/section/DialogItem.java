package com.telrotro.korean.dto.section;

import com.telrotro.korean.core.AppConfig;

import java.io.File;

/**
 * One line of a section's dialog. Times are in ms from the start of the video. fea_v2 may be
 * "false" instead of a URL.
 */
public class DialogItem {

    public long dialog_id;

    public long role_id;

    public int time_begin;

    public int time_end;

    public String content_en;

    public String content_cn;

    public String fea_content;

    public String fea_v2;

    public long fea_v2_byte;

    public int expl_count;

    /**
     * A role id of 0 or less means the user plays every role, so every line is his.
     */
    public boolean isBelongToRole(long pRoleId) {
        return pRoleId <= 0 || role_id == pRoleId;
    }

    /**
     * The user's recording of this line: <record dir>/<dialog id>.wav.
     */
    public String getRecordFilePath() {
        return new File(AppConfig.getRecordDir(), dialog_id + ".wav").getPath();
    }

    /**
     * The MP3 that the encoder made from the recording, or "" when there is none.
     */
    public String getMp3FilePath() {
        File mp3 = new File(AppConfig.getRecordDir(), dialog_id + ".mp3");
        return mp3.exists() ? mp3.getPath() : "";
    }
}
