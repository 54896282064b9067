/*
 * Deprecated Sprinkles model for one word entry, keyed by word_id, which is generated on insert.
 * It holds the word with its ori_word and basic_form, simp_desc and simple_desc_zh, expl_text and
 * expl_audio, level, and phonetic and voice fields in plain, dj and kk variants. Every method is a
 * plain getter or setter with no checks. movie_clip_id alone is a public field with no accessor.
 */
package com.telrotro.korean.dao;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@Table
@AutoGen
@Deprecated
public class Word extends Model {

    @Key
    private int word_id;

    private String simp_desc;
    private String word;
    private String expl_text;
    private String expl_audio;
    private int level;
    private String ori_word;
    private String basic_form;
    /**
     * The _dj and _kk voice fields pair by suffix with phonetic_dj and phonetic_kk. Nothing here
     * ties them together, so each one is set separately.
     */
    private String voice_dj;
    private String voice_kk;
    private String simple_desc_zh;
    private String phonetic;
    private String phonetic_dj;
    private String phonetic_kk;

    /**
     * Unlike the other fields, it is public and has no getter or setter, so callers read and write
     * it directly.
     */
    public int movie_clip_id;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Returns the int key widened to long. setWord_id takes an int, so stored ids stay within int
     * range.
     */
    public long getWord_id() {
        return word_id;
    }

    public void setWord_id(int word_id) {
        this.word_id = word_id;
    }

    public String getExpl_text() {
        return expl_text;
    }

    public void setExpl_text(String expl_text) {
        this.expl_text = expl_text;
    }

    public String getExpl_audio() {
        return expl_audio;
    }

    public void setExpl_audio(String expl_audio) {
        this.expl_audio = expl_audio;
    }

    /**
     * Stored as given, with no range check.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getOri_word() {
        return ori_word;
    }

    public void setOri_word(String ori_word) {
        this.ori_word = ori_word;
    }

    public String getSimp_desc() {
        return simp_desc;
    }

    public void setSimp_desc(String simp_desc) {
        this.simp_desc = simp_desc;
    }

    public String getBasic_form() {
        return basic_form;
    }

    public void setBasic_form(String basic_form) {
        this.basic_form = basic_form;
    }

    public String getVoice_dj() {
        return voice_dj;
    }

    public void setVoice_dj(String voice_dj) {
        this.voice_dj = voice_dj;
    }

    public String getVoice_kk() {
        return voice_kk;
    }

    public void setVoice_kk(String voice_kk) {
        this.voice_kk = voice_kk;
    }

    public String getSimple_desc_zh() {
        return simple_desc_zh;
    }

    public void setSimple_desc_zh(String simple_desc_zh) {
        this.simple_desc_zh = simple_desc_zh;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getPhonetic_dj() {
        return phonetic_dj;
    }

    public void setPhonetic_dj(String phonetic_dj) {
        this.phonetic_dj = phonetic_dj;
    }

    public String getPhonetic_kk() {
        return phonetic_kk;
    }

    public void setPhonetic_kk(String phonetic_kk) {
        this.phonetic_kk = phonetic_kk;
    }
}
