/*
 * Shows the detail screen of one dubbing post: a header built from the MicroBlogDetail held by the
 * hosting DubbingShowActivity, followed by a paged list of comments fetched from the server.
 * onFragmentLayoutInit binds the views and reads the post detail. After that, onFragmentDataBind
 * picks one of two header layouts, attaches the header and the adapter, and starts the first page
 * load; later pages load when the last item becomes visible. Fetching, sending, accepting and
 * deleting all modify the shared commentListItems, which the adapter renders, and CURSOR tracks
 * the offset of the next page. A sent text or uploaded audio comment goes to the post, or to a
 * single comment when a reply target is set in mTargetId; the list is then cleared and reloaded
 * from offset zero.
 */
package com.telrotro.korean.ui.microblog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.rx.SubscriberWithWeakHost;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.dto.FeedBack;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.teacher.Teacher;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.media.MediaPlayerPool;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.Uploader;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.IUpload;
import com.telrotro.korean.server.api3.CommentApi;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.server.api3.ReportApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.home.NoWebConfig;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.ui.section.RoleSelectPanel;
import com.telrotro.korean.ui.share.ReplyFragment;
import com.telrotro.korean.util.ColorfulPlaceHolder;
import com.telrotro.korean.util.MofunTextFormatUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.AudioItem;
import com.telrotro.korean.widget.CustomAudioPlayer;
import com.telrotro.korean.widget.FavourableCommentActivity;
import com.telrotro.korean.widget.MessageInputer;
import com.telrotro.net.ResponseResultException;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class DubbingShowDescriptionFragment extends BaseFragment {

    /**
     * This is the host activity, cast in onFragmentLayoutInit. The fragment reads the post detail,
     * the message inputer, the approve checkbox and the input bar state from it, so this fragment
     * can only be hosted by DubbingShowActivity.
     */
    DubbingShowActivity dubbingShowActivity;

    /**
     * This is the post shown in the header, and its msg_id is used by every comment request. It is
     * read from the activity once, during layout init, and may be null, which onFragmentDataBind
     * checks.
     */
    private MicroBlogDetail microBlogDetail;

    @InjectView(R.id.mfs_comment_list)
    PullToRefreshListViewExtend mMfsCommentList;

    /**
     * Renders commentListItems. After any change to that list, notifyDataSetChanged has to be
     * called on the main thread, which is why each subscriber that touches the list first observes
     * on AndroidSchedulers.mainThread.
     */
    CommentListAdapter commentListAdapter = new CommentListAdapter();

    /**
     * Comments are kept in server order, one page appended after another. Every reload clears the
     * list first, because the fetch only ever appends to it.
     */
    List<CommentListItem> commentListItems = new ArrayList<CommentListItem>();

    View headerView;

    HeaderViewHolder headerViewHolder;

    /**
     * Holds the offset of the next page requested from the server. It grows by COUNT after each
     * completed fetch, drops by one after a delete, and returns to 0 before a full reload.
     * Example: after two pages it is 20, so the third request asks for 10 items starting at offset
     * 20.
     */
    private int CURSOR = 0;

    private int COUNT = 10;

    private boolean isRoleSelectPanelPoped = false;

    /**
     * Holds the list position of the comment whose audio was last started, and stays -1 until one
     * is played. setAudioItem compares it with the position being bound to move the playing state
     * onto a recycled row.
     */
    private int playPosition = -1;

    /**
     * Guards paging. It is cleared before each fetch and set again on completion or on error, so
     * repeated last-item callbacks during a request start no second request.
     */
    private boolean canLoadeMore = true;


    /**
     * A comment item with this status shows the sending progress bar in its row. Any other status
     * hides the bar.
     */
    public static final int COMMENT_WAIT_SEND = 0X1000;    // 未发送
    public static final int COMMENT_HAS_SENDED = 0X1001;   // 已经发送故占位符不需要了



    /**
     * Holds both header blocks. setHeadAllowDub or setHeadNotAllowDub makes one of them visible
     * and hides the other.
     */
    static class HeaderViewHolder {

        @InjectView(R.id.main_user_photo)
        CircleImageView mMainUserPhoto;
        @InjectView(R.id.main_user_name)
        TextView mMainUserName;
        @InjectView(R.id.main_role_name)
        TextView mMainRoleName;

        @InjectView(R.id.other_role_photo)
        CircleImageView mOtherRolePhoto;
        @InjectView(R.id.jump_direction_name)
        TextView mJumpDirectionName;
        @InjectView(R.id.play_other_role_wrapper)
        LinearLayout mPlayOtherRoleWrapper;     // 跟他配戏

        @InjectView(R.id.part_divider)
        View mPartDivider;
        @InjectView(R.id.user_say_content)
        TextView mUserSayContent;
        @InjectView(R.id.dubbing_show_publish_time)
        TextView mDubbingShowPublishTime;
        @InjectView(R.id.dubbing_show_praised_count)
        TextView mDubbingShowPraisedCount;    // 讚

        @InjectView(R.id.user_praise_wrapper)
        RelativeLayout mUserPraiseWrapper;    // 讚

        @InjectView(R.id.single_main_user_photo)
        CircleImageView mSingleMainUserPhoto;
        @InjectView(R.id.single_main_user_name)
        TextView mSingleMainUserName;
        @InjectView(R.id.single_dubbing_show_publish_time)
        TextView mSingleDubbingShowPublishTime;
        @InjectView(R.id.single_dubbing_show_praised_count)
        TextView mSingleDubbingShowPraisedCount;    // 讚

        @InjectView(R.id.single_user_praise_wrapper)
        RelativeLayout mSingleUserPraiseWrapper;    // 讚

        @InjectView(R.id.single_user_say_content)
        TextView mSingleUserSayContent;
        @InjectView(R.id.single_role_wrapper)
        LinearLayout mSingleRoleWrapper;
        @InjectView(R.id.multi_role_wrapper)
        LinearLayout mMultiRoleWrapper;

        @InjectView(R.id.single_praise_image)
        ImageView mSinglePraiseImage;

        @InjectView(R.id.user_praise_image)
        ImageView mUserPraiseImage;

        @InjectView(R.id.report_wrapper)
        RelativeLayout mReportWrapper;
        @InjectView(R.id.single_report_wrapper)
        RelativeLayout mSingleReportWrapper;


        /**
         * Binds every field from the inflated header at once, so the header layout must contain
         * every id listed above.
         */
        HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    RoleSelectPanel mSelectRolesPopupWin;

    /**
     * Registers the comment list layout with the base fragment before handing view creation to it.
     * The individual views are looked up later, in onFragmentLayoutInit.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.dubbing_show_comment_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        // Binds mMfsCommentList from the fragment root. This has to run before the list is
        // configured a few lines below.
        ButterKnife.inject(this, getFragmentViewRoot());
        dubbingShowActivity = (DubbingShowActivity) getActivity();
        // The header is inflated without a parent, so it can later be attached to the list with
        // addHeaderView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.dubbing_show_detail_header, null);
        headerViewHolder = new HeaderViewHolder(headerView);
        // The detail can be null at this point; onFragmentDataBind checks it before building
        // anything from it.
        this.microBlogDetail = dubbingShowActivity.getMicroBlogDetail();
        mMfsCommentList.setLayoutAnimation(getListAnim());
        // One player is shared by every voice comment row. It is stopped in onDestroy.
        audioPlayer = new CustomAudioPlayer(getActivity());
        this.currentUserInfo = Personalization.get().getUserAuthInfo();
    }

    /**
     * Fills the multi-role header with the owner's photo and name, the played role, the praise
     * count and state, the quoted text, the publish time, a costar entry and a report button. The
     * costar entry's label, photo and target depend on the dub status.
     */
    private void setHeadAllowDub() {
        headerViewHolder.mSingleRoleWrapper.setVisibility(View.GONE);
        headerViewHolder.mMultiRoleWrapper.setVisibility(View.VISIBLE);
        headerViewHolder.mMainUserName.setText(microBlogDetail.user_info.getName());
        headerViewHolder.mMainRoleName.setText(microBlogDetail.attachment.dub.role_info.role_name);
        headerViewHolder.mDubbingShowPraisedCount.setText(String.valueOf(microBlogDetail.praise));

        // When the post is already praised, the header shows the selected style and no click
        // listener is attached, so the button does nothing.
        if (microBlogDetail.rel_status.is_praised == 1) {
            headerViewHolder.mUserPraiseWrapper.setBackgroundResource(R.drawable.btn_dubbing_show_already_praised_bg);
            headerViewHolder.mUserPraiseImage.setBackgroundResource(R.drawable.pic_mofunshow_support_selected);
            headerViewHolder.mDubbingShowPraisedCount.setTextColor(0xffffffff);
        } else {
            headerViewHolder.mUserPraiseWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppEvent.onEvent("literalcom_dubshow_6_0");
                    // praise_locker blocks a second request while one is still pending. is_praised
                    // blocks any request after a success, because the listener stays attached.
                    if (!praise_locker && microBlogDetail.rel_status.is_praised == 0) {
                        praise_locker = true;
                        MicroBlogApi.eplPraise(microBlogDetail.msg_id)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SubscriberBase<HashMap>() {
                                    @Override
                                    public void doOnCompleted() {
                                        // The lock is released both here and in doOnError, so the
                                        // button becomes usable again whichever way the request
                                        // ends.
                                        praise_locker = false;
                                        super.doOnCompleted();
                                    }

                                    @Override
                                    public void doOnError(Throwable e) {
                                        // Server rejections carry their own message. Any other
                                        // failure shows the generic praise-failed text.
                                        if (e instanceof ResponseResultException) {
                                            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.show(getString(R.string.dubshow_epl_praise_failed), Toast.LENGTH_SHORT);
                                        }
                                        praise_locker = false;
                                    }

                                    @Override
                                    public void doOnNext(HashMap item) {
                                        headerViewHolder.mUserPraiseWrapper.setBackgroundResource(R.drawable.btn_dubbing_show_already_praised_bg);
                                        headerViewHolder.mUserPraiseImage.setBackgroundResource(R.drawable.pic_mofunshow_support_selected);
                                        headerViewHolder.mDubbingShowPraisedCount.setTextColor(0xffffffff);
                                        // Turning clickability off keeps further taps from
                                        // reaching the listener. The is_praised flag set below
                                        // guards it as well.
                                        headerViewHolder.mUserPraiseWrapper.setClickable(false);
                                        // The count shown is the cached praise value plus one; the
                                        // cached field itself is not changed. Example: praise 7
                                        // shows 8 after success.
                                        headerViewHolder.mDubbingShowPraisedCount.setText(String.valueOf(microBlogDetail.praise + 1));
                                        microBlogDetail.rel_status.is_praised = 1;
                                    }
                                });
                    }
                }
            });

        }  // end of else

        // Loads the owner's avatar from the "130x130" entry of the photo map, using placeholder
        // index 0.
        displayImage(headerViewHolder.mMainUserPhoto, 0, microBlogDetail.user_info.photo.get("130x130").getAsString());
        headerViewHolder.mMainUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(v.getContext(), UserHomePageActivity.class);
                mintent.putExtra("user_id", microBlogDetail.user_id);
                startActivity(mintent);
            }
        });

        // Null or empty text hides the view, instead of showing only the characters added around
        // the content.
        if (microBlogDetail.content != null && !microBlogDetail.content.equals("")) {
            headerViewHolder.mUserSayContent.setText("\u201c " + microBlogDetail.content + " \u201d");
        } else {
            headerViewHolder.mUserSayContent.setVisibility(View.GONE);
        }
        headerViewHolder.mDubbingShowPublishTime.setText(microBlogDetail.intv);


        // With status 3, the costar entry shows the partner's photo and opens the partner's own
        // post through partner_msg_id. Any other status shows the other role's thumbnail and opens
        // LearningActivity for that role.
        if (microBlogDetail.attachment.dub.status == 3)
        {
            headerViewHolder.mJumpDirectionName.setText(getString(R.string.section_costar_memo));
            displayImage(headerViewHolder.mOtherRolePhoto, 0, microBlogDetail.attachment.dub.partner_user_info.photo.get("130x130").getAsString());
            headerViewHolder.mPlayOtherRoleWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", microBlogDetail.attachment.dub.partner_msg_id);
                    startActivity(intent);
                }
            });
        } else
        {
            headerViewHolder.mJumpDirectionName.setText(getString(R.string.play_costar));
            displayImage(headerViewHolder.mOtherRolePhoto, 0, microBlogDetail.attachment.dub.other_role_info.getThumbnail_100x100());
            headerViewHolder.mPlayOtherRoleWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(v.getContext(), LearningActivity.class);
                    // The LearningActivity extras pass the section, the other role, the course,
                    // and this post's id, video file and size as the partner. Each numeric value
                    // is cast to long, so the receiving side has to read it as a long extra.
                    intent1.putExtra("section_id", (long) microBlogDetail.attachment.dub.section_id);
                    intent1.putExtra("KEY_ROLE_ID", (long) microBlogDetail.attachment.dub.other_role_id);
                    intent1.putExtra("course_id", (long) microBlogDetail.attachment.dub.section_info.course_id);
                    intent1.putExtra("partner_mfs_id", (long) microBlogDetail.attachment.dub.msg_id);
                    intent1.putExtra("KEY_PARTNER_MFS_PATH", microBlogDetail.attachment.dub.video.file);
                    intent1.putExtra("KEY_PARTNER_MFS_SIZE", (long) microBlogDetail.attachment.dub.video.size);
                    getActivity().startActivity(intent1);
                }
            });

        }

        headerViewHolder.mReportWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });


    }

    /**
     * Fills the single-role block with the same owner, text, time, praise and report handling as
     * setHeadAllowDub, but without a role name or costar entry. Its praise listener uses the same
     * static lock and is_praised flag, but records no analytics event.
     */
    private void setHeadNotAllowDub()  // 不允许被跟戏
    {
        headerViewHolder.mSingleRoleWrapper.setVisibility(View.VISIBLE);
        headerViewHolder.mMultiRoleWrapper.setVisibility(View.GONE);
        if (microBlogDetail.content != null && !microBlogDetail.content.equals("")) {
            headerViewHolder.mSingleUserSayContent.setText("\u201c " + microBlogDetail.content + " \u201d");
        } else {
            headerViewHolder.mSingleUserSayContent.setVisibility(View.GONE);
        }
        headerViewHolder.mSingleMainUserName.setText(microBlogDetail.user_info.getName());
        headerViewHolder.mSingleDubbingShowPublishTime.setText(microBlogDetail.intv);
        headerViewHolder.mSingleDubbingShowPraisedCount.setText(String.valueOf(microBlogDetail.praise));

        if (microBlogDetail.rel_status.is_praised == 1) {
            headerViewHolder.mSingleUserPraiseWrapper.setBackgroundResource(R.drawable.btn_dubbing_show_already_praised_bg);
            headerViewHolder.mSinglePraiseImage.setBackgroundResource(R.drawable.pic_mofunshow_support_selected);
            headerViewHolder.mSingleDubbingShowPraisedCount.setTextColor(0xffffffff);
        } else {
            headerViewHolder.mSingleUserPraiseWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!praise_locker && microBlogDetail.rel_status.is_praised == 0) {
                        praise_locker = true;
                        MicroBlogApi.eplPraise(microBlogDetail.msg_id)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SubscriberBase<HashMap>() {
                                    @Override
                                    public void doOnCompleted() {
                                        praise_locker = false;
                                        super.doOnCompleted();
                                    }

                                    @Override
                                    public void doOnError(Throwable e) {
                                        if (e instanceof ResponseResultException) {
                                            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.show(getString(R.string.dubshow_epl_praise_failed), Toast.LENGTH_SHORT);
                                        }
                                        praise_locker = false;
                                    }

                                    @Override
                                    public void doOnNext(HashMap item) {
                                        headerViewHolder.mSingleUserPraiseWrapper.setBackgroundResource(R.drawable.btn_dubbing_show_already_praised_bg);
                                        headerViewHolder.mSinglePraiseImage.setBackgroundResource(R.drawable.pic_mofunshow_support_selected);
                                        headerViewHolder.mSingleDubbingShowPraisedCount.setTextColor(0xffffffff);
                                        // This mirrors the multi-role success path: the header
                                        // shows the cached count plus one, ignores further taps,
                                        // and marks the post as praised.
                                        headerViewHolder.mSingleUserPraiseWrapper.setClickable(false);
                                        headerViewHolder.mSingleDubbingShowPraisedCount.setText(String.valueOf(microBlogDetail.praise + 1));
                                        microBlogDetail.rel_status.is_praised = 1;
                                    }
                                });
                    }
                }
            });
        }
        // Loads the owner's avatar from the same "130x130" photo entry as the multi-role header.
        // Tapping it opens the owner's home page by user_id.
        displayImage(headerViewHolder.mSingleMainUserPhoto, 0, microBlogDetail.user_info.photo.get("130x130").getAsString());

        headerViewHolder.mSingleMainUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(v.getContext(), UserHomePageActivity.class);
                mIntent.putExtra("user_id", microBlogDetail.user_id);
                startActivity(mIntent);
            }
        });

        headerViewHolder.mSingleReportWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });
    }

    /**
     * The popup is kept in a field so the report request's completion can dismiss it. Each call to
     * report() replaces it with a new one.
     */
    ReportPopupWindow reportPopupWindow;

    /**
     * Opens the report popup over the activity content. Confirming it reports this post against
     * its owner when the network is up; when offline, it shows the offline toast and closes the
     * popup.
     */
    private void report() {
        reportPopupWindow = new ReportPopupWindow(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetConnecting()){
                    AppEvent.onEvent("report_dubshow");
                    ReportApi.report(microBlogDetail.user_info.getId(), ReportApi.REPORT_MSG_TYPE, microBlogDetail.msg_id, null, null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<HashMap>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                    reportPopupWindow.dismiss();
                                }

                                @Override
                                public void doOnNext(HashMap item) {
                                    super.doOnNext(item);
                                    // Success requires the result entry of the response map to
                                    // equal "ok". A null map or any other value shows the failure
                                    // toast.
                                    if (item != null && "ok".equals(item.get("result"))) {
                                        ToastUtils.show(R.string.report_success, Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.show(R.string.report_failed, Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                }else{
                    NoWebConfig.noWebToast();
                    reportPopupWindow.dismiss();
                }
            }
        });
        // The popup is anchored to the activity's content view at the bottom centre, and its size
        // is set to match the parent.
        reportPopupWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * A popup that covers the whole window. Cancel, or a touch released above the pop_layout
     * panel, dismisses it, and the report button runs the listener supplied by the caller.
     */
    private class ReportPopupWindow extends PopupWindow {

        private TextView cancel, report;
        private View view;

        public ReportPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dubbing_show_report, null);

            cancel = (TextView) view.findViewById(R.id.report_canel);
            report = (TextView) view.findViewById(R.id.report_audio);
            // 取消按钮
            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                }
            });
            // 设置按钮监听
            report.setOnClickListener(itemsOnClick);
            // 设置弹出窗体的View
            this.setContentView(view);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x46000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    // The top edge of pop_layout, measured inside the popup root, separates the
                    // outside area from the panel, and only ACTION_UP events are checked against
                    // it. Example: with the panel top at 1200, a tap released at y 800 dismisses
                    // the popup, while one released at y 1300 does not.
                    int height = view.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    // Every touch that reaches the root is consumed, so it does not fall through
                    // to the screen behind the popup.
                    return true;
                }
            });

        }
    }

    /**
     * Loads imgUrl with Picasso, showing the avatar placeholder on error and a position-based
     * placeholder while loading. Callers pass 0 for header photos and 1 for comment rows, not the
     * list index.
     */
    private void displayImage(ImageView imageView, int position, String imgUrl) {
        PicassoEx.with(getActivity())
                .load(imgUrl)
                .error(R.drawable.pic_avatar_placeholder)
                .placeholder(ColorfulPlaceHolder.getPlaceHolderRIDByPosition(position))
                .into(imageView);
    }

    @Override
    protected void onFragmentDataBind() {
        // When the post or its dub attachment is missing, nothing is set up: no header, no adapter
        // and no paging.
        if (microBlogDetail != null && microBlogDetail.attachment.dub != null) {
            // Status 3 always uses the multi-role header. Statuses 0 to 2 use it only when
            // allow_dubbing is not 0, and any other status uses the single-role header.
            if (microBlogDetail.attachment.dub.status == 3)  //跟戏分支
            {
               setHeadAllowDub();

            } else if (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) // 个人视频被请求配戏分支
            {
                if (microBlogDetail.attachment.dub.allow_dubbing == 0) {
                    setHeadNotAllowDub();    // 不允许被跟戏
                } else {
                    setHeadAllowDub();
                }

            } else  // 不允许被跟戏
            {
                setHeadNotAllowDub();
            }

            mMfsCommentList.getRefreshableView().dispatchSetSelected(false);
            // The header is added before setAdapter, which older Android versions require. It is
            // added with isSelectable false, so taps on it are not treated as list item clicks.
            mMfsCommentList.getRefreshableView().addHeaderView(headerView, null, false);
            mMfsCommentList.setAdapter(commentListAdapter);
            mMfsCommentList.getRefreshableView().setOnItemClickListener(null);
            // Pull gestures are turned off; further pages load only through the last-item callback
            // below.
            mMfsCommentList.setMode(PullToRefreshBase.Mode.DISABLED);
            mMfsCommentList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    if (canLoadeMore) {
                        canLoadeMore = false;
                        fetchMicroBlogComment(COUNT, CURSOR, false);
                    }

                }
            });

            // The first load also clears canLoadeMore, so a last-item callback on the still-short
            // list starts nothing until this request ends.
            canLoadeMore = false;
            fetchMicroBlogComment(COUNT, CURSOR, false);
        }
    }

    // 微博的评论列表
    private void fetchMicroBlogComment(int count, int cursor, final boolean isDoComment) {
        // Requests count comments starting at offset cursor and appends what arrives. On
        // completion it refreshes the adapter and advances CURSOR. isDoComment marks a reload that
        // follows the user's own send or accept; such a reload also switches back to the toolbar,
        // re-enables and relabels the send button, and shows the success toast.
        MicroBlogApi.getMicroBlogComments(microBlogDetail.msg_id, count, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<List<CommentListItem>>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        commentListAdapter.notifyDataSetChanged();
                        // CURSOR advances by the page size, not by the number of items received.
                        // Example: 3 comments returned at cursor 0 still move CURSOR to 10.
                        CURSOR += COUNT;

                        if (isDoComment) {
                            dubbingShowActivity.displayToolBar();
                            dubbingShowActivity.mMsgInputer.getSendButton().setClickable(true);
                            dubbingShowActivity.mMsgInputer.getSendButton().setText("\u53d1\u9001");
                            Toast.makeText(MEApplication.get(), R.string.mofunshow_cmt_success, Toast.LENGTH_SHORT).show();
                        }

                        canLoadeMore = true;
                        // The follow-up screen is offered only to the author of the dub, and only
                        // if the post has at least one loaded comment or at least one praise.
                        // After a 5000 ms wait on a new thread, FavourableCommentActivity opens
                        // with operation 2.
                        if (microBlogDetail != null && microBlogDetail.attachment != null
                                && microBlogDetail.attachment.dub != null
                                && microBlogDetail.attachment.dub.user_id == Personalization.get().getAuthInfo().getId()
                                && (commentListItems.size() > 0 || microBlogDetail.praise > 0)) {
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                        // the fragment may have been detached during the delay
                                        if (getActivity() != null) {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), FavourableCommentActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("operation", 2);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            thread.start();
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                        // Paging is re-enabled after an error, so the next last-item callback
                        // retries the same cursor.
                        canLoadeMore = true;
                    }

                    @Override
                    public void doOnNext(List<CommentListItem> item) {
                        // Each page is appended, so a caller that wants a fresh list must clear
                        // commentListItems and reset CURSOR before fetching.
                        commentListItems.addAll(item);
                    }
                });
    }


    /**
     * Points to the row widget that last started playback. Rows are recycled, so that widget may
     * by now be bound to a different position.
     */
    private AudioItem playAudioItem;
    private CustomAudioPlayer audioPlayer;

    /**
     * Binds one voice comment into a possibly recycled AudioItem and stores the position in its
     * tag for the next rebind. Example: a row tagged 2 that is rebound for position 9 while item 4
     * is playing is set to stopped. Rebound for position 4 instead, it takes over the playing
     * state.
     */
    private void setAudioItem(final AudioItem audioItem, final CommentListItem dataItem, final int position) {
        if (playAudioItem != null) {
            // The tag is null on a row's first bind, and after that it holds an Integer position
            // that is unboxed for the comparison.
            if (audioItem.getTag() != null && position != (int) audioItem.getTag()
                    && playAudioItem.isPlay != AudioItem.STOP) {
                audioItem.stopState();
            }

            // restore the playing state on the recycled item of the playing position
            if (playAudioItem.isPlay != AudioItem.STOP && position == playPosition) {
                playAudioItem.setStatePlayAudioItem(audioItem);
                playAudioItem.startStatePlayAudio();
            }
        }

        audioItem.setVisibility(View.VISIBLE);
        audioItem.setAudioTime(dataItem.getTime_length());
        audioItem.setMediaPath(dataItem.getAudio());
        audioItem.setAudioPlayer(audioPlayer);
        audioItem.setTag(position);

        audioItem.setAudioClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any previous item is reset to the stopped state first. After that, this item
                // starts playing and becomes playPosition if it was stopped, or stops if it was
                // playing.
                if (playAudioItem != null) {
                    playAudioItem.stopState();
                }
                if (audioItem.isPlay == AudioItem.STOP) {
                    audioItem.startPlay();
                    playAudioItem = audioItem;
                    playPosition = position;
                } else if (audioItem.isPlay == AudioItem.PLAY) {
                    if (playAudioItem != null) {
                        playAudioItem.stopPlay();
                    } else {
                        audioItem.stopPlay();
                    }
                }
            }
        });
    }

    /**
     * Item ids are comment msg_ids. The first row and each boundary between top comments and
     * ordinary ones get a rounded corner, so a block of top comments is framed apart from the
     * rest.
     */
    class CommentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentListItems.size();
        }

        @Override
        public Object getItem(int i) {
            return commentListItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return commentListItems.get(i).getMsg_id();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_list_item, null);
            }

            // The holder is rebound from the row view on every call, and each listener below is
            // set again, capturing the current position and item.
            CommentViewHolder vh = new CommentViewHolder(view);
            view.setTag(vh);

            final CommentListItem dataItem = commentListItems.get(position);

            // The first row shows the top corner, and so does the first ordinary row after a top
            // row. Example: with top comments at 0 and 1 and ordinary ones after them, rows 0 and
            // 2 show it.
            if (position == 0) {
                vh.top_corner.setVisibility(View.VISIBLE);
            } else if (commentListItems.get(position - 1).getTop() == 1 && dataItem.getTop() != 1) {
                vh.top_corner.setVisibility(View.VISIBLE);
            } else {
                vh.top_corner.setVisibility(View.GONE);
            }


            // The last row, and the last top row before an ordinary one, show the bottom corner
            // and hide the divider. Example: with top comments at 0 and 1 and five rows in all,
            // rows 1 and 4 get it.
            if (position == commentListItems.size() - 1) {
                vh.bottom_corner.setVisibility(View.VISIBLE);
                vh.comment_line.setVisibility(View.GONE);
            } else if (commentListItems.get(position + 1).getTop() != 1 && dataItem.getTop() == 1) {
                vh.bottom_corner.setVisibility(View.VISIBLE);
                vh.comment_line.setVisibility(View.GONE);
            } else {
                vh.bottom_corner.setVisibility(View.GONE);
                vh.comment_line.setVisibility(View.VISIBLE);
            }

            // Comment avatars come from the "80x80" entry of the item's photo JSON.
            String imgUrl = GsonHelper.getAsString(dataItem.photo, "80x80");

            if (position == 0) {
                vh.mFirstItemShadow.setVisibility(View.VISIBLE);
            } else {
                vh.mFirstItemShadow.setVisibility(View.GONE);
            }


            // Top comments use the teacher block. Its flag shows only when the comment is the
            // first row.
            if (dataItem.getTop() == 1)  // 老师评论
            {
                if (position == 0) {
                    vh.teacherCommentFlag.setVisibility(View.VISIBLE);
                } else {
                    vh.teacherCommentFlag.setVisibility(View.GONE);
                }

                vh.commonview_wrapper.setVisibility(View.GONE);
                vh.top_teacher_view_wrapper.setVisibility(View.VISIBLE);
                // An audio value of "false" counts as no audio. When audio exists, the text is
                // cleared on the item itself, so this bind and every later bind show only the
                // voice part.
                if (dataItem.getAudio() != null && !dataItem.getAudio().equals("false")) {
                    setAudioItem(vh.teacher_voice_comment, dataItem, position);
                    dataItem.setContent("");
                } else {
                    vh.teacher_voice_comment.setVisibility(View.GONE);
                }

                vh.teacher_name.setText(dataItem.getUser_name());

                // Teacher data is parsed from the "teacher" entry of approve_info. When the result
                // is null, the level label is hidden.
                Teacher teacher = com.telrotro.api.Api.apiGson().fromJson(dataItem.approve_info.get("teacher"), Teacher.class);
                if (teacher != null) {
                    vh.degree.setVisibility(View.VISIBLE);
                    // The label is the teacher's level followed by the degree suffix string.
                    vh.degree.setText(teacher.level + getResources().getString(R.string.degree));

                } else {
                    vh.degree.setVisibility(View.GONE);  // 如果老师等级拿不到
                }


                if (!dataItem.getContent().equals("")) {
                    vh.teacher_comment_ctx.setVisibility(View.VISIBLE);
                    vh.teacher_comment_ctx.setText(MofunTextFormatUtil.formatComment(dataItem.getContent() + " "));
                } else {
                    vh.teacher_comment_ctx.setVisibility(View.GONE);
                }


                displayImage(vh.teacher_thumb, 1, imgUrl);
                // Video playback in the activity is paused before the teacher's home page opens,
                // and the same happens for ordinary commenters below.
                vh.teacher_thumb.setOnClickListener(new View.OnClickListener() {  // 设置老师点击进入主页
                    @Override
                    public void onClick(View view) {
                        if (dubbingShowActivity.getMfsDetailMediaController() != null) {
                            dubbingShowActivity.getMfsDetailMediaController().pauseVideo();
                        }

                        Intent intent1 = new Intent(view.getContext(), UserHomePageActivity.class);
                        intent1.putExtra("user_id", dataItem.getUser_id());
                        startActivity(intent1);
                    }
                });
                // 显示审核按钮
                if (microBlogDetail.user_id == Personalization.get().getUserAuthInfo().getId()) {
                    vh.status.setVisibility(View.VISIBLE);
                    if (dataItem.getIs_visible() == 1) {
                        vh.status.setText(getResources().getString(R.string.show));
                        vh.ensure.setVisibility(View.GONE);
                    } else {
                        vh.status.setText(getResources().getString(R.string.hide));

                        vh.ensure.setVisibility(View.VISIBLE);
                        vh.accepet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The accept reply is handled by ObserverDynamicAcceptComment,
                                // which reloads the whole list from offset 0 when the server
                                // returns a comment_id.
                                CommentApi.acceptComment(microBlogDetail.user_id, dataItem.getId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ObserverDynamicAcceptComment(DubbingShowDescriptionFragment.this));
                            }
                        });
                        vh.refuse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Refusing deletes the comment after confirmation, removing the
                                // row at the position captured when this row was bound.
                                removeComment(dataItem.getId(), position);
                            }
                        });
                    }

                } else {
                    vh.ensure.setVisibility(View.GONE);
                    if (dataItem.getUser_id() == Personalization.get().getUserAuthInfo().getId())
                    {
                        if (dataItem.getIs_visible() == 1) {
                            vh.status.setText(getResources().getString(R.string.accepet_comment));
                            vh.status.setVisibility(View.VISIBLE);

                        } else {
                            vh.status.setVisibility(View.VISIBLE);
                            vh.status.setText(getResources().getString(R.string.refuse_comment));

                        }
                    } else {
                        vh.status.setVisibility(View.GONE);
                    }


                }
            } else  // 普通评论
            {
                // Ordinary comments use the common block. Their audio is shown if present, and
                // their text is left unchanged.
                vh.teacherCommentFlag.setVisibility(View.GONE);
                vh.commonview_wrapper.setVisibility(View.VISIBLE);
                vh.top_teacher_view_wrapper.setVisibility(View.GONE);
                if (dataItem.getAudio() != null && !dataItem.getAudio().equals("false")) {
                    setAudioItem(vh.voiceCommentContent, dataItem, position);
                } else {
                    vh.voiceCommentContent.setVisibility(View.GONE);
                }
                vh.userName.setText(dataItem.getUser_name());
                vh.commentTime.setText(dataItem.getIntv());

                if (!dataItem.getContent().equals("")) {
                    vh.commentContent.setVisibility(View.VISIBLE);
                    vh.commentContent.setText(MofunTextFormatUtil.formatComment(dataItem.getContent() + " "));
                } else {
                    vh.commentContent.setVisibility(View.GONE);
                }
                displayImage(vh.userPhoto, 1, imgUrl);
                vh.userPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dubbingShowActivity.getMfsDetailMediaController() != null) {
                            dubbingShowActivity.getMfsDetailMediaController().pauseVideo();
                        }
                        Intent intent1 = new Intent(view.getContext(), UserHomePageActivity.class);
                        intent1.putExtra("user_id", dataItem.getUser_id());
                        startActivity(intent1);
                    }
                });

            }  // end of else

            // When the comment input bar is open, a row tap only switches back to the toolbar.
            // Otherwise it opens the reply panel with type 1 for the viewer's own comment and 2
            // for anyone else's, along with whether the viewer owns the post.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dubbingShowActivity.mIsDisplayCommentInputbar) {
                        dubbingShowActivity.displayToolBar();
                    } else {
                        int type = 0;
                        if (dataItem.getUser_id() == Personalization.get().getUserAuthInfo().getId()) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                        dubbingShowActivity.showReplyPanel(new ReplyFragment.OnReplyListener() {
                            @Override
                            public void onReply() {

                                // Opens the text input addressed to this comment's author.
                                dubbingShowActivity.displayMessageInputBar();
                                // The next send goes to this comment; sendComment clears it.
                                mTargetId = dataItem.getId();
                                dubbingShowActivity.mMsgInputer.switchMessageType(MessageInputer.MessageType.Text);
                                dubbingShowActivity.mMsgInputer.setRefUser(dataItem.getUser_name());
                            }

                            @Override
                            public void onDelete() {
                                removeComment(dataItem.getId(), position);
                            }

                            @Override
                            public void onFeedBack() {
                                // Reports this comment (target type 1) with its text and audio
                                // against its author, on behalf of the current user.
                                FeedBack feed_back = new FeedBack();
                                feed_back.setReported_user_id(dataItem.getUser_id());
                                feed_back.setTarget_id(dataItem.getId());
                                feed_back.setTarget_type(1);
                                feed_back.setUser_id(Personalization.get().getUserAuthInfo().getId());
                                feed_back.setContent(dataItem.getContent());
                                feed_back.setAudio(dataItem.getAudio());
                                report(feed_back);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, type, microBlogDetail.user_id == Personalization.get().getUserAuthInfo().getId());
                    }

                }
            });


            // Only items still waiting to be sent show the progress bar.
            if (dataItem.getStatus() == COMMENT_WAIT_SEND)
            {
                vh.pb_sending.setVisibility(View.VISIBLE);
            } else {
                vh.pb_sending.setVisibility(View.GONE);
            }

            return view;

        }

    }

    /**
     * The field is static, so the praise lock is shared by every instance of this fragment, not
     * only this header.
     */
    public static boolean praise_locker = false;

    public void sendPlainTxtComment(String content) {

        AppEvent.onEvent("literalcom_dubshow_6_0");
        new CommentListItem();
        // Text comments go out with an empty audio name and zero length. The approve checkbox
        // state is passed as the set-top flag.
        sendComment("", 0, content, dubbingShowActivity.mCheckBox4Approve.isChecked());
    }


    /**
     * Uploads the recorded file first. Only for a non-null upload result is the file opened in the
     * media pool to read its duration; it is then released and the comment is sent with the
     * uploaded filename. replyTarget is sent as the comment's text.
     */
    public void sendAudioComment(final File audio, final String replyTarget) {

        AppEvent.onEvent("voicecom_dubshow_6_0");
        new Uploader() {
            @Override
            protected void onPostExecute(final UploadResult uploadResult) {
                if (uploadResult != null) {//上传成功，再发送评论
                    MediaPlayerPool.getPreparedMedia(audio.getAbsolutePath())
                            .subscribe(new SubscriberBase<MediaPlayerCompat>() {
                                @Override
                                public void doOnNext(MediaPlayerCompat mp) {
                                    // A null player gives a length of 0 instead of failing.
                                    long time_length = mp == null ? 0 : mp.getDuration();
                                    MediaPlayerPool.release(audio.getAbsolutePath());
                                    sendComment(uploadResult.getFilename(), time_length, replyTarget, dubbingShowActivity.mCheckBox4Approve.isChecked());

                                }
                            });
                } else {//上传失败
                    // A failed upload sends no comment, so the input stays as it is apart from the
                    // toast.
                    Toast.makeText(getActivity(), getResources().getString(R.string.submit_explain_failed), Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(uploadResult);
            }
        }.upload(audio, IUpload.FileType.mp3, false);
    }

    private void sendComment(String audio, final long mTimeLength, final String content, boolean mIsSetTop) {

        // A positive mTargetId sends the comment to that comment with type 2; otherwise it goes to
        // the post with type 1.
        MicroBlogApi.createComment(
                mTargetId > 0 ? mTargetId : microBlogDetail.msg_id,
                mTargetId > 0 ? 2 : 1, audio, mTimeLength,
                content, mIsSetTop)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        // The list is reloaded from offset 0, so the new comment appears where the
                        // server orders it, and paging starts over.
                        CURSOR = 0;
                        commentListItems.clear();
                        dubbingShowActivity.mMsgInputer.setRefUser("");
                        fetchMicroBlogComment(COUNT, CURSOR, true);
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if (e instanceof ResponseResultException) {
                            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(getString(R.string.comment_failed), Toast.LENGTH_SHORT);
                        }
                        // On error, the send button is re-enabled and relabelled, and the
                        // reference to the replied-to user is cleared, so the user can retry.
                        dubbingShowActivity.mMsgInputer.getSendButton().setClickable(true);
                        dubbingShowActivity.mMsgInputer.getSendButton().setText(getString(R.string.send));
                        dubbingShowActivity.mMsgInputer.setRefUser("");
                    }

                    @Override
                    public void doOnNext(HashMap item) {

                    }

                });
        // This reset runs right after the request is built, before any reply arrives, so a reply
        // target applies to one send only.
        mTargetId = 0;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared audio player, so a voice comment does not keep playing after the
        // fragment is gone.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

    }


    /**
     * Asks for confirmation, then deletes on the server. The row is removed by the position
     * captured at bind time, and only when the server confirms the removal; an error or a refusal
     * leaves the list unchanged.
     */
    private void removeComment(final int id, final int position) {
        AlertDialog alert_dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_alert_comment)
                .setPositiveButton(R.string.exit_alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The confirmation dialog is dismissed before the request starts.
                        Api.Mfs().removeComment(id)
                                .subscribe(new SubscriberBase<Boolean>() {
                                    @Override
                                    public void doOnCompleted() {
                                    }

                                    @Override
                                    public void doOnNext(Boolean isRemove) {
                                        if (isRemove != null && isRemove) {
                                            commentListItems.remove(position);
                                            commentListAdapter.notifyDataSetChanged();
                                            // CURSOR drops by one because a row left the list,
                                            // which keeps the next page offset aligned. Example:
                                            // 20 loaded and one deleted means the next page is
                                            // requested from 19.
                                            CURSOR--;
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.exit_alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        alert_dialog.show();

    }

    /**
     * Sends a comment report as feedback. The error toast shows the exception message, and success
     * shows the report-success text.
     */
    private void report(FeedBack feed_back) {
        AppEvent.onEvent("reportcom_6_0");
        Api.Sys().sendFeedBack(feed_back)
                .subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doOnNext(HashMap item) {
                        super.doOnNext(item);
                        Toast.makeText(getActivity(), getString(R.string.dub_comment_report_success), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each row fades in from 0 to full opacity while sliding from half its own width on the left
     * into place. Both animations run for 300 ms, starting together.
     */
    private AnimationSet getPushInAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        );

        animation.setDuration(300);
        set.addAnimation(animation);

        return set;
    }

    private LayoutAnimationController getListAnim() {
        // The delay is a fraction of the 300 ms animation, so each row starts 150 ms after the one
        // before it.
        return new LayoutAnimationController(getPushInAnimation(), 0.5f);
    }

    /**
     * Holds the id of the comment the next send replies to; 0 means the post itself.
     */
    private long mTargetId;

    /**
     * Returns true when the back press only closed the comment input bar, in which case the caller
     * should not handle it further.
     */
    public boolean backPress() {
        boolean hasHandled = false;
        if (dubbingShowActivity.mIsDisplayCommentInputbar) {
            dubbingShowActivity.displayToolBar();
            hasHandled = true;
        }
        return hasHandled;
    }

    UserAuthInfo currentUserInfo;
    private UserInfo mApproveUserInfo;

    /**
     * Holds the views of one comment row. Both the ordinary and the top-comment blocks are in the
     * same row layout, and getView shows one of them.
     */
    class CommentViewHolder {

        @InjectView(R.id.user_photo)
        CircleImageView userPhoto;
        @InjectView(R.id.user_name)
        TextView userName;
        @InjectView(R.id.comment_time)
        TextView commentTime;
        @InjectView(R.id.comment_content)
        TextView commentContent;
        @InjectView(R.id.voice_comment_content)
        AudioItem voiceCommentContent;
        @InjectView(R.id.pb_sending)
        ProgressBar pb_sending;
        @InjectView(R.id.view_wrapper)
        RelativeLayout commonview_wrapper;
        @InjectView(R.id.topTeacherViewWrapper)
        RelativeLayout top_teacher_view_wrapper;
        @InjectView(R.id.teacherCommentContent)
        EmojiconTextView teacher_comment_ctx;
        @InjectView(R.id.teacherVoiceComment)
        AudioItem teacher_voice_comment;
        @InjectView(R.id.teacherName)
        TextView teacher_name;
        @InjectView(R.id.first_item_shadow)
        ImageView mFirstItemShadow;
        @InjectView(R.id.comment_line)
        View comment_line;
        @InjectView(R.id.teacherThumbnails)
        CircleImageView teacher_thumb;
        @InjectView(R.id.top_corner)
        View top_corner;
        @InjectView(R.id.bottom_corner)
        View bottom_corner;
        @InjectView(R.id.ensure)
        LinearLayout ensure;   // 包含同意 拒绝
        @InjectView(R.id.accepet)
        TextView accepet;      // 同意
        @InjectView(R.id.refuse)
        TextView refuse;       // 拒绝
        @InjectView(R.id.teacherCommentFlag)
        ImageView teacherCommentFlag;
        @InjectView(R.id.degree)
        TextView degree;
        @InjectView(R.id.status)
        TextView status;

        public CommentViewHolder(View view) {
            ButterKnife.inject(this, view);

        }
    }

    /**
     * Handles the reply to an accept request through getHost. Completion and errors fall through
     * to the base handling.
     */
    public static class ObserverDynamicAcceptComment extends SubscriberWithWeakHost<HashMap, DubbingShowDescriptionFragment> {

        public ObserverDynamicAcceptComment(DubbingShowDescriptionFragment host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override
        public void doOnNext(HashMap hashMap) {

            // A map containing comment_id counts as accepted. The list is then cleared and
            // reloaded from 0, with the same after-send handling as a new comment.
            if (hashMap != null && hashMap.get("comment_id") != null) {
                getHost().CURSOR = 0;
                getHost().commentListItems.clear();
                getHost().fetchMicroBlogComment(getHost().COUNT, getHost().CURSOR, true);

            }
        }
    }
}
