/*
 * Shows the course tab as a ViewPager with one CourseMainContentFragment per catalog fetched from
 * CourseApi, plus a search button, a sort toggle and a native ad handed to every page.
 * onFragmentLayoutInit finds the views and wires the buttons, and onFragmentDataBind depends on it
 * because it uses mPager. onFragmentDataBind sets the adapter, fetches the catalogs only while
 * none are held, and starts the ad cache only once. CatalogsSubscriber fills mCatalogs and tells
 * the adapter to re-read it. mSortByTime and mAd are shared with the pages in two ways: new pages
 * get them in getItem, and pages that already exist get them from the listeners when they change.
 */
package com.telrotro.korean.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mofun.rx.SubscriberWithWeakHost;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.Catalog;
import com.telrotro.korean.dto.CatalogsDTO;
import com.telrotro.korean.server.api3.CourseApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.home.NoWebConfig;
import com.telrotro.korean.ui.search.MESearchConfig;
import com.telrotro.korean.ui.search.SearchActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.YoudaoAdUtil;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.YouDaoCacheNative;
import com.youdao.sdk.nativeads.YouDaoNative;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 首页“课程”标签：按课程分类(course/group/list)分页，每个分类一页 CourseMainContentFragment。
 * 布局根视图的 id 是 root，无网络时 NoWebConfig 把 NoWebFragment 放进去。
 */
public class CourseFragment extends BaseFragment {
    public static final String YOUDAO_PLACEMENT_ID = "YOUR_YOUDAO_PLACEMENT_ID";

    /**
     * Assigned in onFragmentLayoutInit; the catalog callback checks it for null before notifying
     * the adapter.
     */
    ViewPager mPager;
    ImageView mSearch;
    /**
     * Backing list of CatalogAdapter, replaced only by CatalogsSubscriber. Because
     * onFragmentDataBind fetches only while it is empty, catalogs already loaded are reused when
     * the view is rebuilt on the same fragment instance.
     */
    List<Catalog> mCatalogs = new ArrayList<>();
    /**
     * Latest ad received, kept so pages created afterwards in getItem can be given it too.
     */
    NativeResponse mAd;
    /**
     * Created at most once per fragment instance in onFragmentDataBind, and destroyed and cleared
     * in onDestroy.
     */
    YouDaoCacheNative mYoudaoNative;
    /**
     * True selects time order, shown with course_sort_time; false shows course_sort_hot.
     */
    boolean mSortByTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_course);
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {
        mPager = (ViewPager) getFragmentViewRoot().findViewById(R.id.course_pager);
        mSearch = (ImageView) getFragmentViewRoot().findViewById(R.id.course_main_search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SearchActivity.class);
                intent.putExtra(SearchActivity.RANGE, MESearchConfig.SEARCH_RANGE_COURSE);
                startActivity(intent);
            }
        });
        // 最新/最热 切换：每个分类页按新顺序从头加载
        final TextView sort = (TextView) getFragmentViewRoot().findViewById(R.id.course_sort);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortByTime = !mSortByTime;
                sort.setText(mSortByTime ? R.string.course_sort_time : R.string.course_sort_hot);
                // The child manager has no fragment list until a page has been added, so there is
                // nothing to refresh yet.
                if (getChildFragmentManager().getFragments() == null) {
                    return;
                }
                // Only pages the child manager currently holds are refreshed; a page created later
                // reads mSortByTime in getItem.
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    if (f instanceof CourseMainContentFragment) {
                        ((CourseMainContentFragment) f).sortByTime = mSortByTime;
                        ((CourseMainContentFragment) f).onRefresh();
                    }
                }
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {
        // When offline, the no-network fragment replaces the content and neither the adapter nor
        // any request is set up.
        if (!NetworkUtil.isNetConnecting()) {
            NoWebConfig.replaceNoWebFragment(this);
            return;
        }
        // A new adapter is set on every bind. Pages already in the child manager are found again
        // by getItemId, so they are reused rather than rebuilt.
        mPager.setAdapter(new CatalogAdapter());
        if (mCatalogs.isEmpty()) {
            showLoadingDialog();
            // The result is observed on the main thread because the subscriber hides a dialog and
            // notifies the pager adapter.
            CourseApi.getCatalogs().observeOn(AndroidSchedulers.mainThread()).subscribe(new CatalogsSubscriber(this));
        }
        if (mYoudaoNative == null) {
            mYoudaoNative = YoudaoAdUtil.loadAdCache(getActivity(), YOUDAO_PLACEMENT_ID, null, new YouDaoNative.YouDaoNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeResponse nativeResponse) {
                    // 广告到达后交给每个已建立的分类页
                    mAd = nativeResponse;
                    // Pages are only touched while the fragment is added, since the ad can arrive
                    // after it has left its activity. mAd is still stored for pages created later.
                    if (isAdded() && getChildFragmentManager().getFragments() != null) {
                        for (Fragment f : getChildFragmentManager().getFragments()) {
                            if (f instanceof CourseMainContentFragment) {
                                ((CourseMainContentFragment) f).setAd(nativeResponse);
                            }
                        }
                    }
                }

                // A failed load leaves mAd null, so pages simply get no ad.
                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mYoudaoNative != null) {
            mYoudaoNative.destroy();
            mYoudaoNative = null;
        }
    }

    /**
     * Receives the catalog list for a CourseFragment it reaches through getHost(), and refreshes
     * the pager from it.
     */
    static class CatalogsSubscriber extends SubscriberWithWeakHost<CatalogsDTO, CourseFragment> {
        CatalogsSubscriber(CourseFragment host) {
            super(host);
        }

        @Override
        public void doOnNext(CatalogsDTO item) {
            // The dialog is hidden before the null checks, so it also closes on an empty response.
            getHost().hideLoadingDialog();
            // A null response or list keeps the current catalogs and pages as they are.
            if (item == null || item.list == null) {
                return;
            }
            // Clearing before adding means a repeated delivery replaces the list instead of
            // appending duplicate tabs.
            getHost().mCatalogs.clear();
            getHost().mCatalogs.addAll(item.list);
            if (getHost().mPager != null && getHost().mPager.getAdapter() != null) {
                getHost().mPager.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void doOnError(Throwable e) {
            // Errors are handled only while the fragment still has an activity, because both the
            // dialog and the handler use it.
            if (getHost().getActivity() != null) {
                getHost().hideLoadingDialog();
                ExceptionUtil.handleException(getHost().getActivity(), e);
            }
        }
    }

    /**
     * One page per entry of mCatalogs, with pages kept in the child fragment manager.
     */
    class CatalogAdapter extends FragmentPagerAdapter {
        CatalogAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs only when no page is stored for the item id, so only first-time pages
            // get their sort flag and ad here.
            CourseMainContentFragment fragment = new CourseMainContentFragment();
            fragment.sortByTime = mSortByTime;
            if (mAd != null) {
                fragment.setAd(mAd);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 重建视图后取回的旧分类页也要指向新的搜索按钮
            CourseMainContentFragment fragment = (CourseMainContentFragment) super.instantiateItem(container, position);
            // The catalog and search view are set on every instantiation, including pages the
            // manager hands back, so both always match the current list and view.
            fragment.setCatalog(mCatalogs.get(position));
            fragment.setmCourseMainSearch(mSearch);
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // Pages are keyed by catalog id rather than position. For catalogs with ids [7, 3],
            // the stored pages are found by 7 and 3 even if their order changes.
            return mCatalogs.get(position).getId();
        }

        @Override
        public int getCount() {
            return mCatalogs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCatalogs.get(position).getName();
        }
    }
}
