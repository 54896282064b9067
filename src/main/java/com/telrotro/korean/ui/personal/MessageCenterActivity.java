/*
 * Builds a screen with two panels. One is a paged comment list fetched on an io thread via
 * Api.SNS().getToMeComments. The other is a container that holds PriMsgsDialogFragment. onCreate
 * sums the counts per message type from the JSON extra into the tab labels, then picks the first
 * tab. showTab switches the panels' visibility and tab colours and clears the notifier entry for
 * the shown tab, while the fans entry starts FriendActivity instead. Comments load lazily, the
 * first time their panel shows with an empty adapter. After that they load through pull-to-refresh
 * (page 0) and last-row paging (mPage), with mIsLoading blocking overlapping requests.
 */
package com.telrotro.korean.ui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.MEBaseAdapter;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.MessageNotifier;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.IUser;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.primsg.PriMsgsDialogFragment;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.EmptyViewUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Message centre with two tabs: comments others left on the user's works (20 per page), and the
 * private-message conversations (PriMsgsDialogFragment); a third entry opens the new fans in the
 * fans list, which clears their notice. Opening a tab clears its unread notice; opening the
 * centre clears the system notice. The unread counts of extra "KEY_MSG_JSON"
 * ([{type, count}]) show on the tabs, and the tab with news opens first (push "primsg_list" opens
 * the messages).
 */
public class MessageCenterActivity extends ActionBarBaseActivity implements View.OnClickListener {
    private static final int PAGE_COUNT = 20;

    private TextView mTabComment;
    private TextView mTabPrimsg;
    private PullToRefreshListViewExtend mCommentList;
    private View mPrimsgWrapper;
    private MEBaseAdapter<CommentListItem> mCommentAdapter;
    /**
     * The next page index to request; indices start at 0.
     */
    private int mPage;
    private boolean mIsLoading;
    private boolean mIsLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_activity);
        setTitle(R.string.msg_center_title);
        mTabComment = (TextView) findViewById(R.id.msg_center_tab_comment);
        mTabPrimsg = (TextView) findViewById(R.id.msg_center_tab_primsg);
        mCommentList = (PullToRefreshListViewExtend) findViewById(R.id.msg_center_comments);
        mPrimsgWrapper = findViewById(R.id.msg_center_primsg);
        TextView tabFans = (TextView) findViewById(R.id.msg_center_tab_fans);
        mTabComment.setOnClickListener(this);
        mTabPrimsg.setOnClickListener(this);
        tabFans.setOnClickListener(this);
        // This has to run before showTab, which reads mCommentAdapter.getCount().
        initCommentList();

        int comments = 0;
        int primsgs = 0;
        int fans = 0;
        String json = getIntent().getStringExtra("KEY_MSG_JSON");
        if (!TextUtils.isEmpty(json)) {
            // Entries of other types are skipped, and repeated types add up: two NewCmt entries
            // with counts 2 and 3 label the comment tab with 5.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                JsonObject notice = element.getAsJsonObject();
                int type = notice.get("type").getAsInt();
                if (type == IUser.MsgType.NewCmt.toInt()) {
                    comments += notice.get("count").getAsInt();
                } else if (type == IUser.MsgType.NewDM.toInt()) {
                    primsgs += notice.get("count").getAsInt();
                } else if (type == IUser.MsgType.NewFollow.toInt()) {
                    fans += notice.get("count").getAsInt();
                }
            }
        }
        // A count is appended only when it is positive, so a tab with no news shows its bare
        // title.
        mTabComment.setText(getString(R.string.msg_center_comments) + (comments > 0 ? " " + comments : ""));
        mTabPrimsg.setText(getString(R.string.msg_center_primsgs) + (primsgs > 0 ? " " + primsgs : ""));
        tabFans.setText(getString(R.string.msg_center_fans) + (fans > 0 ? " " + fans : ""));

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.msg_center_primsg, new PriMsgsDialogFragment()).commit();
        }
        new MessageNotifier().remove(IUser.MsgType.SysNotice1);
        // The messages tab opens for the push type "primsg_list" or when only messages have news;
        // with 1 comment and 3 messages the comment tab opens.
        showTab("primsg_list".equals(getIntent().getStringExtra("type")) || (primsgs > 0 && comments == 0));
    }

    @Override
    public void onClick(View v) {
        // The fans entry leaves the panels as they are; any other click comes from a tab, and only
        // the message tab yields true below.
        if (v.getId() == R.id.msg_center_tab_fans) {
            Intent intent = new Intent(this, FriendActivity.class);
            // Opens the fans of the signed-in user, whose id comes from the stored auth info.
            intent.putExtra("owner_user_id", Personalization.get().getUserAuthInfo().getId());
            intent.putExtra("type", "fans");
            startActivity(intent);
            return;
        }
        showTab(v.getId() == R.id.msg_center_tab_primsg);
    }

    private void showTab(boolean primsg) {
        // Exactly one panel is visible at a time.
        mCommentList.setVisibility(primsg ? View.GONE : View.VISIBLE);
        mPrimsgWrapper.setVisibility(primsg ? View.VISIBLE : View.GONE);
        mTabComment.setTextColor(primsg ? Color.parseColor("#999999") : Color.parseColor("#13B7E3"));
        mTabPrimsg.setTextColor(primsg ? Color.parseColor("#13B7E3") : Color.parseColor("#999999"));
        // Runs on every switch, including the first call from onCreate, so the shown tab's notice
        // is cleared each time it is opened.
        new MessageNotifier().remove(primsg ? IUser.MsgType.NewDM : IUser.MsgType.NewCmt);
        // Switching back to a filled list does not refetch; a list that loaded empty is requested
        // again each time its tab is shown.
        if (!primsg && mCommentAdapter.getCount() == 0) {
            loadComments(0);
        }
    }

    private void initCommentList() {
        mCommentAdapter = new MEBaseAdapter<CommentListItem>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows carry no holder, so every bind looks up the child views again.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item, parent, false);
                }
                CommentListItem comment = getItem(position);
                ((TextView) convertView.findViewById(R.id.textViewUserName)).setText(comment.getUser_name());
                ((TextView) convertView.findViewById(R.id.textViewTimestamp)).setText(comment.getIntv());
                // A voice comment without text shows as a voice message.
                ((TextView) convertView.findViewById(R.id.textViewPrimsgContent)).setText(
                        TextUtils.isEmpty(comment.getContent()) && GsonHelper.isValidString(comment.getAudio())
                                ? getString(R.string.primsg_voice) : comment.getContent());
                PicassoEx.with(context).load(GsonHelper.getAsString(comment.photo, "80x80"))
                        .placeholder(R.drawable.pic_avatar_placeholder)
                        .into((ImageView) convertView.findViewById(R.id.imageViewUserThumbnails));
                return convertView;
            }
        };
        mCommentList.setAdapter(mCommentAdapter);
        EmptyViewUtils.setDefaultEmptyView(mCommentList, new EmptyViewUtils.EmptyViewConfig());
        mCommentList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mCommentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments(0);
            }
        });
        mCommentList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Passes mPage, which already points past the last page received.
                if (!mIsLastPage) {
                    loadComments(mPage);
                }
            }
        });
    }

    private void loadComments(final int page) {
        // A pull-to-refresh during a paging request, or the reverse, is ignored.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        Observable.create(new Observable.OnSubscribe<List<CommentListItem>>() {
            @Override
            public void call(Subscriber<? super List<CommentListItem>> subscriber) {
                try {
                    // The blocking call runs on an io thread because of subscribeOn, and any
                    // exception goes to onError, so doOnError runs on the main thread.
                    subscriber.onNext(Api.SNS().getToMeComments(page, PAGE_COUNT));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<List<CommentListItem>>() {
                    @Override
                    public void doOnNext(List<CommentListItem> comments) {
                        // Page 0 replaces the rows; any other page appends.
                        if (page == 0) {
                            mCommentAdapter.clear();
                        }
                        mCommentAdapter.addAll(comments);
                        // After page 0 loads, the next scroll asks for page 1.
                        mPage = page + 1;
                        // A short page stops paging; if the final page holds exactly 20, one more
                        // request is made, and its result ends paging when it comes back short.
                        mIsLastPage = comments.size() < PAGE_COUNT;
                        loadDone();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // mPage is untouched on failure, so the next scroll retries the same page.
                        loadDone();
                        ExceptionUtil.handleException(MessageCenterActivity.this, e);
                    }
                });
    }

    private void loadDone() {
        mIsLoading = false;
        mCommentList.onRefreshComplete();
    }
}
