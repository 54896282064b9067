/*
 * Shows a star's detail entries as a title and content list beneath a tall spacer header, and
 * reports the list's scroll offset to the host activity. The star data comes from the host
 * StarSupportDetail, read in onResume and, if still unset, in onFragmentDataBind. The inner
 * adapter reads that data again on every getCount and getView call. onFragmentLayoutInit must
 * inject mStarBaseList before onFragmentDataBind adds the headers, footer, adapter and scroll
 * listener. getScrollY gives a pixel distance while the first row is at the top, and negative
 * codes otherwise.
 */
package com.telrotro.korean.ui.star;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.stars.StarListItem;
import com.telrotro.korean.ui.BaseFragment;

public class StarBaseFragment extends BaseFragment {
    /**
     * Null until onResume or onFragmentDataBind fetches it; the adapter shows no rows while it or
     * its detail list is null.
     */
    private StarListItem starDetail;
    @InjectView(R.id.star_base_list)
    ListView mStarBaseList;
    /**
     * Spacer header with no background; its measured height is what onScroll and getHeaderHeight
     * report to the host.
     */
    View tempHeadView;
    View tempHeadHolder;
    View tempFootHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.star_base_fragment);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
    }

    @Override
    protected void onFragmentDataBind() {

        // Fills starDetail only if onResume has not; no data appears unless the host is a
        // StarSupportDetail.
        if (starDetail == null && getActivity() instanceof StarSupportDetail) {
            StarSupportDetail detailActivity = (StarSupportDetail) getActivity();
            starDetail = detailActivity.getStarDetail();
        }
        // Integer division runs first: a 1080-pixel width gives 1080 / 4 = 270, times 3.0 = 810,
        // plus dip2px(85f); a 1082-pixel width also gives 810.
        int tempHeight = (int) ((DisplayAdapter.getWidthPixels() / 4) * 3.0) + DisplayAdapter.dip2px(85f);
        tempHeadView = new View(getActivity());
        AbsListView.LayoutParams layoutParams =
                new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(), tempHeight);
        tempHeadView.setLayoutParams(layoutParams);
        mStarBaseList.addHeaderView(tempHeadView);

        // A 10 dp strip with an #e6e6e6 fill separates the spacer from the rows; the footer gets
        // the full tempHeight, leaving that much room after the last row.
        tempHeadHolder = new View(getActivity());
        tempFootHolder = new View(getActivity());
        AbsListView.LayoutParams mHeaderLayoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(),
                DisplayAdapter.dip2px(getActivity(), 10f));
        tempHeadHolder.setLayoutParams(mHeaderLayoutParams);
        tempHeadHolder.setBackgroundColor(Color.parseColor("#e6e6e6"));
        mStarBaseList.addHeaderView(tempHeadHolder);
        AbsListView.LayoutParams mFooterLayoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(),
                tempHeight);
        tempFootHolder.setLayoutParams(mFooterLayoutParams);
        tempFootHolder.setBackgroundColor(Color.parseColor("#e6e6e6"));
        mStarBaseList.addFooterView(tempFootHolder);

        mStarBaseList.setOverScrollMode(View.OVER_SCROLL_NEVER);//去除头部阴影
        // The adapter is set only after the headers and footer are added, which older Android
        // releases require for ListView.
        mStarBaseList.setAdapter(new mListAdapter());
        mStarBaseList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // The cast assumes the host is StarSupportDetail; the trailing 0 marks this list,
            // where StarCourseFragment passes 1.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ((StarSupportDetail) getActivity()).viewTranslation(getScrollY(view, firstVisibleItem),
                        tempHeadView.getHeight(), 0);
            }
        });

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

    /**
     * Returns 0 for a null view, -2 when the adapter has no items, and -1 once position 0 is not
     * the first visible row or no child exists; otherwise it returns how far the top child sits
     * above the list top, so a top of -120 gives 120.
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
                if (firstVisiblePosition <= 0 && topView != null) {
                    itemHeight = -topView.getTop();
                } else {
                    itemHeight = -1;
                }
            }
        }
        return itemHeight;
    }

    /**
     * Same codes as the two-argument form, but reads mStarBaseList and its first visible position
     * itself, and returns 0 before injection.
     */
    public int getScrollY() {
        int itemHeight = 0;
        if (mStarBaseList != null) {
            //判断adapter是否为空
            int itemCount = mStarBaseList.getAdapter().getCount();
            if (itemCount == 0) {
                itemHeight = -2;
            } else {
                //获取最顶部可见的子View
                View topView = mStarBaseList.getChildAt(0);
                int firstVisiblePosition = mStarBaseList.getFirstVisiblePosition();
                //根据第一个可见的item下标和最顶部的view计算top
                if (firstVisiblePosition <= 0 && topView != null) {
                    itemHeight = -topView.getTop();
                } else {
                    itemHeight = -1;
                }
            }
        }
        return itemHeight;
    }

    /**
     * Needs onFragmentDataBind to have created the header; gives 0 until it has been laid out.
     */
    public int getHeaderHeight() {
        return tempHeadView.getHeight();
    }

    /**
     * A fresh adapter makes the list start again from its first row, which is how this returns to
     * the top.
     */
    public void scrollToTop() {
        mStarBaseList.setAdapter(new mListAdapter());
    }

    class mListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while starDetail or its detail list is null; otherwise one row per entry.
            return (starDetail != null && starDetail.detail != null ? starDetail.detail.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return null and 0 for every position, so rows are identified
            // only by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on each call and never stored as a tag, so both TextViews are
            // looked up again even when convertView is recycled.
            MyViewHolder myViewHolder = new MyViewHolder();
            if (null == convertView) {
                // Inflated with a null parent, so the row takes its layout params from the list.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.star_detail_item, null);
            }
            myViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            myViewHolder.content = (TextView) convertView.findViewById(R.id.content);

            // Relies on position being within detail, which getCount ensures while starDetail
            // stays the same.
            myViewHolder.title.setText(starDetail.detail.get(position).title);
            myViewHolder.content.setText(starDetail.detail.get(position).content);

            return convertView;
        }
    }

    class MyViewHolder {
        TextView title;
        TextView content;
    }
}
