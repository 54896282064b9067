/*
 * Shows the user's private-message conversations as a pull-to-refresh list loaded page by page
 * from Api2, and the inner adapter draws it from the shared mPrimsgDialogs list. Full reloads on
 * resume, on a NewPrimsgEvent and on pull-down go through fetchPrimsgs, which empties the list and
 * bumps fetchSeq. Scrolling to the last row appends the next page. Tapping a row opens the
 * conversation, and a long press offers to clear it.
 */
package com.telrotro.korean.ui.primsg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.primsg.DialogList;
import com.telrotro.korean.dto.primsg.LatestPrimsg;
import com.telrotro.korean.dto.primsg.LatestPrimsgWrapper;
import com.telrotro.korean.dto.primsg.PriMsgUserInfo;
import com.telrotro.korean.event.NewPrimsgEvent;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.PushMsgReceiver;
import com.telrotro.korean.util.SubscriberBase;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PriMsgsDialogFragment extends BaseFragment implements View.OnClickListener {
    //lay out id
    private View mRootView;
    @InjectView(R.id.primsgList)
    PullToRefreshListViewExtend mPrimsgList;
    @InjectView(R.id.imageView)
    View mImageView;
    @InjectView(R.id.btnWritePriMsg)
    Button mBtnWritePriMsg;
    @InjectView(R.id.primsgDialogListWrapper)
    LinearLayout mPrimsgDialogListWrapper;
    /**
     * Shared by fetchPrimsgs, clearPrimsg and the adapter, which reads it directly for its count,
     * its items and its click handling.
     */
    private List<LatestPrimsgWrapper> mPrimsgDialogs;
    private PrimsgDialogsAdapter adapter;
    /**
     * Page size sent to the server and the step by which cursor advances; a reply with fewer rows
     * ends paging.
     */
    private static final int DIALOG_COUNT = 20;
    /**
     * Row offset of the next request: 0 for a reload, raised by DIALOG_COUNT for each appended
     * page, and lowered again if that page fails.
     */
    private int cursor = 0;
    /**
     * Bumped on every reload; a reply whose request saw an older value is dropped.
     */
    private int fetchSeq = 0;
    // mIsLoading: a page request is running; mHasMore: the last page was full, so more rows may follow.
    private boolean mIsLoading = false;
    private boolean mHasMore = true;
    private static final String TAG = PriMsgsDialogFragment.class.getSimpleName();


    @Override
    protected void onFragmentLayoutInit() {
        // Injection must come before initView, which uses mBtnWritePriMsg and mPrimsgList.
        ButterKnife.inject(this, getFragmentViewRoot());
        mPrimsgDialogs = new ArrayList<LatestPrimsgWrapper>();
        initView();
        // Registration is paired with the unregister in onDestroyView.
        PushMsgReceiver.getNewPrimsgEventBus().register(this);
    }

    @Override
    protected void onFragmentDataBind() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.primsgs);
        return getFragmentViewRoot();
    }

    /**
     * Runs on the main thread for each pushed message and reloads from offset 0 with the loading
     * dialog shown.
     */
    public void onEventMainThread(NewPrimsgEvent event) {
        fetchPrimsgs(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchPrimsgs(true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PushMsgReceiver.getNewPrimsgEventBus().unregister(this);
    }

    private void initView() {
        mBtnWritePriMsg.setOnClickListener(this);

        // Only pull-down is enabled; further pages come from the last-item listener, so
        // onPullUpToRefresh stays empty.
        mPrimsgList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mPrimsgList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Skips while a request runs or after a short page, so repeated last-item
                // callbacks don't queue duplicate page requests.
                if (mIsLoading || !mHasMore) {
                    return;
                }
                // Advances the offset before the append request, e.g. from 20 to 40 for the third
                // page; doOnError moves it back on failure.
                cursor += DIALOG_COUNT;
                fetchPrimsgs(false, true);
            }
        });
        mPrimsgList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cursor = 0;
                // The refresh header stays until the reply calls onRefreshComplete; no loading
                // dialog here.
                mPrimsgList.setRefreshing(true);
                fetchPrimsgs(false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        adapter = new PrimsgDialogsAdapter();
        mPrimsgList.setAdapter(adapter);
    }

    /**
     * With is_append false, the call starts over: offset 0, a new fetchSeq, paging re-enabled and
     * the rows emptied. With is_append true, the existing rows stay and the request uses the
     * cursor the caller already advanced.
     */
    private void fetchPrimsgs(boolean is_show_loading, final boolean is_append) {

        if (!is_append) {
            // Clearing and notifying at once keeps the adapter's count equal to the list size
            // while the request is pending. The rows start again from the first page.
            cursor = 0;
            fetchSeq++;
            mHasMore = true;
            mPrimsgDialogs.clear();
            adapter.notifyDataSetChanged();
        }
        if (is_show_loading) {
            showLoadingDialog();
        }
        // Captured per request so each callback can tell whether a newer reload has started since.
        final int seq = fetchSeq;
        mIsLoading = true;
        Api2.Primsg().fetchDialogs(Personalization.get().getUserAuthInfo().getId(), DIALOG_COUNT, cursor)
                .subscribe(new SubscriberBase<DialogList>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        // Only the newest request may clear mIsLoading; a stale reply finishing
                        // late must not unblock paging while the newer one still runs.
                        if (seq == fetchSeq) {
                            mIsLoading = false;
                        }
                        mPrimsgList.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        hideLoadingDialog();

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        e.printStackTrace();
                        if (seq == fetchSeq) {
                            mIsLoading = false;
                            if (is_append) {
                                // Undoes the listener's advance, e.g. 40 back to 20, so the next
                                // scroll to the end asks for the same page again.
                                cursor -= DIALOG_COUNT;
                            }
                            mPrimsgList.onRefreshComplete();
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void doOnNext(DialogList item) {
                        if (seq == fetchSeq && item.list != null) {
                            // A short page, e.g. 13 of 20 rows, marks the end and stops the
                            // last-item listener; a null list changes neither the rows nor
                            // mHasMore.
                            if (item.list.size() < DIALOG_COUNT) {
                                mHasMore = false;
                            }
                            for (LatestPrimsgWrapper last : item.list) {
                                mPrimsgDialogs.add(last);
                            }
                        }
                        super.doOnNext(item);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWritePriMsg) {
            // Composing starts by choosing a recipient; the referer extra tells that screen it was
            // opened from here.
            Intent intent = new Intent(getActivity(), PriMsgUserSelectorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("referer", "primsg");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Asks the server to clear the conversation with talker_id while the list wrapper is masked.
     * On a reply, the given wrapper object is removed from the rows (found by equals) and the list
     * redrawn; an error leaves the rows unchanged.
     */
    private void clearPrimsg(int talker_id, final LatestPrimsgWrapper wrapper) {
        showLoadingMaskOn(getActivity().findViewById(R.id.primsgDialogListWrapper));
        Api2.Primsg().clear(Personalization.get().getUserAuthInfo().getId(), talker_id)
                .subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(HashMap item) {
                        mPrimsgDialogs.remove(wrapper);
                        adapter.notifyDataSetChanged();
                        super.doOnNext(item);
                    }
                });

    }

    public class PrimsgDialogsAdapter extends BaseAdapter {

        /**
         * Reassigned on each getView call and only read within it.
         */
        private MyViewHolder holder;

        @Override
        public int getCount() {
            return mPrimsgDialogs.size();
        }

        @Override
        public Object getItem(int position) {
            return mPrimsgDialogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and tagged with their holder; recycled rows take the holder
            // back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final LatestPrimsgWrapper primsg_dialog_wrapper = (LatestPrimsgWrapper) mPrimsgDialogs.get(position);
            LatestPrimsg last_primsg = primsg_dialog_wrapper.getLatest_primsg();
            PriMsgUserInfo sender = last_primsg.sender;
            PriMsgUserInfo receiver = last_primsg.receiver;
            // sender info
            int owner_id = last_primsg.owner_id;
            int sender_id = sender.id;
            int receiver_id = receiver.id;

            String show_name = "";
            String show_thumbnails = "";
            // Shows the other party: if the owner sent the last message, the receiver. E.g. owner
            // 7, sender 7 and receiver 9 shows user 9. If the owner matches neither id, the name
            // and thumbnail stay empty.
            if (owner_id == sender_id) {
                show_name = receiver.name;
                show_thumbnails = receiver.photo.get("80x80");
            } else if (owner_id == receiver_id) {
                show_name = sender.name;
                show_thumbnails = sender.photo.get("80x80");
            }

            int unread = last_primsg.unread;
            if (unread == 0) {
                holder.img_unread.setVisibility(View.GONE);
            } else {
                holder.img_unread.setVisibility(View.VISIBLE);
            }
            holder.user_name.setText(show_name);


            // Loads the photo map's "80x80" entry, showing the placeholder while loading and on
            // failure.
            PicassoEx.with(getActivity().getApplicationContext())
                    .load(show_thumbnails)
                    .placeholder(R.drawable.pic_avatar_placeholder)
                    .error(R.drawable.pic_avatar_placeholder)
                    .into(holder.tumbnails);
            // Only types 0 and 2 have preview text; other types blank the view, which also clears
            // text left from a recycled row.
            if (last_primsg.type == 0) {
                // type 0 :文字类型
                holder.primsg_content.setText(last_primsg.data.content);
            } else if (last_primsg.type == 2) {
                // type 2 :语音类型
                holder.primsg_content.setText(getResources().getString(R.string.primsg_voice));
            } else {
                holder.primsg_content.setText("");
            }
            holder.timestamp.setText(last_primsg.dialog_time);

            final String show_dialog_user_name = show_name;
            final String show_dialog_user_thumbnails = show_thumbnails;
            final int selected_pos = position;
            // Whenever the owner is not the sender, the sender counts as the other party, even
            // when the owner matches neither id.
            final int talker_id = (owner_id == sender_id) ? receiver_id : sender_id;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the unread mark only in the local row, so the badge disappears at
                    // once.
                    mPrimsgDialogs.get(selected_pos).getLatest_primsg().unread = 0;
                    adapter.notifyDataSetChanged();

                    Intent intent = new Intent(PriMsgsDialogFragment.this.getActivity(), PriMsgsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("talker_name", show_dialog_user_name);
                    bundle.putString("talker_thumbnails", show_dialog_user_thumbnails);
                    // The details screen gets the other party's id under user_id, plus the name
                    // and thumbnail shown in the row.
                    bundle.putInt("user_id", talker_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.primsg_operation))
                        .setItems(R.array.primsg_audio_func, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the first entry of primsg_audio_func clears the
                                // conversation.
                                if (which == 0) {
                                    clearPrimsg(talker_id, primsg_dialog_wrapper);
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.primsg_operation_cancel), null)
                        .show();
                    // Returning true consumes the long press, so the click listener does not also
                    // open the details screen.
                    return true;
                }
            });
            return convertView;
        }

        class MyViewHolder {
            @InjectView(R.id.imageViewUserThumbnails) CircleImageView tumbnails;
            @InjectView(R.id.imageViewUnread) ImageView img_unread;
            @InjectView(R.id.textViewUserName) TextView user_name;
            @InjectView(R.id.textViewPrimsgContent) TextView primsg_content;
            @InjectView(R.id.textViewTimestamp) TextView timestamp;

            MyViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
