/*
 * Lists, page by page, the friends that Api2.Relative returns for the user given as user_id, and
 * sends a chosen one an invitation tied to the work given as msg_id; both ids come from the
 * starting intent. fetchFriends appends each page to mFriends and advances an offset cursor, and
 * FriendAdapter draws that list. Tapping a row opens a dialog with an editable message. Confirming
 * posts the invitation and closes the screen once the server answers true.
 */
package com.telrotro.korean.ui.sns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.parser.FriendUser;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.EmptyViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友合作配音:列出作品主人(user_id)关注的人,点一位、写一句话后邀请他和作品(msg_id)合作。
 */
public class FriendInviteActivity extends ActionBarBaseActivity {

    /**
     * Requested page size. A page shorter than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 20;

    private int mUserId;
    private int mMsgId;
    private PullToRefreshListViewExtend mFriendList;
    private final List<FriendUser> mFriends = new ArrayList<FriendUser>();
    private final FriendAdapter mAdapter = new FriendAdapter();
    /**
     * Offset of the next page, which equals the number of friends loaded so far.
     */
    private int mCursor = 0;
    /**
     * Friends received in the page now loading. It is reset at each request.
     */
    private int mPageCount;
    /**
     * mLoading blocks a second request while one is running, since the last-item callback can fire
     * repeatedly. mNoMore stops requests once the end is reached.
     */
    private boolean mLoading = false;
    private boolean mNoMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_invite_activity);
        setTitle(R.string.friend_invite_title);
        mUserId = getIntent().getIntExtra("user_id", 0);
        mMsgId = getIntent().getIntExtra("msg_id", 0);
        mFriendList = (PullToRefreshListViewExtend) findViewById(R.id.friend_list);
        // Pull-to-refresh is off, so more pages load only through the last-item callback below.
        mFriendList.setMode(PullToRefreshBase.Mode.DISABLED);
        mFriendList.setAdapter(mAdapter);
        mFriendList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                fetchFriends();
            }
        });
        // Loads the first page, at cursor 0.
        fetchFriends();
    }

    private void fetchFriends() {
        if (mLoading || mNoMore) {
            return;
        }
        mLoading = true;
        mPageCount = 0;
        // Passes the owner's id, the signed-in user's id, the page size and the current offset.
        Api2.Relative().getFriendList(mUserId, Personalization.get().getUserAuthInfo().getId(), PAGE_SIZE, mCursor, "focus")
                .subscribe(new SubscriberBase<FriendUser>() {
                    @Override
                    public void doOnNext(FriendUser friend) {
                        mFriends.add(friend);
                        mPageCount++;
                    }

                    @Override
                    public void doOnCompleted() {
                        mLoading = false;
                        // For example, a full first page of 20 moves the cursor to 20 and allows
                        // another fetch. A next page of 7 moves it to 27 and sets mNoMore, so
                        // later scrolls do nothing.
                        mCursor += mPageCount;
                        mNoMore = mPageCount < PAGE_SIZE;
                        // Friends are added to mFriends as they arrive, but the list refreshes
                        // only once the page completes.
                        mAdapter.notifyDataSetChanged();
                        // The empty view is set only after a page has answered.
                        EmptyViewUtils.setDefaultEmptyView(mFriendList, new EmptyViewUtils.EmptyViewConfig());
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // A failed page leaves the cursor and mNoMore unchanged, so the next time
                        // the last item is visible the same page is requested again.
                        mLoading = false;
                        ExceptionUtil.handleException(FriendInviteActivity.this, e);
                    }
                });
    }

    private void confirmInvite(final FriendUser friend) {
        // Prefilled with a default message that the user can edit before sending.
        final EditText message = new EditText(this);
        message.setText(R.string.friend_invite_message);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.friend_invite_confirm, friend.getName()))
                .setView(message)
                .setPositiveButton(R.string.common_alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        invite(friend, message.getText().toString());
                    }
                })
                .setNegativeButton(R.string.common_alert_no, null)
                .show();
    }

    private void invite(FriendUser friend, String content) {
        showLoadingDialog();
        Api2.Mfs().postFriendInviteData(mMsgId, friend.getUser_id(), content)
                .subscribe(new SubscriberBase<Boolean>() {
                    @Override
                    public void doOnNext(Boolean ok) {
                        hideLoadingDialog();
                        // A false answer only hides the dialog and keeps the screen open.
                        if (ok) {
                            ToastUtils.show(R.string.invite_sent, Toast.LENGTH_SHORT);
                            finish();
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        hideLoadingDialog();
                        ExceptionUtil.handleException(FriendInviteActivity.this, e);
                    }
                });
    }

    private class FriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return mFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The friend's user id serves as the row id.
            return mFriends.get(position).getUser_id();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows reuse the dubbing list item layout. Its content and info views are hidden
                // below, leaving the avatar and the name.
                convertView = LayoutInflater.from(FriendInviteActivity.this).inflate(R.layout.dubbing_show_list_item, parent, false);
            }
            final FriendUser friend = mFriends.get(position);
            // Loads the photo's "80x80" entry, showing a placeholder until it arrives.
            PicassoEx.with(FriendInviteActivity.this).load(GsonHelper.getAsString(friend.photo, "80x80"))
                    .placeholder(R.drawable.pic_avatar_placeholder).into((ImageView) convertView.findViewById(R.id.user_photo));
            ((TextView) convertView.findViewById(R.id.user_name)).setText(friend.getName());
            convertView.findViewById(R.id.content).setVisibility(View.GONE);
            convertView.findViewById(R.id.info).setVisibility(View.GONE);
            // A new listener is set on each bind, so a recycled row always invites the friend it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmInvite(friend);
                }
            });
            return convertView;
        }
    }
}
