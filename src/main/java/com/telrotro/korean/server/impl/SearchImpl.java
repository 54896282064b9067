/*
 * Implements server search plus a search history kept on the device. search and recommend build
 * GET requests through Requests. The four history methods wrap calls on one SearchCache in
 * deferred Observables. Those run the cache work on the io scheduler and deliver on the Android
 * main thread. Because of defer, no cache work happens until a caller subscribes, and each new
 * subscription repeats it.
 */
package com.telrotro.korean.server.impl;

import com.telrotro.korean.dto.SearchHistory;
import com.telrotro.korean.dto.search.SearchResultWrapper;
import com.telrotro.korean.provider.SearchCache;
import com.telrotro.korean.server.ISearch;

import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 搜索。搜索历史保存在本机(SearchCache),不经过服务器。
 */
public class SearchImpl implements ISearch {
    private static final String API_PATH_SEARCH = "search/all";
    private static final String API_PATH_RECOMMEND_COURSE = "search/recommend_course";

    /**
     * Shared by the four history methods, whose work runs on io threads, so subscriptions made at
     * the same time reach it from different threads.
     */
    private final SearchCache searchCache = new SearchCache();

    @Override
    public Observable<SearchResultWrapper> search(String keyword, int type, String tag, int page, int pageSize) {
        // The server takes an offset, not a page number: cursor is page * pageSize, so page 2 with
        // pageSize 20 sends cursor 40 and count 20, and page 0 starts at cursor 0.
        return Requests.get(SearchResultWrapper.class, API_PATH_SEARCH, Requests.params("keyword", keyword,
                "type", type, "tag", tag, "count", pageSize, "cursor", page * pageSize));
    }

    /**
     * 没有搜到课程时,向服务器推荐想学的内容(keyword)。
     */
    @Override
    public Observable<HashMap> recommend(int userId, String keyword) {
        return Requests.get(HashMap.class, API_PATH_RECOMMEND_COURSE, Requests.params("user_id", userId, "keyword", keyword));
    }

    /**
     * 包含 keyword 的历史(空时为全部),最新的在前,从第 offset 条起最多 count 条(0 为 20 条)。
     */
    @Override
    public Observable<SearchHistory> getSearchHistory(final String keyword, final int offset, final int count) {
        return Observable.defer(new Func0<Observable<SearchHistory>>() {
            @Override
            public Observable<SearchHistory> call() {
                // SearchCache takes count before offset, the reverse of this method's parameter
                // order. Swapping them here would page wrongly. The returned records are emitted
                // one at a time, then the stream completes.
                return Observable.from(searchCache.getSearchHistory(keyword, count, offset));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> appendSearchHistory(final String word) {
        return local(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                searchCache.appendSearchHistory(word, false);
                // True is emitted whenever the cache call returns; an exception it throws reaches
                // the subscriber as onError through local.
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> clearSearchHistory() {
        return local(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                searchCache.clearSearchHistory();
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> delSearchHistoryBy(final String keyword) {
        return local(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                searchCache.delSearchHistoryBy(keyword);
                return true;
            }
        });
    }

    /**
     * Runs work only on subscribe, on an io thread. It turns the result into a single onNext, or
     * the exception into onError, and delivers on the main thread.
     */
    private static Observable<Boolean> local(final Callable<Boolean> work) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                try {
                    // The catch is needed because Callable.call may throw checked exceptions while
                    // Func0.call cannot.
                    return Observable.just(work.call());
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
