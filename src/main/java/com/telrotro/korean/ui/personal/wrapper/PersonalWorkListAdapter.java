/*
 * Binds MicroBlogDetail rows for a ListView. getView inflates or reuses a row that carries a
 * MofunShowViewHolder, fills it through the static bindWork, wires the play button to play and
 * records the view under its position in sectionWeakViewMap. Video uses one selected holder and
 * position: play hides that row's cover and gives its container to a lazily created
 * MEItemMediaPlayer, while also setting MEApplication's play position and view holder. stopVideo
 * releases the video, detaches the player view and restores the cover. The player calls back
 * through EventListener: completion stops the video and a loop replays the selected row, while
 * every explanation's AudioItem shares one CustomAudioPlayer that stopAudio stops.
 */
package com.telrotro.korean.ui.personal.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.microblog.ExplanationShowAttach;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.section.SectionInfo;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.ui.microblog.ExplainContentActivity;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.widget.AudioItem;
import com.telrotro.korean.widget.CustomAudioPlayer;
import com.telrotro.korean.widget.MEItemMediaPlayer;
import com.telrotro.korean.util.WeakRowMaps;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of dubbing shows and explanations (MicroBlogDetail) for a ListView. A dubbing show plays
 * inline in one shared MEItemMediaPlayer; an explanation plays its first audio part in one shared
 * CustomAudioPlayer. Tapping a row opens the show or the explanation.
 */
public class PersonalWorkListAdapter extends BaseAdapter implements MEItemMediaPlayer.EventListener {
    private final Context mContext;
    /**
     * The caller's list, read directly; the caller must call notifyDataSetChanged after changing
     * it.
     */
    private final List<MicroBlogDetail> mDetails;
    /**
     * Shows the poster's photo and name on each row (lists with works of several users).
     */
    private final boolean mIsShowThumbnail;
    /**
     * One player shared by every row's AudioItem.
     */
    private final CustomAudioPlayer mAudioPlayer;
    /**
     * Created on the first play and reused for every later row.
     */
    private MEItemMediaPlayer mPlayer;
    private EventListener mEventListener;
    /**
     * Row views by list position; each view's tag is its MofunShowViewHolder.
     */
    private final HashMap<Long, WeakReference<View>> sectionWeakViewMap = new HashMap<Long, WeakReference<View>>();
    /**
     * The holder whose row hosts the video, or null when nothing is playing.
     */
    private MofunShowViewHolder mSelectedItem;
    /**
     * The position that holder was playing; -1 together with a null holder means no video.
     */
    private int mSelectedItemPosition = -1;

    public PersonalWorkListAdapter(Context context, List<MicroBlogDetail> details, boolean isShowThumbnail) {
        mContext = context;
        mDetails = details;
        mIsShowThumbnail = isShowThumbnail;
        mAudioPlayer = new CustomAudioPlayer(context);
    }

    public interface EventListener {
        void setOnClickItem(int position);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Returns the live map that getView keeps filling, not a copy.
     */
    public HashMap<Long, WeakReference<View>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }

    @Override
    public int getCount() {
        return mDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return mDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a work across reloads.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A list header whose layout params were replaced (UserHomePageActivity) comes back as
        // a recycled view without a holder.
        if (convertView == null || !(convertView.getTag() instanceof MofunShowViewHolder)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_work_list_adapter, parent, false);
            // The tag is set right after inflating, so the cast below always holds.
            convertView.setTag(new MofunShowViewHolder(convertView));
        }
        final MofunShowViewHolder holder = (MofunShowViewHolder) convertView.getTag();
        // The playing row's view now shows another work, so the video stops.
        if (holder == mSelectedItem && position != mSelectedItemPosition) {
            stopVideo();
        }
        final MicroBlogDetail detail = mDetails.get(position);
        bindWork(mContext, holder, detail, mIsShowThumbnail, mAudioPlayer);
        // Set again on every bind so the click uses this bind's position and detail, not those
        // from an earlier use of the view.
        holder.mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(holder, detail, position);
            }
        });
        WeakRowMaps.bind(sectionWeakViewMap, (long) position, convertView);
        return convertView;
    }

    private void play(MofunShowViewHolder holder, MicroBlogDetail detail, int position) {
        if (mSelectedItem != null) {
            // The previously selected row gets its cover and play button back before the new row
            // takes over.
            mSelectedItem.showMask(true);
        }
        mSelectedItem = holder;
        mSelectedItemPosition = position;
        // Another row starts from 0; the same row resumes where it was left.
        if (MEApplication.get().gSelectedItemPosition != position) {
            MEApplication.get().gSelectedPlayPosition = 0;
        }
        MEApplication.get().gViewHolder = holder;
        if (mPlayer == null) {
            // The cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException here.
            mPlayer = new MEItemMediaPlayer((Activity) mContext);
            mPlayer.setEventListener(this);
        }
        // The title passed is the show-name text that bindWork put in the row, which is the
        // section name when one exists.
        mPlayer.playOn(holder.mVideoComponent, videoOf(detail), holder.mShowName.getText().toString(),
                detail.attachment.dub.section_id, null, position, 0, "dubshow", true);
        holder.showMask(false);
        // The listener is optional and hears only the position that started playing.
        if (mEventListener != null) {
            mEventListener.setOnClickItem(position);
        }
    }

    /**
     * The show's video file, or "" when it has none (the player then stays idle).
     */
    public static String videoOf(MicroBlogDetail detail) {
        return detail.attachment.dub.video == null || detail.attachment.dub.video.file == null ? "" : detail.attachment.dub.video.file;
    }

    /**
     * Fills a row with one work and opens it on a tap. The video play button is left to the
     * caller.
     */
    public static void bindWork(final Context context, MofunShowViewHolder holder, final MicroBlogDetail detail,
                                boolean showUser, final CustomAudioPlayer audioPlayer) {
        // The user bar shows only when this list asks for it and the work has user info; otherwise
        // it is gone.
        holder.mUserBar.setVisibility(showUser && detail.user_info != null ? View.VISIBLE : View.GONE);
        if (showUser && detail.user_info != null) {
            holder.mUserName.setText(detail.user_info.getName());
            PicassoEx.with(context).load(GsonHelper.getAsString(detail.user_info.photo, "80x80"))
                    .placeholder(R.drawable.pic_avatar_placeholder).into(holder.mUserPhoto);
            holder.mUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserHomePageActivity.class);
                    intent.putExtra("user_id", detail.user_info.getId());
                    context.startActivity(intent);
                }
            });
        }
        holder.mTime.setText(detail.intv);
        // The format receives three numbers in order: views, praise and comments.
        holder.mCount.setText(context.getString(R.string.work_item_counts, detail.view_num, detail.praise, detail.comment_num));
        // isDub needs both the type and a non-null dub, so the dub fields below can be read
        // without further null checks.
        final boolean isDub = detail.attachment_type == MicroBlogDetail.DUBBING_SHOW
                && detail.attachment != null && detail.attachment.dub != null;
        holder.mVideoWrapper.setVisibility(isDub ? View.VISIBLE : View.GONE);
        // Hidden first so that a reused row from an explanation does not keep its audio bar when
        // it shows a dubbing show or a work without audio.
        holder.mAudio.setVisibility(View.GONE);
        // The work's text is the default title; a section name replaces it for a dubbing show.
        holder.mShowName.setText(detail.content);
        if (isDub) {
            SectionInfo section = detail.attachment.dub.section_info;
            if (section != null) {
                holder.mShowName.setText(section.name);
            }
            PicassoEx.with(context).load(section == null ? null : GsonHelper.getAsString(section.thumbnail, "590x332"))
                    .placeholder(R.drawable.pic_16x9).into(holder.mVideoMask);
        } else if (detail.attachment != null && detail.attachment.expl != null && detail.attachment.expl.content != null) {
            // Only the first audio part with a value is bound; break ends the search.
            for (ExplanationShowAttach.ContentInfo info : detail.attachment.expl.content) {
                if (ExplanationShowAttach.ContentInfo.AUDIOTYPE.equals(info.type) && info.value != null) {
                    final AudioItem audio = holder.mAudio;
                    audio.setVisibility(View.VISIBLE);
                    audio.stopState();
                    audio.setAudioTime(info.value.time_length);
                    audio.setMediaPath(info.value.file);
                    audio.setAudioPlayer(audioPlayer);
                    audio.setAudioClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap toggles by isPlay: a playing item stops, any other state
                            // starts playing.
                            if (audio.isPlay == AudioItem.PLAY) {
                                audio.stopPlay();
                            } else {
                                audio.startPlay();
                            }
                        }
                    });
                    break;
                }
            }
        }
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A dubbing show gets only msg_id as a plain extra. An explanation gets a Bundle
                // with msg_id, a section_id (0 when there is no explanation attachment) and
                // referer "list".
                if (isDub) {
                    intent = new Intent(context, DubbingShowActivity.class);
                    intent.putExtra("msg_id", detail.msg_id);
                } else {
                    intent = new Intent(context, ExplainContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("msg_id", detail.msg_id);
                    bundle.putLong("section_id", detail.attachment == null || detail.attachment.expl == null ? 0 : detail.attachment.expl.section_id);
                    bundle.putString("referer", "list");
                    intent.putExtras(bundle);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Releases the video and puts the cover back on the row that was playing.
     */
    public void stopVideo() {
        // Nothing to release when no video has been played yet.
        if (mPlayer != null && mPlayer.getMfsDetailMediaController() != null) {
            mPlayer.getMfsDetailMediaController().releaseVideo();
        }
        if (mSelectedItem != null) {
            mSelectedItem.showMask(true);
            if (mPlayer != null) {
                // The player's view leaves the row's container so the row shows its cover and the
                // view can be attached to another row.
                mSelectedItem.mVideoComponent.removeView(mPlayer.getViewRoot());
            }
        }
        // Clearing the selection keeps getView from stopping again for a holder that no longer
        // plays.
        mSelectedItem = null;
        mSelectedItemPosition = -1;
    }

    public void stopAudio() {
        mAudioPlayer.stop();
    }

    @Override
    public void playComplete() {
        // When a video ends, its row goes back to its cover.
        stopVideo();
    }

    @Override
    public void loop() {
        if (mSelectedItem != null) {
            // Replays by clicking the row's play button, which runs play with the position
            // captured when that row was bound.
            mSelectedItem.mItemVideoPlayBtn.performClick();
        }
    }

    @Override
    public void exit() {
    }

    @Override
    public void switchFullScreen(boolean fullScreen) {
    }

    @Override
    public void favIcon(boolean isFav) {
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer mediaPlayer) {
    }

    /**
     * Views of one work row (layout personal_work_list_adapter).
     */
    public static class MofunShowViewHolder {
        public final View mContentView;
        public final View mUserBar;
        public final ImageView mUserPhoto;
        public final TextView mUserName;
        public final TextView mTime;
        public final TextView mShowName;
        public final TextView mCount;
        public final View mVideoWrapper;
        public final RelativeLayout mVideoComponent;
        public final ImageView mVideoMask;
        public final ImageButton mItemVideoPlayBtn;
        public final AudioItem mAudio;

        public MofunShowViewHolder(View view) {
            mContentView = view.findViewById(R.id.contentView);
            mUserBar = view.findViewById(R.id.user_bar);
            mUserPhoto = (ImageView) view.findViewById(R.id.user_photo);
            mUserName = (TextView) view.findViewById(R.id.user_name);
            mTime = (TextView) view.findViewById(R.id.detail_time);
            mShowName = (TextView) view.findViewById(R.id.show_name);
            mCount = (TextView) view.findViewById(R.id.view_count);
            mVideoWrapper = view.findViewById(R.id.mfs_comp_wrapper);
            mVideoComponent = (RelativeLayout) view.findViewById(R.id.mfs_mp_component);
            mVideoMask = (ImageView) view.findViewById(R.id.item_mfs_video_mask);
            mItemVideoPlayBtn = (ImageButton) view.findViewById(R.id.item_video_play_btn);
            mAudio = (AudioItem) view.findViewById(R.id.square_detail_audio);
        }

        /**
         * The cover and the play button are shown or hidden together.
         */
        public void showMask(boolean show) {
            mVideoMask.setVisibility(show ? View.VISIBLE : View.GONE);
            mItemVideoPlayBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
