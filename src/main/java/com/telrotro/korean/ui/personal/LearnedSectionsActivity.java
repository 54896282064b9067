/*
 * Shows the signed-in user's learned sections as a scrolling list of video cards, with inline
 * playback, favourites, sharing and links to learning screens. `onCreate` builds an empty list and
 * the adapter, loads one batch of sections from the server, and registers for share-complete
 * events. The adapter owns one shared `MEItemMediaPlayer` and attaches it to whichever row's play
 * button was tapped. `mSelectedItemPosition` records that row, so scrolling, pausing and rebinding
 * can hide or restore the row's thumbnail mask. Score for sharing is claimed through
 * `shareAddScore`, which runs from the share panel callback or from the WeChat/Weibo event buses,
 * using the section id saved when the share button was tapped.
 */
package com.telrotro.korean.ui.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.learned.SectionLearnedOuterWrapper;
import com.telrotro.korean.dto.learned.SectionLearnedWrapper;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.server.api3.CourseApi;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.microblog.DubbingShowListActivity;
import com.telrotro.korean.ui.microblog.ExplShowListActivity;
import com.telrotro.korean.ui.microblog.ExplainEditActivity;
import com.telrotro.korean.ui.section.RoleSelectPanel;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.share.ShareFragment;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.util.WeakRowMaps;
import com.telrotro.korean.widget.MEItemMediaPlayer;
import com.telrotro.korean.widget.ResourceUtils;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.squareup.picasso.PicassoEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class LearnedSectionsActivity extends ActionBarBaseActivity{
    @InjectView(R.id.backButtonWrapper)
    RelativeLayout mBackButtonWrapper;
    @InjectView(R.id.learned_section)
    PullToRefreshListViewExtend mLearnedSection;
    @InjectView(R.id.clearRecords)
    RelativeLayout mClearRecords;
    @InjectView(R.id.sectionListPlaceHolder)
    FrameLayout mSectionListPlaceHolder;

    /**
     * Index of the row whose video is playing, or -1 when none is. It is set by the play click and
     * by `onResume`, reset to -1 by `stopVideo`, and compared in `getView` and `onScroll`.
     */
    private int mSelectedItemPosition = -1;
    private LearnedSectionAdapter adapter;
    /**
     * Backing list for the adapter. It must be created before the adapter is used, because
     * `getCount` and `getItem` read it directly.
     */
    private List<SectionItem> mLearnedSections;
    private TipsPopupWin mTipPopupWin;
    private RoleSelectPanel mSelectRolesPopupWin;
    /**
     * True while the role-selection panel opened from a multi-role row is showing. `onKeyDown`
     * uses it so that Back closes the panel before it leaves the screen.
     */
    private boolean isRoleSelectPanelPoped = false;
    /**
     * Row views keyed by list position as a long. `onResume` looks a row up here by the globally
     * selected position to replay its video. The values are weak references, so a recycled or
     * collected row yields null and is skipped.
     */
    private HashMap<Long, WeakReference<View>> sectionWeakViewMap = new HashMap<Long, WeakReference<View>>();
    /**
     * Section id captured when a row's share button is tapped. `shareAddScore` passes it on and
     * then resets it to 0.
     */
    private long mSectionId;
    /**
     * One share panel is kept for the whole screen, so `showSharePanel` can toggle it and
     * `onKeyDown` can check `is_show` on the same instance.
     */
    private ShareFragment shareFragment = new ShareFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learned_sections);
        ButterKnife.inject(this);

        // The screen draws its own back button (`mBackButtonWrapper`), so the action bar is
        // hidden.
        getSupportActionBar().hide();
        mLearnedSections = new ArrayList<>();
        adapter = new LearnedSectionAdapter(this);
        mLearnedSection.setAdapter(adapter);
        mLearnedSection.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Stops playback once the playing row scrolls out of the visible window. Example: with
            // row 5 playing, first visible 3 and 4 visible rows, 5 < 2 is false and 5 >= 6 is
            // false, so it keeps playing. Scrolling so that row 7 is first gives 5 < 6, so
            // `stopVideo` runs. With nothing playing (-1), the first test is true whenever the
            // first visible index is at least 1.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        /**
                         * mSelectedItemPosition是播放列表项的索引，firstVisibleItem是指显示在当前屏幕的第一个列表项的索引，即滚动条移动到各列表项的索引
                         * visibleItemCount显示在当前屏幕的列表项个数。
                         * 这些条件表示，让播放列表项不可见或部分可见时就要停止视频播放了。
                         */
                if (mSelectedItemPosition < firstVisibleItem - 1 || mSelectedItemPosition >= firstVisibleItem + visibleItemCount - 1) {
                    adapter.stopVideo();
                }
            }
        });
        // Empties the application-wide set of previewed sections each time this screen is created.
        MEApplication.get().gPreviewedSections.clear();
        // Loading starts before the share listeners are registered. The list fills asynchronously
        // when the response arrives on the main thread.
        fetchLearnedSection();
        initListener();
    }

    /**
     * Unregistering first means a repeated call leaves exactly one registration on each bus, so
     * one share event does not award score twice.
     */
    private void initListener() {
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);

        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    /**
     * Called on the main thread when a WeChat share finishes. The Weibo handler below does the
     * same, and both claim the share score for `mSectionId`.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        shareAddScore();
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        shareAddScore();
    }

    /**
     * Handles both injected click targets. Back closes the screen. Clear records pauses any
     * playing video first, so nothing plays behind the confirmation dialog.
     */
    @OnClick({R.id.backButtonWrapper, R.id.clearRecords})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.backButtonWrapper:
                finish();
                break;
            case R.id.clearRecords:
                if(adapter != null){
                    adapter.pauseVideo();
                }
                // With an empty list no dialog is shown and no request is sent.
                if (mLearnedSections != null && mLearnedSections.size() > 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.confirm_clear_record))
                            .setPositiveButton(getString(R.string.personal_btn_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The record is cleared for the currently signed-in user's id.
                                    // The response is observed on the main thread because `onNext`
                                    // updates the list and the adapter.
                                    UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                                    CourseApi.removeLearingRecord(userAuthInfo.getId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HashMap>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            ToastUtils.show(getString(R.string.personal_record_clear_failed), Toast.LENGTH_LONG);
                                        }

                                        @Override
                                        public void onNext(HashMap hashMap) {
                                            // The server reply is a map whose "result" entry
                                            // decides success. On success the list is emptied, the
                                            // adapter is redrawn, and playback is stopped so the
                                            // player is detached from a row that no longer exists.
                                            if ((Boolean)hashMap.get("result")) {
                                                ToastUtils.show(getString(R.string.personal_record_clear_success), Toast.LENGTH_LONG);
                                                mLearnedSections.clear();
                                                adapter.notifyDataSetChanged();
                                                adapter.stopVideo();
                                            } else {
                                                ToastUtils.show(getString(R.string.personal_record_clear_failed), Toast.LENGTH_LONG);
                                            }
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(getString(R.string.personal_cancel), null)
                            .show();
                }
                break;
        }
    }

    /**
     * Requests learned sections with arguments 20 and 0. This is the only load call in the class,
     * and the pull-to-refresh list gets no refresh listener here. Errors are passed to
     * `ExceptionUtil` with this activity.
     */
    private void fetchLearnedSection() {
        SectionApi.getSectionLearned(20, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SectionLearnedOuterWrapper>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ExceptionUtil.handleException(LearnedSectionsActivity.this, e);
            }

            @Override
            public void onNext(SectionLearnedOuterWrapper sectionLearnedOuterWrapper) {
                // Each wrapper contributes its `section_info`; wrappers without one are skipped,
                // so the list can be shorter than the server's list. Results are appended, not
                // replaced.
                if (sectionLearnedOuterWrapper != null) {
                    List<SectionLearnedWrapper> wrapper = sectionLearnedOuterWrapper.list;
                    for (SectionLearnedWrapper w : wrapper) {
                        SectionItem section = w.section_info;
                        if (section != null) {
                            mLearnedSections.add(section);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Keeps the screen awake while visible (released in `onPause`). It then restarts playback on
     * the row recorded in the application-wide selected position.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);
        if (MEApplication.get().gSelectedItemPosition > -1) {
            long selectedPosition = MEApplication.get().gSelectedItemPosition;
            // Returns quietly if that position has no row entry, or if the weakly held row view
            // has been collected.
            if (sectionWeakViewMap == null|| sectionWeakViewMap.get(selectedPosition) == null) {
                return;
            }
            View view = sectionWeakViewMap.get(selectedPosition).get();
            if (view == null) {
                return;
            }
            LearnedSectionAdapter.LearnedSectionViewHolder viewHolder = (LearnedSectionAdapter.LearnedSectionViewHolder) view.getTag();
            if (viewHolder != null) {
                // Replaying goes through the row's own play button, so the player attach, mask
                // hiding and selection bookkeeping in its click handler all run. Only afterwards
                // is the position copied back into `mSelectedItemPosition`.
                viewHolder.mItemVideoPlayBtn.performClick();
                mSelectedItemPosition = MEApplication.get().gSelectedItemPosition;
                // The favourite icon follows the global fav state, where 1 means favourited,
                // because it may have changed while another screen was in front.
                viewHolder.mFavDubbingShow.setImageResource(MEApplication.get().gSelectedSectionFavState == 1 ?
                        R.drawable.btn_section_collect_selected : R.drawable.btn_section_collect_normal);
            }
        }
    }

    /**
     * Stops playback, releases the wake lock taken in `onResume`, and resets the application-wide
     * video values.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adapter.stopVideo();
        DisplayAdapter.releaseWakeLock(this);
        MEApplication.get().resetGlobalVideoVal();
    }

    /**
     * Stops the player and removes this activity from both share buses registered in
     * `initListener`.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.stopVideo();
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
    }

    /**
     * Back is consumed in two cases before the default handling runs. The first is an open share
     * panel. The second is a showing role-selection panel, which is dismissed together with any
     * tip popup, and the flag is cleared.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open share panel is closed first, so its overlay goes with it.
        if (keyCode == KeyEvent.KEYCODE_BACK && shareFragment.is_show) {
            shareFragment.removeFragment(getSupportFragmentManager(), mSectionListPlaceHolder);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && isRoleSelectPanelPoped
                && mSelectRolesPopupWin != null && mSelectRolesPopupWin.isShowing()) {
            if (mSelectRolesPopupWin != null) {
                mSelectRolesPopupWin.dismiss();
            }
            if (mTipPopupWin != null) {
                mTipPopupWin.dismiss();
            }
            isRoleSelectPanelPoped = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds `mLearnedSections` to list rows and plays one row's video at a time through a single
     * shared player. The adapter also receives the player's events (complete, loop and others) as
     * its `EventListener`.
     */
    public class LearnedSectionAdapter extends BaseAdapter implements MEItemMediaPlayer.EventListener {
        /**
         * Holder of the row currently hosting the player. When another row starts, this one's mask
         * and play button are shown again. It is never reset to null after the first play.
         */
        private LearnedSectionViewHolder mSelectedItem;
        private MEItemMediaPlayer player;

        /**
         * The context must be an `Activity`, because it is cast for the player.
         */
        public LearnedSectionAdapter(Context context) {
            player = new MEItemMediaPlayer((Activity) context);
            player.setEventListener(this);
        }

        @Override
        public int getCount() {
            return mLearnedSections.size();
        }

        @Override
        public Object getItem(int position) {
            return mLearnedSections.get(position);
        }

        /**
         * Uses the server's section id as the row id, not the position.
         */
        @Override
        public long getItemId(int position) {
            return mLearnedSections.get(position).section_id;
        }

        /**
         * Rows are recycled through the view's tag, so every visual state and click listener that
         * differs between section types is set on both branches. Otherwise a reused row would keep
         * the previous section's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LearnedSectionViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(LearnedSectionsActivity.this).inflate(R.layout.section_item, null);
                viewHolder = new LearnedSectionViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LearnedSectionViewHolder) convertView.getTag();
            }
            final SectionItem section = mLearnedSections.get(position);
            final LearnedSectionViewHolder holder = viewHolder;

            // Rebuilds the difficulty row from scratch: the old icons are removed before the new
            // ones for `difficulty_level` are added.
            List<ImageView> images = ResourceUtils.getDifficultyIndicator(LearnedSectionsActivity.this, section.difficulty_level);
            holder.mDifficultyIndicator.removeAllViews();
            for(ImageView img : images) {
                holder.mDifficultyIndicator.addView(img);
            }

            // A `bg_audio` of 1 shows the indicator. Tapping it opens a tip popup of type "moyin";
            // the popup is kept in `mTipPopupWin` so Back can dismiss it.
            if (section.bg_audio == 1) {
                holder.mMoyinIndicator.setVisibility(View.VISIBLE);
                holder.mMoyinIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipPopupWin = new TipsPopupWin(LearnedSectionsActivity.this, "moyin");

                        int[] location = new int[2];
                        v.getLocationOnScreen(location);

                        // Places the 204dp-wide tip above the icon. Its left edge is half the
                        // popup width left of the icon's left edge, plus 7dp, so its centre sits
                        // 7dp right of that edge. Its top is the popup height (53dp) above the
                        // icon's top.
                        mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY,
                                location[0] - mTipPopupWin.getWidth() / 2 + DisplayAdapter.dip2px(LearnedSectionsActivity.this, 7),
                                location[1] - mTipPopupWin.getHeight());
                        mTipPopupWin.update();
                    }
                });
            } else {
                holder.mMoyinIndicator.setVisibility(View.GONE);
            }
            //多角色
            if (section.multi_role == 1){
                holder.mCategoryRole.setVisibility(View.VISIBLE);
                holder.mCategoryRole.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipPopupWin = new TipsPopupWin(LearnedSectionsActivity.this, "roles");

                        int[] location = new int[2];
                        v.getLocationOnScreen(location);

                        mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY,
                                location[0] - mTipPopupWin.getWidth() / 2 + DisplayAdapter.dip2px(LearnedSectionsActivity.this, 7),
                                location[1] - mTipPopupWin.getHeight());
                        mTipPopupWin.update();
                    }
                });

            }else {
                holder.mCategoryRole.setVisibility(View.GONE);
                // An empty listener replaces the tip listener a recycled multi-role row may have
                // left on this button.
                holder.mCategoryRole.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            holder.mBottomPlaceholder.setVisibility(View.VISIBLE);
            // Sections with cards (`has_card` == 1) get a "play" button, the dubbing list link,
            // the level, difficulty and learn count. Other sections get a "watch" button that
            // opens `NoCardLearningActivity` and show only a watch count. Both counts are
            // formatted from `preview_count`.
            if (section.has_card == 1) {
                holder.mBtnPlay.setText(getString(R.string.goto_play));
                holder.mBtnPlay.setBackgroundResource(R.drawable.go_play_button_bg);
                holder.mBtnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //多角色
                        Intent intent;
                        // Multi-role sections open the role picker anchored at the screen bottom
                        // instead of starting `LearningActivity` directly; the picker's selection
                        // callback does nothing here.
                        if (section.multi_role == 1) {
                            mSelectRolesPopupWin = new RoleSelectPanel(LearnedSectionsActivity.this, section.course_id, section.section_id, section.role_list, new RoleSelectPanel.OnSelectListener() {
                                @Override
                                public void onSelected() {
                                }
                            });
                            mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                            mSelectRolesPopupWin.update();
                            isRoleSelectPanelPoped = true;
                        } else {
                            intent = new Intent(LearnedSectionsActivity.this, LearningActivity.class);
                            intent.putExtra("course_id", section.course_id);
                            intent.putExtra("section_id", section.section_id);
                            startActivity(intent);
                        }
                    }
                });
                holder.mShowMoreDub.setVisibility(View.VISIBLE);
                holder.mShowMoreDub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(LearnedSectionsActivity.this, DubbingShowListActivity.class);
                        Bundle bundle = new Bundle();
                        // The list screens receive the section id as an int. Ids above
                        // `Integer.MAX_VALUE` would wrap when cast.
                        bundle.putInt("section_id", (int) section.section_id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                holder.mTxtSectionLvlName.setVisibility(View.VISIBLE);
                holder.mDifficultyIndicator.setVisibility(View.VISIBLE);
                holder.mAttendanceCount.setVisibility(View.VISIBLE);
                holder.mWatchCount.setVisibility(View.GONE);
                holder.mAttendanceCount.setText(String.format(getString(R.string.section_learn_count), section.preview_count));
            } else {
                holder.mBtnPlay.setText(getString(R.string.goto_watch));
                holder.mBtnPlay.setBackgroundResource(R.drawable.go_watch_button_bg);
                holder.mBtnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent = new Intent(LearnedSectionsActivity.this, NoCardLearningActivity.class);
                        intent.putExtra("course_id", section.course_id);
                        intent.putExtra("section_id", section.section_id);
                        startActivity(intent);
                    }
                });
                holder.mShowMoreDub.setVisibility(View.GONE);
                holder.mTxtSectionLvlName.setVisibility(View.GONE);
                holder.mDifficultyIndicator.setVisibility(View.GONE);
                holder.mAttendanceCount.setVisibility(View.GONE);
                holder.mWatchCount.setVisibility(View.VISIBLE);
                holder.mWatchCount.setText(String.format(getString(R.string.section_watch_count), section.preview_count));
            }
            holder.mShowMoreExpl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(LearnedSectionsActivity.this, ExplShowListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("section_id", (int) section.section_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // The video area is the screen width minus 30dp, in a 16:9 ratio. For example, on a
            // 1080px-wide screen at density 3: 1080 − 90 = 990 wide, and 990 × 9 / 16 = 556 high
            // after integer division. The mask and the player container get the same size so the
            // thumbnail covers the player exactly.
            int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(LearnedSectionsActivity.this, 30);
            int height = width * 9 / 16;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.mItemMfsVideoMask.setLayoutParams(lp);
            holder.mMfsMpComponent.setLayoutParams(lp);

            // Moves the shared player to this row. The previous row's mask and play button are
            // restored first, then this row becomes `mSelectedItem` and is stored globally as
            // `gViewHolder`.
            holder.mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedItem != null) {
                        mSelectedItem.mItemMfsVideoMask.setVisibility(View.VISIBLE);
                        mSelectedItem.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                    }
                    mSelectedItem = holder;

                    // The stored play position is zeroed unless this row is the globally selected
                    // one. A saved position is therefore only reused when the same row is played
                    // again.
                    if (MEApplication.get().gSelectedItemPosition != position) {
                        MEApplication.get().gSelectedPlayPosition = 0;
                    }
                    MEApplication.get().gViewHolder = holder;

                    // Passes the current favourite flag so the player's own favourite state
                    // matches the row. "learned" is passed as the source label for this screen.
                    player.playOn(mSelectedItem.mMfsMpComponent, section.video, section.name, section.section_id, null, position, mLearnedSections.get(position).is_fav, "learned", true);

                    holder.mItemMfsVideoMask.setVisibility(View.GONE);
                    holder.mItemVideoPlayBtn.setVisibility(View.GONE);

                    mSelectedItemPosition = position;

                    AppEvent.onEvent("preview_section_6_0");
                }
            });

            // Reads the "590x332" thumbnail URL. The playing row keeps its mask and button hidden
            // so a rebind while scrolling does not cover the running video; every other row shows
            // the mask and reloads the thumbnail.
            String thumbnail = section.thumbnail.get("590x332").getAsString();
            if (mSelectedItemPosition != position) {
                holder.mItemMfsVideoMask.setVisibility(View.VISIBLE);
                holder.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                PicassoEx.with(LearnedSectionsActivity.this).load(thumbnail).into(holder.mItemMfsVideoMask);
            } else {
                holder.mItemMfsVideoMask.setVisibility(View.GONE);
                holder.mItemVideoPlayBtn.setVisibility(View.GONE);
            }

            if (section.is_fav == 1) {
                holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
            } else {
                holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
            }
            // Toggles the favourite on the server according to the current `is_fav`. The icon and
            // `is_fav` change only after the reply arrives, so a failed call leaves them as they
            // were.
            holder.mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (section.is_fav == 1) {
                        Api2.Course().removeFavSection(section.section_id).subscribe(new SubscriberBase<Boolean>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(Boolean item) {
                                // A true reply means the removal succeeded. The player's favourite
                                // state is updated only when this row is the one playing. A false
                                // reply keeps the section marked as a favourite.
                                if (item) {
                                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                    section.is_fav = 0;
                                    if (mSelectedItemPosition == position)
                                        player.setSectionFavStat(section.is_fav);
                                } else {
                                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                    section.is_fav = 1;
                                }
                            }
                        });
                    } else {
                        Api2.Course().addSectionToFav(section.section_id).subscribe(new SubscriberBase<Boolean>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(Boolean item) {
                                if (item) {
                                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                    section.is_fav = 1;
                                    if (mSelectedItemPosition == position)
                                        player.setSectionFavStat(section.is_fav);
                                } else {
                                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                    section.is_fav = 0;
                                }
                            }
                        });
                    }
                }
            });

            holder.mbtnTopic.setText(getString(R.string.goto_topic));
            holder.mbtnTopic.setBackgroundResource(R.drawable.go_topic_button_bg);
            holder.mbtnTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LearnedSectionsActivity.this, ExplainEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("section_id", section.section_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.mShareSectionWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The section id is saved before the panel opens, because score is claimed
                    // later through `shareAddScore`, which reads only `mSectionId`.
                    mSectionId = section.section_id;
                    showSharePanel(section);
                }
            });

            // Keep each row by position so onResume can restart playback on the selected one
            WeakRowMaps.bind(sectionWeakViewMap, (long) position, convertView);
            // Limits the title width to what is left beside the icons and buttons. For example,
            // from 990px, a visible 60px audio icon takes 60 + 15 (5dp at density 3), leaving 915.
            // Topic and play buttons of 200px each plus 60 (20dp) then leave 455. Layout widths
            // are read as stored in the params.
            int mMaxWidth = width;
            if (holder.mMoyinIndicator.getVisibility() == View.VISIBLE) {
                mMaxWidth -= holder.mMoyinIndicator.getLayoutParams().width + DisplayAdapter.dip2px(LearnedSectionsActivity.this, 5);
            }
            if (holder.mCategoryRole.getVisibility() == View.VISIBLE) {
                mMaxWidth -= holder.mCategoryRole.getLayoutParams().width + DisplayAdapter.dip2px(LearnedSectionsActivity.this, 5);
            }
            mMaxWidth -= holder.mbtnTopic.getLayoutParams().width + holder.mBtnPlay.getLayoutParams().width + DisplayAdapter.dip2px(LearnedSectionsActivity.this, 20);
            holder.mTxtSectionName.setText(section.name);
            holder.mTxtSectionName.setMaxWidth(mMaxWidth);

            return convertView;
        }

        /**
         * Pauses without detaching, so `onResume` or a tap can continue. It does nothing if the
         * player has no media controller yet.
         */
        public void pauseVideo() {
            if(player != null && player.getMfsDetailMediaController() != null){
                player.getMfsDetailMediaController().pauseVideo();
            }
        }

        /**
         * Marks nothing as playing, removes the player's root view from the playing row's
         * container, shows that row's mask and button, then releases the video.
         */
        public void stopVideo() {
            mSelectedItemPosition = -1;
            if (mSelectedItem != null) {
                mSelectedItem.mMfsMpComponent.removeView(player.getViewRoot());
                mSelectedItem.mItemMfsVideoMask.setVisibility(View.VISIBLE);
                mSelectedItem.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
            }
            if(player != null && player.getMfsDetailMediaController() != null){
                player.getMfsDetailMediaController().releaseVideo();
            }
        }

        @Override
        public void OnSetMediaPlayer(MEItemMediaPlayer player) {

        }

        @Override
        public void switchFullScreen(boolean isEnter) {

        }

        /**
         * Finished playback detaches and releases the player, so the row returns to its thumbnail.
         */
        @Override
        public void playComplete() {
            stopVideo();
        }

        /**
         * Replays by clicking the current row's play button, which reattaches the same section
         * from the start path of the click handler.
         */
        @Override
        public void loop() {
            mSelectedItem.mItemVideoPlayBtn.performClick();
        }

        @Override
        public void favIcon(boolean mIsShow) {

        }

        @Override
        public void exit() {

        }

        /**
         * Holds the views of one `section_item` row. It is stored as the row's tag, so `getView`
         * and `onResume` can get it back from the view.
         */
        public class LearnedSectionViewHolder {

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
            @InjectView(R.id.txtSectionLvlName)
            TextView mTxtSectionLvlName;
            @InjectView(R.id.difficulty_indicator)
            LinearLayout mDifficultyIndicator;
            @InjectView(R.id.attendanceCount)
            TextView mAttendanceCount;
            @InjectView(R.id.btnPlay)
            Button mBtnPlay;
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

            LearnedSectionViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Small popup explaining a row's indicator icon. The type string picks which of the three tip
     * images is made visible; this class passes only "moyin" and "roles".
     */
    private class TipsPopupWin extends PopupWindow {

        private View mTipView;
        private ImageView mMoyinTip, mTeachTip, mRolesTip;

        public TipsPopupWin(Context context, String type) {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTipView = inflater.inflate(R.layout.section_tips, null);

            mMoyinTip = (ImageView) mTipView.findViewById(R.id.moyinTip);
            mTeachTip = (ImageView) mTipView.findViewById(R.id.teachTip);
            mRolesTip = (ImageView) mTipView.findViewById(R.id.rolesTip);

            setOutsideTouchable(true);
            setContentView(mTipView);
            // Fixed 204×53dp, which the placement calculation in `getView` relies on to centre the
            // tip above its icon.
            setWidth(DisplayAdapter.dip2px(context, 204));
            setHeight(DisplayAdapter.dip2px(context, 53));
            // A background drawable is set because `PopupWindow` needs one for
            // `setOutsideTouchable` to dismiss on outside taps on older Android versions.
            setBackgroundDrawable(new BitmapDrawable());

            if (type.equals("moyin")) {
                mMoyinTip.setVisibility(View.VISIBLE);
            } else if (type.equals("teach")) {
                mTeachTip.setVisibility(View.VISIBLE);
            } else if (type.equals("roles")) {
                mRolesTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills share parameters from the section and the signed-in user, then toggles the share panel
     * inside `mSectionListPlaceHolder`.
     */
    private void showSharePanel(SectionItem section) {
        AppEvent.onEvent("collecexp_explainshow_6_0");
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
        // Builds the link from the configured base, the section id and the app's version name. For
        // section 42 this gives the base followed by "id=42&v=android_" and the version name.
        String shareUrl = AppConfig.getShareSectionUrl() + "id=" + section.section_id + "&v=android_" +
                MEApplication.getPackageInfo().versionName;
        commonShareParams.video_name = section.movie_name;
        commonShareParams.user_name = Personalization.get().getUserAuthInfo().getName();
        commonShareParams.section_name = section.name;
        commonShareParams.content_en = section.intro;
        commonShareParams.setTitle(section.name);
        commonShareParams.setDescription(Personalization.get().getUserAuthInfo().getName() + getString(R.string.no_card_desc));
        commonShareParams.setThumb_url(section.thumbnail.get("590x332").getAsString());
        commonShareParams.setShare_url(shareUrl);
        // content_type is SHARE_CONTENT_TYPE_SECTION for sections with cards and SHARE_CONTENT_TYPE_NO_CARD otherwise.
        if (section.has_card == 1) {
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_SECTION;
        } else {
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_NO_CARD;
        }
        // Calling this while the panel is open closes it. On completion the loading dialog is
        // hidden and score is claimed; on cancel only the dialog is hidden.
        shareFragment.toggleFragment(getSupportFragmentManager(), this, mSectionListPlaceHolder, R.id.sectionListPlaceHolder, commonShareParams,
                new ShareContentRouter.OnShareListener() {
                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareComplete() {
                        hideLoadingDialog();
                        shareAddScore();
                    }

                    @Override
                    public void onShareCancel() {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Reports the share for `mSectionId` to the application, then asks the server to add share
     * score for the current user. The returned value is shown in a short toast.
     */
    private void shareAddScore() {
        MEApplication.get().shareCallBack(mSectionId);
        // Clearing the id after reporting means a later event that arrives without a new share tap
        // reports 0, not the previous section.
        mSectionId = 0;
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // The first argument joins the user id with ",SCORE_SECTION_SHARE"; the user id
                // and score type are also passed separately. Errors go to `ExceptionUtil`.
                Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_SECTION_SHARE",
                        Personalization.get().getUserAuthInfo().getId(), "SCORE_SECTION_SHARE")
                        .subscribe(new SubscriberBase<Integer>() {
                            @Override
                            public void doOnNext(Integer item) {
                                if (LearnedSectionsActivity.this != null) {
                                    Toast.makeText(LearnedSectionsActivity.this, String.format(LearnedSectionsActivity.this.getString(R.string.create_moli_value), item), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                ExceptionUtil.handleException(LearnedSectionsActivity.this, e);
                            }
                        });
            }
        });
    }
}
