/*
 * Checks WordBoxManager over WordDefinition rows written straight through save() rather than
 * through the manager. A word is found by its exact text, including one with an apostrophe. A
 * course's words are listed apart from all other words, in word order: "it's" before "사랑", and
 * "apple" before "banana", regardless of id or save order. Deleting a row removes the word from
 * the box.
 */
package com.telrotro.korean.provider.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dto.WordDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The local word box: words saved as rows, found by text and listed per course. */
@RunWith(RobolectricTestRunner.class)
public class WordBoxManagerTest {

    private final WordBoxManager box = new WordBoxManager();

    private static void save(long id, String text, long courseId) {
        WordDefinition w = new WordDefinition();
        w.id = id;
        w.word = text;
        w.from_course_id = courseId;
        // The Normal state is given to every saved row so that each counts as present in the box.
        w.localState = WordBoxManager.WordState.Normal.toInt();
        w.save();
    }

    private static List<String> words(List<WordDefinition> list) {
        List<String> ret = new ArrayList<>();
        for (WordDefinition w : list) ret.add(w.word);
        return ret;
    }

    @Test
    public void wordsAreFoundByTextAndListedPerCourse() {
        save(3, "사랑", 7);
        // The apostrophe checks that a text lookup works when the value holds a quote character.
        save(5, "it's", 7);
        save(4, "banana", 9);
        save(2, "apple", 9);
        Course course = new Course();
        course.setId(7);

        assertTrue(box.isWordInBox("it's"));
        assertFalse(box.isWordInBox("pear"));
        assertEquals(List.of("it's", "사랑"), words(box.getWordsInCourse(course)));
        assertEquals(List.of("apple", "banana"), words(box.getWordsOutOfCourse(course)));
    }

    @Test
    public void deletedWordIsNoLongerInTheBox() {
        save(3, "사랑", 7);
        WordDefinition w = new WordDefinition();
        // Only the id is set, yet the delete removes the row saved above, so deletion goes by id
        // alone.
        w.id = 3;
        w.delete();
        assertFalse(box.isWordInBox("사랑"));
    }
}
