package com.telrotro.korean.server;

import com.telrotro.korean.dto.SearchHistory;
import com.telrotro.korean.dto.search.SearchResultWrapper;

import java.util.HashMap;

import rx.Observable;

public interface ISearch {
    Observable<SearchResultWrapper> search(String keyword, int type, String tag, int page, int pageSize);

    /**
     * recommend emits a raw HashMap, read by key.
     */
    Observable<HashMap> recommend(int userId, String keyword);

    /**
     * keyword filters the saved history (empty for all); offset and count page through it.
     */
    Observable<SearchHistory> getSearchHistory(String keyword, int offset, int count);

    Observable<Boolean> appendSearchHistory(String word);

    Observable<Boolean> clearSearchHistory();

    Observable<Boolean> delSearchHistoryBy(String keyword);
}
