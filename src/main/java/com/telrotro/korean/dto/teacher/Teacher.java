/*
 * Describes a teacher's standing as a Serializable DTOBase: a long user id, level, availability,
 * comment, invite and accept counts, and a float accept_percent.
 */
package com.telrotro.korean.dto.teacher;

import com.telrotro.korean.dto.DTOBase;

import java.io.Serializable;

public class Teacher extends DTOBase implements Serializable{
    public long user_id;
    public int level;
    public int available;
    public int comment_count;
    public int invite_count;
    public int today_invite_count;
    public int accept_count;
    public float accept_percent;
}
