/*
 * Shows a paged list of explanation posts for the star chosen in the hosting StarSupportDetail
 * activity, and loads more pages from StarApi whenever the last row becomes visible.
 * onFragmentDataBind relies on the starDetail, the list and the blank header view that
 * onFragmentLayoutInit sets up. Fetched posts accumulate in microBlogDetails, which the inner
 * adapter reads for each row, while a lock flag and a cursor keep page requests one at a time and
 * in sequence. Scroll offsets go back to the activity through viewTranslation, and one
 * CustomAudioPlayer is shared by all rows and stopped on pause and destroy.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.microblog.ExplanationShowAttach;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.dto.stars.StarListItem;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.server.api3.StarApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.microblog.ExplainContentActivity;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.AudioItem;
import com.telrotro.korean.widget.CustomAudioPlayer;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StarTopicFragment extends BaseFragment {
    @InjectView(R.id.section_hot_list)
    PullToRefreshListViewExtend mSectionHotList;
    /**
     * Shared by every row's AudioItem and stopped in onPause, onDestroy and stopAudio.
     */
    private CustomAudioPlayer audioPlayer;
    /**
     * Reads microBlogDetails on every call, so it must not be asked for rows before
     * onFragmentLayoutInit creates that list.
     */
    StarTopicListAdapter starTopicListAdapter = new StarTopicListAdapter();
    View tempHeadHolder;
    View tempFootHolder;
    private StarListItem starDetail;
    /**
     * Every post fetched so far, in arrival order; onNext appends to it and onCompleted then tells
     * the adapter.
     */
    List<MicroBlogDetail> microBlogDetails;
    /**
     * Page size and offset sent to StarApi: cursor starts at 0 and grows by count after each
     * completed page, so requests ask for offsets 0, 10, 20 and so on.
     */
    private int count = 10;
    private int cursor = 0;
    /**
     * The widget last started from a row click and the list position it was started for (-1 until
     * then); setAudioItem uses both to carry the playing state onto a recycled row.
     */
    private AudioItem playAudioItem;
    private int playPosition = -1;
    /**
     * Blank first header sized to the activity's header area; its height goes to viewTranslation
     * on every scroll.
     */
    View tempHeadView;
    /**
     * True while a page request is in flight, so repeated last-item callbacks cannot start
     * overlapping requests.
     */
    private boolean FETCH_LOCKER = false;
    private Subscription fetchSubscription;
    StarSupportDetail detailActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.star_topic_fragment);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        // Header and footer height is three quarters of the screen width plus 85dp in pixels; for
        // a 1080 px wide screen that is 1080/4*3.0 = 810 plus the converted 85dp.
        int tempHeight = (int) ((DisplayAdapter.getWidthPixels() / 4) * 3.0) + DisplayAdapter.dip2px(85);
        // The host must be a StarSupportDetail, or this cast throws a ClassCastException.
        detailActivity = (StarSupportDetail) getActivity();
        starDetail = detailActivity.getStarDetail();
        microBlogDetails = new ArrayList<>();
        // Pull gestures are off, so new pages come only from the last-item listener.
        mSectionHotList.setMode(PullToRefreshBase.Mode.DISABLED);
        audioPlayer = new CustomAudioPlayer(getActivity());
        tempHeadView = new View(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(), tempHeight);
        tempHeadView.setLayoutParams(layoutParams);
        mSectionHotList.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Header and footer are added here, before onFragmentDataBind sets the adapter, which
        // older ListView releases require.
        mSectionHotList.getRefreshableView().addHeaderView(tempHeadView);
        tempFootHolder = new View(getActivity());
        AbsListView.LayoutParams mFooterLayoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(), tempHeight);
        tempFootHolder.setLayoutParams(mFooterLayoutParams);
        tempFootHolder.setBackgroundColor(Color.parseColor("#e6e6e6"));
        mSectionHotList.getRefreshableView().addFooterView(tempFootHolder);
    }

    @Override
    protected void onFragmentDataBind() {
        // Paging is wired only when a star is known and the network is up; otherwise the list gets
        // no adapter, and the offline case also shows the toast below.
        if (starDetail != null && NetworkUtil.isNetConnecting()){
            mSectionHotList.setAdapter(starTopicListAdapter);
            mSectionHotList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    // This callback can fire many times while the last row stays visible;
                    // FETCH_LOCKER drops the calls made during a running request.
                    fetchDubbingShowHotData();
                }
            });
            // Loads the first page at once, without waiting for a scroll.
            fetchDubbingShowHotData();
        }
        if (!NetworkUtil.isNetConnecting()) {
            ToastUtils.show(getString(R.string.network_unreachable), 0);
        }
        // The scroll listener is set whatever the checks above found; with no adapter, getScrollY
        // reports -2.
        mSectionHotList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ((StarSupportDetail)getActivity()).viewTranslation(getScrollY(view, firstVisibleItem), tempHeadView.getHeight(), 2);
            }
        });

    }


    /**
     * Requests count posts from offset cursor for this star, with starDetail non-null as its
     * precondition. Results are observed on the main thread, so microBlogDetails and the adapter
     * are only touched there.
     */
    private void fetchDubbingShowHotData() {
        if (!FETCH_LOCKER){
            FETCH_LOCKER = true;
            // The lock is cleared only in onCompleted or onError, so an observable that ends
            // neither way blocks every later page.
            fetchSubscription = StarApi.getStarExpl(count, cursor, starDetail.id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MicroBlogList>() {
                @Override
                public void onCompleted() {
                    // The adapter is refreshed once per page, after every onNext list has been
                    // appended.
                    starTopicListAdapter.notifyDataSetChanged();;
                    // The cursor advances by the page size requested, not by the number of posts
                    // received; after two completed pages it is 20 even if the second page held
                    // fewer posts.
                    cursor += count;
                    FETCH_LOCKER = false;
                }

                @Override
                public void onError(Throwable ex) {
                    // A failure leaves the cursor unchanged, so the next last-item event asks for
                    // the same page again.
                    FETCH_LOCKER = false;
                }

                @Override
                public void onNext(MicroBlogList microBlogList) {
                    // A page may arrive as one or more lists, and each is appended in order.
                    microBlogDetails.addAll(microBlogList.list);
                }
            });
        }
    }

    /**
     * Positions here exclude the list's header view, so position 0 is the first fetched post.
     */
    class StarTopicListAdapter extends BaseAdapter {
        /**
         * Only the holder from the latest getView call; it is replaced on every row.
         */
        StarTopicListAdapter.ViewHolder hotViewHolder;
        @Override
        public int getCount() {
            return microBlogDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return microBlogDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The post's msg_id serves as the row id.
            return microBlogDetails.get(position).msg_id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their view, but a new holder is built each time, so the view
            // lookups run again for every row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.star_relative_explain, null);
            }
            hotViewHolder = new ViewHolder(convertView);
            final MicroBlogDetail microBlogDetail = microBlogDetails.get(position);
            setNum(hotViewHolder.mNum, position);
            if (microBlogDetail.content != null) {
                hotViewHolder.mShowName.setText(microBlogDetail.content);
            }
            // The 80x80 entry of the user's photo field is read through GsonHelper and used as the
            // image URL.
            displayImage(hotViewHolder.mUserPhoto, GsonHelper.getAsString(microBlogDetail.user_info.photo, "80x80"));
            hotViewHolder.mUserName.setText(microBlogDetail.user_info.getName());
            hotViewHolder.mPraiseCount.setText(String.valueOf(microBlogDetail.praise));
            hotViewHolder.mViewCount.setText(String.valueOf(microBlogDetail.view_num));
            hotViewHolder.mCommentCount.setText(String.valueOf(microBlogDetail.comment_num));
            // A post without an explanation attachment takes the else branch, which hides the
            // content, the picture icon and the audio and drops the click handler, so a recycled
            // row shows none of a previous post's extras.
            if (microBlogDetail.attachment.expl != null) {
                ExplanationShowAttach.ContentInfo contentInfoText = null, contentInfoImage = null, contentInfoAudio = null;
                // For text and audio the first part of that type is kept, while for pictures the
                // last one found is kept; below, only whether a picture exists is used.
                for (ExplanationShowAttach.ContentInfo contentInfo : microBlogDetail.attachment.expl.content) {
                    if (contentInfo.type.equals("text")) {
                        if (contentInfoText == null) {
                            contentInfoText = contentInfo;
                        }
                    } else if (contentInfo.type.equals("pic")) {
                        contentInfoImage = contentInfo;
                    } else if (contentInfo.type.equals("audio")) {
                        if (contentInfoAudio == null) {
                            contentInfoAudio = contentInfo;
                        }
                    }
                }
                if (contentInfoText != null) {
                    hotViewHolder.mSquareDetailContent.setVisibility(View.VISIBLE);
                    hotViewHolder.mSquareDetailContent.setText(contentInfoText.value.content);
                } else {
                    hotViewHolder.mSquareDetailContent.setVisibility(View.GONE);
                }
                if (contentInfoImage == null) {
                    // With a picture, the teach icon is shown and mShowName is capped at the
                    // screen width minus 110dp.
                    hotViewHolder.mTeach.setVisibility(View.GONE);
                } else {
                    //动态设置mShowName maxWidth
                    int maxWidth = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(MEApplication.get(), 110);
                    hotViewHolder.mShowName.setMaxWidth(maxWidth);
                    hotViewHolder.mTeach.setVisibility(View.VISIBLE);
                }
                if (contentInfoAudio == null) {
                    hotViewHolder.mSquareDetailAudio.setVisibility(View.GONE);
                } else {
                    // setAudioItem makes the audio widget visible and binds it to this row's clip.
                    setAudioItem(hotViewHolder.mSquareDetailAudio, contentInfoAudio, position);
                }
                // A tap opens ExplainContentActivity with the post's msg_id, the explanation's
                // section_id and the referer "list".
                convertView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ExplainContentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("msg_id", microBlogDetail.msg_id);
                        bundle.putLong("section_id", microBlogDetail.attachment.expl.section_id);
                        bundle.putString("referer", "list");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                convertView.setOnClickListener(null);
                hotViewHolder.mSquareDetailContent.setVisibility(View.GONE);
                hotViewHolder.mTeach.setVisibility(View.GONE);
                hotViewHolder.mSquareDetailAudio.setVisibility(View.GONE);
            }

            return convertView;
        }
        class ViewHolder {
            @InjectView(R.id.num)
            TextView mNum;
            @InjectView(R.id.user_name)
            TextView mUserName;
            @InjectView(R.id.square_detail_time)
            TextView mSquareDetailTime;
            @InjectView(R.id.show_name)
            TextView mShowName;
            @InjectView(R.id.teach)
            ImageView mTeach;
            @InjectView(R.id.show_name_and_icon)
            LinearLayout mShowNameAndIcon;
            @InjectView(R.id.square_detail_audio)
            AudioItem mSquareDetailAudio;
            @InjectView(R.id.square_detail_content)
            TextView mSquareDetailContent;
            @InjectView(R.id.praise)
            ImageView mPraise;
            @InjectView(R.id.praise_count)
            TextView mPraiseCount;
            @InjectView(R.id.view)
            ImageView mView;
            @InjectView(R.id.view_count)
            TextView mViewCount;
            @InjectView(R.id.comment)
            ImageView mComment;
            @InjectView(R.id.comment_count)
            TextView mCommentCount;
            @InjectView(R.id.content)
            RelativeLayout mContent;
            @InjectView(R.id.user_photo)
            CircleImageView mUserPhoto;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Styles the rank badge. Position 0 shows "Top" in a 25dp circle, and position 1 shows "2"
     * with the second-place background. Later positions show position+1 with the general
     * background, so position 4 shows "5"; both cases use 20dp circles. A negative position
     * changes nothing.
     */
    private void setNum(TextView v, int position) {
        if (position == 0) {
            v.setText("Top");
            v.setBackgroundResource(R.drawable.circle_bg_top);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(getActivity(), 25), DisplayAdapter.dip2px(getActivity(), 25));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(lp);
        } else if (position > 0) {
            // position + 1 is summed before the string is appended, so position 4 gives "5", not
            // "41".
            v.setText(position + 1 + "");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(getActivity(), 20), DisplayAdapter.dip2px(getActivity(), 20));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(lp);
            if (position == 1) {
                v.setBackgroundResource(R.drawable.circle_bg_second);
            } else {
                v.setBackgroundResource(R.drawable.circle_bg_more);
            }
        }
    }

    private void displayImage(ImageView imageView, String url) {
        PicassoEx.with(getActivity()).load(url).into(imageView);
    }

    /**
     * Brings a recycled AudioItem in line with the item currently playing. The click handler
     * starts playback from isPlay STOP and stops it from isPlay PLAY.
     */
    private void setAudioItem(final AudioItem audioItem, ExplanationShowAttach.ContentInfo
            contentInfoAudio, final int position) {
        // Until a row has been clicked, playAudioItem is null and this block is skipped.
        // Afterwards, if something is playing, a recycled widget tagged with another position is
        // reset to stopped, and the widget now showing playPosition takes over the playing state.
        if (playAudioItem != null) {
            if (audioItem.getTag() != null) {
                // The tag is the Integer position this widget showed at its previous bind; a fresh
                // widget has none.
                if (position != (Integer) audioItem.getTag() && !(this.playAudioItem.isPlay == AudioItem.STOP)) {
                    audioItem.stopState();
                }
            }
            if (this.playAudioItem.isPlay != AudioItem.STOP) {
                if (position == playPosition) {
                    this.playAudioItem.setStatePlayAudioItem(audioItem);
                    this.playAudioItem.startStatePlayAudio();
                }
            }
        }
        audioItem.setVisibility(View.VISIBLE);
        audioItem.setAudioTime(contentInfoAudio.value.time_length);
        audioItem.setMediaPath(contentInfoAudio.value.file);
        audioItem.setAudioPlayer(audioPlayer);
        // Tagging with the position lets the next bind of this recycled widget tell whether it now
        // shows a different row.
        audioItem.setTag(position);
        audioItem.setAudioClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier playing widget is first put into its stopped state, then this
                // widget's own isPlay decides whether to start or stop.
                if (playAudioItem != null) {
                    playAudioItem.stopState();
                }
                if (audioItem.isPlay == AudioItem.STOP) {
                    audioItem.startPlay();
                    // Recording the widget and its position lets later binds and clicks find what
                    // is playing.
                    playAudioItem = audioItem;
                    playPosition = position;
                } else if (audioItem.isPlay == AudioItem.PLAY) {
                    if (playAudioItem != null) {
                        playAudioItem.stopPlay();
                    } else {
                        audioItem.stopPlay();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unsubscribing drops any pending page callback so it cannot touch the adapter after the
        // fragment is gone, and the shared player is stopped as well.
        super.onDestroy();
        if (fetchSubscription != null) {
            fetchSubscription.unsubscribe();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback, but the current page request keeps running.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    // Returns -2 for an empty list and -1 once the list has scrolled past the top rows
    public int getScrollY(AbsListView view, int firstVisiblePosition) {
        // An offset is measured only while position 0 or 1 is first visible. The header takes
        // position 0, so this covers the header and the first post; with the first child's top at
        // -300 px the result is 300.
        int scrollY = 0;
        if (view != null) {
            if (view.getAdapter() == null || view.getAdapter().getCount() == 0) {
                scrollY = -2;
            } else {
                View firstChild = view.getChildAt(0);
                if (firstVisiblePosition <= 1 && firstChild != null) {
                    scrollY = -firstChild.getTop();
                } else {
                    scrollY = -1;
                }
            }
        }

        return scrollY;
    }
    /**
     * Setting the same adapter again makes the ListView go back to its first row.
     */
    public void scrollToTop() {
            mSectionHotList.setAdapter(starTopicListAdapter);
    }
    /**
     * Lets the host stop playback from outside the fragment.
     */
    public void stopAudio() {
        if(audioPlayer != null) {
            audioPlayer.stop();
        }
    }

}
