/*
 * Holds shared constants for the search screens (result page sizes, empty-data markers,
 * relationship codes and search-range strings) and static helpers that work on them. Two helpers
 * swap fragments through one transaction on the host activity's support fragment manager: the
 * first call adds the target with its arguments, and later calls show it again and pass new
 * arguments through refresh. Two more send a relation request to the server through Api.SNS() and
 * only print a stack trace on failure, so the caller never learns the outcome.
 */
package com.telrotro.korean.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.telrotro.korean.R;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.util.SubscriberBase;

public class MESearchConfig {
    @SuppressWarnings("unused")
    private static final String TAG = MESearchConfig.class.getSimpleName();


    public static final int SEARCH_RESULT_COUNT = 20;
    public static final int RESULT_HOME_MAX_COURSE = 20;
    public final static String COURSE_DATA_EMPTY = "course_empty";
    public final static String USER_DATA_EMPTY = "user_empty";
    public final static String ALL_DATA_EMPTY = "all_empty";
    public final static int RELATIONSHIP_IS_SELF = -2;
    public final static int RELATIONSHIP_NOT_FOCUED = -1;
    public final static int RELATIONSHIP_HAD_FOCUED = 0;
    public final static int RELATIONSHIP_BY_FOCUED = 1;
    public final static int RELATIONSHIP_BOTH_FOCUED = 2;

    /**
     * Range strings travel in the RANGE intent extra and in the argument bundle for the results
     * page; SearchActivity falls back to SEARCH_RANGE_ALL when none is given.
     */
    public static final String SEARCH_RANGE_USER = "user";
    public static final String SEARCH_RANGE_COURSE = "course";
    public static final String SEARCH_RANGE_ALL = "all";

    /**
     * Hides from and puts to into the searchHistoryPlaceHolder container. setArguments is only
     * called before the first add, because an added fragment gets new arguments through refresh
     * instead. For example, a second search reuses the added results fragment and hands it the new
     * keyword bundle through refresh.
     */
    public static void searchFragmentRouter(BaseFragment from, BaseFragment to, Bundle arguments) {
        FragmentTransaction transaction = from.getActivity().getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            to.setArguments(arguments);
            transaction.hide(from).add(R.id.searchHistoryPlaceHolder, to).commit();
        } else {
            transaction.hide(from).show(to).commit();
            to.refresh(arguments);
        }
    }

    /**
     * Unlike the router, the first call adds to into resultError whatever is_show says, and
     * nothing is hidden. is_show only matters once the fragment is added, choosing between show
     * plus refresh and hide. The webview argument only supplies the activity.
     */
    public static void showErrorPage(BaseFragment webview, BaseFragment to, Bundle arguments, boolean is_show) {
        FragmentTransaction transaction = webview.getActivity().getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            to.setArguments(arguments);
            transaction.add(R.id.resultError, to).commit();
        } else {
            if (is_show) {
                transaction.show(to).commit();
                to.refresh(arguments);
            } else {
                transaction.hide(to).commit();
            }
        }
    }

    /**
     * The subscriber ignores the Boolean it receives, so nothing tells the caller whether the
     * relation was created.
     */
    public static void addFocus(long dst_user_id) {

        Api.SNS().createRelation(dst_user_id).subscribe(new SubscriberBase<Boolean>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
            }
            @Override
            public void doOnError(Throwable e) {
                e.printStackTrace();
            }
            @Override
            public void doOnNext(Boolean item) {
            }
        });
    }

    /**
     * Works the same way as addFocus but calls removeRelation; errors are only printed.
     */
    public static void removeFocus(long dst_user_id) {
        Api.SNS().removeRelation(dst_user_id)
                .subscribe(new SubscriberBase<Boolean>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void doOnNext(Boolean item) {
                    }
                });
    }
}
