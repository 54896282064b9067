/*
 * Shows a paged, pull-to-refresh list of a user's fans or followed users and lets the viewer
 * follow or unfollow people from it. onCreate reads the owner id and list type from the intent,
 * loads the first page, and hooks scrolling to the end to load more and pulling down to reload
 * from the start. getFriendData streams users into FriendAdapter through an Rx observer and
 * advances the shared cursor. A generation counter makes replies to superseded requests do
 * nothing. Each row shows a follow button chosen by relation status. Unfollowing goes through
 * FocusPopupWindow, which works on the row and user that the tap stored in curVh and
 * curFriendUser.
 */
package com.telrotro.korean.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.MEBaseAdapter;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.parser.FriendUser;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.server.api3.CommonApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.widget.EmptyViewUtils;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import rx.Observer;

public class FriendActivity extends ActionBarBaseActivity {

    private int owner_user_id;
    private String friendType;
    /**
     * Page size sent with every list request; setCursor also adds it to compute the next offset.
     */
    private int count = 20;
    /**
     * Offset of the next page to request; pull-down resets it to 0 and it advances only when a
     * request completes.
     */
    private int cursor = 0;
    private int cur_dst_user_id;

    /**
     * Set by a tap on a focused or each_focus button and read by FocusPopupWindow when the
     * unfollow is confirmed and answered.
     */
    private FriendUser curFriendUser;
    FriendViewHolder curVh;

    /**
     * True while a page request is out; the last-item listener starts a load only when it is
     * false.
     */
    private boolean friendLoading = false;
    /**
     * Set by pull-down so that the first reply item clears the old rows instead of appending to
     * them, or completion does if no item came.
     */
    private boolean isRefresh = false;
    /**
     * Bumped on every pull-down. Each request captures the value at start, and its callbacks
     * return early once it has changed, so late replies to older requests cannot touch the list.
     */
    private int refreshGeneration = 0;
    /**
     * Loading footer under the list. Its visibility tells callbacks whether to hide the footer
     * (load-more) or the loading dialog (any other load).
     */
    View footerView;
    @InjectView(R.id.friend_list) PullToRefreshListViewExtend friend_list;
    @InjectView(R.id.progressBar) ProgressBar progressBar;
    @InjectView(R.id.title) TextView mTitle;

    FriendAdapter friendAdapter;
    FocusPopupWindow focusPopupWindow;
    private int data_flows = 1;

    private int viewer_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend);
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        // Marks the new-fans flag as "old" as soon as the screen opens; commit writes it
        // synchronously.
        SharedPreferences notifyState = Database.getSharedPreferences();
        SharedPreferences.Editor editorNotifyState = notifyState.edit();
        editorNotifyState.putString("new_fans_state", "old");
        editorNotifyState.commit();

        // Defaults to 0 when the extra is absent.
        this.owner_user_id = this.getIntent().getIntExtra("owner_user_id", 0);

        // The intent must carry a "type" string extra, since toString is called on it. The value
        // is also sent as the list type on each request. For values other than "fans" and "focus"
        // the title keeps its layout text.
        friendType = this.getIntent().getStringExtra("type").toString();
        if (friendType.compareTo("fans")==0){
            mTitle.setText(R.string.fans);

        } else if (friendType.compareTo("focus")==0){
            mTitle.setText(R.string.focus);
        }

        friend_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        footerView = LayoutInflater.from(this).inflate(R.layout.home_list_footer_loading, null);
        // The footer is added before setAdapter; older ListView versions accept footers only
        // before an adapter is set.
        friend_list.getRefreshableView().addFooterView(footerView);
        friendAdapter = new FriendAdapter(this);
        friend_list.setAdapter(friendAdapter);
        // Set before the first request so the last-item listener, which can fire while a short
        // first page is on screen, does not start a second load of offset 0.
        friendLoading = true;
        getFriendData(count,cursor,friendType);
        this.friend_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The footer is shown even if a load is already running, so that request's
                // callbacks will hide the footer rather than the loading dialog.
                footerView.setVisibility(View.VISIBLE);
                if(!friendLoading){
                    friendLoading=true;
                    getFriendData(count,cursor,friendType);
                }
            }
        });
        // Only pull-from-start mode is set, so onPullUpToRefresh is left empty.
        final PullToRefreshBase.OnRefreshListener2<ListView> defaultRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                friend_list.setRefreshing(true);
                // Restarts paging at offset 0. The old rows stay visible until the first new item
                // or completion clears them, and the generation bump discards answers to any
                // request still in flight.
                cursor = 0;
                isRefresh = true;
                refreshGeneration++;
                getFriendData(count,cursor,friendType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
        };
        this.friend_list.setOnRefreshListener(defaultRefreshListener);

        removeNotice();
    }

    private void removeNotice() {
        // Tells the server to clear the fans notice, passing 1. Replies and errors are ignored, so
        // a failure passes silently.
        CommonApi.removeFansNotice(1).subscribe(new Observer<HashMap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HashMap stringStringHashMap) {
            }
        });
    }

    @OnClick(R.id.backButtonWrapper)
    public void back(){
        finish();
    }

    /**
     * Requests one page for owner_user_id on behalf of the signed-in viewer. The cursor parameter
     * shadows the field and is final so that onCompleted advances from the offset this request
     * used, not from whatever the field holds by then.
     */
    private void getFriendData(int count ,final int  cursor, String type) {
        final int generation = refreshGeneration;
        Api2.Relative().getFriendList(owner_user_id,
                Personalization.get().getUserAuthInfo().getId(),count, cursor, type)
                .subscribe(new Observer<FriendUser>() {
                    @Override
                    public void onCompleted() {
                        if(generation != refreshGeneration) return;
                        friend_list.onRefreshComplete();
                        if(footerView.getVisibility()==View.VISIBLE){
                            footerView.setVisibility(View.GONE);
                        }else{
                            hideLoadingDialog();
                        }
                        // The empty view is installed only after a load completes, so it is not
                        // shown while the first page is still loading.
                        EmptyViewUtils.setDefaultEmptyView(friend_list, new EmptyViewUtils.EmptyViewConfig());
                        // Next offset is this request's offset plus count: a request at 0 moves
                        // cursor to 20, one at 20 moves it to 40. A failed request leaves it
                        // unchanged, so the same page is asked for again.
                        setCursor(cursor);
                        friendLoading = false;
                        // isRefresh is still true here only when a refresh returned no items.
                        // Clearing then empties the list instead of keeping the rows from before.
                        if(isRefresh){
                            friendAdapter.clear();
                            isRefresh = false;
                        }
                        friendAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Besides ending the spinner and footer, an error leaves cursor and
                        // adapter as they were.
                        if(generation != refreshGeneration) return;
                        friend_list.onRefreshComplete();
                        if(footerView.getVisibility()==View.VISIBLE){
                            footerView.setVisibility(View.GONE);
                        }else{
                            hideLoadingDialog();
                        }
                        friendLoading = false;
                    }

                    @Override
                    public void onNext(FriendUser friendUser) {
                        if(generation != refreshGeneration) return;
                        // The first item of a refresh wipes the old rows; it and every later item
                        // are then appended.
                        if(isRefresh){
                            friendAdapter.clear();
                            isRefresh = false;
                        }

                        friendAdapter.add(friendUser);
                    }
                });
    }

    /**
     * Uses the field count, not the request's count argument. Both are 20 as the code stands.
     */
    private void setCursor(int cursor) {
        this.cursor = count+ cursor;
    }

    /**
     * Holds one row's views, bound from the row root by ButterKnife when the holder is built.
     */
    class FriendViewHolder {

        @InjectView(R.id.friend_info) RelativeLayout friend_info;
        @InjectView(R.id.user_photo) CircleImageView user_photo;
        @InjectView(R.id.user_name) TextView user_name;
        @InjectView(R.id.focused) TextView focused;
        @InjectView(R.id.each_focus) TextView each_focus;
        @InjectView(R.id.add_focus) TextView add_focus;
        @InjectView(R.id.imageViewUnread) ImageView img_unread;

        FriendViewHolder(View root){ButterKnife.inject(this,root);}
    }

    /**
     * Adapter of FriendUser items. getView picks the follow button for each user and attaches
     * listeners that act on that user.
     */
    class FriendAdapter extends MEBaseAdapter<FriendUser> {

        public FriendAdapter(Context cxt) {
            super(cxt);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final FriendUser friendUser = getItem(i);
            FriendViewHolder vh ;
            // New rows are inflated and tagged with a fresh holder; recycled rows reuse the holder
            // from their tag.
            if(view == null){
                view = LayoutInflater.from(FriendActivity.this).inflate(R.layout.friend_item, viewGroup, false);
                vh = new FriendViewHolder(view);
                view.setTag(vh);
            }else{
                vh = (FriendViewHolder) view.getTag();
            }

            // Takes the 80x80 entry from the photo data; the placeholder shows both while loading
            // and on error.
            String photoUrl = GsonHelper.getAsString(friendUser.photo, "80x80");
            PicassoEx.with(getApplicationContext())
                        .load(photoUrl)
                        .placeholder(R.drawable.pic_avatar_placeholder)
                        .error(R.drawable.pic_avatar_placeholder)
                        .into(vh.user_photo);
            vh.user_name.setText(friendUser.getName());
            // The user tag records which user the row now shows. Follow callbacks compare it by
            // reference before changing a row that may since have been recycled for someone else.
            vh.user_name.setTag(friendUser);
            vh.friend_info.setTag(friendUser.getViewer_relation_status());

            // Button by viewer_relation_status: -2 shows none, -1 and 1 show add_focus, 0 shows
            // focused, 2 shows each_focus, any other value none. Following moves -1 to 0 and 1 to
            // 2, and unfollowing moves them back. Every branch sets all three views, as recycled
            // rows need.
            if (friendUser.getViewer_relation_status()==-2){
                vh.focused.setVisibility(View.GONE);
                vh.each_focus.setVisibility(View.GONE);
                vh.add_focus.setVisibility(View.GONE);
            } else if (friendUser.getViewer_relation_status() == -1 || friendUser.getViewer_relation_status() == 1) {
                vh.focused.setVisibility(View.GONE);
                vh.each_focus.setVisibility(View.GONE);
                vh.add_focus.setVisibility(View.VISIBLE);
            } else if (friendUser.getViewer_relation_status() == 0){
                vh.focused.setVisibility(View.VISIBLE);
                vh.each_focus.setVisibility(View.GONE);
                vh.add_focus.setVisibility(View.GONE);
            } else if (friendUser.getViewer_relation_status() == 2){
                vh.focused.setVisibility(View.GONE);
                vh.each_focus.setVisibility(View.VISIBLE);
                vh.add_focus.setVisibility(View.GONE);
            } else{
                vh.focused.setVisibility(View.GONE);
                vh.each_focus.setVisibility(View.GONE);
                vh.add_focus.setVisibility(View.GONE);
            }

            // The unread badge shows only when unread is exactly 1.
            if(friendUser.getUnread()==1){
                vh.img_unread.setVisibility(View.VISIBLE);
            }else {
                vh.img_unread.setVisibility(View.GONE);
            }

            final FriendViewHolder holder = vh;

            // Listeners are set anew on every bind so a recycled row acts on the user it now
            // shows. Both focused and each_focus open the unfollow popup after storing this row
            // and user for it. A new popup is built on each tap and shown at bottom centre over
            // the view with id pop.
            vh.focused.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    curVh = holder;
                    curFriendUser = friendUser;
                    focusPopupWindow = new FocusPopupWindow(FriendActivity.this);
                    focusPopupWindow.showAtLocation(findViewById(R.id.pop), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

            vh.each_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    curVh = holder;
                    curFriendUser = friendUser;
                    focusPopupWindow = new FocusPopupWindow(FriendActivity.this);
                    focusPopupWindow.showAtLocation(findViewById(R.id.pop), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

            vh.add_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Follows the user. On true, the status moves -1 to 0 or 1 to 2 on the shared
                    // object, so later binds show the new state too. The row's views change only
                    // while the holder still shows this user. Errors, a false reply and any other
                    // status change nothing.
                    Api2.Relative().addFocus(friendUser.getUser_id()).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean isAddFocus) {
                            if(isAddFocus){
                                if(friendUser.getViewer_relation_status()==-1) {
                                    friendUser.setViewer_relation_status(0);
                                    if(holder.user_name.getTag() == friendUser) {
                                        holder.focused.setVisibility(View.VISIBLE);
                                        holder.each_focus.setVisibility(View.GONE);
                                        holder.add_focus.setVisibility(View.GONE);
                                    }
                                } else if(friendUser.getViewer_relation_status()==1) {
                                    friendUser.setViewer_relation_status(2);
                                    if(holder.user_name.getTag() == friendUser) {
                                        holder.focused.setVisibility(View.GONE);
                                        holder.each_focus.setVisibility(View.VISIBLE);
                                        holder.add_focus.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                }
            });

            // Tapping anywhere on the row opens that user's home page, passing user_id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(FriendActivity.this,UserHomePageActivity.class);
                    intent.putExtra("user_id",friendUser.getUser_id());
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Full-screen confirmation popup for unfollowing curFriendUser; confirm calls the server and
     * cancel plays an exit animation before closing.
     */
    private class FocusPopupWindow extends PopupWindow {
        private View mMenuView;
        private Button ensure,cancel;
        public FocusPopupWindow(Activity context){
            super(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.canel_focus_dialog, null);
            ensure = (Button) mMenuView.findViewById(R.id.ensure);
            cancel = (Button) mMenuView.findViewById(R.id.cancel);
            this.setContentView(mMenuView);
            // Width and height fill the parent, so the popup covers the screen and the dimmed area
            // around the dialog belongs to it.
            this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
            this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
            // Focusable, so the popup takes key events and the back key dismisses it.
            this.setFocusable(true);
            // Integer.MIN_VALUE as an ARGB color is 0x80000000, black at half alpha, which dims
            // the screen behind the dialog.
            ColorDrawable dw = new ColorDrawable(Integer.MIN_VALUE);
            this.setBackgroundDrawable(dw);
            mMenuView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.popup_enter));

            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    menuCancelAnim();
                }
            });

            // Dismisses at once, without the exit animation, then cancels following. On true,
            // status 2 becomes 1 and 0 becomes -1, and the stored row shows add_focus if it is
            // still bound to that user. Other statuses, a false reply and errors change nothing.
            // The reply reads curFriendUser and curVh as they are when it arrives.
            ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    Api2.Relative().cancelFocus(curFriendUser.getUser_id()).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean isCancelFocus) {
                            if(isCancelFocus){
                                if(curFriendUser.getViewer_relation_status()==2) {
                                    if(curVh.user_name.getTag() == curFriendUser) {
                                        curVh.add_focus.setVisibility(View.VISIBLE);
                                        curVh.focused.setVisibility(View.GONE);
                                        curVh.each_focus.setVisibility(View.GONE);
                                    }
                                    curFriendUser.setViewer_relation_status(1);
                                } else if(curFriendUser.getViewer_relation_status()==0) {
                                    if(curVh.user_name.getTag() == curFriendUser) {
                                        curVh.add_focus.setVisibility(View.VISIBLE);
                                        curVh.focused.setVisibility(View.GONE);
                                        curVh.each_focus.setVisibility(View.GONE);
                                    }
                                    curFriendUser.setViewer_relation_status(-1);
                                }
                            }
                        }
                    });
                }
            });

            // A release above the top of pop_layout, on the dimmed area, closes the popup with the
            // exit animation. Returning true consumes every touch, so nothing reaches the views
            // underneath.
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y=(int) event.getY();
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        if(y<height){
                            menuCancelAnim();
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * Created with the popup, so it posts to the thread that builds it, the main thread when
         * built from a click listener.
         */
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                FocusPopupWindow.this.dismiss();
            }
        };

        /**
         * Swaps the enter animation for the exit one and dismisses 200 ms later through the
         * handler, so the animation can play before the window disappears.
         */
        public void menuCancelAnim(){
            mMenuView.clearAnimation();
            mMenuView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.popup_exit));
            handler.postDelayed(runnable, 200);
        }
    }

}
