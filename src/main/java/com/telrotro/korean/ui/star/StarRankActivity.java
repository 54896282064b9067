/*
 * Shows a ranked list of stars that loads in pages of COUNT items from StarApi.getStarList(count,
 * cursor) and shows the results in a pull-to-refresh list with a header and a loading footer. The
 * first response replaces the list, creates a new adapter and sets the header description. Later
 * pages are requested when the last row becomes visible, up to 500 rows, and are appended to
 * starList. Pulling down resets the paging state and reloads from offset 0. A request sequence
 * number makes every callback from an older request do nothing, and the adapter draws each row
 * from starList and opens StarSupportDetail on a click.
 */
package com.telrotro.korean.ui.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.stars.StarListItem;
import com.telrotro.korean.dto.stars.StarListWrapper;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.server.api3.StarApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ColorfulPlaceHolder;
import com.squareup.picasso.PicassoEx;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class StarRankActivity extends ActionBarBaseActivity {
    @InjectView(R.id.section_hot_list)
    PullToRefreshListViewExtend mListView;
    private int user_id;
    private int section_id;
    /**
     * Page size sent to the server, and also the step by which CURSOR moves forward for each extra
     * page.
     */
    private int COUNT = 10;
    private int CURSOR = 0;//当前偏移量
    private int flag_id = 0;//CURSOR结束位置的id值
    private int data_flows = 0;
    /**
     * While true, the next response replaces the whole list and paging on scroll is blocked. It
     * becomes false only after a first page arrives.
     */
    private boolean FIRST_LOAD = true;
    /**
     * Keeps repeated last-item callbacks from starting overlapping page requests. It is cleared
     * when an appended page's response or error arrives, or on pull-down.
     */
    private boolean IS_LOADING = false;
    /**
     * Raised by one for each request. Each callback compares it with the value it captured, so if
     * a page request is number 2 and a pull-down then starts number 3, the late reply to number 2
     * is ignored.
     */
    private int requestSeq = 0;

    /**
     * Every row shown so far. The adapter reads this list directly, so each change to it must be
     * followed by notifyDataSetChanged.
     */
    private List<StarListItem> starList = new ArrayList<>();
    /**
     * Holds the most recent page only. After a response it refers to the response's own list.
     */
    private List<StarListItem> dataList = new ArrayList<>();
    LinearLayout mListWrapper;
    View headerView;
    View footerView;
    ProgressBar mProgressBar;
    TextView mRankDescText;
    RelativeLayout mImageWrapper;
    MyMofunShowAdapter myMofunShowAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mofunshow_topics_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.hot_star_list));
        AppEvent.onEvent("magic_star_list_homepage_2_0");

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mListWrapper = (LinearLayout) findViewById(R.id.list_wrapper);
        mListView = (PullToRefreshListViewExtend) findViewById(R.id.section_hot_list);

        mListWrapper.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        initView();
        // footerView is only created inside initView, so it can be hidden only after that call.
        footerView.setVisibility(View.GONE);
    }

    private void initView() {
        // Only pull-down is enabled. More pages come from the last-item listener, which is why
        // onPullUpToRefresh is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        footerView = LayoutInflater.from(this).inflate(R.layout.home_list_footer_loading, null);
        // The footer and header are added here, before any adapter is set in onNext, which older
        // ListView versions require for header views.
        mListView.getRefreshableView().addFooterView(footerView);

        headerView = LayoutInflater.from(this).inflate(R.layout.star_list_header, null);
        mRankDescText = (TextView) headerView.findViewById(R.id.star_rank_desc);
        mListView.getRefreshableView().addHeaderView(headerView);

        // First request, made with CURSOR 0 while FIRST_LOAD is true.
        getMofunshowData();
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging stops at 500 rows. Once starList reaches that size, the footer is hidden
                // and no further request is made.
                if (starList.size() < 500) {
                    if (!IS_LOADING && !FIRST_LOAD) {
                        IS_LOADING = true;
                        footerView.setVisibility(View.VISIBLE);
                        // The offset moves forward before the request, for example from 10 to 20.
                        // onError moves it back if the request fails.
                        CURSOR += COUNT;
                        getMofunshowData();
                    }
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mListView.setRefreshing(true);
                FIRST_LOAD = true;
                // Clearing the flag here lets paging start again even if a page request is still
                // pending, because that request's callbacks will be dropped by the sequence check.
                IS_LOADING = false;
                footerView.setVisibility(View.GONE);
                CURSOR = 0;
                data_flows = 0;
                flag_id = 0;
                getMofunshowData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void getMofunshowData() {
        // Only the list from the last page is emptied. starList already holds its own copies of
        // those element references, so the rows on screen stay.
        dataList.clear();
        // This request's number, captured for the callbacks below.
        final int seq = ++requestSeq;
        if (flag_id != 0) data_flows = 1;

        StarApi.getStarList(COUNT, CURSOR)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StarListWrapper>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A newer request has started since this one, so this result is dropped.
                        if (seq != requestSeq) return;
                        // Only page loads moved CURSOR forward, so only they undo it, for example
                        // from 20 back to 10, so that the next scroll asks for the same page
                        // again. A failed first load leaves FIRST_LOAD true, so paging stays
                        // blocked until a pull-down succeeds.
                        if (!FIRST_LOAD) CURSOR -= COUNT;
                        IS_LOADING = false;
                        footerView.setVisibility(View.GONE);
                        mListWrapper.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onNext(StarListWrapper starListWrapper) {
                        if (seq != requestSeq) return;
                        dataList = starListWrapper.list;
                        try {
                            if (dataList.size() > 0) {
                                // Remembers the id of the last item in the page, which marks where
                                // CURSOR's page ended.
                                flag_id = dataList.get(dataList.size() - 1).id;
                            }
                            mListWrapper.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            mListView.onRefreshComplete();

                            // First page or pull-down: the rows are replaced, and a new adapter is
                            // set because mListView has none before the first response.
                            if (FIRST_LOAD) {
                                starList.clear();
                                starList.addAll(dataList);
                                myMofunShowAdapter = new MyMofunShowAdapter();
                                mListView.setAdapter(myMofunShowAdapter);

                                mRankDescText.setText(starListWrapper.desc);
                                myMofunShowAdapter.notifyDataSetChanged();
                                FIRST_LOAD = false;
                                mListView.onRefreshComplete();
                            } else {
                                // An empty page means the server has no more rows. The user gets a
                                // short toast, and the footer is hidden.
                                if (dataList.size() == 0) {
                                    Toast.makeText(getApplicationContext(), "已经没有了", Toast.LENGTH_SHORT).show();
                                    footerView.setVisibility(View.GONE);
                                } else {
                                    starList.addAll(dataList);
                                    myMofunShowAdapter.notifyDataSetChanged();
                                }
                                // Cleared only after an appended page is handled, so the next
                                // last-item callback can request the following page.
                                IS_LOADING = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Holds the views of one row. Its fields are filled by ButterKnife.inject in the constructor.
     */
    class MyViewHolder {
        @InjectView(R.id.topic_image)
        ImageView topicImage;
        @InjectView(R.id.topic_detail)
        TextView topicDetail;
        @InjectView(R.id.text_hot)
        TextView textHot;
        @InjectView(R.id.text_rank)
        TextView textRank;
        @InjectView(R.id.topic_image_wrapper)
        RelativeLayout topicImageWrapper;
        @InjectView(R.id.star_name_for)
        TextView starNameFor;

        MyViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Has no list of its own and reads starList from the enclosing activity.
     */
    class MyMofunShowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return starList.size();
        }

        @Override
        public Object getItem(int position) {
            return starList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the star's own id from the server, not its position.
            return starList.get(position).id;
        }

        /**
         * Empties the shared starList as well, not just what the adapter shows.
         */
        public void clear() {
            starList.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            // A new row is inflated and its holder is stored as the tag. A recycled row gets its
            // holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mofunshow_topics_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // The six views are looked up again on every call, replacing the values that inject
            // set.
            holder.topicImage = (ImageView) convertView.findViewById(R.id.topic_image);
            holder.topicDetail = (TextView) convertView.findViewById(R.id.topic_detail);
            holder.textHot = (TextView) convertView.findViewById(R.id.text_hot);
            holder.textRank = (TextView) convertView.findViewById(R.id.text_rank);
            holder.topicImageWrapper = (RelativeLayout) convertView.findViewById(R.id.topic_image_wrapper);
            holder.starNameFor = (TextView) convertView.findViewById(R.id.star_name_for);

            holder.topicDetail.setText(starList.get(position).name_cn);
            // The hot value is put into a string resource as text.
            holder.textHot.setText(String.format(getString(R.string.mostar_hot_degree), String.valueOf(starList.get(position).hot)));
            // The rank comes from the position in the list, so the server's order decides it.
            // Position 0 shows "1".
            holder.textRank.setText(String.valueOf(position + 1));
            holder.starNameFor.setText(String.valueOf(starList.get(position).name_for));

            // The first picture is the row image. Rows with no pictures show the placeholder.
            if (starList.get(position).pic != null && starList.get(position).pic.size() > 0) {
                String url = String.valueOf(starList.get(position).pic.get(0));
                displayImage(url, holder.topicImage, position, holder.topicImageWrapper);
            } else {
                // Loading a null path makes Picasso show only the placeholder. It also cancels any
                // earlier request for this recycled ImageView, so an older image does not appear
                // in it later.
                PicassoEx.with(getApplicationContext()).load((String) null)
                        .placeholder(ColorfulPlaceHolder.getPlaceHolderRIDByPosition(position))
                        .into(holder.topicImage);
            }

            // A new listener is set on each bind, so a recycled row opens the star it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppEvent.onEvent("click_stars_magic_star_list_2_0");
                    Intent intent = new Intent(getApplicationContext(), StarSupportDetail.class);
                    // Extra pictures are passed only if they exist. pic[1] is sent as star_bg and
                    // pic[2] as star_head, so a list of two pictures sends only star_bg.
                    intent.putExtra("star_id", starList.get(position).id);
                    intent.putExtra("star_name_cn", String.valueOf(starList.get(position).name_cn));
                    intent.putExtra("star_hot", String.valueOf(starList.get(position).hot));
                    if (starList.get(position).pic != null) {
                        if (starList.get(position).pic.size() > 1) {
                            intent.putExtra("star_bg", starList.get(position).pic.get(1));
                        }
                        if (starList.get(position).pic.size() > 2) {
                            intent.putExtra("star_head", starList.get(position).pic.get(2));
                        }
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private void displayImage(String url, ImageView mImage, int position, RelativeLayout mImageWrapper) {
            ViewGroup.LayoutParams params = mImageWrapper.getLayoutParams();
            // The image area's height is set to half the screen width. The integer division
            // happens before the multiplication, so a width of 1081 px gives 540.
            params.height = (int) (DisplayAdapter.getWidthPixels() / 2 * 1.0);
            mImageWrapper.setLayoutParams(params);

            DisplayAdapter.getDensityDpi();
            // The same color placeholder, chosen by row position, is used both while loading and
            // on error.
            PicassoEx.with(getApplicationContext()).load(url)
                    .placeholder(ColorfulPlaceHolder.getPlaceHolderRIDByPosition(position))
                    .error(ColorfulPlaceHolder.getPlaceHolderRIDByPosition(position))
                    .into(mImage);
        }
    }
}
