package com.telrotro.korean.dto;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * A word of the local word box (word/search reply), with the course and section it was picked
 * from. localState is a WordBoxManager.WordState number.
 */
@Table
@AutoGen
public class WordDefinition extends Model {
    @Key
    public long id;
    public String word;
    public String simp_desc;
    public String phonetic_dj;
    public String phonetic_kk;
    public String voice_dj;
    public String voice_kk;
    public long from_course_id;
    public long from_section_id;
    public int localState;
}
