/*
 * Pages the invitable teachers into mTeachers with an offset cursor and shows them through
 * TeacherAdapter. On a row tap it asks for confirmation in a dialog with an editable message
 * before sending the invite. fetchTeachers runs once from onCreate and again each time the last
 * row comes into view. mLoading keeps one request in flight, and mNoMore stops paging after a
 * short page. A successful invite shows a toast and closes the screen.
 */
package com.telrotro.korean.ui.microblog;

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
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.teacher.TeacherWrapper;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.CommentApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.EmptyViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 邀请老师点评一个配音作品(msg_id,long):列出可邀请的老师,点一位、写一句话后发出邀请。
 */
public class InviteTeacherActivity extends ActionBarBaseActivity {

    /**
     * Requested page size; a page with fewer rows than this marks the end.
     */
    private static final int PAGE_SIZE = 20;

    private long mMsgId;
    private PullToRefreshListViewExtend mTeacherList;
    private final List<UserInfo> mTeachers = new ArrayList<UserInfo>();
    private final TeacherAdapter mAdapter = new TeacherAdapter();
    /**
     * Offset of the next page, advanced by the number of rows received.
     */
    private int mCursor = 0;
    private boolean mLoading = false;
    private boolean mNoMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_teacher_activity);
        setTitle(R.string.invite_teacher_title);
        mMsgId = getIntent().getLongExtra("msg_id", 0);
        mTeacherList = (PullToRefreshListViewExtend) findViewById(R.id.teacher_list);
        // Pull gestures are off, so more rows load only through the last-item-visible callback.
        mTeacherList.setMode(PullToRefreshBase.Mode.DISABLED);
        mTeacherList.setAdapter(mAdapter);
        mTeacherList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                fetchTeachers();
            }
        });
        fetchTeachers();
    }

    private void fetchTeachers() {
        // The last-item callback can fire again while a page is loading or after the end, so both
        // cases return at once.
        if (mLoading || mNoMore) {
            return;
        }
        mLoading = true;
        CommentApi.inviteList(mCursor, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<TeacherWrapper>() {
                    @Override
                    public void doOnNext(TeacherWrapper wrapper) {
                        mTeachers.addAll(wrapper.list);
                        // Example: a first page of 20 rows moves the cursor to 20 and paging
                        // continues. A second page of 7 moves it to 27 and sets mNoMore, so no
                        // further request is made.
                        mCursor += wrapper.list.size();
                        mNoMore = wrapper.list.size() < PAGE_SIZE;
                    }

                    @Override
                    public void doOnCompleted() {
                        // mLoading is reset here and in doOnError, not in doOnNext, so the next
                        // page can start only after this one has finished.
                        mLoading = false;
                        mAdapter.notifyDataSetChanged();
                        EmptyViewUtils.setDefaultEmptyView(mTeacherList, new EmptyViewUtils.EmptyViewConfig());
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        mLoading = false;
                        // After an error mNoMore is unchanged, so scrolling to the last row again
                        // retries from the same cursor.
                        ExceptionUtil.handleException(InviteTeacherActivity.this, e);
                    }
                });
    }

    private void confirmInvite(final UserInfo teacher) {
        final EditText message = new EditText(this);
        // The message box starts with a default text the user can edit, and its text is read only
        // when the positive button is pressed.
        message.setText(R.string.invite_teacher_message);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.invite_teacher_confirm, teacher.getName()))
                .setView(message)
                .setPositiveButton(R.string.common_alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        invite(teacher, message.getText().toString());
                    }
                })
                .setNegativeButton(R.string.common_alert_no, null)
                .show();
    }

    private void invite(UserInfo teacher, String content) {
        showLoadingDialog();
        // The request names the signed-in user, the chosen teacher and the work from msg_id; the
        // response body is not used.
        CommentApi.inviteComment(Personalization.get().getUserAuthInfo().getId(), teacher.getId(), mMsgId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnNext(HashMap item) {
                        hideLoadingDialog();
                        ToastUtils.show(R.string.invite_sent, Toast.LENGTH_SHORT);
                        // The screen closes only on success. On error the loading dialog goes away
                        // and the list stays, so the user can try again.
                        finish();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        hideLoadingDialog();
                        ExceptionUtil.handleException(InviteTeacherActivity.this, e);
                    }
                });
    }

    private class TeacherAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTeachers.size();
        }

        @Override
        public Object getItem(int position) {
            return mTeachers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mTeachers.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows reuse the dubbing show list layout; only its photo, name and content views
                // are filled, and the info view is hidden.
                convertView = LayoutInflater.from(InviteTeacherActivity.this).inflate(R.layout.dubbing_show_list_item, parent, false);
            }
            final UserInfo teacher = mTeachers.get(position);
            PicassoEx.with(InviteTeacherActivity.this).load(GsonHelper.getAsString(teacher.photo, "80x80"))
                    .placeholder(R.drawable.pic_avatar_placeholder).into((ImageView) convertView.findViewById(R.id.user_photo));
            ((TextView) convertView.findViewById(R.id.user_name)).setText(teacher.getName());
            ((TextView) convertView.findViewById(R.id.content)).setText(teacher.getIntro());
            convertView.findViewById(R.id.info).setVisibility(View.GONE);
            // The listener is set again on each bind, so a recycled row invites the teacher it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmInvite(teacher);
                }
            });
            return convertView;
        }
    }
}
