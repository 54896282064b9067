/*
 * Shows keyword search results for users and sections, taking the keyword and range from the
 * fragment arguments and sending one or two SearchProvider requests per page. Each provider
 * callback appends to mUsers or mSections and stores the server total, then onOneSearchDone counts
 * down mPending. Only when that count reaches zero is the adapter rebuilt and the empty-result
 * page shown or removed. The adapter flattens both lists into header and item rows; in the all
 * range it trims them to a preview with more buttons, which switch mRange and restart at page 0.
 * In a single range, scrolling near the end requests the next page, and one shared
 * MEItemMediaPlayer is attached to at most one item holder at a time.
 */
package com.telrotro.korean.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.search.User;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.microblog.DubbingShowListActivity;
import com.telrotro.korean.ui.microblog.ExplShowListActivity;
import com.telrotro.korean.ui.microblog.ExplainEditActivity;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.ui.section.RoleSelectPanel;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.MEItemMediaPlayer;
import com.telrotro.korean.widget.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 搜索结果：参数 keyword 和 range(all/user/course)。用 SearchProvider 搜用户和片段，
 * 分组列出（组头是名称和总数）；all 时每组只列前几条并给“更多”按钮切到单一范围，
 * 单一范围时滑到底翻页。没有结果时在 resultError 里显示 SearchRetErrorFragment。
 */
public class SearchResultsFragment extends BaseFragment implements SearchProvider.EventListener, MEItemMediaPlayer.EventListener {

    /**
     * Receives the section whose share control was tapped; it is optional, and share taps do
     * nothing while none is set.
     */
    public interface EventListener {
        void share(SectionItem section);
    }

    /**
     * In the all range at most this many users are listed before the more button; sections are
     * limited by the request size instead.
     */
    private static final int ALL_MAX_USER = 3;
    /**
     * Header rows are String titles and item rows are User or SectionItem objects; getItemViewType
     * maps them to these two codes.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @InjectView(R.id.resultError)
    FrameLayout mResultError;
    @InjectView(R.id.btnGroupPlaceholder)
    FrameLayout mBtnGroupPlaceholder;
    @InjectView(R.id.resultListView)
    RecyclerView mResultListView;

    private EventListener mEventListener;
    private final SearchProvider mProvider = new SearchProvider();
    private final SearchRetErrorFragment mErrorFragment = new SearchRetErrorFragment();
    private SampleArrayHeadersAdapter mAdapter;
    private MEItemMediaPlayer mPlayer;
    private String mKeyword;
    private String mRange;
    /**
     * Zero-based page of the latest request; the scroll listener asks for mPage + 1, and a failed
     * request steps it back by one.
     */
    private int mPage;
    /**
     * Requests still outstanding for the current search, set to 2 in the all range and 1
     * otherwise; while it is nonzero, scrolling starts no new page.
     */
    private int mPending;
    private final List<User> mUsers = new ArrayList<>();
    private final List<SectionItem> mSections = new ArrayList<>();
    /**
     * Totals reported by the server, used for header counts, more buttons and the check for
     * further pages, while the lists hold only what has been fetched so far.
     */
    private int mUserCount;
    private int mSectionCount;

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.search_results);
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mResultListView.setLayoutManager(layoutManager);
        mAdapter = new SampleArrayHeadersAdapter();
        mResultListView.setAdapter(mAdapter);
        mResultListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 单一范围时到底加载下一页
                if (dy > 0 && mPending == 0 && !MESearchConfig.SEARCH_RANGE_ALL.equals(mRange)
                        && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2
                        && (mUsers.size() < mUserCount || mSections.size() < mSectionCount)) {
                    // Example: with 12 rows this fires once the last visible position is 10 or
                    // more. dy > 0 limits it to downward scrolling, and the fetched-versus-total
                    // checks stop it once both lists hold every result.
                    search(mPage + 1);
                }
            }
        });
        // Provider results and player events come back through this fragment's callbacks below.
        mProvider.setEventListener(this);
        mPlayer = new MEItemMediaPlayer(getActivity());
        mPlayer.setEventListener(this);
    }

    @Override
    protected void onFragmentDataBind() {
        // The arguments bundle is required here, because a null bundle would throw; the first
        // search is page 0, which resets both lists.
        mKeyword = getArguments().getString(SearchActivity.KEYWORD);
        mRange = getArguments().getString(SearchActivity.RANGE);
        search(0);
    }

    /**
     * Starts a search for one page in the current mRange. Page 0 discards earlier results and
     * totals, later pages append, and the count stored in mPending is consumed by onOneSearchDone.
     */
    private void search(int page) {
        // Any playing video is detached first, because the rebuild that follows may reuse or
        // replace the holder it sits in.
        stopVideo();
        mPage = page;
        mProvider.setSearchRange(mRange);
        mProvider.setSearchCursor(page);
        boolean all = MESearchConfig.SEARCH_RANGE_ALL.equals(mRange);
        if (page == 0) {
            mUsers.clear();
            mSections.clear();
            mUserCount = 0;
            mSectionCount = 0;
        }
        // Set before the requests are sent, so every callback, even one arriving during the calls
        // below, decrements the right count.
        mPending = all ? 2 : 1;
        if (all || MESearchConfig.SEARCH_RANGE_USER.equals(mRange)) {
            // The cursor was just set to page, so the provider receives the same page number here.
            mProvider.searchUsers(mKeyword, MESearchConfig.SEARCH_RESULT_COUNT, mProvider.getSearchCursor());
        }
        if (all || MESearchConfig.SEARCH_RANGE_COURSE.equals(mRange)) {
            // In the all range, sections are requested with RESULT_HOME_MAX_COURSE as the size, so
            // the preview is the whole first page; single ranges use SEARCH_RESULT_COUNT.
            mProvider.searchSections(mKeyword, all ? MESearchConfig.RESULT_HOME_MAX_COURSE : MESearchConfig.SEARCH_RESULT_COUNT, mProvider.getSearchCursor());
        }
    }

    @Override
    public void OnSearchUserComplete(List<User> users, int user_count) {
        // Appends the fetched page and replaces the total with the latest value from the server.
        mUsers.addAll(users);
        mUserCount = user_count;
        onOneSearchDone();
    }

    @Override
    public void OnSearchSectionComplete(List<SectionItem> sections, int section_count) {
        mSections.addAll(sections);
        mSectionCount = section_count;
        onOneSearchDone();
    }

    /**
     * A failed request still counts toward mPending, so the list is rebuilt from what was already
     * fetched. Stepping mPage back lets the next scroll retry the same page: a failed page 2
     * leaves mPage at 1, and the next trigger asks for page 2 again.
     */
    @Override
    public void OnSearchError(MEException.MEUserFriendlyException e) {
        ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
        if (mPage > 0) {
            mPage--;
        }
        onOneSearchDone();
    }

    /**
     * Runs after every callback, and only the last outstanding request gets past the guard; if the
     * fragment is detached by then, nothing is rebuilt. A single range counts as empty when its
     * own list is empty, and the all range only when both lists are.
     */
    private void onOneSearchDone() {
        if (--mPending > 0 || getActivity() == null) {
            return;
        }
        mAdapter.rebuild();
        String error = null;
        if (MESearchConfig.SEARCH_RANGE_USER.equals(mRange)) {
            error = mUsers.isEmpty() ? MESearchConfig.USER_DATA_EMPTY : null;
        } else if (MESearchConfig.SEARCH_RANGE_COURSE.equals(mRange)) {
            error = mSections.isEmpty() ? MESearchConfig.COURSE_DATA_EMPTY : null;
        } else if (mUsers.isEmpty() && mSections.isEmpty()) {
            error = MESearchConfig.ALL_DATA_EMPTY;
        }
        if (error != null) {
            Bundle bundle = new Bundle();
            bundle.putString("error", error);
            bundle.putString("keyword", mKeyword);
            MESearchConfig.showErrorPage(this, mErrorFragment, bundle, true);
        } else if (mErrorFragment.isAdded()) {
            MESearchConfig.showErrorPage(this, mErrorFragment, null, false);
        }
    }

    /** 切到单一范围重新搜索（“更多”按钮） */
    private void showMore(String range) {
        // Page 0 clears both lists and only the chosen range is requested, so the next rebuild
        // shows that group untrimmed and without more buttons.
        mRange = range;
        search(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video is stopped so it does not keep playing while the fragment is paused.
        stopVideo();
    }

    /**
     * Releases the player's video, then restores the selected holder's thumbnail and play button
     * and removes the player view from it. The null checks let it run before onFragmentLayoutInit
     * has created the player and adapter, and it leaves holders alone when nothing is selected.
     */
    private void stopVideo() {
        if (mPlayer != null && mPlayer.getMfsDetailMediaController() != null) {
            mPlayer.getMfsDetailMediaController().releaseVideo();
        }
        if (mAdapter != null && mAdapter.mSelectedItem != null) {
            mAdapter.mSelectedItem.mItemMfsVideoMask.setVisibility(View.VISIBLE);
            mAdapter.mSelectedItem.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
            mAdapter.mSelectedItem.mMfsMpComponent.removeView(mPlayer.getViewRoot());
            mAdapter.mSelectedItem = null;
        }
    }

    @Override
    public void exit() {
    }

    @Override
    public void switchFullScreen(boolean fullScreen) {
    }

    /**
     * When playback ends, the item goes back to its thumbnail.
     */
    @Override
    public void playComplete() {
        stopVideo();
    }

    /**
     * Replays by clicking the selected item's play button, which detaches the player and attaches
     * it again on the same holder.
     */
    @Override
    public void loop() {
        if (mAdapter.mSelectedItem != null) {
            mAdapter.mSelectedItem.mItemVideoPlayBtn.performClick();
        }
    }

    @Override
    public void favIcon(boolean isFav) {
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer mediaPlayer) {
    }

    /**
     * 组头 + 条目的平铺列表。条目是 User 或 SectionItem；一组最后一条可带“更多”按钮。
     */
    class SampleArrayHeadersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Flattened rows in display order: a String title followed by that group's items.
         */
        final List<Object> mRows = new ArrayList<>();
        /**
         * Items that get a more button: at most the last shown user and the last section, filled
         * only in the all range.
         */
        final List<Object> mMoreRows = new ArrayList<>();
        /**
         * Holder that currently hosts the shared player, or null when nothing is playing.
         */
        SearchRetItemViewHolder mSelectedItem;

        /**
         * Regenerates the rows from the fragment's lists. It reads mRange at call time, so
         * trimming follows the current range, and a group with no results gets no header.
         */
        void rebuild() {
            mRows.clear();
            mMoreRows.clear();
            boolean all = MESearchConfig.SEARCH_RANGE_ALL.equals(mRange);
            if (!mUsers.isEmpty()) {
                mRows.add(getString(R.string.search_ret_user_title));
                // Example: with 5 users fetched in the all range, only the first 3 are shown, and
                // with a total of 20 the third user gets the more button. In a single range every
                // fetched user is shown.
                List<User> shown = all && mUsers.size() > ALL_MAX_USER ? mUsers.subList(0, ALL_MAX_USER) : mUsers;
                mRows.addAll(shown);
                if (all && mUserCount > shown.size()) {
                    mMoreRows.add(shown.get(shown.size() - 1));
                }
            }
            if (!mSections.isEmpty()) {
                mRows.add(getString(R.string.search_ret_section_title));
                mRows.addAll(mSections);
                // Sections are not trimmed here; the more button appears when the total is larger
                // than what the request returned.
                if (all && mSectionCount > mSections.size()) {
                    mMoreRows.add(mSections.get(mSections.size() - 1));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_HEADER) {
                return new SearchRetHeaderViewHolder(inflater.inflate(R.layout.search_ret_header, parent, false));
            }
            return new SearchRetItemViewHolder(inflater.inflate(R.layout.search_ret_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = mRows.get(position);
            if (holder instanceof SearchRetHeaderViewHolder) {
                SearchRetHeaderViewHolder vh = (SearchRetHeaderViewHolder) holder;
                vh.titleName.setText((String) row);
                // The count is chosen by comparing the title text with the user group title; any
                // other title gets the section total.
                boolean users = row.equals(getString(R.string.search_ret_user_title));
                vh.titleCount.setText(getString(R.string.search_ret_count, users ? mUserCount : mSectionCount));
                return;
            }
            SearchRetItemViewHolder vh = (SearchRetItemViewHolder) holder;
            // When a recycled holder that hosts the player is bound to a row, the player is
            // detached first; otherwise the old row's video would stay on the new one.
            if (vh == mSelectedItem) {
                stopVideo();
            }
            boolean user = row instanceof User;
            vh.mSearchUserItem.setVisibility(user ? View.VISIBLE : View.GONE);
            vh.mSearchSectionItem.setVisibility(user ? View.GONE : View.VISIBLE);
            // One item layout serves both types: visibility switches between the user part and the
            // section part, and the matching more button shows only for rows in mMoreRows.
            vh.mTvShowMoreUserBtn.setVisibility(user && mMoreRows.contains(row) ? View.VISIBLE : View.GONE);
            vh.mTvShowMoreSectionBtn.setVisibility(!user && mMoreRows.contains(row) ? View.VISIBLE : View.GONE);
            if (user) {
                bindUser(vh, (User) row);
            } else {
                bindSection(vh, (SectionItem) row, position);
            }
        }

        /**
         * Fills in avatar, counts and follow state and sets the click handlers; the handlers
         * capture this user, so each rebind replaces them.
         */
        private void bindUser(final SearchRetItemViewHolder vh, final User user) {
            final Context context = getActivity();
            // A missing photo map loads null, which leaves the placeholder in place.
            PicassoEx.with(context).load(user.photo == null ? null : user.photo.get("80x80"))
                    .placeholder(R.drawable.pic_avatar_placeholder).into(vh.mImgUserThumbnails);
            vh.mTxtUserName.setText(user.name);
            vh.mTxtFanCount.setText(getString(R.string.search_ret_fans, user.fans_count));
            // The works count is dub_count plus expl_count.
            vh.mTxtWorkCount.setText(getString(R.string.search_ret_works, user.dub_count + user.expl_count));
            // The add control shows for RELATIONSHIP_NOT_FOCUED and RELATIONSHIP_BY_FOCUED, the
            // other two for HAD and BOTH; any other value hides all three.
            int rel = user.rel_status.getIs_follow();
            vh.mAddFocus.setVisibility(rel == MESearchConfig.RELATIONSHIP_NOT_FOCUED || rel == MESearchConfig.RELATIONSHIP_BY_FOCUED ? View.VISIBLE : View.GONE);
            vh.mFocused.setVisibility(rel == MESearchConfig.RELATIONSHIP_HAD_FOCUED ? View.VISIBLE : View.GONE);
            vh.mBothFocus.setVisibility(rel == MESearchConfig.RELATIONSHIP_BOTH_FOCUED ? View.VISIBLE : View.GONE);
            vh.mAddFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MESearchConfig.addFocus(user.user_id);
                    // Local state changes right after the call returns, without waiting for a
                    // result: BY becomes BOTH and any other value becomes HAD. The whole list is
                    // then rebound.
                    user.rel_status.setIs_follow(user.rel_status.getIs_follow() == MESearchConfig.RELATIONSHIP_BY_FOCUED
                            ? MESearchConfig.RELATIONSHIP_BOTH_FOCUED : MESearchConfig.RELATIONSHIP_HAD_FOCUED);
                    notifyDataSetChanged();
                }
            });
            View.OnClickListener unfollow = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MESearchConfig.removeFocus(user.user_id);
                    // The reverse mapping: BOTH falls back to BY and any other value to NOT.
                    user.rel_status.setIs_follow(user.rel_status.getIs_follow() == MESearchConfig.RELATIONSHIP_BOTH_FOCUED
                            ? MESearchConfig.RELATIONSHIP_BY_FOCUED : MESearchConfig.RELATIONSHIP_NOT_FOCUED);
                    notifyDataSetChanged();
                }
            };
            vh.mFocused.setOnClickListener(unfollow);
            vh.mBothFocus.setOnClickListener(unfollow);
            vh.mRetUserPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserHomePageActivity.class);
                    intent.putExtra(UserHomePageActivity.USER_ID, (int) user.user_id);
                    startActivity(intent);
                }
            });
            vh.mTvShowMoreUserBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMore(MESearchConfig.SEARCH_RANGE_USER);
                }
            });
        }

        /**
         * Click handlers capture this section, holder and position and are replaced on every bind;
         * the position is passed to the player along with the video.
         */
        private void bindSection(final SearchRetItemViewHolder vh, final SectionItem section, final int position) {
            final Context context = getActivity();
            vh.mTxtSectionName.setText(section.name);
            vh.mMoyinIndicator.setVisibility(section.bg_audio == 1 ? View.VISIBLE : View.GONE);
            vh.mCategoryRole.setVisibility(section.multi_role == 1 ? View.VISIBLE : View.GONE);
            // has_card selects the button label and background and the activity started. It also
            // controls whether the level, difficulty, learn count and dubbing list are shown;
            // without a card, the watch count is shown instead.
            boolean card = section.has_card == 1;
            vh.mBtnPlay.setText(card ? R.string.goto_play : R.string.goto_watch);
            vh.mBtnPlay.setBackgroundResource(card ? R.drawable.go_play_button_bg : R.drawable.go_watch_button_bg);
            vh.mShowMoreDub.setVisibility(card ? View.VISIBLE : View.GONE);
            vh.mTxtSectionLvlName.setVisibility(card ? View.VISIBLE : View.GONE);
            vh.mTxtSectionLvlName.setText(R.string.search_ret_level);
            vh.mDifficultyIndicator.setVisibility(card ? View.VISIBLE : View.GONE);
            // Old indicator images are cleared before new ones are added, since a recycled holder
            // still holds the previous row's images.
            vh.mDifficultyIndicator.removeAllViews();
            for (ImageView img : ResourceUtils.getDifficultyIndicator(context, section.difficulty_level)) {
                vh.mDifficultyIndicator.addView(img);
            }
            vh.mAttendanceCount.setVisibility(card ? View.VISIBLE : View.GONE);
            vh.mAttendanceCount.setText(getString(R.string.section_learn_count, section.preview_count));
            vh.mWatchCount.setVisibility(card ? View.GONE : View.VISIBLE);
            vh.mWatchCount.setText(getString(R.string.section_watch_count, section.preview_count));
            vh.mFavDubbingShow.setImageResource(section.is_fav == 1 ? R.drawable.btn_section_collect_selected : R.drawable.btn_section_collect_normal);
            // The mask shows the 16:9 drawable while the image loads and when loading fails.
            PicassoEx.with(context).load(GsonHelper.getAsString(section.thumbnail, "590x332"))
                    .placeholder(R.drawable.pic_16x9).error(R.drawable.pic_16x9).into(vh.mItemMfsVideoMask);
            vh.mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other playing item is detached before this holder becomes the selected
                    // one; hiding the mask and the play button uncovers the player area.
                    stopVideo();
                    mSelectedItem = vh;
                    mPlayer.playOn(vh.mMfsMpComponent, section.video, section.name, section.section_id, null, position, section.is_fav, "search", true);
                    vh.mItemMfsVideoMask.setVisibility(View.GONE);
                    vh.mItemVideoPlayBtn.setVisibility(View.GONE);
                }
            });
            vh.mBtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multi-role sections open a role picker anchored at the bottom instead of
                    // starting an activity here; the picker always starts LearningActivity,
                    // whatever has_card is.
                    if (section.multi_role == 1) {
                        new RoleSelectPanel(context, section.course_id, section.section_id, section.role_list, null)
                                .showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        return;
                    }
                    Intent intent = new Intent(context, card ? LearningActivity.class : NoCardLearningActivity.class);
                    intent.putExtra("course_id", section.course_id);
                    intent.putExtra("section_id", section.section_id);
                    startActivity(intent);
                }
            });
            vh.mShowMoreDub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DubbingShowListActivity.class);
                    intent.putExtra("section_id", (int) section.section_id);
                    startActivity(intent);
                }
            });
            vh.mShowMoreExpl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ExplShowListActivity.class);
                    intent.putExtra("section_id", (int) section.section_id);
                    startActivity(intent);
                }
            });
            vh.mbtnTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ExplainEditActivity.class);
                    intent.putExtra("section_id", section.section_id);
                    startActivity(intent);
                }
            });
            vh.mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is chosen from the current is_fav. The flag flips only when the
                    // server answers true, and the list is rebound on the view's thread after
                    // completion, whatever the answer.
                    final boolean add = section.is_fav != 1;
                    (add ? Api2.Course().addSectionToFav(section.section_id) : Api2.Course().removeFavSection(section.section_id))
                            .subscribe(new SubscriberBase<Boolean>() {
                                @Override
                                public void doOnNext(Boolean item) {
                                    if (item) {
                                        section.is_fav = add ? 1 : 0;
                                    }
                                }

                                @Override
                                public void doOnCompleted() {
                                    vh.mFavDubbingShow.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                }
            });
            vh.mShareSectionWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        mEventListener.share(section);
                    }
                }
            });
            vh.mTvShowMoreSectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMore(MESearchConfig.SEARCH_RANGE_COURSE);
                }
            });
        }

        class SearchRetHeaderViewHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.titleName)
            TextView titleName;
            @InjectView(R.id.titleCount)
            TextView titleCount;

            SearchRetHeaderViewHolder(View v) {
                super(v);
                ButterKnife.inject(this, v);
            }
        }

        /**
         * Holds both the user and the section views of one search_ret_item row; each bind makes
         * only one part visible.
         */
        class SearchRetItemViewHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.searchUserItem)
            RelativeLayout mSearchUserItem;
            @InjectView(R.id.searchSectionItem)
            RelativeLayout mSearchSectionItem;
            @InjectView(R.id.imgUserThumbnails)
            CircleImageView mImgUserThumbnails;
            @InjectView(R.id.txtUserName)
            TextView mTxtUserName;
            @InjectView(R.id.txtFanCount)
            TextView mTxtFanCount;
            @InjectView(R.id.txtWorkCount)
            TextView mTxtWorkCount;
            @InjectView(R.id.addFocus)
            TextView mAddFocus;
            @InjectView(R.id.focused)
            TextView mFocused;
            @InjectView(R.id.bothFocus)
            TextView mBothFocus;
            @InjectView(R.id.imgBottomSubLine)
            View mImgBottomSubLine;
            @InjectView(R.id.retUserPanel)
            RelativeLayout mRetUserPanel;
            @InjectView(R.id.matchBottomLine)
            View mMatchBottomLine;
            @InjectView(R.id.tvShowMoreUserBtn)
            LinearLayout mTvShowMoreUserBtn;
            @InjectView(R.id.mfs_mp_component)
            RelativeLayout mMfsMpComponent;
            @InjectView(R.id.item_mfs_video_mask)
            ImageView mItemMfsVideoMask;
            @InjectView(R.id.item_video_play_btn)
            ImageButton mItemVideoPlayBtn;
            @InjectView(R.id.mfs_comp_wrapper)
            RelativeLayout mMfsCompWrapper;
            @InjectView(R.id.txtSectionName)
            TextView mTxtSectionName;
            @InjectView(R.id.moyinIndicator)
            ImageButton mMoyinIndicator;
            @InjectView(R.id.categoryRole)
            ImageButton mCategoryRole;
            @InjectView(R.id.contentWrapper)
            LinearLayout mContentWrapper;
            @InjectView(R.id.btnPlay)
            Button mBtnPlay;
            @InjectView(R.id.centerWrapper)
            LinearLayout mCenterWrapper;
            @InjectView(R.id.txtSectionLvlName)
            TextView mTxtSectionLvlName;
            @InjectView(R.id.difficulty_indicator)
            LinearLayout mDifficultyIndicator;
            @InjectView(R.id.attendanceCount)
            TextView mAttendanceCount;
            @InjectView(R.id.tvShowMoreSectionBtn)
            LinearLayout mTvShowMoreSectionBtn;
            @InjectView(R.id.show_more_dub)
            LinearLayout mShowMoreDub;
            @InjectView(R.id.show_more_expl)
            LinearLayout mShowMoreExpl;
            @InjectView(R.id.bottom_placeholder)
            LinearLayout mBottomPlaceholder;
            @InjectView(R.id.watch_count)
            TextView mWatchCount;
            @InjectView(R.id.fav_section_wrapper)
            LinearLayout mFavSectionWrapper;
            @InjectView(R.id.fav_dubbing_show)
            ImageView mFavDubbingShow;
            @InjectView(R.id.share_section_wrapper)
            LinearLayout mShareSectionWrapper;
            @InjectView(R.id.btnTopic)
            Button mbtnTopic;

            SearchRetItemViewHolder(View v) {
                super(v);
                ButterKnife.inject(this, v);
            }
        }
    }
}
