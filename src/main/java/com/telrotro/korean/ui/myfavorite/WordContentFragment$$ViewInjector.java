/*
 * Fills the view fields of a WordContentFragment from its inflated layout and clears them on
 * reset. It also routes clicks on the empty-state frame to the fragment's onClick.
 */
package com.telrotro.korean.ui.myfavorite;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class WordContentFragment$$ViewInjector {

    /**
     * Each findRequiredView call fails with the quoted field name when its id is missing, so the
     * fragment layout must contain all six ids. Each cast must match the widget type declared on
     * the matching fragment field.
     */
    public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.myfavorite.WordContentFragment target, Object source) {
                    android.view.View view;

                            view = finder.findRequiredView(source, R.id.square_home_recommend, "field 'mSquareHomeRecommend'");
                            target.mSquareHomeRecommend = (android.support.v7.widget.RecyclerView) view;
            
                            view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
                            target.mSwipeLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
            
                            view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
                            target.mLoadMoreIndicator = (android.widget.RelativeLayout) view;
            
                            view = finder.findRequiredView(source, R.id.no_data_image, "field 'mNoDataImage'");
                            target.mNoDataImage = (android.widget.ImageView) view;
            
                            view = finder.findRequiredView(source, R.id.no_data, "field 'mNoData' and method 'onClick'");
                            target.mNoData = (android.widget.FrameLayout) view;
                            // Clicks reach target.onClick only through DebouncingOnClickListener,
                            // which drops rapid repeat clicks. A quick burst of taps on the
                            // placeholder therefore triggers the fragment's delayed refresh once,
                            // not many times.
                            view.setOnClickListener(
                            new DebouncingOnClickListener() {
                            @Override public void doClick(
                                    android.view.View p0
                            ) {
                                target.onClick(p0);
                            }
                }
                            );
            view = finder.findRequiredView(source, R.id.contentView, "field 'mContentView'");
                            target.mContentView = (android.widget.RelativeLayout) view;
            }

    /**
     * Only the field references are cleared; the click listener already set on the no_data view
     * stays attached to that view.
     */
    public static void reset(com.telrotro.korean.ui.myfavorite.WordContentFragment target) {
                                    target.mSquareHomeRecommend = null;
                                    target.mSwipeLayout = null;
                                    target.mLoadMoreIndicator = null;
                                    target.mNoDataImage = null;
                                    target.mNoData = null;
                                    target.mContentView = null;
                        }
}
