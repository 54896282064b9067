package com.telrotro.korean.dto;

import com.telrotro.korean.dto.teacher.WordTrans;

import java.util.List;

/**
 * A dictionary word (word/search_v2, course/oven_word_list). in_oven is 1 once it is in the
 * user's word list.
 */
public class Word {
    public int id;
    public String word;
    public String mark;
    public String sound;
    public List<WordTrans> trans;
    public int in_oven;
}
