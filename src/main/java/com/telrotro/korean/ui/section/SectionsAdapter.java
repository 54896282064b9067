/*
 * Backs a list of course sections. Each row shows a 16:9 thumbnail that can turn into an inline
 * video, play and topic buttons, counts, difficulty icons, and share and favourite controls.
 * getView builds a ViewHolder for the row, tags the row with it, records it in a weak
 * position-to-view map, and wires click handlers that open other screens or call the course API.
 * One MEItemMediaPlayer, created in the constructor, is shared by all rows. mSelectedItem and
 * mSelectedSectionId record which row it is playing in, and the player reports back through the
 * callbacks implemented here.
 */
package com.telrotro.korean.ui.section;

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

public class SectionsAdapter extends BaseAdapter implements MEItemMediaPlayer.EventListener {
    /**
     * Holds the same list object the constructor receives, so the caller's later edits show after
     * the list is redrawn.
     */
    public List<SectionItem> sections = new ArrayList<SectionItem>();
    private Context context;
    private MEItemMediaPlayer player;
    /**
     * Holder of the row the shared player is currently in; it stays null until the first inline
     * play tap.
     */
    private ViewHolder mSelectedItem;
    /**
     * -1 means no section has been played yet; it is compared with section_id to decide which row
     * keeps its cover hidden and whether favourite changes reach the player.
     */
    private long mSelectedSectionId = -1;
    private RoleSelectPanel mSelectRolesPopupWin;
    /**
     * Supplied by the player through OnSetMediaPlayer; while it is null, a full-screen request
     * only shows a toast.
     */
    private MEItemMediaPlayer mFullScreenPlayer;
    /**
     * Overwritten on every getView call; it only carries the current row's URL to Picasso.
     */
    private String thumbnail;
    /**
     * Set when the role panel opens and cleared by onBack, so the back key only closes a panel
     * this adapter opened.
     */
    private boolean isRoleSelectPanelPoped = false;
    private TipsPopupWin mTipPopupWin ;

    //用于外部获取Section VideoView的引用
    private HashMap<Long, WeakReference<View>> sectionWeakViewMap = new HashMap<Long, WeakReference<View>>();
    /**
     * Returns the live map, not a copy, so callers see the binds made by later getView calls.
     */
    public HashMap<Long, WeakReference<View>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }

    /**
     * setOnClickItem receives the row position after inline playback starts,
     * setRequestedOrientation handles full-screen toggles, and share handles the share control.
     */
    public interface EventListener{
        void setOnClickItem(int position);
        void setRequestedOrientation(boolean isEnter, MEItemMediaPlayer mMEItemMediaPlayer);
        void share(SectionItem section);
    }

    private EventListener mEventListener;

    /**
     * The play tap calls setOnClickItem on this value without a null check, so a listener must be
     * set before the user can start a video.
     */
    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * context must be an Activity, because it is cast for the player; the adapter registers itself
     * as the player's listener to receive completion, loop and full-screen callbacks.
     */
    public SectionsAdapter(List<SectionItem> sections, Context context){
        this.context = context;
        this.sections = sections;
        player = new MEItemMediaPlayer((Activity)context);
        player.setEventListener(this);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are section_id values, not positions, so they stay tied to the same section when
        // items move.
        return sections.get(position).section_id;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A layout is inflated when there is no view to recycle, and always for position 0, so the
        // first row never reuses another row's views.
        if (convertView == null || position == 0){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.section_item, parent, false);
        }

        // A fresh holder is created on every bind, even for a recycled row, so its mPosition and
        // mIsFav always start at -1 here.
        final ViewHolder vh = new ViewHolder(convertView);
        // SectionsActivity finds the row's holder by this tag when full screen returns
        convertView.setTag(vh);

        // Each bind stores the current view for this position and drops any other position still
        // mapped to the same view. Weak references keep this map from holding rows alive.
        WeakRowMaps.bind(sectionWeakViewMap, Long.valueOf(position), convertView);

        final SectionItem section = (SectionItem) getItem(position);

        //发音指示标
        if ( null != vh && null != vh.mMoyinIndicator) {
            // The tip icon appears only when bg_audio is 1; every other value hides it, so
            // recycled rows do not keep a stale icon.
            if (null != section && 1 == section.bg_audio  ) {
                vh.mMoyinIndicator.setVisibility(View.VISIBLE);
                vh.mMoyinIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        AppEvent.onEvent("tag_section_6_0");
                        mTipPopupWin = new TipsPopupWin(context, "moyin");
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // The popup is centred on the icon's left edge, nudged 7dp right, with its
                        // bottom at the icon's top. At density 2 with the icon at x=300: width is
                        // 408px, so x = 300 - 204 + 14 = 110, and y = top - 106.
                        mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-mTipPopupWin.getWidth()/2+ DisplayAdapter.dip2px(context,7), location[1]-mTipPopupWin.getHeight());
                        mTipPopupWin.update();
                    }
                });
            } else {
                vh.mMoyinIndicator.setVisibility(View.GONE);
            }
        }

        //角色提示
        if (null != vh && null != vh.mCategoryRole ){
            // Shown unconditionally here, but the multi_role check further down overrides this
            // visibility before the row is returned.
            vh.mCategoryRole.setVisibility(View.VISIBLE);
            vh.mCategoryRole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AppEvent.onEvent("tag_section_6_0");
                    mTipPopupWin = new TipsPopupWin(context,"roles");
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-mTipPopupWin.getWidth()/2+ DisplayAdapter.dip2px(context,7), location[1]-mTipPopupWin.getHeight());
                    mTipPopupWin.update();
                }
            });
        }

        // The listener's onClick is empty, so taps on the row itself do nothing; only the child
        // controls act.
        convertView.setOnClickListener(new MyOnClickListener(section));

        //视频是否包含卡片
        if(null != section && 1 ==section.has_card){
            vh.mBtnPlay.setText(context.getResources().getString(R.string.goto_play));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_play_button_bg);

            //配音秀
            vh.mShowMoreDub.setVisibility(View.VISIBLE);
            vh.mShowMoreDub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, DubbingShowListActivity.class);
                    Bundle bundle = new Bundle();
                    // This screen receives section_id as an int extra, while ExplainEditActivity
                    // below gets it as a long, so each receiver reads a different type.
                    bundle.putInt("section_id",(int)section.section_id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            vh.mTxtSectionLvlName.setVisibility(View.VISIBLE);
            vh.mDifficultyIndicator.setVisibility(View.VISIBLE);//展示难度
            vh.mAttendanceCount.setVisibility(View.VISIBLE);
            vh.mWatchCount.setVisibility(View.GONE);
            vh.mAttendanceCount.setText(String.format(context.getString(R.string.section_learn_count), section.preview_count));
        }else {
            vh.mShowMoreDub.setVisibility(View.GONE);
            vh.mBtnPlay.setText(context.getResources().getString(R.string.goto_watch));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_watch_button_bg);

            vh.mTxtSectionLvlName.setVisibility(View.GONE);
            vh.mDifficultyIndicator.setVisibility(View.GONE);//展示难度
            vh.mAttendanceCount.setVisibility(View.GONE);
            vh.mWatchCount.setVisibility(View.VISIBLE);

            vh.mWatchCount.setText(String.format(context.getString(R.string.section_watch_count), section.preview_count));
        }

        //解说秀
        vh.mShowMoreExpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ExplShowListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("section_id",(int)section.section_id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        //解说话题专区按钮
        vh.mbtnTopic.setText(context.getString(R.string.goto_topic));
        vh.mbtnTopic.setBackgroundResource(R.drawable.go_topic_button_bg);
        vh.mbtnTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExplainEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("section_id", section.section_id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        vh.mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For multi-role sections the role panel opens and the analytics event fires only
                // once a role is chosen. Otherwise the event fires at once, and LearningActivity
                // opens for card sections, NoCardLearningActivity for the rest.
                if (section.multi_role==1){
                    mSelectRolesPopupWin = new RoleSelectPanel(context,section.course_id, section.section_id,section.role_list,new RoleSelectPanel.OnSelectListener() {
                        @Override
                        public void onSelected() {
                            AppEvent.onEvent("action_section_6_0");
                        }
                    });
                    mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    mSelectRolesPopupWin.update();
                    // Lets onBack dismiss this panel on the back key.
                    isRoleSelectPanelPoped = true;
                } else {
                    AppEvent.onEvent("action_section_6_0");
                    if(section.has_card == 1){
                        Intent intent = new Intent(context, LearningActivity.class);
                        intent.putExtra("course_id", section.course_id);
                        intent.putExtra("section_id", section.section_id);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, NoCardLearningActivity.class);
                        intent.putExtra("course_id", section.course_id);
                        intent.putExtra("section_id", section.section_id);
                        context.startActivity(intent);
                    }
                }
            }
        });

        if (section.multi_role==1) {
            vh.mCategoryRole.setVisibility(View.VISIBLE);
        } else {
            vh.mCategoryRole.setVisibility(View.GONE);
        }

        // Only the "590x332" entry of the thumbnail object is used.
        thumbnail = section.thumbnail.get("590x332").getAsString();

        // The video box is the screen width minus 30dp, at 16:9. At 1080px and density 3: width =
        // 1080 - 90 = 990, and height = 990 * 9 / 16 = 556 after integer division. The mask and
        // the surface wrapper share these params.
        int width = DisplayAdapter.getWidthPixels()-DisplayAdapter.dip2px(context,30);
        int height = width * 9 /16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, height);

        vh.mMfsVideoMask.setLayoutParams(lp);
        vh.mMfsVideoSurfaceWrapper.setLayoutParams(lp);//保持16:9比例
        // Compares mask views rather than holders, because a recycled row finds the same mask view
        // even though its holder is new. The cover is restored unless this row is the one
        // currently playing the same section.
        if (mSelectedItem == null || mSelectedItem.mMfsVideoMask != vh.mMfsVideoMask || mSelectedSectionId != section.section_id) {
            vh.mMfsVideoMask.setVisibility(View.VISIBLE);
            vh.mVideoPlayBtn.setVisibility(View.VISIBLE);
        }

        vh.mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the cover back on the previously playing row before the player moves to
                // this one.
                if (mSelectedItem != null){
                    mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                    mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
                }
                mSelectedItem = vh;//当前item的ViewHolder
                mSelectedSectionId = section.section_id;
                // Tapping a different row than the one stored globally resets the saved play
                // position to 0; for the same row, gSelectedPlayPosition is left as it is.
                if (MEApplication.get().gSelectedItemPosition != position){
                    MEApplication.get().gSelectedPlayPosition = 0;
                }

                MEApplication.get().gViewHolder = vh;
                player.playOn(mSelectedItem.mMfsVideoSurfaceWrapper,section.video, section.name, section.section_id, null, position, section.is_fav, "section", true);
                vh.mMfsVideoMask.setVisibility(View.GONE);
                vh.mVideoPlayBtn.setVisibility(View.GONE);//点击后隐藏播放按钮
                getEventListener().setOnClickItem(position);
                AppEvent.onEvent("preview_section_6_0");
            }
        });
        // Loads the thumbnail into the cover, falling back to the 16x9 placeholder when loading
        // fails.
        PicassoEx.with(context).load(thumbnail).error(R.drawable.pic_16x9).into(vh.mMfsVideoMask);

        vh.mBottomPlaceHolder.setVisibility(View.VISIBLE);

        // 注册到event bus
        SectionDownloader sectionDownloader = SectionDownloader.get(section.section_id);

        // Registers the hosting context with this section's downloader bus only if it is not
        // already registered, because rows bind repeatedly.
        if (null != sectionDownloader && null != sectionDownloader.getEventBus()
                && !sectionDownloader.getEventBus().isRegistered(context)) {
            sectionDownloader.getEventBus().register(context);
        }

        if(vh.mPosition == position){
            section.is_fav = (vh.mIsFav != -1) ? vh.mIsFav : section.is_fav;
        }

        // The favourite icon follows is_fav; 1 shows the selected state.
        if(section.is_fav == 1){
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);;
        }else{
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
        }

        vh.mShareSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != getEventListener()){
                    getEventListener().share(section);
                }
            }
        });

        vh.mFavSectionWrapper.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // is_fav is read at tap time, so it sees the value doOnNext writes through
                // sections.get(position), the same item while the list is unchanged. When the API
                // returns true, the icon and flag flip and the player is told if it is playing
                // this section. When it returns false, the previous state is restored.
                if(section.is_fav == 1){
                    vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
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
                            if(item){
                                vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                sections.get(position).is_fav = 0;
                                if (mSelectedSectionId == section.section_id)
                                    player.setSectionFavStat(sections.get(position).is_fav);
                            }else{
                                vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                sections.get(position).is_fav = 1;
                            }
                        }
                    });
                }else{
                    // Shows the unselected icon first, then asks the API to add the section;
                    // doOnNext settles the final icon and flag.
                    vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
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
                            if(item){
                                vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                sections.get(position).is_fav = 1;
                                if (mSelectedSectionId == section.section_id)
                                    player.setSectionFavStat(sections.get(position).is_fav);
                            }else{
                                vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                sections.get(position).is_fav = 0;
                            }
                        }
                    });
                }
            }
        });

        // Room left for the title: the video width minus the visible icons, each plus 5dp, minus
        // both buttons and 20dp. Example: 990, a 60px tip icon plus 15 gives 915; two 200px
        // buttons give 515; minus 60 gives 455.
        int maxWidth = width;

        if(vh.mMoyinIndicator.getVisibility() == View.VISIBLE ){
            maxWidth -= vh.mMoyinIndicator.getLayoutParams().width;
            maxWidth -= DisplayAdapter.dip2px(context,5);
        }

        if(vh.mCategoryRole.getVisibility() == View.VISIBLE ){
            maxWidth -= vh.mCategoryRole.getLayoutParams().width;
            maxWidth -= DisplayAdapter.dip2px(context,5);
        }

        maxWidth -= vh.mbtnTopic.getLayoutParams().width;
        maxWidth -= vh.mBtnPlay.getLayoutParams().width;
        maxWidth -= DisplayAdapter.dip2px(context,20);

        // Titles are numbered from 1, so position 0 shows "1.".
        vh.mTxtSectionName.setText((position + 1) + "." + section.name);
        vh.mTxtSectionName.setMaxWidth(maxWidth);

        //展示难度
        List<ImageView> images = ResourceUtils.getDifficultyIndicator(context,section.difficulty_level);
        // Clears the old icons first so a recycled row does not pile up difficulty images.
        vh.mDifficultyIndicator.removeAllViews();
        for(ImageView img: images){
            vh.mDifficultyIndicator.addView(img);
        }

        return convertView;

    }


    /**
     * Releases the video through the controller, restores the cover on the selected row, then
     * detaches the player's view from that row's wrapper.
     */
    public void stopVideo(){
        if (null != player && null!=player.getMfsDetailMediaController()) {
            player.getMfsDetailMediaController().releaseVideo();
            mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
            mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);;
        }
        if (null!=mSelectedItem && player != null ){
            mSelectedItem.mMfsVideoSurfaceWrapper.removeView(player.getViewRoot());
        }
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {
        mFullScreenPlayer = player;
    }

    @Override
    public void switchFullScreen(boolean isEnter) {
        if (null != mFullScreenPlayer) {
            getEventListener().setRequestedOrientation(isEnter, mFullScreenPlayer);
        } else {
            ToastUtils.show(context.getResources().getString(R.string.video_not_ready), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void playComplete() {
        stopVideo();
    }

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
     * Keeps the row's section, though its onClick does nothing with it.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private final SectionItem section;
        public MyOnClickListener(SectionItem section) {
            this.section = section;
        }

        @Override
        public void onClick(View v) {
        }
    }

    //返回键被监听
    public boolean onBack(int keyCode){
        boolean bBack = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && isRoleSelectPanelPoped && mSelectRolesPopupWin.isShowing()) {
            mSelectRolesPopupWin.dismiss();
            isRoleSelectPanelPoped = false;
            bBack = true;
        }

        return bBack;
    }

    /**
     * A fixed 204x53dp tip bubble that shows one of three images, chosen by type; an unrecognised
     * type leaves the images as the layout sets them. The empty BitmapDrawable background is what
     * lets touches outside close the popup.
     */
    private class TipsPopupWin extends PopupWindow {
        private View mTipView;
        private ImageView mMoyinTip;
        private ImageView mTeachTip;
        private ImageView mRolesTip;
        public TipsPopupWin(final Context context,String type) {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            mTipView = inflater.inflate(R.layout.section_tips, null);

            mMoyinTip = (ImageView)mTipView.findViewById(R.id.moyinTip);
            mTeachTip = (ImageView)mTipView.findViewById(R.id.teachTip);
            mRolesTip = (ImageView)mTipView.findViewById(R.id.rolesTip);

            this.setOutsideTouchable(true);
            this.setContentView(mTipView);
            this.setWidth(DisplayAdapter.dip2px(context,204));
            this.setHeight(DisplayAdapter.dip2px(context,53));
            this.setBackgroundDrawable(new BitmapDrawable());

            if(type.equals("moyin")){
                mMoyinTip.setVisibility(View.VISIBLE);
            } else if(type.equals("teach")) {
                mTeachTip.setVisibility(View.VISIBLE);
            } else if(type.equals("roles")) {
                mRolesTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The view fields are filled by ButterKnife.inject in the constructor, which fails if any id
     * is missing from the row.
     */
    public class ViewHolder {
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
        @InjectView(R.id.show_more_dub) LinearLayout mShowMoreDub;
        @InjectView(R.id.show_more_expl) LinearLayout mShowMoreExpl;
        @InjectView(R.id.bottom_placeholder) LinearLayout mBottomPlaceHolder;
        @InjectView(R.id.share_section_wrapper) LinearLayout mShareSectionWrapper;
        @InjectView(R.id.fav_section_wrapper) LinearLayout mFavSectionWrapper;
        @InjectView(R.id.fav_dubbing_show) ImageView mFavDubbingShow;

        /**
         * -1 means unset; getView compares mPosition with the position and uses mIsFav only when
         * it is not -1.
         */
        int mPosition = -1;
        int mIsFav = -1;
        int mIsLoop = -1;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
