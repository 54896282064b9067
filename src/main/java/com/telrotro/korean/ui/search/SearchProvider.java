/*
 * Runs keyword searches for users and for course sections through SearchApi and hands the results
 * to one registered EventListener. Each search rejects an empty keyword before any request.
 * Otherwise it observes on the main thread and copies each emitted page into a reused list
 * together with its total count. On completion it passes that list and count to the listener, and
 * any stream error is reported as a user-friendly search_failed error. A listener must be set
 * before a search starts, since every outcome goes through it. Search range and cursor are plain
 * stored values with accessors.
 */
package com.telrotro.korean.ui.search;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.search.User;
import com.telrotro.korean.dto.search.UserWrapper;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.dto.section.SectionWrapper;
import com.telrotro.korean.server.api3.SearchApi;
import com.telrotro.korean.util.SubscriberBase;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class SearchProvider {

    private EventListener eventListener;

    /**
     * The listener receives this same list object, so a later user search replaces the contents it
     * was handed earlier.
     */
    private List<User> users = new ArrayList<>();
    private List<SectionItem> sections = new ArrayList<>();
    private int section_count;
    private int users_count;

    private int cursor;

    private String search_range;

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public String getSearchRange() {
        // Turns null into an empty string and stores it, so callers never get null back.
        this.search_range = this.search_range!= null && !this.search_range.equals("")?this.search_range:"";
        return this.search_range;
    }

    public void setSearchRange(String search_range) {
        this.search_range = search_range;
    }

    public void setSearchCursor(int cursor) {
        // Stores a page index as an item offset of 20 items per page; for example, page 3 gives
        // 60.
        this.cursor = cursor*20;
    }

    public int getSearchCursor() {
        return this.cursor;
    }

    public void searchUsers(String keyword, int max, int page) {
        // An empty keyword is reported through the listener as search_key_is_empty, and no request
        // is made.
        if(keyword.equals(""))
            this.getEventListener().OnSearchError(new MEException.MEUserFriendlyException(MEApplication.get().getResourceString(R.string.search_key_is_empty)));
        else
            SearchApi.searchUsers(keyword, max, page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberBase<UserWrapper>(){
                        @Override
                        public void doOnCompleted() {
                            // Reports the list filled by doOnNext; if no non-null wrapper arrived,
                            // the previous search's users and count are passed again.
                            getEventListener().OnSearchUserComplete(users,users_count);
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            e.printStackTrace();
                            getEventListener().OnSearchError(new MEException.MEUserFriendlyException(MEApplication.get().getResourceString(R.string.search_failed)));
                        }

                        @Override
                        public void doOnNext(UserWrapper item) {
                            // Each non-null page replaces the list instead of appending to it, so
                            // only the last emitted wrapper's items and count remain.
                            if(item != null) {
                                users.clear();
                                users.addAll(item.list);
                                users_count = item.count;
                            }
                        }
                    });
    }

    public void searchSections(String keyword, int max, int page) {
        if(keyword.equals(""))
            this.getEventListener().OnSearchError(new MEException.MEUserFriendlyException(MEApplication.get().getResourceString(R.string.search_key_is_empty)));
        else
            SearchApi.searchSection(keyword, max, page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberBase<SectionWrapper>(){

                        @Override
                        public void doOnCompleted() {
                            // Follows the same pattern as the user search: the shared sections
                            // list and count are reported, and they hold stale values if nothing
                            // was emitted.
                            getEventListener().OnSearchSectionComplete(sections, section_count);
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            e.printStackTrace();
                            getEventListener().OnSearchError(new MEException.MEUserFriendlyException(MEApplication.get().getResourceString(R.string.search_failed)));
                        }

                        @Override
                        public void doOnNext(SectionWrapper item) {
                            if(item != null) {
                                sections.clear();
                                sections.addAll(item.list);
                                section_count = item.count;
                            }
                        }
                    });
    }

    /**
     * Callbacks for results arrive on the Android main thread because both searches observe there.
     */
    public interface EventListener {
        public void OnSearchUserComplete(List<User> users, int user_count);
        public void OnSearchSectionComplete(List<SectionItem> sections, int section_count);
        public void OnSearchError(MEException.MEUserFriendlyException e);
    }
}
