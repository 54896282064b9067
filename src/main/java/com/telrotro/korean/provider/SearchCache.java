/*
 * Stores, lists and deletes search-history rows through the Sprinkles ORM. Beside each raw query
 * it keeps a romanized copy built by _hans2en, and getSearchHistory matches against that copy.
 * appendSearchHistory writes each row with a timestamp, and getSearchHistory returns rows newest
 * first.
 */
package com.telrotro.korean.provider;

import com.telrotro.korean.dto.SearchHistory;
import com.telrotro.korean.parser.CharacterParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.sprinkles.Query;
import se.emilsjolander.sprinkles.QueryEx;

public class SearchCache {
    CharacterParser cp = new CharacterParser();

    public List<SearchHistory> getSearchHistory(String searchHistory, int perCount, int page) {
        // A perCount of 0 falls back to 20 rows.
        int count = perCount == 0 ? 20 : perCount;
        List<SearchHistory> result = new ArrayList<>(0);

        // searchHistory must be non-null, because _hans2en trims it before the try block. A blank
        // query yields an empty key, so every row is listed.
        String key = _hans2en(searchHistory);
        try {
            String whereClause = " 1 = 1 ";
            if (key != null && !key.equals("")) {
                // single quotes are doubled so the value stays inside the SQL literal
                whereClause += " and his_ctx_en LIKE '%" + key.replace("'", "''") + "%'";
            }
            // In "LIMIT offset, count", page is the number of rows skipped, not a page index: page
            // 40 with count 20 returns rows 41 to 60.
            whereClause += " ORDER BY add_time DESC LIMIT " + page + ", " + count;
            result = QueryEx.find(SearchHistory.class, whereClause);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void appendSearchHistory(String query, boolean disableDupe) {
        List<SearchHistory> sh_history;
        // Unless disableDupe is set, rows with exactly the same text are deleted first. The new
        // row, with the current add_time, then sits at the top of the newest-first list instead of
        // appearing twice.
        if (!disableDupe) {
            // single quotes are doubled so the value stays inside the SQL literal
            String clause = "history_context='" + query.replace("'", "''") + "'";
            sh_history = QueryEx.find(SearchHistory.class, clause);
            if (sh_history.size() > 0) {
                for (SearchHistory _s : sh_history) {
                    _s.delete();
                }
            }
        }

        SearchHistory sh = new SearchHistory();
        sh.history_context = query;
        sh.his_ctx_en = _hans2en(query);
        sh.add_time = new Date();
        sh.save();
    }

    public void delSearchHistoryBy(String query) {

        // Only an entry whose trimmed, lowercased text equals the trimmed, lowercased query matches, and Query.one deletes at
        // most one row.
        query = query.trim().toLowerCase();
        SearchHistory sh_history;
        if (query == null || query.equals("")) return;

        sh_history = Query.one(SearchHistory.class, "select * from SearchHistories where lower(trim(history_context)) = ?", query).get();
        if (sh_history != null) {
            (sh_history).delete();
        }
    }

    public void clearSearchHistory() {
        // Loads every row and deletes each one individually.
        List<SearchHistory> items = Query.all(SearchHistory.class).get().asList();
        for (SearchHistory i : items)
            i.delete();
    }

    /**
     * Trims and lowercases the text, then joins cp.getSelling of each single-character piece in
     * order. The result is stored in his_ctx_en and matched by the LIKE filter.
     */
    private String _hans2en(String query) {
        query = query.trim().toLowerCase();
        String str_en = "";

        for (String achar : query.split("")) {
            str_en += cp.getSelling(achar);
        }
        return str_en;
    }
}
