/*
 * One subtitle line of a section, with its time range, texts, fea and its byte size, role id and
 * explanation count.
 */
package com.telrotro.korean.dto.section;

public class SubTitle {

    public long dialog_id;

    public String fea;

    public String content_cn;

    public long time_end;

    public long fea_byte;

    public String content_en;

    public String fea_content;

    public int role_id;

    public long time_begin;

    public int expl_count;
}
