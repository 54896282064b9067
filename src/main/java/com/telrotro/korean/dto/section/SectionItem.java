/*
 * A section entry as listed in a SectionWrapper page, with media sizes, counters, flags and a
 * download_state field.
 */
package com.telrotro.korean.dto.section;

import com.google.gson.JsonObject;

import java.util.List;

public class SectionItem {

    /**
     * Values for download_state: unknown (0), started (1) and complete (2).
     */
    public static final int SECTION_DOWNLOAD_UNKNOWN = 0;
    public static final int SECTION_DOWNLOAD_START = 1;
    public static final int SECTION_DOWNLOAD_COMPLETE = 2;

    public long section_id;

    public String name;

    public long bg_audio_byte;

    public int multi_role;

    public String movie_name;

    public String intro;

    public long time_length;

    public long video_byte;

    public int preview_count;

    public String course_name;

    public JsonObject thumbnail;

    public List<MofunshowRole> role_list;

    public int view_count;

    public int has_card;

    public long course_id;

    /**
     * Flags such as bg_audio, is_fav, has_card and multi_role are ints here, while SectionDetail
     * holds them as booleans.
     */
    public int bg_audio;

    public int is_fav;

    public int difficulty;

    public String create_time;

    public int sn;

    public String video;

    public String bg_audio_file;

    public int credit;

    public int download_state;

    public int is_visible;

    public int is_free;
    // course_detail
    public int difficulty_level;

}
