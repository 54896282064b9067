/*
 * Shows a star's course sections in a pull-to-refresh list, loading them in pages of ten from
 * StarApi as the last row comes into view. starDetail comes from the host StarSupportDetail.
 * onFragmentDataBind then disables pull gestures, installs the scroll and last-item listeners and
 * requests the first page. onNext stores each response's SectionWrapper and onCompleted uses it:
 * it advances CURSOR, builds the adapter on the first page and appends later pages. Scrolling
 * stops the adapter's video once the tapped row leaves view, and onActivityResult resumes play on
 * the globally selected row.
 */
package com.telrotro.korean.ui.star;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.dto.section.SectionWrapper;
import com.telrotro.korean.dto.stars.StarListItem;
import com.telrotro.korean.server.api3.StarApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.widget.MEItemMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class StarCourseFragment extends BaseFragment {
    @InjectView(R.id.star_course_list)
    PullToRefreshListViewExtend mStarCourseList;

    /**
     * Latest server response; its count caps paging and its list feeds the adapter.
     */
    SectionWrapper sectionWrapper;
    StarListItem starDetail;
    /**
     * Null until the first page's onCompleted builds it, so earlier setAdapter calls pass null.
     */
    StarCourseAdapter starCourseAdapter;
    View tempHeadView;
    View tempHeadHolder;
    View tempFootHolder;
    /**
     * Page size and offset of the next page; CURSOR grows by the size of each returned list.
     */
    private int COUNT = 10;
    private int CURSOR = 0;

    // UI
    private int mSelectedItemPosition;

    /**
     * True while a request is in flight, so the last-item listener starts no second one; cleared
     * on completion or error.
     */
    private boolean mIsLoadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.star_course_fragment);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        // Refreshes starDetail on every resume, before super.onResume runs.
        if (getActivity() instanceof StarSupportDetail) {
            StarSupportDetail detailActivity = (StarSupportDetail) getActivity();
            starDetail = detailActivity.getStarDetail();
        }
        super.onResume();
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());

        // Same spacer height as StarBaseFragment: integer width / 4, times 3.0, plus dip2px(85f).
        int tempHeight = (int) ((DisplayAdapter.getWidthPixels() / 4) * 3.0) + DisplayAdapter.dip2px(85f);
        tempHeadView = new View(getActivity());
        AbsListView.LayoutParams layoutParams =
                new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(), tempHeight);
        tempHeadView.setLayoutParams(layoutParams);


        tempFootHolder = new View(getActivity());
        AbsListView.LayoutParams mHeaderLayoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(),
                DisplayAdapter.dip2px(getActivity(), 10f));
        AbsListView.LayoutParams mFooterLayoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(),
                tempHeight);
        // The footer gets the full tempHeight with an #e6e6e6 fill, leaving that much room after
        // the last row.
        tempFootHolder.setLayoutParams(mFooterLayoutParams);
        tempFootHolder.setBackgroundColor(Color.parseColor("#e6e6e6"));

        mStarCourseList.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);//去除头部阴影
        // Headers and footers go on the inner ListView before any adapter is set.
        mStarCourseList.getRefreshableView().addHeaderView(tempHeadView);
        mStarCourseList.getRefreshableView().addFooterView(tempFootHolder);
        mStarCourseList.setAdapter(starCourseAdapter);
    }

    @Override
    protected void onFragmentDataBind() {

        if (starDetail == null && getActivity() instanceof StarSupportDetail) {
            StarSupportDetail detailActivity = (StarSupportDetail) getActivity();
            starDetail = detailActivity.getStarDetail();
        }
        // Turns off pull gestures, so only the last-item listener drives loading.
        mStarCourseList.setMode(PullToRefreshBase.Mode.DISABLED);
        // Empties the application-wide gPreviewedSections collection before this list loads.
        MEApplication.get().gPreviewedSections.clear();
        initListener();

        // starDetail must be set here, since getData reads its id; the first request uses COUNT 10
        // and CURSOR 0.
        getData(COUNT, CURSOR);
    }

    private void initListener() {
        mStarCourseList.setAdapter(starCourseAdapter);

        mStarCourseList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Besides stopping video, passes the scroll offset and header height to the host with
            // 1 marking this list; the cast assumes a StarSupportDetail host.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With firstVisibleItem 5 and visibleItemCount 4, positions 4 to 6 keep playing; 3
                // or below, or 7 and above, stop the video.
                if (mSelectedItemPosition < firstVisibleItem - 1 || mSelectedItemPosition >= firstVisibleItem
                        + visibleItemCount - 2) {
                    if (starCourseAdapter != null) {
                        starCourseAdapter.stopVideo();
                    }
                }
                ((StarSupportDetail) getActivity()).viewTranslation(getScrollY(view, firstVisibleItem),
                        tempHeadView.getHeight(), 1);
            }
        });


        // With a server count of 23, pages at cursors 0, 10 and 20 return 10, 10 and 3 items,
        // CURSOR ends at 23 and later events do nothing.
        mStarCourseList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page only while CURSOR is below the server's total count and no
                // request is pending. With no response yet, the first page is requested again.
                if ((sectionWrapper == null || CURSOR < sectionWrapper.count) && !mIsLoadingMore) {
                    getData(COUNT, CURSOR);
                }
            }
        });
    }

    private void getData(final int count, final int cursor) {
        // Set before subscribing so a last-item event during the request is ignored.
        mIsLoadingMore = true;
        // Callbacks run on the main thread, so they may touch the list and adapter.
        StarApi.getSections(starDetail.id, count, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SectionWrapper>() {
                    @Override
                    public void onCompleted() {
                        mIsLoadingMore = false;
                        // Advances by what the page actually returned, read from the wrapper
                        // onNext stored: a 3-item last page moves CURSOR from 20 to 23.
                        CURSOR = CURSOR + sectionWrapper.list.size();

                        // The adapter is built once, from the first page, with the host's player;
                        // a later first-page response keeps the existing adapter and its rows.
                        if (starCourseAdapter == null && cursor == 0) {
                            starCourseAdapter = new StarCourseAdapter(sectionWrapper.list, getActivity(), ((StarSupportDetail) getActivity()).getPlayer());
                            starCourseAdapter.setEventListener(new StarCourseAdapter.EventListener() {
                                @Override
                                public void setOnClickItem(int position) {
                                    // Remembers the tapped row so onScroll can stop its video once
                                    // it scrolls away.
                                    mSelectedItemPosition = position;
                                }

                                @Override
                                public void setRequestedOrientation(boolean isEnter, MEItemMediaPlayer player) {

                                }

                                @Override
                                public void share(SectionItem section) {
                                    ((StarSupportDetail) getActivity()).showSharePanel(section);
                                }
                            });
                        }
                        // A first page attaches the adapter; later pages append to it.
                        if (cursor == 0) {
                            mStarCourseList.setAdapter(starCourseAdapter);
                        } else {
                            starCourseAdapter.addAll(sectionWrapper.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // CURSOR is left unchanged, so the next last-item event asks for the same
                        // page again.
                        mIsLoadingMore = false;

                    }

                    @Override
                    public void onNext(SectionWrapper sectionWrapper) {
                        // Stored on the fragment, where onCompleted and the last-item check read
                        // it.
                        StarCourseFragment.this.sectionWrapper = sectionWrapper;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when a selected position is recorded globally and the adapter exists.
        if (MEApplication.get().gSelectedItemPosition > -1 && starCourseAdapter != null) {
            HashMap<Long, WeakReference<View>> viewMap = starCourseAdapter.getSectionWeakViewMap();
            // Nudges the list 40 pixels over 120 ms before the play button is triggered.
            mStarCourseList.getRefreshableView().smoothScrollBy(40, 120);
            long selectedPosition = MEApplication.get().gSelectedItemPosition;
            // The map is keyed by long and holds weak references, so the entry and its view may
            // each be gone; each level is checked.
            if (viewMap != null && viewMap.get(selectedPosition) != null) {
                View view = viewMap.get(selectedPosition).get();
                if (view != null) {
                    StarCourseAdapter.ViewHolder holder = (StarCourseAdapter.ViewHolder) view.getTag();
                    if (holder != null) {
                        // Restarts playback through the row's own play button, then shows the
                        // selected favourite icon when gSelectedSectionFavState is 1 and the
                        // normal one otherwise.
                        holder.mVideoPlayBtn.performClick();
                        holder.mFavDubbingShow.setImageResource(MEApplication.get().gSelectedSectionFavState == 1 ?
                                R.drawable.btn_section_collect_selected : R.drawable.btn_section_collect_normal);
                    }
                }
            }
        }
    }

    /**
     * Same codes as StarBaseFragment.getScrollY, except positions 0 and 1 both count as the top: a
     * top child at -50 with first visible 1 gives 50, and first visible 2 gives -1.
     */
    public int getScrollY(AbsListView view, int firstVisiblePosition) {
        int itemHeight = 0;
        if (view != null) {
            //判断adapter是否为空
            int itemCount = view.getAdapter().getCount();
            if (itemCount == 0) {
                itemHeight = -2;
            } else {
                //获取最顶部可见的子View
                View topView = view.getChildAt(0);
                //根据第一个可见的item下标和最顶部的view计算top
                if (firstVisiblePosition <= 1 && topView != null) {
                    itemHeight = -topView.getTop();
                } else {
                    itemHeight = -1;
                }
            }
        }
        return itemHeight;
    }

    /**
     * Setting the adapter again makes the list start from its first row.
     */
    public void scrollToTop() {
        mStarCourseList.setAdapter(starCourseAdapter);
    }

    /**
     * Does nothing until the first page has built the adapter.
     */
    public void stopVideo() {
        if (starCourseAdapter != null) {
            starCourseAdapter.stopVideo();
        }
    }
}
