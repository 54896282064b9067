/*
 * Lists a section's entries page by page, using a cursor that counts the items received so far.
 * onCreate wires the list with pulling disabled and loads the next page whenever the last row is
 * visible. fetchNextPage is guarded by mLoading and mNoMore, appends each page to mShows and moves
 * the cursor on, and done clears the loading state and refreshes the list and its empty view.
 * Subclasses change the list through getListTitle, readExtras, fetch and open;
 * ExplShowListActivity overrides the title, fetch and open.
 */
package com.telrotro.korean.ui.microblog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.EmptyViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 本集的配音作品(最热在前)。每页 10 条,滑到最后一条时取下一页;点一条进入配音详情。
 * ExplShowListActivity 与 ExplainWrapperActivity 用同一个列表显示解读。
 */
public class DubbingShowListActivity extends ActionBarBaseActivity {

    /**
     * A page shorter than this marks the end of the list.
     */
    protected static final int PAGE_SIZE = 10;

    protected long mSectionId;
    private PullToRefreshListViewExtend mShowList;
    private final List<MicroBlogDetail> mShows = new ArrayList<MicroBlogDetail>();
    private final ShowAdapter mAdapter = new ShowAdapter();
    /**
     * Offset sent with each request, equal to the number of items appended so far; after two full
     * pages it is 20.
     */
    private int mCursor = 0;
    /**
     * True while a request is in flight, so repeated last-row events send only one request.
     */
    private boolean mLoading = false;
    /**
     * Set once a short or null page arrives; after that no more requests are made.
     */
    private boolean mNoMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dubbing_show_list_activity);
        setTitle(getListTitle());
        // Extras must be read before the first fetch, which uses mSectionId.
        readExtras(getIntent());
        mShowList = (PullToRefreshListViewExtend) findViewById(R.id.show_list);
        // Pull-to-refresh is off; new data comes only from last-row paging.
        mShowList.setMode(PullToRefreshBase.Mode.DISABLED);
        mShowList.setAdapter(mAdapter);
        mShowList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                fetchNextPage();
            }
        });
        fetchNextPage();
    }

    protected int getListTitle() {
        return R.string.dubbing_show_list_title;
    }

    protected void readExtras(Intent intent) {
        // A missing extra gives section 0.
        mSectionId = intent.getIntExtra("section_id", 0);
    }

    protected Observable<List<MicroBlogDetail>> fetch(int count, int cursor) {
        return MicroBlogApi.getSectionHots(count, cursor, (int) mSectionId)
                .map(new Func1<MicroBlogList, List<MicroBlogDetail>>() {
                    @Override
                    public List<MicroBlogDetail> call(MicroBlogList list) {
                        return list.list;
                    }
                });
    }

    protected void open(MicroBlogDetail detail) {
        Intent intent = new Intent(this, DubbingShowActivity.class);
        intent.putExtra("msg_id", detail.msg_id);
        startActivity(intent);
    }

    private void fetchNextPage() {
        // Skips while a request is running or after the end was reached.
        if (mLoading || mNoMore) {
            return;
        }
        mLoading = true;
        // The dialog appears only for the first page; later pages load without it.
        if (mShows.isEmpty()) {
            showLoadingDialog();
        }
        fetch(PAGE_SIZE, mCursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<List<MicroBlogDetail>>() {
                    @Override
                    public void doOnNext(List<MicroBlogDetail> page) {
                        if (page != null) {
                            mShows.addAll(page);
                            mCursor += page.size();
                        }
                        // A page of 10 adds 10 to the cursor and keeps paging. A page of 4 adds 4
                        // and stops. A null page adds nothing and stops.
                        mNoMore = page == null || page.size() < PAGE_SIZE;
                    }

                    @Override
                    public void doOnCompleted() {
                        // done runs on completion and on error alike, so mLoading is always reset.
                        done();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // mNoMore is left unchanged on error, so the next last-row event requests
                        // the same cursor again.
                        done();
                        ExceptionUtil.handleException(DubbingShowListActivity.this, e);
                    }
                });
    }

    private void done() {
        mLoading = false;
        hideLoadingDialog();
        mAdapter.notifyDataSetChanged();
        // The empty view is set after each load, once the outcome is known.
        EmptyViewUtils.setDefaultEmptyView(mShowList, new EmptyViewUtils.EmptyViewConfig());
    }

    private class ShowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShows.size();
        }

        @Override
        public Object getItem(int position) {
            return mShows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mShows.get(position).msg_id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; every field and the click listener are set again on each call so a
            // recycled row shows and opens its current item.
            if (convertView == null) {
                convertView = LayoutInflater.from(DubbingShowListActivity.this).inflate(R.layout.dubbing_show_list_item, parent, false);
            }
            final MicroBlogDetail detail = mShows.get(position);
            ImageView photo = (ImageView) convertView.findViewById(R.id.user_photo);
            TextView userName = (TextView) convertView.findViewById(R.id.user_name);
            TextView content = (TextView) convertView.findViewById(R.id.content);
            TextView info = (TextView) convertView.findViewById(R.id.info);
            // The avatar is requested at 80x80 size, with a placeholder shown until it loads.
            PicassoEx.with(DubbingShowListActivity.this).load(GsonHelper.getAsString(detail.user_info.photo, "80x80"))
                    .placeholder(R.drawable.pic_avatar_placeholder).into(photo);
            userName.setText(detail.user_info.getName());
            content.setText(detail.content);
            // Rows with no text hide the content view entirely.
            content.setVisibility(TextUtils.isEmpty(detail.content) ? View.GONE : View.VISIBLE);
            info.setText(getString(R.string.show_list_item_info, detail.praise, detail.comment_num, detail.intv));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(detail);
                }
            });
            return convertView;
        }
    }
}
