/*
 * Wraps a list of UserInfo entries with an int count.
 */
package com.telrotro.korean.dto.teacher;

import com.telrotro.korean.dto.UserInfo;

import java.util.List;

public class TeacherWrapper {
    public List<UserInfo> list;
    public int count;
}
