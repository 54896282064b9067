/*
 * Shows a user's favorite sections as list rows. Each row has a thumbnail that turns into an
 * inline video player, study and topic buttons, a favorite toggle, share and delete. Every item
 * bind reads the favorite at position minus one, lays out its widgets and installs listeners that
 * capture that row's holder, section and position. A single MEItemMediaPlayer plays one row at a
 * time: mSelectedItem and mSelectedItemPosition name the playing row, later binds keep that row's
 * mask hidden, and stopVideo resets both when playback ends or the row is deleted. onBack lets the
 * host close the role panel that the play button opens.
 */
package com.telrotro.korean.ui.myfavorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dao.MyFavorite;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.server.api3.MyFavoritiesApi;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.microblog.ExplainEditActivity;
import com.telrotro.korean.ui.section.RoleSelectPanel;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.WeakRowMaps;
import com.telrotro.korean.widget.MEItemMediaPlayer;
import com.telrotro.korean.widget.ResourceUtils;
import com.squareup.picasso.PicassoEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Also serves as the player's event listener, so playComplete and loop are driven by the player
 * created in the constructor.
 */
public class MyfavoriteSectionsAdapter extends HeadFooterAdapterEdit implements MEItemMediaPlayer.EventListener {

    /**
     * Backing list. Adapter row n reads index n-1. Deletes remove from this same list object,
     * which the constructor takes by reference from the caller.
     */
    public List<MyFavorite> myFavorites = new ArrayList<MyFavorite>();
    private MEItemMediaPlayer player;
    private ShowContentFragment fragment;
    private JsonArray roles;

    /**
     * Holds only the most recently shown tip bubble. Each icon click creates a new one.
     */
    private TipsPopupWin mTipPopupWin;
    /**
     * Set when the play button opens the role panel. onBack reads it only after
     * isRoleSelectPanelPoped is true, so it is never read before a panel exists.
     */
    private RoleSelectPanel mSelectRolesPopupWin;
    private String thumbnail;
    private EventListener mEventListener;
    /**
     * Video area height in pixels, recomputed on every item bind as 9/16 of the usable width.
     */
    int height;
    /**
     * Optional callback told which position was opened before a learning screen starts. When it is
     * null that step is skipped.
     */
    private RecordPositionEvent event;

    /**
     * Holder lookup by adapter position. It is filled at the end of each item bind and handed out
     * by getSectionWeakViewMap.
     */
    private HashMap<Long, WeakReference<ViewHolder>> sectionWeakViewMap = new HashMap<>();

    private boolean isRoleSelectPanelPoped = false;

    /**
     * Holder of the row whose video is playing. It is used to restore the previous row's mask when
     * another row starts, and to detach the player view in stopVideo.
     */
    private ViewHolder mSelectedItem;
    /**
     * Adapter position of the playing row, or -1 when none plays. -1 never matches a bound
     * position, so after stopVideo every rebind shows the thumbnail mask.
     */
    private int mSelectedItemPosition = -1;

    /**
     * Returns the live map itself, so callers also see entries added by later binds.
     */
    public HashMap<Long, WeakReference<ViewHolder>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }

    /**
     * Builds one player for the whole list and registers this adapter as its listener, so play
     * events from any row come back here. mContext is cast to Activity for the player.
     */
    protected MyfavoriteSectionsAdapter(List<MyFavorite> myFavorites, ShowContentFragment fragment, boolean isDeleteState) {
        super(fragment.getActivity(), isDeleteState);
        this.myFavorites = myFavorites;
        this.fragment = fragment;
        this.player = new MEItemMediaPlayer((Activity) mContext);
        player.setEventListener(this);
        // Ids come from getItemId, which returns the position, so an id belongs to a slot rather
        // than to a particular favorite.
        setHasStableIds(true);
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * setOnClickItem is called with the row position once inline playback starts. share receives
     * the section when the share area is tapped.
     */
    public interface EventListener {
        void setOnClickItem(int position);
        void share(SectionItem sectionItem);
    }

    public void setEvent(RecordPositionEvent event) {
        this.event = event;
    }

    /**
     * The head's background depends on the data count: white when there are favorites, transparent
     * when the list is empty. onBindHeadViewHolder repeats the check so that a reused head follows
     * later count changes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeadViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_top_item, parent, false);
        if(getDataCount() !=0 ) {
            v.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
        } else {
            v.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        return new HeadViewHolder(v);
    }

    /**
     * The footer is a plain holder, and onBindFootViewHolder leaves it unchanged.
     */
    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_end_item, parent, false);
        return new HeadFooterAdapter.FootViewHolder(v);
    }

    /**
     * Item rows use the myfavorites_section_item layout. The holder's constructor injects all
     * twenty views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorites_section_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindHeadViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        HeadViewHolder holder = (HeadViewHolder) viewHolder;
        if(getDataCount() !=0 ) {
            holder.mHeadItem.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
        } else {
            holder.mHeadItem.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder vh = (ViewHolder) viewHolder;
        // root is pointed at the content view before the base bind runs, so the base class works
        // on this row's content view.
        vh.root = vh.mContentView;
        super.onBindItemViewHolder(vh, position);
        // Adapter positions are offset by one for the head row, so position 1 reads index 0.
        final MyFavorite favorite = myFavorites.get(position-1);
        SectionItem tmp = favorite.section_info;

        final SectionItem section;
        // A favorite without section info gets an empty title and has every listener removed. A
        // reused holder then cannot fire handlers captured for an earlier row, and the rest of the
        // bind is skipped.
        if (tmp != null) {
            section = tmp;
        } else {
            vh.mTxtSectionName.setText("");
            vh.mBtnPlay.setOnClickListener(null);
            vh.mDeleteBtn.setOnClickListener(null);
            vh.mVideoPlayBtn.setOnClickListener(null);
            vh.mBtnTopic.setOnClickListener(null);
            vh.mFavSectionWrapper.setOnClickListener(null);
            vh.mShareSectionWrapper.setOnClickListener(null);
            return;
        }

        if (section != null) {
            // Title width cap: the usable width (screen minus 30dp) less both buttons' layout
            // widths and a further 40dp. Example at density 3 on a 1080px screen with two 240px
            // buttons: 1080-90 = 990, then 990-240-240-120 = 390px.
            int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 30);
            int mMaxWidth = width - vh.mBtnTopic.getLayoutParams().width - vh.mBtnPlay.getLayoutParams().width - DisplayAdapter.dip2px(mContext, 40);
            vh.mTxtSectionName.setMaxWidth(mMaxWidth);

            vh.mTxtSectionName.setText(section.name);

            // The indicator is emptied before the new images are added. Otherwise a recycled row
            // would stack the previous section's icons.
            List<ImageView> images = ResourceUtils.getDifficultyIndicator(mContext, section.difficulty_level);
            vh.mDifficultyIndicator.removeAllViews();
            for (ImageView img : images) {
                vh.mDifficultyIndicator.addView(img);
            }
            vh.mAttendanceCount.setText(section.preview_count + mContext.getResources().getString(R.string.fav_attendance_count));

        }

        //moyin tips
        if (section.bg_audio == 1) {
            // The background-audio icon and its tip appear only when bg_audio is exactly 1.
            // Otherwise the icon is removed from layout.
            vh.mMoyinIndicator.setVisibility(View.VISIBLE);
            vh.mMoyinIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mTipPopupWin = new TipsPopupWin(mContext, "moyin");
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Places the 204x53dp bubble above the icon. x is the icon's left edge minus
                    // half the bubble width plus 7dp; y is the icon's top minus the bubble height.
                    // At density 2, an icon at (100,500) gives x = 100-204+14 = -90 and y =
                    // 500-106 = 394.
                    mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth() / 2 + DisplayAdapter.dip2px(mContext, 7), location[1] - mTipPopupWin.getHeight());
                    mTipPopupWin.update();
                }
            });
        } else {
            vh.mMoyinIndicator.setVisibility(View.GONE);
        }

        //roles tips
        vh.mCategoryRole.setVisibility(View.VISIBLE);
        // The roles tip listener is set on every row. The icon itself stays visible only when
        // multi_role is 1, which is checked further down.
        vh.mCategoryRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTipPopupWin = new TipsPopupWin(mContext, "roles");

                int[] location = new int[2];
                v.getLocationOnScreen(location);

                mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth() / 2 + DisplayAdapter.dip2px(mContext, 7), location[1] - mTipPopupWin.getHeight());
                mTipPopupWin.update();
            }
        });

        vh.mContentView.setOnClickListener(new MyOnClickListener(section));

        // has_card == 1 rows show level, difficulty and attendance with the study button style.
        // Other rows show only the watch count with the watch style. Both branches set every
        // visibility, because a recycled holder may come from the other kind of row.
        if (section.has_card == 1) {
            vh.mBtnPlay.setText(mContext.getString(R.string.fav_attendance_title));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_play_button_bg);

            vh.mTxtSectionLvlName.setVisibility(View.VISIBLE);
            vh.mDifficultyIndicator.setVisibility(View.VISIBLE);
            vh.mAttendanceCount.setVisibility(View.VISIBLE);
            vh.mWatchCount.setVisibility(View.GONE);
            vh.mAttendanceCount.setText(section.preview_count + mContext.getResources().getString(R.string.fav_attendance_count));
        } else {
            vh.mBtnPlay.setText(mContext.getString(R.string.fav_watch_title));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_watch_button_bg);

            vh.mTxtSectionLvlName.setVisibility(View.GONE);
            vh.mDifficultyIndicator.setVisibility(View.GONE);
            vh.mAttendanceCount.setVisibility(View.GONE);
            vh.mWatchCount.setVisibility(View.VISIBLE);
            vh.mWatchCount.setText(section.preview_count + mContext.getResources().getString(R.string.fav_watch_count));
        }

        // The topic button opens the explain editor and passes the section id in a bundle under
        // section_id.
        vh.mBtnTopic.setText(mContext.getString(R.string.goto_topic));
        vh.mBtnTopic.setBackgroundResource(R.drawable.go_topic_button_bg);
        vh.mBtnTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExplainEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("section_id", section.section_id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // Multi-role sections open the role panel at the bottom and set the flag that onBack
        // checks. Other sections record the position and start a learning screen directly.
        vh.mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (section.multi_role == 1) {
                    mSelectRolesPopupWin = new RoleSelectPanel(mContext, section.course_id, section.section_id,
                            section.role_list, new RoleSelectPanel.OnSelectListener() {
                        @Override
                        public void onSelected() {

                        }
                    });
                    mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    mSelectRolesPopupWin.update();
                    isRoleSelectPanelPoped = true;
                } else {

                    if (event != null) {
                        event.recordPosition(position);
                    }

                    if (section.has_card == 1) {
                        Intent intent = new Intent(fragment.getActivity(), LearningActivity.class);
                        intent.putExtra("course_id", section.course_id);
                        intent.putExtra("section_id", section.section_id);
                        // Started through the fragment with request code 1, so the result reaches
                        // the fragment's onActivityResult.
                        fragment.startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(fragment.getActivity(), NoCardLearningActivity.class);
                        intent.putExtra("course_id", section.course_id);
                        intent.putExtra("section_id", section.section_id);
                        fragment.startActivityForResult(intent, 1);
                    }

                }
            }
        });

        // The role icon was made visible above for every row; here it stays visible only when
        // multi_role == 1.
        if (section.multi_role == 1) {
            vh.mCategoryRole.setVisibility(View.VISIBLE);
        } else {
            vh.mCategoryRole.setVisibility(View.GONE);
        }

        // The thumbnail URL is read from the 590x332 entry of the section's thumbnail JSON. The
        // field keeps only the value of the most recently bound row.
        thumbnail = section.thumbnail.get("590x332").getAsString();

        int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 30);
        // A 16:9 box from the usable width using integer division. On a 1080px screen at density 3
        // it is 990px wide and 990*9/16 = 556px high. The mask and the video wrapper both get this
        // height.
        height = width * 9 / 16;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

        vh.mMfsVideoMask.setLayoutParams(lp);
        vh.mMfsVideoSurfaceWrapper.setLayoutParams(lp);

        //renew layout and player
        if (mSelectedItemPosition != position) {
            // Reached for every row except the playing one. A recycled holder that last showed
            // video gets its mask, play button and thumbnail back here.
            vh.mMfsVideoMask.setVisibility(View.VISIBLE);
            vh.mVideoPlayBtn.setVisibility(View.VISIBLE);
            PicassoEx.with(mContext)
                    .load(thumbnail)
                    .into(vh.mMfsVideoMask);
        } else {
            // The playing row keeps the mask hidden so the attached video surface stays visible.
            vh.mMfsVideoMask.setVisibility(View.GONE);
            vh.mVideoPlayBtn.setVisibility(View.GONE);
        }

        // Starts inline playback in this row. The previous row's mask returns, this holder becomes
        // the selected one and is published through MEApplication, and the shared player is moved
        // into this row's surface wrapper.
        vh.mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedItem != null) {
                    mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                    mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
                }
                mSelectedItem = vh;
                // The application-wide play position goes back to 0 when this row differs from the
                // one stored globally, so playback starts from the beginning.
                if (MEApplication.get().gSelectedItemPosition != position) {
                    MEApplication.get().gSelectedPlayPosition = 0;
                }

                MEApplication.get().gViewHolder = mSelectedItem;
                player.playOn(mSelectedItem.mMfsVideoSurfaceWrapper, section.video,
                        section.name,
                        section.section_id,
                        null, position, section.is_fav, "fav_section", true);

                vh.mMfsVideoMask.setVisibility(View.GONE);
                vh.mVideoPlayBtn.setVisibility(View.GONE);
                // Recorded after playOn. Later binds read it to keep this row's mask hidden.
                mSelectedItemPosition = position;
                getEventListener().setOnClickItem(position);
                AppEvent.onEvent("preview_section_6_0");

            }
        });

        // Removes the favorite on the server for the current user. The answer is observed on the
        // main thread because it changes views and the list.
        vh.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                MyFavoritiesApi.removeFavSection(userAuthInfo.getId(), section.section_id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HashMap>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ExceptionUtil.handleException(mContext, e);
                            }

                            @Override
                            public void onNext(HashMap hashMap) {
                                if (hashMap != null) {
                                    // The row is removed only when the map's result entry is true.
                                    // A null map or a false result leaves the list as it is.
                                    if ((Boolean) hashMap.get("result") == true) {
                                        // 判断当前delete的视频是否正在播放。如果在播放则停止播放。
                                        if (mSelectedItem == vh) {

                                            // The row being deleted is the one playing, so the
                                            // player is stopped and detached before the row
                                            // disappears.
                                            stopVideo();

                                        }

                                        // Looks up the favourite's current index in the list.
                                        // notifyDataSetChanged rebinds every row because
                                        // position-based ids shift after the removal.
                                        int index = myFavorites.indexOf(favorite);
                                        if (index >= 0) {
                                            myFavorites.remove(index);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        });
            }
        });

        if (section.is_fav == 1) {
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
        } else {
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
        }

        // Toggles the favorite from section.is_fav. The icon first shows the current state. Only a
        // true server answer flips the icon, updates is_fav and informs the player; a false answer
        // keeps the old value.
        vh.mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //取消收藏
                if (section.is_fav == 1) {

                    vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                    Api2.Course().removeFavSection(section.section_id)
                            .subscribe(new SubscriberBase<Boolean>() {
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
                                        vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                        section.is_fav = 0;

                                        // The player gets the new state so its own favorite
                                        // display matches this row.
                                        player.setSectionFavStat(section.is_fav);
                                    } else {
                                        vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                        section.is_fav = 1;
                                    }
                                }
                            });

                } else {
                    vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                    Api2.Course().addSectionToFav(section.section_id)
                            .subscribe(new SubscriberBase<Boolean>() {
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
                                        vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                        section.is_fav = 1;
                                        player.setSectionFavStat(section.is_fav);
                                    } else {
                                        vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                        section.is_fav = 0;
                                    }
                                }
                            });

                }

            }
        });

        // Share goes through the listener only when one is set; otherwise the tap does nothing.
        vh.mShareSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getEventListener() != null) {
                    getEventListener().share(section);
                }
            }
        });
        // Registers this holder under its position in the map returned by getSectionWeakViewMap.
        // The key is the same number that getItemId returns.
        WeakRowMaps.bind(sectionWeakViewMap, (long)position, vh);
    }

    /**
     * The generated injector fills every field in the constructor, so all of them are set once
     * construction ends.
     */
    static class ViewHolder extends HeadFooterAdapterEdit.ItemViewHolder {
        @InjectView(R.id.mfs_mp_component)
        RelativeLayout mMfsVideoSurfaceWrapper;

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

        @InjectView(R.id.mfs_comp_wrapper)
        RelativeLayout mMfsCompWrapper;
        @InjectView(R.id.item_mfs_video_mask)
        ImageView mMfsVideoMask;
        @InjectView(R.id.item_video_play_btn)
        ImageButton mVideoPlayBtn;
        @InjectView(R.id.tvShowMoreSectionBtn)
        LinearLayout mTvShowMoreSectionBtn;

        @InjectView(R.id.watch_count)
        TextView mWatchCount;

        @InjectView(R.id.delete_btn)
        RelativeLayout mDeleteBtn;

        @InjectView(R.id.contentView)
        RelativeLayout mContentView;

        @InjectView(R.id.fav_section_wrapper)
        LinearLayout mFavSectionWrapper;
        @InjectView(R.id.fav_dubbing_show)
        ImageView mFavDubbingShow;
        @InjectView(R.id.share_section_wrapper)
        LinearLayout mShareSectionWrapper;
        @InjectView(R.id.btnTopic)
        Button mBtnTopic;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        private final SectionItem section;

        public MyOnClickListener(SectionItem section) {
            this.section = section;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * A null list counts as empty, which also makes the head transparent.
     */
    @Override
    public int getDataCount() {
        return myFavorites == null ? 0 : myFavorites.size();
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {

    }

    @Override
    public void switchFullScreen(boolean isEnter) {

    }

    /**
     * Clears the selected position first, so it is reset even when the player has no controller.
     * The video is then released, the selected row's mask and play button return, and the player's
     * view is removed from that row's wrapper.
     */
    public void stopVideo() {
        mSelectedItemPosition = -1;
        if (player != null && player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();
            if (mSelectedItem != null) {
                mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
                mSelectedItem.mMfsVideoSurfaceWrapper.removeView(player.getViewRoot());
            }
        }
    }

    /**
     * When playback finishes, the row returns to its thumbnail state.
     */
    @Override
    public void playComplete() {
        stopVideo();
    }

    /**
     * Repeats playback by clicking the playing row's own play button. That runs the whole start
     * path again with the same position.
     */
    @Override
    public void loop() {
        mSelectedItem.mVideoPlayBtn.performClick();
    }

    @Override
    public void exit() {

    }

    @Override
    public void favIcon(boolean mIsShow) {

    }

    /**
     * Adds the head layout's item container to the base head holder. The adapter colors it by data
     * count.
     */
    public static class HeadViewHolder extends HeadFooterAdapter.HeadViewHolder {

        @InjectView(R.id.head_item)
        LinearLayout mHeadItem;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Small tip bubble built from the section_tips layout. The type string picks which of its
     * three images is made visible, and an unrecognized type changes no visibility.
     */
    private class TipsPopupWin extends PopupWindow {

        private View mTipView;
        private ImageView mMoyinTip, mTeachTip, mRolesTip;

        public TipsPopupWin(final Context context, String type) {

            super(context);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mTipView = inflater.inflate(R.layout.section_tips, null);

            mMoyinTip = (ImageView) mTipView.findViewById(R.id.moyinTip);
            mTeachTip = (ImageView) mTipView.findViewById(R.id.teachTip);
            mRolesTip = (ImageView) mTipView.findViewById(R.id.rolesTip);

            setOutsideTouchable(true);

            // 设置View
            this.setContentView(mTipView);

            // Width and height are fixed here so that getWidth and getHeight already hold them
            // when the click handlers compute the bubble's position.
            this.setWidth(DisplayAdapter.dip2px(context, 204));
            this.setHeight(DisplayAdapter.dip2px(context, 53));

            // 设置背景透明
            this.setBackgroundDrawable(new BitmapDrawable());

            // Strings are compared with equals, so the type must match exactly, including case.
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
     * The host calls this for key presses. It returns true only when the back key closed an open
     * role panel, and it then clears the flag so a later back press falls through.
     */
    public boolean onBack(int keyCode) {

        boolean flag = false;

        // isRoleSelectPanelPoped is checked before mSelectRolesPopupWin, which stays null until
        // the play button first opens a panel.
        if (keyCode == KeyEvent.KEYCODE_BACK && isRoleSelectPanelPoped && mSelectRolesPopupWin.isShowing()) {
            mSelectRolesPopupWin.dismiss();
            flag = true;
            isRoleSelectPanelPoped = false;
        }
        return flag;
    }

}
