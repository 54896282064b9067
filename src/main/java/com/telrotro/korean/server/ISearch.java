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
    Observable<HashMap> recommend(int appid, String mac);

    /**
     * type is a String here, while search takes an int type.
     */
    Observable<SearchHistory> getSearchHistory(String type, int uid, int pageSize);

    Observable<Boolean> appendSearchHistory(String word);

    Observable<Boolean> clearSearchHistory();

    Observable<Boolean> delSearchHistoryBy(String keyword);
}
