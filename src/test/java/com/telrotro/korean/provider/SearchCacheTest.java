/*
 * Exercises SearchCache against Robolectric's SQLite. It appends history with and without
 * duplicate suppression, reads it back newest first with paging, filters it by a key, and deletes
 * one text or all of it. Each append is followed by a short sleep because order comes from the
 * stored time.
 */
package com.telrotro.korean.provider;

import static org.junit.Assert.assertEquals;

import com.telrotro.korean.dto.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The local search history: saved in SQLite, listed newest first, matched by pinyin, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SearchCacheTest {

    private final SearchCache cache = new SearchCache();

    /**
     * With disableDupe false, an existing row with the same text is replaced, so that text moves
     * to the top. With true, a second row is kept, as the first test shows.
     */
    private void append(String text, boolean disableDupe) throws InterruptedException {
        cache.appendSearchHistory(text, disableDupe);
        Thread.sleep(5); // add_time orders the list
    }

    /**
     * perCount and page of 0 return the whole list. For the list 中文, drama, 中文, perCount 1 with
     * page 1 gives only drama, so pages count from 0.
     */
    private List<String> texts(String key, int perCount, int page) {
        List<String> ret = new ArrayList<>();
        for (SearchHistory h : cache.getSearchHistory(key, perCount, page)) ret.add(h.history_context);
        return ret;
    }

    @Test
    public void repeatedSearchMovesToTopOnceUnlessDupesAllowed() throws Exception {
        append("drama", false);
        append("中文", false);
        append("drama", false);
        assertEquals(List.of("drama", "中文"), texts("", 0, 0));

        append("中文", true);
        assertEquals(List.of("中文", "drama", "中文"), texts("", 0, 0));
        assertEquals(List.of("drama"), texts("", 1, 1));
    }

    @Test
    public void historyIsMatchedByPinyinOfTheKey() throws Exception {
        append("中文", false);
        append("韩剧", false);
        append("movie", false);
        // The key "zhong" matches 中文 through its pinyin, a Chinese character matches the text
        // directly, and "MOV" shows that matching ignores case.
        assertEquals(List.of("中文"), texts("zhong", 0, 0));
        assertEquals(List.of("韩剧"), texts("韩", 0, 0));
        assertEquals(List.of("movie"), texts("MOV", 0, 0));
    }

    @Test
    public void deleteRemovesOneTextAndClearRemovesAll() throws Exception {
        append("drama", false);
        append("movie", false);
        // The key is trimmed before matching, so " drama " removes the saved "drama".
        cache.delSearchHistoryBy(" drama ");
        assertEquals(List.of("movie"), texts("", 0, 0));
        append("Drama", false); // the delete button passes the text as it was saved
        cache.delSearchHistoryBy("Drama");
        assertEquals(List.of("movie"), texts("", 0, 0));

        cache.clearSearchHistory();
        assertEquals(List.of(), texts("", 0, 0));
    }
}
