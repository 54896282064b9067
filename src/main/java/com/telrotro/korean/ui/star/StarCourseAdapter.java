/*
 * Fills a list of course sections, one row per SectionItem, each with a 16:9 thumbnail that turns
 * into an inline video player, play and topic buttons, tip icons and a favourite toggle. getView
 * inflates a row or reuses one, records it by position in the weak view map, fills its text and
 * indicators, and attaches click handlers that start activities, show popups or call Api2. One
 * MEItemMediaPlayer is shared by every row. mSelectedItem and mSelectedSectionId record which row
 * last started it, and the player's callbacks (playComplete, loop, switchFullScreen) act on that
 * row. The host must set an EventListener before a video is played or full screen is requested,
 * because those paths call it without a null check.
 */
package com.telrotro.korean.ui.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.downloader.SectionDownloader;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.microblog.DubbingShowListActivity;
import com.telrotro.korean.ui.microblog.ExplShowListActivity;
import com.telrotro.korean.ui.microblog.ExplainEditActivity;
import com.telrotro.korean.ui.section.RoleSelectPanel;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.util.WeakRowMaps;
import com.telrotro.korean.widget.MEItemMediaPlayer;
import com.telrotro.korean.widget.ResourceUtils;
import com.squareup.picasso.PicassoEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarCourseAdapter extends BaseAdapter implements MEItemMediaPlayer.EventListener{

    /**
     * Used to inflate views, read resources and start activities; when the constructor gets no
     * player, it must also be an Activity.
     */
    private Context context;
    /**
     * Holds the list passed to the constructor, not a copy, so addAll and the favourite handlers
     * change the caller's list.
     */
    public List<SectionItem> sections = new ArrayList<SectionItem>();
    private EventListener mEventListener;
    /**
     * The single inline player shared by all rows; this adapter is its event listener.
     */
    private MEItemMediaPlayer player;
    /**
     * Replaced by a new popup on every tip icon tap.
     */
    private TipsPopupWin mTipPopupWin;
    /**
     * Scratch value overwritten on each bind with the current row's thumbnail URL.
     */
    private String thumbnail;
    /**
     * Stays null until the player reports one through OnSetMediaPlayer; until then
     * switchFullScreen only shows a toast.
     */
    private MEItemMediaPlayer mFullScreenPlayer;
    /**
     * Holder of the row where playback was last started. Rows are recycled, so it is checked
     * together with mSelectedSectionId.
     */
    private ViewHolder mSelectedItem;
    /**
     * -1 until a video is started; afterwards, the section that owns the player.
     */
    private long mSelectedSectionId = -1;
    private RoleSelectPanel mSelectRolesPopupWin;
    /**
     * True from opening the role panel until onBack dismisses it.
     */
    private boolean isRoleSelectPanelPoped = false;
    /**
     * Keyed by position; each bind stores the row view now showing that position and drops any
     * other position mapped to the same view. Weak references let rows be collected once the list
     * drops them.
     */
    private HashMap<Long,WeakReference<View>> sectionWeakViewMap = new HashMap<Long,WeakReference<View>>();

    /**
     * A given player is reused; otherwise a new one is built from the context cast to Activity. In
     * both cases this adapter becomes the player's listener.
     */
    public StarCourseAdapter(List<SectionItem> sections, Context c, MEItemMediaPlayer player){
        this.context = c;
        this.sections = sections;
        if(player!=null){
            this.player = player;
            this.player.setEventListener(this);
        }else{
            this.player = new MEItemMediaPlayer((Activity)c);
            this.player.setEventListener(this);
        }

    }

    /**
     * Returns the live map rather than a copy, so callers see later binds.
     */
    public HashMap<Long,WeakReference<View>> getSectionWeakViewMap(){
        return sectionWeakViewMap;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int i) {
        return sections.get(i);
    }

    /**
     * Returns the section id, while the weak view map is keyed by position.
     */
    @Override
    public long getItemId(int i) {
        return sections.get(i).section_id;
    }

    /**
     * Inner class, so each holder is tied to its adapter. The constructor fills the fields from
     * the row view through the generated injector.
     */
    public class ViewHolder{
        ViewHolder(View view){ ButterKnife.inject(this,view); }

        @InjectView(R.id.mfs_mp_component) RelativeLayout mMfsVideoSurfaceWrapper;
        @InjectView(R.id.txtSectionName) TextView mTxtSectionName;
        @InjectView(R.id.moyinIndicator) ImageButton mMoyinIndicator;
        @InjectView(R.id.categoryRole) ImageButton mCategoryRole;
        @InjectView(R.id.contentWrapper) LinearLayout mContentWrapper;
        @InjectView(R.id.txtSectionLvlName) TextView mTxtSectionLvlName;
        @InjectView(R.id.difficulty_indicator) LinearLayout mDifficultyIndicator;
        @InjectView(R.id.attendanceCount) TextView mAttendanceCount;
        @InjectView(R.id.watch_count) TextView mWatchCount;
        @InjectView(R.id.btnPlay) Button mBtnPlay;
        @InjectView(R.id.btnTopic) Button mbtnTopic;
        @InjectView(R.id.item_mfs_video_mask) ImageView mMfsVideoMask;
        @InjectView(R.id.item_video_play_btn) ImageButton mVideoPlayBtn;
        @InjectView(R.id.show_more_btn_grp) LinearLayout mShowMoreBtnGrp;
        @InjectView(R.id.show_more_dub) LinearLayout mShowMoreDub;
        @InjectView(R.id.show_more_expl) LinearLayout mShowMoreExpl;
        @InjectView(R.id.bottom_placeholder) LinearLayout mBottomPlaceHolder;
        @InjectView(R.id.share_section_wrapper) LinearLayout mShareSectionWrapper;
        @InjectView(R.id.fav_section_wrapper) LinearLayout mFavSectionWrapper;
        @InjectView(R.id.fav_dubbing_show) ImageView mFavDubbingShow;
    }



    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder vh;
        // Inflated with the parent for layout params but not attached, since the list adds it; the
        // holder is kept in the tag so a reused row skips the lookups.
        if (view == null) {

            LayoutInflater inflater=LayoutInflater.from(context);
            view = inflater.inflate(R.layout.section_item, viewGroup,false);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }else{
            vh = (ViewHolder)view.getTag();
        }
        // The map key is the position cast to long, not the section id that getItemId reports.
        WeakRowMaps.bind(sectionWeakViewMap, (long)position, view);

        final SectionItem section = (SectionItem)getItem(position);
        final ViewHolder holder = vh;

        if(section!=null){
            // Width available to the title: screen width minus 30dp of margins, minus the play
            // button width and another 28dp. On a 1080px, density-3 screen with a 240px button:
            // 1080-90=990, then 990-240-84=666px.
            int widthPixels = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context,30) ;
            int mMaxWidth = widthPixels - vh.mBtnPlay.getLayoutParams().width - DisplayAdapter.dip2px(context,28);
            vh.mTxtSectionName.setMaxWidth(mMaxWidth);
            // Numbered from one: position 0 shows "1." before the name.
            vh.mTxtSectionName.setText((position+1) +"."+ section.name);

            List<ImageView> images = ResourceUtils.getDifficultyIndicator(context, section.difficulty_level);
            // The row may be recycled, so the old difficulty images are removed before the new set
            // is added.
            vh.mDifficultyIndicator.removeAllViews();
            for (ImageView img:images){
                vh.mDifficultyIndicator.addView(img);
            }
        }

        if(section.bg_audio == 1){
            vh.mMoyinIndicator.setVisibility(View.VISIBLE);
            vh.mMoyinIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppEvent.onEvent("tag_section_6_0");
                    mTipPopupWin = new TipsPopupWin(context,"moyin");
                    int [] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Centers the 204dp-wide tip on the icon's left edge, shifted 7dp right, with
                    // its bottom at the icon's top. With the icon at (500,800) on a density-3
                    // screen: x=500-306+21=215, y=800-159=641.
                    mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth() / 2 + DisplayAdapter.dip2px(context, 7), location[1] - mTipPopupWin.getHeight());
                    mTipPopupWin.update();
                }
            });
        }else {
            vh.mMoyinIndicator.setVisibility(View.GONE);
        }

        // Made visible here but set again by the multi_role check further down, which decides the
        // final state.
        vh.mCategoryRole.setVisibility(View.VISIBLE);
        vh.mCategoryRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("tag_section_6_0");
                mTipPopupWin = new TipsPopupWin(context,"roles");
                int [] location = new int[2];
                v.getLocationOnScreen(location);
                mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth() / 2 + DisplayAdapter.dip2px(context, 7), location[1] - mTipPopupWin.getHeight());
                mTipPopupWin.update();
            }
        });

        // The listener's onClick is empty; installing it makes the row view itself take taps on
        // the row.
        view.setOnClickListener(new MyOnClickListener(section));

        // Sections with cards get the play label, the dubbing list link and the difficulty and
        // learn count; the others get the watch label and watch count. Both branches set every
        // visibility, because a reused row keeps the previous section's state.
        if(section.has_card == 1){
            vh.mBtnPlay.setText(context.getResources().getString(R.string.goto_play));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_play_button_bg);
            vh.mShowMoreDub.setVisibility(View.VISIBLE);


            vh.mShowMoreDub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, DubbingShowListActivity.class);
                    Bundle bundle = new Bundle();
                    // The section id goes as an int here and to the explanation list, but as a
                    // long to ExplainEditActivity; each activity reads the type it is sent.
                    bundle.putInt("section_id", (int) section.section_id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            vh.mTxtSectionLvlName.setVisibility(View.VISIBLE);
            vh.mDifficultyIndicator.setVisibility(View.VISIBLE);
            vh.mAttendanceCount.setVisibility(View.VISIBLE);
            vh.mWatchCount.setVisibility(View.GONE);
            // The same preview_count is shown in both branches, only formatted through a different
            // string resource.
            vh.mAttendanceCount.setText(String.format(context.getString(R.string.section_learn_count), section.preview_count));
        }else{
            vh.mShowMoreDub.setVisibility(View.GONE);
            vh.mBtnPlay.setText(context.getResources().getString(R.string.goto_watch));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_watch_button_bg);
            vh.mTxtSectionLvlName.setVisibility(View.GONE);
            vh.mDifficultyIndicator.setVisibility(View.GONE);
            vh.mAttendanceCount.setVisibility(View.GONE);
            vh.mWatchCount.setVisibility(View.VISIBLE);
            vh.mWatchCount.setText(String.format(context.getString(R.string.section_watch_count), section.preview_count));
        }
        // Attached for every section, whether it has cards or not.
        vh.mShowMoreExpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ExplShowListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("section_id", (int) section.section_id);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });
        vh.mbtnTopic.setText(context.getString(R.string.goto_topic));
        vh.mbtnTopic.setBackgroundResource(R.drawable.go_topic_button_bg);
        vh.mbtnTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ExplainEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("section_id",section.section_id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        vh.mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-role sections open the role picker and leave navigation to it; single-role
                // sections go straight to LearningActivity or NoCardLearningActivity, chosen by
                // has_card, with both ids.
                if(section.multi_role == 1){//多角色点击出现多角色选择界面，单角色直接到播放界面
                    mSelectRolesPopupWin = new RoleSelectPanel(context, section.course_id, section.section_id, section.role_list, new RoleSelectPanel.OnSelectListener() {
                        @Override
                        public void onSelected() {
                            AppEvent.onEvent("action_section_6_0");
                        }
                    });
                    // Shown at the bottom of the tapped view's window; the flag set next lets
                    // onBack close it.
                    mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    mSelectRolesPopupWin.update();
                    isRoleSelectPanelPoped = true;

                }else{
                    AppEvent.onEvent("action_section_6_0");
                    if(section.has_card == 1){
                        Intent intent1 = new Intent(context, LearningActivity.class);
                        intent1.putExtra("course_id", section.course_id);
                        intent1.putExtra("section_id", section.section_id);
                        context.startActivity(intent1);
                    }else{
                        Intent intent1 = new Intent(context, NoCardLearningActivity.class);
                        intent1.putExtra("course_id", section.course_id);
                        intent1.putExtra("section_id", section.section_id);
                        context.startActivity(intent1);
                    }
                }
            }
        });

        if(section.multi_role == 1){
            vh.mCategoryRole.setVisibility(View.VISIBLE);
        }else{
            vh.mCategoryRole.setVisibility(View.GONE);
        }

        // The 590x332 entry of the thumbnail JSON object is read as the image URL.
        thumbnail = section.thumbnail.get("590x332").getAsString();

        int widthPixels = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context,30) ;
        // Keeps the video area at 16:9 with integer division: 990*9/16 = 556px.
        int heightPixels = widthPixels*9/16;
        // One params object serves both mask and player wrapper, so the thumbnail and the video
        // surface have the same height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPixels);
        vh.mMfsVideoMask.setLayoutParams(lp);
        vh.mMfsVideoSurfaceWrapper.setLayoutParams(lp);
        // The mask and play button come back on any row except the holder that started the video
        // while it still shows that same section. A recycled holder now showing another section
        // therefore shows the thumbnail again.
        if (holder != mSelectedItem || mSelectedSectionId != section.section_id) {
            vh.mMfsVideoMask.setVisibility(View.VISIBLE);
            vh.mVideoPlayBtn.setVisibility(View.VISIBLE);
        }

        vh.mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The previously playing row gets its mask back before this row takes over the
                // player.
                if (mSelectedItem != null)
                {
                    mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                    mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
                }
                mSelectedItem = holder;
                mSelectedSectionId = section.section_id;
                // The saved play position carries over only when the same position is played
                // again; any other row starts from 0.
                if(MEApplication.get().gSelectedItemPosition != position){
                    MEApplication.get().gSelectedPlayPosition = 0;
                }
                MEApplication.get().gViewHolder = holder;
                // Moves the shared player into this row's wrapper with the section's video, name,
                // id, list position and favourite state.
                player.playOn(mSelectedItem.mMfsVideoSurfaceWrapper,section.video,section.name,section.section_id,null,position,section.is_fav,"section",true);
                MEApplication.get().gViewHolder = holder;
                holder.mMfsVideoMask.setVisibility(View.GONE);
                holder.mVideoPlayBtn.setVisibility(View.GONE);
                getEventListener().setOnClickItem(position);

                AppEvent.onEvent("preview_section_6_0");
            }
        });

        // Loaded on every bind; the 16:9 placeholder is shown if the load fails.
        PicassoEx.with(context).load(thumbnail).error(R.drawable.pic_16x9).into(vh.mMfsVideoMask);

        vh.mBottomPlaceHolder.setVisibility(View.VISIBLE);


        // The context is registered on this section's downloader bus only when a downloader exists
        // and the context is not registered yet, so a rebind never registers it twice.
        SectionDownloader sectionDownloader = SectionDownloader.get(section.section_id);
        if (sectionDownloader != null && sectionDownloader.getEventBus() != null
                && !sectionDownloader.getEventBus().isRegistered(context)) {
            sectionDownloader.getEventBus().register(context);
        }

        // The icon reflects the stored is_fav each time the row is bound.
        if (section.is_fav == 1)
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
        else
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);

        vh.mShareSectionWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getEventListener() != null) {
                    getEventListener().share(section);
                }
            }
        });

        vh.mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon is not flipped until the server answers. A true reply flips the icon
                // and is_fav, and updates the player only if this section owns it; a false reply
                // keeps the old state. Errors go to the base handler and change nothing.
                if (section.is_fav == 1) {
                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected); //改变收藏图标
                    Api2.Course().removeFavSection(section.section_id).subscribe(new SubscriberBase<Boolean>(){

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
                            if (item) {  //是否收藏成功
                                holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                // The write goes through sections.get(position), not the captured
                                // section, so it lands on whatever item is at that position when
                                // the reply arrives.
                                sections.get(position).is_fav = 0;
                                if (mSelectedSectionId == section.section_id)
                                    player.setSectionFavStat(sections.get(position).is_fav);
                            } else {
                                holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                sections.get(position).is_fav = 1;
                            }
                        }
                    });
                }else{
                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                    Api2.Course().addSectionToFav(section.section_id).subscribe(new SubscriberBase<Boolean>(){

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
                            if (item) {  //是否收藏成功
                                holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                sections.get(position).is_fav = 1;
                                if (mSelectedSectionId == section.section_id)
                                    player.setSectionFavStat(sections.get(position).is_fav);
                            } else {
                                holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                sections.get(position).is_fav = 0;
                            }
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Releases the video and restores the mask only if the player has a media controller. The
     * player view is removed from the selected row whenever one exists. mSelectedItem is kept, so
     * loop can start it again.
     */
    public void stopVideo(){
        if (player != null && player.getMfsDetailMediaController() != null && mSelectedItem != null) {
            player.getMfsDetailMediaController().releaseVideo();
            mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
            mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
        }
        if(mSelectedItem != null && player != null)
            mSelectedItem.mMfsVideoSurfaceWrapper.removeView(player.getViewRoot());
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {
        mFullScreenPlayer = player;
    }

    @Override
    public void switchFullScreen(boolean isEnter) {
        if(mFullScreenPlayer != null){
            getEventListener().setRequestedOrientation(isEnter,mFullScreenPlayer);
        }else{
            ToastUtils.show(context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void favIcon(boolean mIsShow) {
    }

    @Override
    public void playComplete() {
        stopVideo();
    }

    @Override
    public void exit() {
    }

    @Override
    public void loop() {
        mSelectedItem.mVideoPlayBtn.performClick();
    }

    /**
     * Returns true only for the back key while the role panel is open, after closing it, so the
     * caller can consume the key; in every other case it returns false and does nothing.
     */
    public boolean onBack(int keyCode){
        boolean keyBackClicked = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && isRoleSelectPanelPoped) {
            mSelectRolesPopupWin.dismiss();
            isRoleSelectPanelPoped = false;
            keyBackClicked = true;
        }
        return keyBackClicked;
    }

    public void addAll(List<SectionItem> list) {
        // Appends to the shared list and refreshes the list so the new rows are bound.
        sections.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Keeps its section but does nothing on a tap.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private final SectionItem section;

        public MyOnClickListener(SectionItem section) {
            this.section = section;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Small tip bubble; the type string picks which of the three tip images this constructor makes
     * visible.
     */
    private class TipsPopupWin extends PopupWindow{

        private View mTipView;
        private ImageView mMoyinTip;
        private ImageView mTeachTip;
        private ImageView mRolesTip;

        public TipsPopupWin(Context context, String type) {

            super(context);
            mTipView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.section_tips, null);

            mMoyinTip = (ImageView)mTipView.findViewById(R.id.moyinTip);
            mTeachTip = (ImageView)mTipView.findViewById(R.id.teachTip);
            mRolesTip = (ImageView)mTipView.findViewById(R.id.rolesTip);

            // Outside touches plus a non-null background let a tap outside dismiss the popup.
            setOutsideTouchable(true);


            setContentView(mTipView);
            setWidth(DisplayAdapter.dip2px(context, 204));
            setHeight(DisplayAdapter.dip2px(context, 53));
            setBackgroundDrawable(new BitmapDrawable());

            // Any type other than these three makes no image visible here.
            if(type.equals("moyin")){
                mMoyinTip.setVisibility(View.VISIBLE);
            }else if(type.equals("teach")){
                mTeachTip.setVisibility(View.VISIBLE);
            }else if(type.equals("roles")){
                mRolesTip.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Callbacks the host supplies: the row whose video started, sharing a section, and entering or
     * leaving full screen with the given player.
     */
    public interface EventListener {
        void setOnClickItem(int position);

        void share(SectionItem section);

        void setRequestedOrientation(boolean isEnter, MEItemMediaPlayer player);
    }

}
