/*
 * Adds oven words through the course API, one word via add() or many via batchAdd(); each setter
 * stores its input in a field and calls execute(), and doInBackground reads that field.
 */
package com.telrotro.korean.provider.course;

import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.WordDefinition;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.server.Api;

import java.util.List;

public class OvenWordSync extends DataFetcher<Integer> {
    WordDefinition word;
    List<WordDefinition> wordsNeedToAdd;

    public void add(WordDefinition word) {
        this.word = word;
        execute();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        try {
            // Once a batch list is set it takes precedence over the single word; the batch path
            // returns -2 instead of any server result, and an MEException stops the loop and
            // yields -1.
            if(wordsNeedToAdd!=null){
                for (WordDefinition w:wordsNeedToAdd)
                    Api.Course().addOvenWord( w.id, w.from_course_id,  w.from_section_id);
                return -2;
            }
            return Api.Course().addOvenWord(word.id, word.from_course_id, word.from_section_id);
        } catch (MEException e) {
            exceptionInDoBackground = e;
        }
        return -1;
    }

    public void batchAdd(List<WordDefinition> wordsNeedToAdd) {
        this.wordsNeedToAdd = wordsNeedToAdd;
        execute();
    }
}
