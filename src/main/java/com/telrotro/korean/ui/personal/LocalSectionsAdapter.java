/*
 * Shows offline course sections in a RecyclerView, with sections still in the download queue
 * listed before the ones already downloaded. Each bind fills in a row's title, difficulty and tip
 * icons, and a play or watch button that opens a learning screen. It also sets up an inline video
 * preview that runs through one shared MEItemMediaPlayer, plus pause and resume controls for
 * queued downloads. An edit button outside the list switches every row into delete mode, which
 * shifts each row left to show a delete button that removes the files and the list entry. The
 * player calls back into this adapter to stop or replay the preview. The host has to call
 * setEventListener before any preview starts and should route back-key presses to onBack.
 */
package com.telrotro.korean.ui.personal;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.mofun.utils.FileUtil;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.dto.section.SubTitle;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.downloader.SectionDownloadQueueManager;
import com.telrotro.korean.provider.downloader.SectionDownloader;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.microblog.DubbingShowListActivity;
import com.telrotro.korean.ui.section.RoleSelectPanel;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.WeakRowMaps;
import com.telrotro.korean.widget.MEItemMediaPlayer;
import com.telrotro.korean.widget.ResourceUtils;
import com.squareup.picasso.PicassoEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalSectionsAdapter extends RecyclerView.Adapter<LocalSectionsAdapter.LocalSectionViewHolder> implements MEItemMediaPlayer.EventListener{
    private Context context;
    public List<SectionDetail> sections = new ArrayList();

    /**
     * Taken from the queue manager once, when the adapter is built; its entries take the first
     * positions in the list, and delete taps remove entries from it.
     */
    public List<SectionDetail> downLodeSections= SectionDownloadQueueManager.get().getSectionsInQueue();
    private String thumbnail;
    /**
     * A single player is shared by all rows; whichever row last started a preview holds its
     * surface.
     */
    private MEItemMediaPlayer player;
    private JsonArray roles;
    private RoleSelectPanel mSelectRolesPopupWin;
    private TipsPopupWin mTipPopupWin;
    private boolean isRoleSelectPanelPoped = false;
    /**
     * Maps an adapter position to its holder through a weak reference; onBindViewHolder fills it.
     */
    private HashMap<Long, WeakReference<LocalSectionViewHolder>> sectionWeakViewMap = new HashMap<>();
    /**
     * The row whose preview was started last; stopVideo and a new play tap give this row back its
     * mask and play button.
     */
    private LocalSectionViewHolder mSelectedItem;
    private int mSelectedItemPosition = -1;
    private RelativeLayout editbtn;
    private EventListener mEventListener;
    /**
     * A flag shared by all rows; each bind shifts its row left and turns on its delete button
     * while this is true.
     */
    private boolean isDeleteState=false;
    private TextView edit;

    public HashMap<Long, WeakReference<LocalSectionViewHolder>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public LocalSectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        // Every row uses the same layout; the view type argument is ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.local_section_item, viewGroup, false);
        return new LocalSectionViewHolder(v);
    }

    /**
     * The context is cast to Activity for the player, so callers must pass an Activity.
     */
    public LocalSectionsAdapter(List<SectionDetail> sections, RecyclerView recyclerView, Context context,RelativeLayout editbtn,TextView edit) {
        this.context = context;
        this.sections = sections;
        player = new MEItemMediaPlayer((Activity) context);
        player.setEventListener(this);
        this.editbtn = editbtn;
        this.edit=edit;
        // Stable ids come from getItemId, which returns each section's id.
        setHasStableIds(true);

        editbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isDeleteState=!isDeleteState;
                if(isDeleteState){
                    edit.setText(context.getString(R.string.local_section_done));
                }else
                    edit.setText(context.getString(R.string.local_section_edit));
                // Stopping first takes the player view out of the selected row before every row is
                // rebound.
                stopVideo();
                notifyDataSetChanged();
            }
        });
        // The queue is resumed on its own only when it is idle, holds at least one section and the
        // network is up.
        if(!SectionDownloadQueueManager.get().isDownloading()&&downLodeSections.size()>0&& NetworkUtil.isNetConnecting()){
            SectionDownloadQueueManager.get().start();
        }
    }

    @Override
    public void onBindViewHolder(final LocalSectionViewHolder holder, int pos) {
        // In delete mode the item is shifted left to reveal the delete button
        if(isDeleteState){
            int width = DisplayAdapter.dip2px(context,60);
             // In delete mode the row moves 60dp to the left; outside delete mode the translation
             // is reset, because a recycled holder may still carry the shift.
             holder.root.setTranslationX(-width) ;
        }else{
            holder.root.setTranslationX(0) ;
        }
        // Sections still in the download queue come first, then the downloaded ones
        SectionDetail section;
        final boolean isDownloadSection;
        // For example, with 2 queued and 3 downloaded sections, positions 0 and 1 come from the
        // queue and position 3 maps to sections.get(3 - 2) = sections.get(1).
        if(pos<downLodeSections.size()) {
            isDownloadSection = true;
            section = downLodeSections.get(pos);
            final SectionDownloader sectionDownloader=SectionDownloader.get(section.section_id);
            final SectionDetail detail=section;
            holder.delete_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteState) {
                        if (sectionDownloader.isDownloading()) {
                            // A running download is paused before its queue entry and folder are
                            // removed.
                            sectionDownloader.pause();
                        }
                        SectionDownloadQueueManager.get().removeFromQueue(detail.section_id);
                        FileUtil.delFolder(detail.getStoreDir());
                        downLodeSections.remove(detail);
                        notifyDataSetChanged();
                    }
                }
            });

        }else{
            isDownloadSection = false;
            section = sections.get(pos-downLodeSections.size());
            final SectionDetail detail=section;
            holder.delete_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteState) {
                        // The player is stopped only when this row holds the running preview.
                        if (mSelectedItem == holder) {
                            stopVideo();
                        }
                        FileUtil.delFolder(detail.getStoreDir());
                        sections.remove(detail);
                        notifyDataSetChanged();
                    }
                }
            });

        }

        if (section != null) {
            // The title may use the screen width minus 30dp, the play button's width and another
            // 40dp; on a 1080px screen at density 3 with a 240px button that gives 1080 - 90 - 240
            // - 120 = 630px.
            int nameMaxWidth = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context, 30) - holder.mBtnPlay.getLayoutParams().width - DisplayAdapter.dip2px(context, 40);
            holder.mTxtSectionName.setMaxWidth(nameMaxWidth);
            holder.mTxtSectionName.setText(section.name);
            List<ImageView> images = ResourceUtils.getDifficultyIndicator(context, section.difficulty_level);
            // Old indicator images are cleared first so a recycled row does not add a second set.
            holder.mDifficultyIndicator.removeAllViews();
            for (ImageView img : images) {
                holder.mDifficultyIndicator.addView(img);
            }
        }

        if (section.bg_audio == true) {
            holder.mMoyinIndicator.setVisibility(View.VISIBLE);

            holder.mMoyinIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipPopupWin = new TipsPopupWin(context, "moyin");
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The tip is centred over the icon, moved 7dp right, with its bottom edge on
                    // the icon's top; since the tip is 204dp wide, x is the icon's left edge minus
                    // 102dp plus 7dp.
                    mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth() / 2 + DisplayAdapter.dip2px(context, 7), location[1] - mTipPopupWin.getHeight());
                    mTipPopupWin.update();
                }
            });
        } else {
            holder.mMoyinIndicator.setVisibility(View.GONE);
        }

        // Made visible here, but the multi_role check further down decides the final visibility.
        holder.mCategoryRole.setVisibility(View.VISIBLE);
        holder.mCategoryRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipPopupWin = new TipsPopupWin(context, "roles");
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth() / 2 + DisplayAdapter.dip2px(context, 7), location[1] - mTipPopupWin.getHeight());
                mTipPopupWin.update();
            }
        });


        holder.view.setOnClickListener(new MyOnClickListener(section));

        // Sections with cards show a play button, the learning count and difficulty; sections
        // without cards show a watch button and the watch count.
        if(section.has_card){
            holder.mBtnPlay.setText(context.getString(R.string.goto_play));
            holder.mBtnPlay.setBackgroundResource(R.drawable.go_play_button_bg);
            holder.mShowMore.setVisibility(View.VISIBLE);
            holder.mTxtSectionLvlName.setVisibility(View.VISIBLE);
            holder.mDifficultyIndicator.setVisibility(View.VISIBLE);
            holder.mAttendanceCount.setVisibility(View.VISIBLE);
            holder.mWatchCount.setVisibility(View.GONE);
            holder.mAttendanceCount.setText(String.format(context.getString(R.string.section_learn_count),
                    section.preview_count));
        }else{
            holder.mBtnPlay.setText(context.getString(R.string.goto_watch));
            holder.mBtnPlay.setBackgroundResource(R.drawable.go_watch_button_bg);
            holder.mShowMore.setVisibility(View.GONE);
            holder.mTxtSectionLvlName.setVisibility(View.GONE);
            holder.mDifficultyIndicator.setVisibility(View.GONE);
            holder.mAttendanceCount.setVisibility(View.GONE);
            holder.mWatchCount.setVisibility(View.VISIBLE);
            holder.mWatchCount.setText(String.format(context.getString(R.string.section_watch_count),
                    section.preview_count));
        }
        final SectionDetail detail = section;
        holder.mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A multi-role section opens the role panel at the bottom and sets the flag that
                // onBack checks. Otherwise the button opens the card or no-card learning screen
                // with course_id and section_id.
                if (detail.multi_role) {
                    mSelectRolesPopupWin = new RoleSelectPanel(context, detail.course_id, detail.section_id, detail.role_list, new RoleSelectPanel.OnSelectListener() {
                        @Override
                        public void onSelected() {
                        }
                    });
                    mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    mSelectRolesPopupWin.update();
                    isRoleSelectPanelPoped = true;
                } else {
                    if(detail.has_card){
                        Intent intent=new Intent(context, LearningActivity.class);
                        intent.putExtra("course_id", detail.course_id);
                        intent.putExtra("section_id", detail.section_id);
                        context.startActivity(intent);
                    }else{
                        Intent intent=new Intent(context, NoCardLearningActivity.class);
                        intent.putExtra("course_id",detail.course_id);
                        intent.putExtra("section_id",detail.section_id);
                        context.startActivity(intent);
                    }


                }


            }
        });

        if (section.multi_role) {
            holder.mCategoryRole.setVisibility(View.VISIBLE);
        } else {
            holder.mCategoryRole.setVisibility(View.GONE);
        }


        // Only the "590x332" thumbnail entry is read; the field is overwritten on every bind.
        thumbnail = section.thumbnail.get("590x332").getAsString();


        int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context, 30);
        // The preview area is 16:9; a width of 990px gives 990 * 9 / 16 = 556px after integer
        // division.
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        holder.mMfsVideoMask.setLayoutParams(lp);
        holder.mMfsVideoSurfaceWrapper.setLayoutParams(lp);
        holder.mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previously selected row gets its mask and play button back before this row
                // takes over.
                if (mSelectedItem != null) {
                    mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                    mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
                }
                mSelectedItem = holder;
                // The local file is the section's data directory plus the last path segment of the
                // video URL, slash included; for a video ending in "a/b/clip.mp4" this appends
                // "/clip.mp4".
                final String localUrl=SectionDetail.getSectionDataDir(detail.section_id)+detail.video.substring(detail.video.lastIndexOf("/"));
                List<SubTitle> subTitles = new ArrayList<SubTitle>();
                // The subtitles are copied field by field from the section's dialog items into the
                // SubTitle objects the player takes.
                for (DialogItem dialogItem : detail.dialog_list) {
                    SubTitle subTitle = new SubTitle();
                    subTitle.content_en = dialogItem.content_en;
                    subTitle.content_cn = dialogItem.content_cn;
                    subTitle.time_begin = dialogItem.time_begin;
                    subTitle.time_end = dialogItem.time_end;
                    subTitle.dialog_id = dialogItem.dialog_id;
                    subTitle.fea = dialogItem.fea_v2;
                    subTitle.fea_content = dialogItem.fea_content;
                    subTitle.fea_byte = dialogItem.fea_v2_byte;
                    subTitle.expl_count = dialogItem.expl_count;
                    subTitles.add(subTitle);
                }
                // The app-wide resume position is cleared when this position is not the app-wide
                // selected one, so a resume only applies within the same row.
                if (MEApplication.get().gSelectedItemPosition != pos) {
                    MEApplication.get().gSelectedPlayPosition = 0;
                }
                MEApplication.get().gViewHolder = holder;
                // Plays the local file in "offline" mode inside this row's surface wrapper,
                // passing the favourite flag as 1 or 0.
                player.playOn(mSelectedItem.mMfsVideoSurfaceWrapper, localUrl,detail.name,detail.section_id, subTitles, pos, detail.is_fav ? 1 : 0, "offline", true);
                holder.mMfsVideoMask.setVisibility(View.GONE);
                holder.mVideoPlayBtn.setVisibility(View.GONE);
                // The host listener is told which position started playing.
                getEventListener().setOnClickItem(pos);
                AppEvent.onEvent("preview_section_6_0");
            }
        });

        // The thumbnail fills the mask and a stock 16:9 image is shown if it fails to load.
        PicassoEx.with(context)
                .load(thumbnail)
                .error(R.drawable.pic_16x9)
                .into(holder.mMfsVideoMask);
        holder.mBottomPlaceHolder.setVisibility(View.VISIBLE);
        holder.mShowMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, DubbingShowListActivity.class);
                Bundle bundle = new Bundle();
                // The section id goes to the dubbing list as an int extra.
                bundle.putInt("section_id", (int)detail.section_id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Queued rows swap the preview play button for the download controls.
        if(isDownloadSection){
            holder.mVideoPlayBtn.setVisibility(ViewGroup.GONE);
            holder.downloadcontroll.setVisibility(ViewGroup.VISIBLE);
            final SectionDownloader sectionDownloader = SectionDownloader.get(section.section_id);
            // The context is registered on the downloader's event bus only when it is not
            // registered yet, so binding the row again does not register it twice.
            if(sectionDownloader!=null&&sectionDownloader.getEventBus()!=null&&!sectionDownloader.getEventBus().isRegistered(context)) {
                sectionDownloader.getEventBus().register(context);
            }
            // The icon shows the current state; a row that is not downloading also has its
            // progress bar reset to 0.
            if(sectionDownloader!=null&&sectionDownloader.isDownloading())
                holder.downloadstate.setImageResource(R.drawable.btn_stop);
            else {
                holder.downloadstate.setImageResource(R.drawable.btn_waiting);
                holder.local_section_progress.setProgress(0);
            }
            holder.downloadstate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap switches between pause and start and sets the icon to the state it
                    // switches to.
                    if (sectionDownloader!=null&&sectionDownloader.isDownloading()){
                        holder.downloadstate.setImageResource(R.drawable.btn_play);
                        sectionDownloader.pause();
                    }else {
                        holder.downloadstate.setImageResource(R.drawable.btn_stop);
                        if(sectionDownloader!=null) {
                            sectionDownloader.start();
                        }
                    }
                }
            });
        }else {
            holder.mVideoPlayBtn.setVisibility(ViewGroup.VISIBLE);
            holder.downloadcontroll.setVisibility(ViewGroup.GONE);
        }
        holder.mFavDubbingShow.setVisibility(View.GONE);

        // The holder is recorded under its position, so the map refers to the holder that last
        // bound each position.
        WeakRowMaps.bind(sectionWeakViewMap, (long) pos, holder);
    }

    @Override
    public long getItemId(int position) {
        SectionDetail section;
        if(position<downLodeSections.size()) {
            section = downLodeSections.get(position);
        }else{
            section = sections.get(position-downLodeSections.size());
        }
        return section == null ? 0 : section.section_id;
    }

    /**
     * A small fixed 204x53dp tip that shows one of three images, chosen by type; any other type
     * string leaves all three hidden.
     */
    private class TipsPopupWin extends PopupWindow {
        private View mTipView;
        private ImageView mMoyinTip;
        private ImageView mTeachTip;
        private ImageView mRolesTip;


        public TipsPopupWin(Context context, String type) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTipView = inflater.inflate(R.layout.section_tips, null);

            mMoyinTip = (ImageView) mTipView.findViewById(R.id.moyinTip);
            mTeachTip = (ImageView) mTipView.findViewById(R.id.teachTip);
            mRolesTip = (ImageView) mTipView.findViewById(R.id.rolesTip);
            // Outside touches close the tip; the empty BitmapDrawable background is what lets
            // older PopupWindow versions pass those touches through.
            setOutsideTouchable(true);

            setContentView(mTipView);
            setWidth(DisplayAdapter.dip2px(context, 204));
            setHeight(DisplayAdapter.dip2px(context, 53));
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
    @Override
    public int getItemCount() {
        // Counts queued and downloaded sections together, matching the position split used in
        // binding.
        return sections.size()+downLodeSections.size();
    }

    /**
     * The annotated fields are filled through ButterKnife.inject in the constructor; view keeps
     * the whole row.
     */
    public class LocalSectionViewHolder extends RecyclerView.ViewHolder {
        View view;
        @InjectView(R.id.item_mfs_video_mask)
        ImageView mMfsVideoMask;
        @InjectView(R.id.item_video_play_btn)
        ImageButton mVideoPlayBtn;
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
        @InjectView(R.id.show_more)
        LinearLayout mShowMore;
        @InjectView(R.id.bottom_placeholder)
        LinearLayout mBottomPlaceHolder;
        @InjectView(R.id.watch_count)
        TextView mWatchCount;
        @InjectView(R.id.downloadcontroll)
        LinearLayout downloadcontroll;
        @InjectView(R.id.downloadstate)
        ImageView downloadstate;
        @InjectView(R.id.local_section_progress)
        ProgressBar local_section_progress;
        @InjectView(R.id.fav_section_wrapper)
        LinearLayout mFavSectionWrapper;
        @InjectView(R.id.root)
        RelativeLayout root;
        @InjectView(R.id.fav_dubbing_show)
        ImageView mFavDubbingShow;
        @InjectView(R.id.delete_btn)
        RelativeLayout delete_btn;
        LocalSectionViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
            this.view = v;
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private final SectionDetail section;

        public MyOnClickListener(SectionDetail section) {
            this.section = section;
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {

    }

    @Override
    public void switchFullScreen(boolean isFullScreen) {
    }

    @Override
    public void playComplete() {
        // When playback ends, the row gets its thumbnail and play button back.
        stopVideo();
    }

    @Override
    public void loop() {
        // Replays by clicking the selected row's play button, which rebuilds the subtitles and
        // restarts playback in the same row.
        mSelectedItem.mVideoPlayBtn.performClick();
    }

    @Override
    public void favIcon(boolean mIsShow) {
    }

    @Override
    public void exit() {
    }

    /**
     * Releases the video only when the player has a media controller; then takes the player's view
     * out of the selected row and shows its mask and play button again.
     */
    public void stopVideo() {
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
     * Lets the host learn which position began a preview.
     */
    public interface EventListener {
        public void setOnClickItem(int pos);
    }

    /**
     * Returns true only when the back key closed an open role panel, so the host should handle the
     * key itself when this returns false.
     */
    public boolean onBack(int keyCode) {
        boolean bool = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && isRoleSelectPanelPoped == true && mSelectRolesPopupWin.isShowing()) {
            mSelectRolesPopupWin.dismiss();
            isRoleSelectPanelPoped = false;
            bool = true;
        }
        return bool;

    }
}
