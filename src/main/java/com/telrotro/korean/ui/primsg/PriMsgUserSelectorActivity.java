/*
 * Lists the users the signed-in user follows, page by page from Api2.Relative().getRelativePerson,
 * and fetches the next page when the last row comes into view. load skips a call while one is
 * running or once a short page has arrived, gathers each request's stream into one list with
 * toList and appends it to the adapter. Tapping a user opens PriMsgsDetailsActivity with that
 * user's id, name and avatar and closes the picker.
 */
package com.telrotro.korean.ui.primsg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.MEBaseAdapter;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.FollowedUser;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.EmptyViewUtils;

import java.util.List;

/**
 * Picks the receiver of a new private message from the users the signed-in user follows, 20 per
 * page, and opens the conversation with the one tapped.
 */
public class PriMsgUserSelectorActivity extends ActionBarBaseActivity {
    private static final int PAGE_COUNT = 20;

    private PullToRefreshListViewExtend mListView;
    private MEBaseAdapter<FollowedUser> mAdapter;
    /**
     * The next page to request, starting at 0; it advances only after a successful load.
     */
    private int mPage;
    private boolean mIsLoading;
    private boolean mIsLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_works_listview);
        setTitle(R.string.primsg_selector_title);
        mListView = (PullToRefreshListViewExtend) findViewById(R.id.mofunshow_list);
        // There is no pull gesture; the list grows only by scrolling to its end.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new MEBaseAdapter<FollowedUser>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item, parent, false);
                    // Hiding the content line at inflation is enough, since reused rows come only
                    // from this adapter and keep it hidden.
                    convertView.findViewById(R.id.textViewPrimsgContent).setVisibility(View.GONE);
                }
                FollowedUser user = getItem(position);
                ((TextView) convertView.findViewById(R.id.textViewUserName)).setText(user.name);
                PicassoEx.with(context).load(GsonHelper.getAsString(user.photo, "80x80"))
                        .placeholder(R.drawable.pic_avatar_placeholder)
                        .into((ImageView) convertView.findViewById(R.id.imageViewUserThumbnails));
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        EmptyViewUtils.setDefaultEmptyView(mListView, new EmptyViewUtils.EmptyViewConfig());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has the pull-to-refresh header in front of the rows.
                Object item = parent.getItemAtPosition(position);
                // The header entry is not a FollowedUser, so a tap on it does nothing.
                if (item instanceof FollowedUser) {
                    FollowedUser user = (FollowedUser) item;
                    Intent intent = new Intent(PriMsgUserSelectorActivity.this, PriMsgsDetailsActivity.class);
                    intent.putExtra(PriMsgsDetailsActivity.KEY_TALKER_ID, user.user_id);
                    intent.putExtra(PriMsgsDetailsActivity.KEY_TALKER_NAME, user.name);
                    intent.putExtra(PriMsgsDetailsActivity.KEY_TALKER_THUMBNAIL, GsonHelper.getAsString(user.photo, "80x80"));
                    startActivity(intent);
                    // The picker closes, so Back from the conversation skips it.
                    finish();
                }
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Called without a check, because load itself ignores calls while busy or after
                // the last page.
                load();
            }
        });
        load();
    }

    private void load() {
        // Unlike a refresh, no call can restart paging here; once mIsLastPage is true it stays
        // true for this screen.
        if (mIsLoading || mIsLastPage) {
            return;
        }
        mIsLoading = true;
        Api2.Relative().getRelativePerson(Personalization.get().getUserAuthInfo().getId(), mPage, PAGE_COUNT)
                .toList()
                .subscribe(new SubscriberBase<List<FollowedUser>>() {
                    @Override
                    public void doOnNext(List<FollowedUser> users) {
                        mIsLoading = false;
                        mPage++;
                        // Example: page 0 with 20 users sets mPage to 1 and keeps paging; 7 users
                        // mark the end.
                        mIsLastPage = users.size() < PAGE_COUNT;
                        mAdapter.addAll(users);
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // mPage stays as it was on failure, so the next scroll retries the same
                        // page.
                        mIsLoading = false;
                        ExceptionUtil.handleException(PriMsgUserSelectorActivity.this, e);
                    }
                });
    }
}
