package com.telrotro.korean.dto;

import java.util.Date;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * One search of the user, table SearchHistories. his_ctx_en is the text in pinyin, for matching.
 */
@Table
@AutoGen
public class SearchHistory extends Model {
    @Key
    private long id;
    public String history_context;
    public String his_ctx_en;
    public Date add_time;

    public long getId() {
        return id;
    }
}
