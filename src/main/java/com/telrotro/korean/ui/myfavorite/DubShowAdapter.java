/*
 * Binding fills each data row through PersonalWorkListAdapter.bindWork and wires two buttons. Play
 * attaches the single player to that row's video container and records the row as mSelectedItem.
 * Delete calls the favourites API and then drops the entry from the list the adapter shares with
 * its owner. mSelectedItem is the one piece of playback state: stopVideo, playComplete, rebinding
 * of the selected row and deletion of it all clear it, while loop restarts it through the play
 * button. The player is created on first play and reports back through the EventListener methods
 * here.
 */
package com.telrotro.korean.ui.myfavorite;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dao.MyFavorite;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.MyFavoritiesApi;
import com.telrotro.korean.ui.personal.wrapper.PersonalWorkListAdapter;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.CustomAudioPlayer;
import com.telrotro.korean.widget.MEItemMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Favourite dubbing shows or explanations (MyFavorite.msg_info) between a header and a footer
 * row, so position p shows favorites index p - 1. Dubbing shows play inline in one shared
 * MEItemMediaPlayer; in the delete state a row's delete button removes the favourite.
 */
public class DubShowAdapter extends HeadFooterAdapterEdit implements MEItemMediaPlayer.EventListener {
    private final List<MyFavorite> favorites;
    /**
     * One audio player for all rows, handed to bindWork and stopped by stopVideo.
     */
    private final CustomAudioPlayer audioPlayer;
    private MEItemMediaPlayer player;
    private final MyfavoriteSectionsAdapter.EventListener eventListener;
    /**
     * Keyed by adapter position, as in MyfavoriteSectionsAdapter.
     */
    private final HashMap<Long, WeakReference<DubShowViewHolder>> sectionWeakViewMap = new HashMap<Long, WeakReference<DubShowViewHolder>>();
    /**
     * Holder of the row whose video is playing, or null when none is.
     */
    private DubShowViewHolder mSelectedItem;

    public DubShowAdapter(Context context, List<MyFavorite> favorites, boolean isDeleteState,
                          MyfavoriteSectionsAdapter.EventListener eventListener) {
        super(context, isDeleteState);
        this.favorites = favorites;
        this.eventListener = eventListener;
        audioPlayer = new CustomAudioPlayer(context);
    }

    public HashMap<Long, WeakReference<DubShowViewHolder>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }

    @Override
    public int getDataCount() {
        return favorites == null ? 0 : favorites.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeadViewHolder(ViewGroup parent) {
        return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_top_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_end_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new DubShowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_work_list_adapter, parent, false));
    }

    @Override
    public void onBindHeadViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DubShowViewHolder holder = (DubShowViewHolder) viewHolder;
        // root is set to the content view before the base bind, so the edit-state slide moves the
        // content and not the whole item view.
        holder.root = holder.views.mContentView;
        super.onBindItemViewHolder(holder, position);
        // A recycled holder that was playing is about to show another favourite, so its video is
        // stopped first.
        if (holder == mSelectedItem) {
            stopVideo();
        }
        final MyFavorite favorite = favorites.get(position - 1);
        // A favourite without msg_info gets an empty row. Its listeners are cleared so a recycled
        // holder does not act on an earlier favourite, and its position leaves the map.
        if (favorite.msg_info == null) {
            holder.views.mContentView.setVisibility(View.GONE);
            holder.mItemVideoPlayBtn.setOnClickListener(null);
            holder.mDeleteBtn.setOnClickListener(null);
            sectionWeakViewMap.remove((long) position);
            return;
        }
        holder.views.mContentView.setVisibility(View.VISIBLE);
        PersonalWorkListAdapter.bindWork(mContext, holder.views, favorite.msg_info, true, audioPlayer);
        holder.mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row that played before gets its cover back before the new row takes over.
                if (mSelectedItem != null) {
                    mSelectedItem.views.showMask(true);
                }
                mSelectedItem = holder;
                // gSelectedPlayPosition is reset to 0 only when the clicked position differs from
                // gSelectedItemPosition; clicking the same position keeps the stored value.
                if (MEApplication.get().gSelectedItemPosition != position) {
                    MEApplication.get().gSelectedPlayPosition = 0;
                }
                MEApplication.get().gViewHolder = holder;
                // The player is made once, on the first play, with this adapter as its listener.
                if (player == null) {
                    player = new MEItemMediaPlayer((Activity) mContext);
                    player.setEventListener(DubShowAdapter.this);
                }
                player.playOn(holder.views.mVideoComponent, PersonalWorkListAdapter.videoOf(favorite.msg_info),
                        holder.views.mShowName.getText().toString(), favorite.msg_info.attachment.dub.section_id,
                        null, position, 0, "fav_dubshow", true);
                holder.views.showMask(false);
                // Tells the owner which adapter position is now playing; ShowContentFragment uses
                // it to stop the video when that row scrolls away.
                eventListener.setOnClickItem(position);
            }
        });
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFavoritiesApi.removeFavMsg(Personalization.get().getUserAuthInfo().getId(), favorite.msg_info.msg_id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<HashMap>() {
                            @Override
                            public void doOnNext(HashMap item) {
                                // The deleted row may be the one playing, so stopping first takes
                                // the player view out of it before the list is rebound.
                                if (holder == mSelectedItem) {
                                    stopVideo();
                                }
                                // Removing from the shared list and rebinding everything moves
                                // each later row up one position.
                                favorites.remove(favorite);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                ExceptionUtil.handleException(mContext, e);
                            }
                        });
            }
        });
        // Only rows with a favourite to show stay in the map.
        sectionWeakViewMap.put((long) position, new WeakReference<DubShowViewHolder>(holder));
    }

    /**
     * Releases the video and audio and puts the cover back on the row that was playing.
     */
    public void stopVideo() {
        // With nothing selected, only the audio stop and the video release run, so repeated calls
        // do no more than that.
        audioPlayer.stop();
        if (player != null && player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();
        }
        if (mSelectedItem != null) {
            mSelectedItem.views.showMask(true);
            if (player != null) {
                mSelectedItem.views.mVideoComponent.removeView(player.getViewRoot());
            }
            mSelectedItem = null;
        }
    }

    @Override
    public void playComplete() {
        stopVideo();
    }

    @Override
    public void loop() {
        if (mSelectedItem != null) {
            // Looping replays through the play button's own handler, so the same checks and player
            // call run again.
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

    public static class DubShowViewHolder extends ItemViewHolder {
        final PersonalWorkListAdapter.MofunShowViewHolder views;
        ImageButton mItemVideoPlayBtn;
        View mDeleteBtn;

        public DubShowViewHolder(View itemView) {
            super(itemView);
            // views wraps the shared row layout. The play button comes from it, and the delete
            // button comes straight from the item view.
            views = new PersonalWorkListAdapter.MofunShowViewHolder(itemView);
            mItemVideoPlayBtn = views.mItemVideoPlayBtn;
            mDeleteBtn = itemView.findViewById(R.id.delete_btn);
        }
    }
}
