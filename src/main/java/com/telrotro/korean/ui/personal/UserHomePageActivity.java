/*
 * Shows one user's home page. The user id comes from the launching Intent, the profile is fetched
 * with Api.User().getOpenUserInfo and drawn by updateView, and a PersonalWorkListView inside
 * mWorksWrapper lists that user's works below a collapsing header. The list calls OnScroll, which
 * reads the scroll offset and moves, fades and restyles the header using mMinHeaderTranslation,
 * measured once updateView has laid the header out. The owner gets editing, plus a background
 * picture taken through CropHelper, stored locally and sent on through UserInfoReset; other
 * viewers get message, follow and report actions. The profile is fetched again in onResume and on
 * request code 0.
 */
package com.telrotro.korean.ui.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mofun.widget.ViewUtil;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.microblog.MicroBlogWrapper;
import com.telrotro.korean.dto.teacher.Teacher;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.UserInfoReset;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.api3.ReportApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.home.NoWebConfig;
import com.telrotro.korean.ui.mofunshow.MofunWebAllInOne;
import com.telrotro.korean.ui.personal.wrapper.PersonalWorkListAdapter;
import com.telrotro.korean.ui.personal.wrapper.PersonalWorkListView;
import com.telrotro.korean.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.korean.ui.search.MESearchConfig;
import com.telrotro.korean.ui.setting.BindPlatformActivity;
import com.telrotro.korean.ui.setting.UserInfoActivity;
import com.telrotro.korean.ui.webview.JsCallUtil;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.ResourceUtils;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the CropHandler, so CropHelper can read mCropParams and report the cropped picture back.
 * Also acts as the works list's EventListener for load and scroll callbacks.
 */
public class UserHomePageActivity extends ActionBarBaseActivity implements CropHandler, PersonalWorkListView.EventListener {

    /**
     * Intent extra key for the user to show; onCreate finishes at once when it is missing or 0.
     */
    public static final String USER_ID = "user_id";
    public static final String REFERER = "referer";
    private PersonalWorkListView mPersonalWorkListView;
    /**
     * Header row added to the works list; updateView resizes it to the measured header height, so
     * the first list items begin below the floating header.
     */
    private View listViewHeaderView;
    private LinearLayout mResultFooterView;

    /**
     * Created in updateView, so OnScroll skips the name animation until a profile has been drawn.
     */
    private AccelerateDecelerateInterpolator mSmoothInterpolator;

    @InjectView(R.id.personal_home_user_name)
    TextView mUserName;

    @InjectView(R.id.personal_user_home)
    RelativeLayout mPersonalUserHome;

    @InjectView(R.id.personal_home_user_photo)
    CircleImageView mUserPhoto;

    @InjectView(R.id.personal_message)
    ImageView mPersonalMsg;

    @InjectView(R.id.user_gender)
    ImageView mUserGender;

    @InjectView(R.id.personal_attention)
    ImageView mPersonalAttention;

    @InjectView(R.id.personal_home_edit_info)
    LinearLayout mEditUserInfo;

    @InjectView(R.id.fans)
    LinearLayout mFans;

    @InjectView(R.id.works_count)
    TextView mWorksCount;

    @InjectView(R.id.fans_count)
    TextView mFansCount;

    @InjectView(R.id.follows_count)
    TextView mFollowsCount;

    @InjectView(R.id.personal_home_user_lv)
    TextView mUserLv;

    @InjectView(R.id.personal_home_usrtitle_icon)
    ImageView mUsrtitleIcon;

    @InjectView(R.id.personal_home_usrtitle)
    TextView mUsrtitle;

    @InjectView(R.id.personal_home_user_year)
    TextView mPersonaUserYear;

    @InjectView(R.id.my_words)
    TextView mMyWords;

    @InjectView(R.id.float_return)
    LinearLayout mBackBtnWrapper;

    @InjectView(R.id.imageBackButton)
    ImageView mBackButton;

    @InjectView(R.id.bottomShadeBar)
    ImageView mBottomBar;

    @InjectView(R.id.lv_wrapper)
    LinearLayout mLvWrapper;

    @InjectView(R.id.personal_home_new_msg)
    ImageView mPersonalHomeNewMsg;

    @InjectView(R.id.personal_home_msg_count)
    TextView mPersonalHomeMsgCount;

    @InjectView(R.id.focus)
    LinearLayout mFocus;

    @InjectView(R.id.work)
    LinearLayout mWork;

    @InjectView(R.id.update_profile)
    ImageView mUpdateProfile;

    @InjectView(R.id.msg_btn_wrapper)
    LinearLayout mMsgBtnWrapper;

    @InjectView(R.id.min_msg_btn)
    ImageButton mMinMsgBtn;

    @InjectView(R.id.min_follow_btn)
    ImageButton mMinFollowBtn;

    @InjectView(R.id.imageView_teacher_around)
    ImageView mImageViewTeacherAround;

    @InjectView(R.id.teacher_gender)
    ImageView mTeacherGender;

    @InjectView(R.id.icon_teacher_level)
    ImageView mIconTeacherLevel;

    @InjectView(R.id.personal_home_teacher_lv)
    TextView mPersonalHomeTeacherLv;

    @InjectView(R.id.message)
    LinearLayout mMessage;

    @InjectView(R.id.personal_bg)
    ImageView mPersonalBg;

    @InjectView(R.id.worksWrapper)
    LinearLayout mWorksWrapper;

    @InjectView(R.id.more_action_wrapper)
    FrameLayout mMoreActionWrapper;

    @InjectView(R.id.personal_home)
    FrameLayout mPersonalHome;

    /**
     * Id of the user shown, read once in onCreate and used for every fetch, follow and report
     * call.
     */
    private int mUserId;
    /**
     * Latest profile from the server; null until the first fetch arrives, which handlers such as
     * sendPrimsg, fetchFollow and save check for.
     */
    private UserInfo mUserInfo;

    /**
     * Reused by interpolate on every scroll callback instead of allocating a new rectangle each
     * time.
     */
    private RectF mScreenRect = new RectF();
    private int mTitleHeight;
    private int mActionBarHeight;
    /**
     * Negative offset at which the header stops moving up: minus its measured height plus 45dp, so
     * 45dp of it stays visible. Zero until the header is measured.
     */
    private int mMinHeaderTranslation;

    /**
     * Owner's locally saved background; setPicToView writes it and updateView shows it ahead of
     * the server's bg_pic.
     */
    private File bgPicFile = AppConfig.getHomePageBgImage();


    /**
     * Holds the uri that camera capture and crop results go to; it is exposed through
     * getCropParams, and its cached file is cleared in onDestroy.
     */
    CropParams mCropParams = new CropParams("._____.jpg");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_user_home);
        ButterKnife.inject(this);
        getSupportActionBar().hide();


        // A missing extra reads as 0, which ends the activity without loading anything.
        mUserId = getIntent().getIntExtra(USER_ID, 0);
        if (mUserId == 0) {
            finish();
        } else {
            // The logged-in user's id decides between the visitor view (message and follow icons,
            // no edit link) and the owner view (edit link, no message, follow or report controls).
            if (Personalization.get().getUserAuthInfo().getId() != mUserId) {
                mEditUserInfo.setVisibility(View.GONE);
                mPersonalMsg.setVisibility(View.VISIBLE);
                mPersonalAttention.setVisibility(View.VISIBLE);
            } else {
                mEditUserInfo.setVisibility(View.VISIBLE);
                mPersonalMsg.setVisibility(View.GONE);
                mPersonalAttention.setVisibility(View.GONE);
                mMoreActionWrapper.setVisibility(View.GONE);
            }
            loadUserData();
        }
    }

    @OnClick(R.id.personal_user_home)
    public void changeBackground() {
        // Only the owner can change the background; for anyone else a tap on the header does
        // nothing.
        if (Personalization.get().getAuthInfo().getId() == mUserId){
            photoPopupWindow = new PhotoPopupWindow(this, itemsOnClick);
            photoPopupWindow.showAtLocation(findViewById(R.id.personal_home), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Small dropdown holding the report entry; it sizes to its inflated layout, has outside
     * touches enabled and has a background drawable set.
     */
    static class TipsPopupWin extends PopupWindow {

        private View mTipView;
        public LinearLayout report;

        public TipsPopupWin(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTipView = inflater.inflate(R.layout.user_report, null);
            report = (LinearLayout) mTipView.findViewById(R.id.report);

            setOutsideTouchable(true);
            setContentView(mTipView);

            setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new BitmapDrawable());

        }


    }

    TipsPopupWin mTipPopupWin;

    @OnClick(R.id.more_action_wrapper)
    public void report(View view) {
        // A new popup is built on every tap, and mTipPopupWin points at the latest one, so the
        // callbacks below dismiss that one.
        mTipPopupWin = new TipsPopupWin(UserHomePageActivity.this);
        mTipPopupWin.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetConnecting()){
                    // Reports the viewed user, passing mUserId in both id positions with the two
                    // trailing arguments null. Results are observed on the main thread, so the
                    // toasts and dismiss may touch views.
                    ReportApi.report(mUserId, ReportApi.REPORT_USER_TYPE, mUserId,null,null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<HashMap>(){
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                    // The popup closes only when the request completes, so it
                                    // stays open while the report is in flight.
                                    mTipPopupWin.dismiss();
                                }

                                @Override
                                public void doOnNext(HashMap item) {
                                    super.doOnNext(item);
                                    // Success needs a non-null map whose result entry equals ok;
                                    // any other reply, including a missing key, shows the failure
                                    // toast.
                                    if (item != null && "ok".equals(item.get("result"))) {
                                        ToastUtils.show(R.string.report_success, Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.show(R.string.report_failed, Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                }
                else {
                    // Offline nothing is sent: the popup closes and the no-network toast appears.
                    mTipPopupWin.dismiss();
                    NoWebConfig.noWebToast();
                }
            }
        });

        // Anchors the popup under the more-action button; update applies the size and touch
        // settings to the window now shown.
        mTipPopupWin.showAsDropDown(mMoreActionWrapper);
        mTipPopupWin.update();
    }

    @OnClick(R.id.float_return)
    public void goBack() {
        finish();
    }

    @OnClick({R.id.personal_home_edit_info,R.id.update_profile})
    public void editUserInfo() {
        // Guests must bind an account first. Either path starts its activity with request code 0,
        // so onActivityResult fetches the profile again when it returns.
        if (Personalization.get().getUserAuthInfo().isGuest()) {
            new AlertDialog.Builder(this).setMessage(R.string.need_bind_account_for_update_info).setPositiveButton(R.string.to_bind_account, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(UserHomePageActivity.this, BindPlatformActivity.class);
                    startActivityForResult(intent, 0);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, UserInfoActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @OnClick({R.id.personal_message,R.id.min_msg_btn})
    public void sendPrimsg() {
        // Needs the loaded profile for the talker name, so taps before the first fetch are
        // ignored.
        if (mUserInfo == null) return;

        AppEvent.onEvent("sendmsg_6_0");
        Intent intent = new Intent();
        intent.setClass(this, PriMsgsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", mUserId);
        bundle.putString("talker_name", mUserInfo.getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick({R.id.personal_attention,R.id.min_follow_btn})
    public void fetchFollow() {
        // Statuses 0 and 2 count as already followed; a missing profile reads as -1, not followed.
        // Example: status 2 removes the follow and stores -1, while status -1 or 1 adds it and
        // stores 0.
        int userStatus = mUserInfo == null ? -1 : mUserInfo.getViewer_relation_status();
        if (userStatus == 0 || userStatus == 2) {
            MESearchConfig.removeFocus(mUserId);
            mUserInfo.setViewer_relation_status(-1);
        } else {
            MESearchConfig.addFocus(mUserId);
            // With no profile yet the follow is still sent, but no state is kept, so the icons
            // keep showing not followed.
            if (mUserInfo != null) mUserInfo.setViewer_relation_status(0);
        }
        updateFollowState();
    }

    @OnClick(R.id.lv_wrapper)
    public void gotoLvPage() {
        AppEvent.onEvent("level_6_0");
        UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
        Intent intent = new Intent(this, MofunWebAllInOne.class);
        // The level page url carries the MF attach parameters and a level_user_id taken from the
        // logged-in user, or 0 when there is no auth info, not from the user being viewed.
        intent.putExtra("url", AppConfig.getLvDocsUrl() + JsCallUtil
                .buildMFAttachParams() + "&level_user_id=" + (userAuthInfo == null ? 0 : userAuthInfo.getId()));
        intent.putExtra("title", getString(R.string.score_level_info));
        startActivity(intent);
    }

    /**
     * Shared by the take-photo and select-photo buttons of PhotoPopupWindow; the popup is
     * dismissed before either activity starts.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            photoPopupWindow.dismiss();

            switch (v.getId()) {
                case R.id.take_photo:
                    // Camera capture writes to mCropParams.uri under request code 128, and the
                    // gallery branch uses CropHelper's own code. Neither is 0, so both results
                    // reach CropHelper.handleResult through onActivityResult.
                    Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                    startActivityForResult(intent, 128);
                    break;
                case R.id.select_photo:
                    // Select image from gallery.
                    startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), CropHelper.getGalleryCode());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Opens the content uri and decodes it. Returns null when the uri cannot be opened or the data
     * does not decode, and closes the stream whenever it was opened.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Shows the cropped bitmap and re-encodes it as JPEG at quality 100 into bgPicFile. For the
     * owner, updateView prefers that file over the server's bg_pic. Returns true only when the
     * file was written.
     */
    private boolean setPicToView(Uri uri){
        Bitmap myBitmap = decodeUriAsBitmap(uri);
        boolean written = false;
        if (myBitmap != null){
            mPersonalBg.setImageDrawable(new BitmapDrawable(myBitmap));
            int quality = 100;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            // A failed createNewFile is only logged; opening the FileOutputStream is still tried,
            // and written stays false if that fails too.
            if (!bgPicFile.exists()){
                try {
                    bgPicFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream outfile = null;
            try {
                outfile = new FileOutputStream(bgPicFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (outfile != null) {
                    outfile.write(bos.toByteArray());
                    written = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outfile != null) {
                    try {
                        outfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return written;
    }

    private PhotoPopupWindow photoPopupWindow;

    /**
     * Starts the profile fetch and, without waiting for it, builds the works list for mUserId with
     * the mb/my_list path. It then attaches the header row and adds the list's root view to
     * mWorksWrapper, filling it and centred.
     */
    private void loadUserData() {
        Api.User().getOpenUserInfo(mUserId).subscribe(new OnReceiveUserData());
        mPersonalWorkListView = new PersonalWorkListView(this, mUserId, "mb/my_list", false, 0L, 0L);
        mPersonalWorkListView.setEventListener(this);
        mResultFooterView = (LinearLayout) getLayoutInflater().inflate(R.layout.common_listview_footer, null);
        listViewHeaderView = LayoutInflater.from(this).inflate(R.layout.personal_user_home_list_title, null);
        mPersonalWorkListView.addListViewHeader(listViewHeaderView);
        mPersonalWorkListView.setAdapter();
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        mPersonalWorkListView.getViewRoot().setLayoutParams(layout);
        mWorksWrapper.addView(mPersonalWorkListView.getViewRoot());
    }

    /**
     * The works list reports loading through these three callbacks: start shows the loading
     * dialog, and complete and error both hide it, with error also toasting its message.
     */
    @Override
    public void OnLoadWorksStart() {
        showLoadingDialog();
    }

    @Override
    public void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper) {
        hideLoadingDialog();
    }

    @Override
    public void OnLoadWorksError(MEException.MEUserFriendlyException e) {
        hideLoadingDialog();
        ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
    }

    @Override
    public void OnScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: a 600px header with 45dp = 90px gives mMinHeaderTranslation -510. scrollY 255
        // moves the header to -255, giving ratio 0.5 and alpha 0.5 on the other header children.
        // From scrollY 510 on, the header stays at -510 with ratio 1.
        final int scrollY = getScrollY();

        mPersonalUserHome.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        // The bottom bar follows the scroll but stops at the collapsed header's lower edge, the
        // minimum translation plus the header height.
        mBottomBar.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation + mPersonalUserHome.getHeight()));

        // ratio measures how far the header has collapsed, from 0 fully open to 1 fully collapsed,
        // held to that range by clamp.
        final float ratio = clamp(mPersonalUserHome.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
        if (null != mSmoothInterpolator) {
            interpolate(mUserName, mSmoothInterpolator.getInterpolation(ratio));
        }

        setUserOtherInfoAlpha(1.0f - ratio);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 comes back from the edit and bind activities and triggers a new profile fetch.
        // Every other code goes to CropHelper.handleResult with this activity as its CropHandler.
        if (requestCode == 0) {
            Api.User().getOpenUserInfo(mUserId).subscribe(new OnReceiveUserData());
        }
        else {
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The new background is sent on only when it was written to bgPicFile.
        if (setPicToView(uri)) {
            save();
        }
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Hands the saved background file to UserInfoReset along with the user's name, so mUserInfo
     * must already be loaded. Does nothing when bgPicFile or mUserInfo is null.
     */
    public void save() {
        if (bgPicFile != null && mUserInfo != null) {
            final UserInfoReset userInfoReset = new UserInfoReset();
            userInfoReset.retBackgroundImage(bgPicFile, mUserInfo.getName());
        }
    }

    /**
     * Fills the header from mUserInfo and runs each time a profile arrives, so both branches set
     * every visibility they touch instead of relying on layout defaults.
     */
    private void updateView() {
        if (mUserInfo == null) return;
        // approve 1 shows the teacher frame, gender and level, and hides the ordinary gender icon
        // and level text.
        if (mUserInfo.getApprove() == 1) {
            mImageViewTeacherAround.setVisibility(View.VISIBLE);
            mTeacherGender.setVisibility(View.VISIBLE);
            mIconTeacherLevel.setVisibility(View.VISIBLE);
            mPersonalHomeTeacherLv.setVisibility(View.VISIBLE);

            mUserGender.setVisibility(View.GONE);
            mUserLv.setVisibility(View.GONE);
            // The teacher entry of approve_info is parsed into a Teacher; when that yields null,
            // the teacher level text is hidden.
            Teacher teacher = com.telrotro.api.Api.apiGson().fromJson(mUserInfo.approve_info.get("teacher"), Teacher.class);
            if (teacher != null) {//老师等级说明
                mPersonalHomeTeacherLv.setText(String.format(getString(R.string.teacher_lv), teacher.level));
            } else {//没有老师信息影藏老师等级展示
                mPersonalHomeTeacherLv.setVisibility(View.GONE);
            }

            // Gender 1 picks the male icon and title background, any other nonzero value the
            // female ones, and 0 hides the gender icon and uses the male background.
            if (mUserInfo != null && mUserInfo.getGender() != 0) {
                if (mUserInfo.getGender() == 1) {//男老师
                    mTeacherGender.setImageResource(R.drawable.icon_male);
                    mUsrtitle.setBackgroundResource(R.drawable.pic_mine_levelname_male_bg);
                } else {//女老师
                    mTeacherGender.setImageResource(R.drawable.icon_female);
                    mUsrtitle.setBackgroundResource(R.drawable.pic_mine_levelname_femal_bg);
                }
            } else {//默认男老师
                mTeacherGender.setVisibility(View.GONE);
                mUsrtitle.setBackgroundResource(R.drawable.pic_mine_levelname_male_bg);
            }
        } else {//普通用户
            mImageViewTeacherAround.setVisibility(View.GONE);
            mTeacherGender.setVisibility(View.GONE);
            mIconTeacherLevel.setVisibility(View.GONE);
            mPersonalHomeTeacherLv.setVisibility(View.GONE);

            mUserGender.setVisibility(View.VISIBLE);
            mUserLv.setVisibility(View.VISIBLE);

            mUserLv.setText(String.format(getString(R.string.personal_lv), mUserInfo.getScore_level()));

            // Same gender mapping for ordinary users, with the ordinary gender icons and the level
            // text taken from score_level.
            if (mUserInfo == null || mUserInfo.getGender() == 0) {
                mUserGender.setVisibility(View.GONE);
                mUsrtitle.setBackgroundResource(R.drawable.pic_mine_levelname_male_bg);
            } else if (mUserInfo.getGender() == 1) {//男user
                mUserGender.setImageResource(R.drawable.pic_mine_gender_male);
                mUsrtitle.setBackgroundResource(R.drawable.pic_mine_levelname_male_bg);
            } else {//女user
                mUserGender.setImageResource(R.drawable.pic_mine_gender_female);
                mUsrtitle.setBackgroundResource(R.drawable.pic_mine_levelname_femal_bg);
            }
        }
        // The dub and explanation counts are added as numbers before the string concatenation, so
        // 3 and 4 show 7, not 34.
        mWorksCount.setText(mUserInfo.getDub_count() + mUserInfo.getExpl_count() + "");
        mFansCount.setText(mUserInfo.getFans_count() + "");
        // Fans and follows open FriendActivity for this user, with type fans or focus.
        mFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserHomePageActivity.this, FriendActivity.class);
                intent.putExtra("owner_user_id", mUserId);
                intent.putExtra("type", "fans");
                startActivity(intent);
            }
        });
        mFollowsCount.setText(mUserInfo.getFollow_count() + "");
        mFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserHomePageActivity.this, FriendActivity.class);
                intent.putExtra("owner_user_id", mUserId);
                intent.putExtra("type", "focus");
                startActivity(intent);
            }
        });

        mWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the works tab scrolls the list by 245dp over 180 ms.
                mPersonalWorkListView.getListView().getRefreshableView().smoothScrollBy(DisplayAdapter.dip2px(UserHomePageActivity.this, 245), 180);
            }
        });


        updateFollowState();

        int lv = mUserInfo.getScore_level();
        int resId = ResourceUtils.getLevelResourceId(lv);
        mUsrtitleIcon.setImageResource(resId);
        mUsrtitle.setText(mUserInfo.getScore_title());
        mUserName.setText(mUserInfo.getName());


        // Loads the 240x240 photo entry into the avatar.
        final String url = GsonHelper.getAsString(mUserInfo.photo, "240x240");
        PicassoEx.with(this).
                load(url).
                into(mUserPhoto);
        mUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The characters after the first two pick the label, so 1980 gives 80 and the 80s label.
        // Strings of two characters or fewer, or any unlisted suffix, give the unknown label.
        String decade = mUserInfo.getDecade();
        String postfix_decade;
        if (decade.length() > 2) {
            postfix_decade = decade.substring(2);
        } else {
            postfix_decade = "";
        }
        String year_name;
        if (postfix_decade.equals("70")) {
            year_name = getString(R.string.personal_decade_70s);
        } else if (postfix_decade.equals("80")) {
            year_name = getString(R.string.personal_decade_80s);
        } else if (postfix_decade.equals("90")) {
            year_name = getString(R.string.personal_decade_90s);
        } else if (postfix_decade.equals("00")) {
            year_name = getString(R.string.personal_decade_00s);
        } else if (postfix_decade.equals("10")) {
            year_name = getString(R.string.personal_decade_10s);
        } else {
            year_name = getString(R.string.personal_decade_unknown);
        }
        mPersonaUserYear.setText(year_name);
        mMyWords.setText(mUserInfo.getIntro());

        // Creating the interpolator here lets OnScroll start animating the name.
        mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        ViewUtil.onGlobalLayoutOnce(mPersonalUserHome, new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Runs after layout, when the header height is known; the list header row gets the
                // same height.
                mTitleHeight = mPersonalUserHome.getHeight();

                // Keeps 45dp of the header on screen when collapsed: with a 600px header and 45dp
                // = 90px, the value is -510.
                mMinHeaderTranslation = -(mTitleHeight - DisplayAdapter.dip2px(UserHomePageActivity.this, 45));
                AbsListView.LayoutParams layout = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mTitleHeight);
                listViewHeaderView.setLayoutParams(layout);
            }
        });

        // The owner sees the locally saved background first and falls back to the server's bg_pic;
        // other users only see a non-empty bg_pic.
        if (Personalization.get().getAuthInfo().getId() == mUserId) {
            if (bgPicFile.exists()) {
                Uri uri = Uri.fromFile(bgPicFile);
                mPersonalBg.setImageURI(uri);
            }else if (mUserInfo.bg_pic != null && !mUserInfo.bg_pic.equals("")){
                PicassoEx.with(this).load(mUserInfo.bg_pic).into(mPersonalBg);
            }
        }else {
            if (mUserInfo.bg_pic != null && !mUserInfo.bg_pic.equals("")){
                PicassoEx.with(this).load(mUserInfo.bg_pic).into(mPersonalBg);
            }
        }
    }

    /**
     * Sets both follow icons, the large header one and the small collapsed-bar one, from the same
     * status test as fetchFollow.
     */
    private void updateFollowState() {
        int userStatus = mUserInfo == null ? -1 : mUserInfo.getViewer_relation_status();
        if (userStatus == 0 || userStatus == 2) {//互相关注
            mPersonalAttention.setImageResource(R.drawable.btn_mine_personal_attention_finish);
            mMinFollowBtn.setImageResource(R.drawable.btn_mine_personal_attention_upbefore_followed);
        } else {
            mPersonalAttention.setImageResource(R.drawable.btn_mine_personal_attention);
            mMinFollowBtn.setImageResource(R.drawable.btn_mine_personal_attention_up);
        }
    }

    /**
     * Switches the header between two looks at interpolation 0.9 and moves the name view towards
     * its collapsed position.
     */
    private void interpolate(View nameView, float interpolation) {
        TextView tv = (TextView) nameView;
        // Above 0.9 the header turns opaque white with dark text and back icon and shows the
        // bottom bar; for visitors the large message and follow icons give way to mMsgBtnWrapper.
        // Otherwise the header is transparent and fades as 1 - interpolation.
        if (interpolation > 0.9) {
            tv.setTextColor(getResources().getColor(R.color.seventy_transparent));
            mBackButton.setImageResource(R.drawable.btn_return);
            mPersonalUserHome.setBackgroundColor(Color.WHITE);
            mBottomBar.setVisibility(View.VISIBLE);
            mPersonalUserHome.setAlpha(1);
            if (Personalization.get().getUserAuthInfo().getId() != mUserId) {
                mPersonalMsg.setVisibility(View.GONE);
                mPersonalAttention.setVisibility(View.GONE);
                mMsgBtnWrapper.setVisibility(View.VISIBLE);
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.text_color_white));
            mBackButton.setImageResource(R.drawable.btn_return_white_shadow_normal);
            mPersonalUserHome.setBackgroundColor(Color.TRANSPARENT);
            mBottomBar.setVisibility(View.GONE);
            mPersonalUserHome.setAlpha(1 - interpolation);
            if (Personalization.get().getUserAuthInfo().getId() != mUserId) {
                mPersonalMsg.setVisibility(View.VISIBLE);
                mPersonalAttention.setVisibility(View.VISIBLE);
                mMsgBtnWrapper.setVisibility(View.GONE);
            }
        }


        // Reads the name's bounds into the shared mScreenRect.
        getOnScreenRect(mScreenRect, nameView);

        float scaleX = 1.0F + interpolation * (mScreenRect.width() / mScreenRect.width() - 1.0F);
        float scaleY = 1.0F + interpolation * (mScreenRect.height() / mScreenRect.height() - 1.0F);
        // Since right minus left equals width, this reduces to interpolation times (half of 75dp
        // minus left). Example: left 200, 75dp = 150px, interpolation 1 gives -125, moving the
        // name's left edge to 75px.
        float translationX = 0.5F * (interpolation * (-mScreenRect.left - mScreenRect.right + mScreenRect.width() + DisplayAdapter.dip2px(this, 75)));
        // This likewise reduces to minus interpolation times top, so at full collapse the name
        // reaches its parent's top edge.
        float translationY = 0.5F * (interpolation * (-mScreenRect.top - mScreenRect.bottom + mScreenRect.height()));

        nameView.setTranslationX(translationX);
        // Subtracting the header's own translation cancels the parent's upward shift, so the name
        // holds that on-screen position.
        nameView.setTranslationY(translationY - mPersonalUserHome.getTranslationY());
        nameView.setScaleX(scaleX);
        nameView.setScaleY(scaleY);
    }

    /**
     * Fills rect with the view's bounds relative to its parent, not the screen, and returns the
     * same object.
     */
    private RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(),
                view.getTop(),
                view.getRight(),
                view.getBottom());
        return rect;
    }

    /**
     * Returns value limited to the range from the second argument to the third: clamp(1.4f, 0f,
     * 1f) gives 1 and clamp(-0.2f, 0f, 1f) gives 0.
     */
    public static float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }

    /**
     * How far the list has scrolled. It is 0 for an empty adapter and the negated top of the first
     * child while position 0 or 1 is first visible. Otherwise it is mTitleHeight, treating any
     * deeper scroll as the header fully passed.
     */
    public int getScrollY() {
        ListView mInternalListView = mPersonalWorkListView.getListView().getRefreshableView();
        View c = mInternalListView.getChildAt(0);
        int scrollY = mTitleHeight;
        if (mInternalListView.getAdapter().getCount() == 0) {
            scrollY = 0;
        } else if (mInternalListView.getFirstVisiblePosition() <= 1 && c != null) {
            scrollY = -c.getTop();
        }
        return scrollY;
    }

    /**
     * Fades every header child except the name and the large message and follow icons, which
     * interpolate handles itself.
     */
    private void setUserOtherInfoAlpha(float alpha) {
        int count = mPersonalUserHome.getChildCount();
        for (int index = 0; index < count; index++) {
            View v = mPersonalUserHome.getChildAt(index);
            if (v.getId() != R.id.personal_home_user_name&&v.getId() != R.id.personal_message&&v.getId() != R.id
                    .personal_attention) {
                v.setAlpha(alpha);
            }
        }
    }

    /**
     * Used by every profile fetch: a new profile replaces mUserInfo and redraws the header, and
     * errors go to ExceptionUtil.
     */
    private class OnReceiveUserData extends SubscriberBase<UserInfo> {
        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            ExceptionUtil.handleException(UserHomePageActivity.this, e);
        }

        @Override
        public void doOnNext(UserInfo userInfo) {
            mUserInfo = userInfo;
            updateView();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetches the profile again so the header reflects changes made while the page was hidden.
        Api.User().getOpenUserInfo(mUserId).subscribe(new OnReceiveUserData());
        // When MEApplication holds a selected item position above -1, the row view stored for it
        // is looked up through the list's weak map and its play button is clicked. Rows already
        // released by the weak reference are skipped.
        if(MEApplication.get().gSelectedItemPosition > -1){
            HashMap<Long, WeakReference<View>> hm =  mPersonalWorkListView.getSectionWeakViewMap();
            long selectedPosition = MEApplication.get().gSelectedItemPosition;
            if(hm != null && hm.get(selectedPosition) != null){
                View view =  hm.get(selectedPosition).get();
                if(view != null){
                    PersonalWorkListAdapter.MofunShowViewHolder viewHolder = (PersonalWorkListAdapter.MofunShowViewHolder) view.getTag();
                    if(viewHolder != null){
                        viewHolder.mItemVideoPlayBtn.performClick();
                    }
                }
            }
        }
        // Paired with releaseWakeLock in onPause.
        DisplayAdapter.aquireWakeLock(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPersonalWorkListView != null) {
            mPersonalWorkListView.stopAudio();
        }
        mPersonalWorkListView.stopVideo();
        // Resets MEApplication's global video values, which onResume reads.
        MEApplication.get().resetGlobalVideoVal();
        DisplayAdapter.releaseWakeLock(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mPersonalWorkListView != null){
            mPersonalWorkListView.stopVideo();
        }
        // Removes the cached crop output file at mCropParams.uri.
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }

    }


    /**
     * Full-screen, focusable popup over a tinted background offering camera, gallery and cancel;
     * the first two call the itemsOnClick passed in.
     */
    private class PhotoPopupWindow extends PopupWindow {

        private Button takePhoto, selectPhoto, cancel;
        private View mMenuView;


        public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.setting_photo, null);
            takePhoto = (Button) mMenuView.findViewById(R.id.take_photo);
            selectPhoto = (Button) mMenuView.findViewById(R.id.select_photo);
            cancel = (Button) mMenuView.findViewById(R.id.cancel);

            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }
            });

            takePhoto.setOnClickListener(itemsOnClick);
            selectPhoto.setOnClickListener(itemsOnClick);
            setContentView(mMenuView);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);

            ColorDrawable dw = new ColorDrawable(0x46000000);
            setBackgroundDrawable(dw);

            // Tapping above the menu panel closes the popup.
            mMenuView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    // Only a finger lifted above the top of pop_layout closes the popup; returning
                    // true consumes every touch on the menu view.
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }
    }


}
