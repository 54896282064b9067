/*
 * Shows the signed-in user's profile page: counts, level, avatar, badges for unread messages and
 * new fans, and short previews of related lists. onResume drives the refresh. bindPersonalInfo
 * loads UserInfo, and fillUserInfoToView writes it to the views, records userInfoId, then starts
 * the preview fetches that use it. refreshNotification posts counts on the event bus, and
 * onEventMainThread turns them into badges. Changing the avatar runs through a popup, the camera
 * or gallery, a crop returned via onActivityResult, a write to tempFile and an upload in save.
 */
package com.telrotro.korean.ui.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mofun.rx.SubscriberWithWeakHost;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dao.MyFavorite;
import com.telrotro.korean.dao.MyFavoriteWrapper;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.learned.SectionLearnedOuterWrapper;
import com.telrotro.korean.dto.learned.SectionLearnedWrapper;
import com.telrotro.korean.dto.microblog.DubbingShowAttach;
import com.telrotro.korean.dto.microblog.ExplanationShowAttach;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.dto.microblog.MicroBlogWrapper;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.FetcherEventToCallback;
import com.telrotro.korean.provider.MessageNotifier;
import com.telrotro.korean.provider.UserInfoReset;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.CommentApi;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.server.api3.MyFavoritiesApi;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.MessageService;
import com.telrotro.korean.ui.auth.UserLoginActivity;
import com.telrotro.korean.ui.course.AlphabetActivity;
import com.telrotro.korean.ui.home.NoWebConfig;
import com.telrotro.korean.ui.mofunshow.MofunWebAllInOne;
import com.telrotro.korean.ui.myfavorite.MyFavoritesActivity;
import com.telrotro.korean.ui.setting.BindPlatformActivity;
import com.telrotro.korean.ui.setting.SettingActivity;
import com.telrotro.korean.ui.star.StarVoiceActivity;
import com.telrotro.korean.ui.webview.JsCallUtil;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.ResourceUtils;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The view fields are null until ButterKnife.inject runs in onFragmentLayoutInit. The observers
 * below reach them through getHost rather than an outer-class reference.
 */
public class MyHomeFragment extends BaseFragment {

    @InjectView(R.id.personal_home_message)
    LinearLayout mPersonalHomeMessage;
    @InjectView(R.id.personal_home_user_photo)
    CircleImageView mPersonalHomeUserPhoto;
    @InjectView(R.id.personal_home_user_gender)
    ImageView mPersonalHomeGender;
    @InjectView(R.id.personal_home_lv_icon)
    ImageView mPersonalHomeLvIcon;
    @InjectView(R.id.imageButtonProfileMore)
    ImageButton imageButtonProfileMore;
    @InjectView(R.id.personal_home_user_name)
    TextView mPersonalHomeUserName;
    @InjectView(R.id.magic_point)
    TextView mMaginPoint;
    @InjectView(R.id.personal_home_fans_count)
    TextView mPersonalHomeFansCount;
    @InjectView(R.id.personal_home_follows_count)
    TextView mPersonalHomeFollowsCount;
    @InjectView(R.id.personal_home_usrtitle)
    TextView personal_title;
    @InjectView(R.id.personal_home_new_msg)
    ImageView mPersonalHomeNewMsg;
    @InjectView(R.id.personal_home_msg_count)
    TextView msgCount;
    @InjectView(R.id.new_fans_count)
    TextView mNewFansCount;
    @InjectView(R.id.friends_dynamic_00)
    CircleImageView mFriendsDynamic00;
    @InjectView(R.id.friends_dynamic_01)
    CircleImageView mFriendsDynamic01;
    @InjectView(R.id.friends_dynamic_02)
    CircleImageView mFriendsDynamic02;
    @InjectView(R.id.friends_dynamic_03)
    CircleImageView mFriendsDynamic03;
    @InjectView(R.id.personal_home_product_image)
    PorterShapeImageView mProductImage;
    @InjectView(R.id.personal_new_dynamic_news)
    ImageView mNewDynamicNews;
    @InjectView(R.id.personal_home_setting)
    LinearLayout mPersonalHomeSetting;
    @InjectView(R.id.lv_wrapper)
    LinearLayout mLvWrapper;
    @InjectView(R.id.personal_home_edit_info)
    ImageView mPersonalHomeEditInfo;
    @InjectView(R.id.to_bind_user)
    TextView mToBindUser;
    @InjectView(R.id.fans)
    FrameLayout mFans;
    @InjectView(R.id.focus)
    LinearLayout mFocus;
    @InjectView(R.id.message)
    LinearLayout mMessage;
    @InjectView(R.id.dynamic_friend_bg)
    ImageView mDynamicFriendBg;
    @InjectView(R.id.float_return)
    ImageView mFloatReturn;
    @InjectView(R.id.star_voice)
    LinearLayout mStarVoice;
    @InjectView(R.id.offline_sections)
    LinearLayout mOfflineSections;
    @InjectView(R.id.myFavSectionTitle)
    TextView mMyFavSectionTitle;
    @InjectView(R.id.fav_section)
    LinearLayout mFavSection;
    @InjectView(R.id.visit_records)
    LinearLayout mVisitRecords;
    @InjectView(R.id.personal_home)
    LinearLayout mPersonalHome;
    /**
     * Written by onNext of the profile request and read by its onCompleted. If a request completes
     * without onNext, the previous value is shown, and null shows the logged-out state.
     */
    private UserInfo mUserInfo;
    @InjectView(R.id.myLearnedRecord)
    TextView mMyLearnedRecord;
    @InjectView(R.id.offline_first)
    TextView mOffLineRecord;
    @InjectView(R.id.unbind_user_btn)
    TextView mUnbindUserBtn;
    @InjectView(R.id.msgIcon)
    ImageView mMsgIcon;
    @InjectView(R.id.friends_dynamic)
    FrameLayout mFriendsDynamic;
    @InjectView(R.id.imageView_teacher_around)
    ImageView mImageViewTeacherAround;
    @InjectView(R.id.personal_home_user_lv)
    TextView mPersonalHomeUserLv;
    @InjectView(R.id.product)
    FrameLayout mProduct;
    @InjectView(R.id.textView12)
    TextView mTextView12;
    @InjectView(R.id.float_comment)
    ImageView mFloatComment;
    @InjectView(R.id.comment_first)
    TextView mCommentFirst;
    @InjectView(R.id.comment_sections)
    LinearLayout mCommentSections;


    @Override
    protected void onFragmentLayoutInit() {

        // inject must come first, because the next two lines use fields that are null until it
        // binds them. Both badges start hidden, and onEventMainThread shows them only for positive
        // counts.
        ButterKnife.inject(this, getFragmentViewRoot());
        mPersonalHomeNewMsg.setVisibility(View.GONE);
        msgCount.setVisibility(View.GONE);
    }

    @Override
    protected void onFragmentDataBind() {

        // Unregistering first means a repeated data bind does not leave this fragment registered
        // twice. Each MessageReceivedEvent then reaches onEventMainThread once.
        MessageService.getEventBus().unregister(this);
        MessageService.getEventBus().register(this);
        // Each bind creates a new timestamp-named file under external storage. The camera writes
        // into it, setPicToView overwrites it with the crop, and save uploads it.
        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.personal_home);

        // Only an ActionBarActivity host has its support action bar hidden. Any other host keeps
        // its bar.
        if (getActivity() instanceof ActionBarActivity) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().hide();
        }
        // Process-wide setting. It asks Arrays.sort for the legacy merge sort, which does not
        // check the comparator contract. The newest-first file sort in fetchLastestOffSection
        // runs under this and also catches IllegalArgumentException.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        return getFragmentViewRoot();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onFragmentDataBind. Events posted after the views are gone
        // are then not handed to code that touches them.
        MessageService.getEventBus().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        // Both calls run on every resume, including the one save triggers directly. Profile data
        // and badges are refetched each time this page returns.
        bindPersonalInfo();
        refreshNotification();
        super.onResume();
    }

    // 消息
    @OnClick({R.id.personal_home_message, R.id.personal_home_new_msg, R.id.personal_home_msg_count})
    public void toMsgCenter(View v) {
        // Clears both message badges locally before leaving. msgNotices stays null until the first
        // event arrives, and in that case no KEY_MSG_JSON extra is sent.
        AppEvent.onEvent("msgbox_6_0");
        mPersonalHomeNewMsg.setVisibility(View.GONE);
        msgCount.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
        if (msgNotices != null) {
            intent.putExtra("KEY_MSG_JSON", msgNotices.toString());
        }
        startActivity(intent);
    }

    /**
     * The last array carried by a MessageReceivedEvent. toMsgCenter forwards it as a JSON string.
     */
    private JsonArray msgNotices;

    /**
     * Sums counts by type: types 4, 5, 2 and 9 add to the message badge, type 1 adds to the
     * new-fans badge, and other types are ignored. For example, [{type 1, count 2}, {type 4, count
     * 3}, {type 9, count 1}] gives msgNewFans 2 and msgTotal 4. Every element needs integer type
     * and count members for these lookups to succeed.
     */
    public void onEventMainThread(MessageService.MessageReceivedEvent e) {
        msgNotices = e.arg;
        int msgTotal = 0;
        int msgNewFans = 0;
        for (JsonElement ele : msgNotices) {
            int msgType = ele.getAsJsonObject().get("type").getAsInt();
            int msgCount = ele.getAsJsonObject().get("count").getAsInt();
            if (msgType == 4
                    || msgType == 5
                    || msgType == 2
                    || msgType == 9) {
                msgTotal += msgCount;
            }

            if (msgType == 1) {
                msgNewFans += msgCount;
            }
        }

        // A zero total leaves a badge as it was. The badges are hidden only by toMsgCenter
        // (messages) or by the fans click in redirect.
        if (msgNewFans > 0) {
            mNewFansCount.setVisibility(View.VISIBLE);
            mNewFansCount.setText(msgNewFans + "");
        }
        if (msgTotal > 0) {
            mPersonalHomeNewMsg.setVisibility(View.VISIBLE);
            msgCount.setVisibility(View.VISIBLE);
            msgCount.setText(msgTotal + "");
        }

    }

    /**
     * Fetches counts through MessageNotifier and republishes them as a MessageReceivedEvent. They
     * then reach onEventMainThread by the same path as pushed events.
     */
    public void refreshNotification() {
        // 消息未读数 or 系统通知数
        MessageNotifier fetcher = new MessageNotifier() {
            @Override
            protected void onPostExecute(JsonArray jsonElements) {

                if (jsonElements != null) {
                    // The loop breaks at the first positive count, so flag ends true exactly when
                    // some count is above zero. For example, counts 0, 3, 0 set flag to false,
                    // then true, then break. Counts 0, 0, or an empty array, post nothing.
                    boolean flag = false;
                    for (JsonElement ele : jsonElements) {
                        // The result is discarded, but the call still needs each element to have
                        // an integer type.
                        ele.getAsJsonObject().get("type").getAsInt();
                        int msgCount = ele.getAsJsonObject().get("count").getAsInt();

                        if (msgCount > 0) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        if (flag)
                            break;
                    }
                    if (!flag) {
                        return;
                    }
                    MessageService.MessageReceivedEvent event = new MessageService.MessageReceivedEvent();
                    event.arg = jsonElements;
                    // The post reaches every registered subscriber, this fragment included while
                    // it is registered.
                    MessageService.getEventBus().post(event);
                    Log.d("MessageService", "MessageService:" + jsonElements.toString());
                }
            }
        };
        fetcher.fetch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the level page in MofunWebAllInOne. The URL is the level docs address, then the
     * JsCallUtil parameters, then level_user_id. level_user_id is the auth id, or 0 when no auth
     * info is stored.
     */
    @OnClick({R.id.personal_home_user_name, R.id.lv_wrapper})
    public void toLvDocs() {
        AppEvent.onEvent("level_6_0");
        UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
        Intent intent = new Intent(getActivity(), MofunWebAllInOne.class);
        intent.putExtra("url", AppConfig.getLvDocsUrl() + JsCallUtil.buildMFAttachParams() + "&level_user_id=" + (userAuthInfo == null?0:userAuthInfo.getId()));
        intent.putExtra("title", getString(R.string.score_level_info));
        startActivity(intent);
    }

    @OnClick({R.id.comment_sections, R.id.offline_sections, R.id.alphabet_speaker, R.id.star_voice,
            R.id.focus, R.id.personal_home_edit_info, R.id.fans, R.id.imageButtonProfileMore,
            R.id.product, R.id.friends_dynamic, R.id.personal_home_setting, R.id.fav_section, R.id.visit_records})
    public void redirect(View v) {

        // Each case sets only the target and its extras, and the single startActivity at the end
        // launches it. A case that must not navigate therefore returns instead of breaking.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.personal_home_setting:
                AppEvent.onEvent("setting_6_0");
                intent.setClass(getActivity(), SettingActivity.class);
                break;
            case R.id.personal_home_edit_info:
                UserAuthInfo authInfo = Personalization.get().getUserAuthInfo();
                // Only guests go to the bind-account screen, and for any other user the tap does
                // nothing. This path requires stored auth info.
                if (authInfo.isGuest()) {
                    intent.setClass(getActivity(), BindPlatformActivity.class);
                } else {
                    return;
                }
                break;
            case R.id.fans:
                AppEvent.onEvent("fans_6_0");
                // Tapping fans clears the new-fans badge that onEventMainThread showed.
                mNewFansCount.setText("0");
                mNewFansCount.setVisibility(View.GONE);
                intent.setClass(getActivity(), FriendActivity.class);
                // userInfoId stays 0 until fillUserInfoToView runs. Until then the fans, focus,
                // profile and commented-works screens are given 0.
                intent.putExtra("owner_user_id", userInfoId);
                intent.putExtra("type", "fans");
                break;
            case R.id.focus:
                AppEvent.onEvent("faned_6_0");
                intent.setClass(getActivity(), FriendActivity.class);
                intent.putExtra("owner_user_id", userInfoId);
                intent.putExtra("type", "focus");
                break;
            case R.id.imageButtonProfileMore:
                AppEvent.onEvent("mopage_6_0");
                intent.setClass(getActivity(), UserHomePageActivity.class);
                intent.putExtra("user_id", userInfoId);
                intent.putExtra("referer", "profile");
                break;
            case R.id.product:
                AppEvent.onEvent("myshows__mypage6_0");
                intent.setClass(getActivity(), MyWorksActivity.class);
                intent.putExtra("title", getString(R.string.product));
                break;
            case R.id.friends_dynamic:
                AppEvent.onEvent("updates__mypage6_0");
                // Saving the newest followed post's msg_id lets showLatestAttentionMFSPhoto hide
                // the red dot until a different post comes first. If the friends list has not
                // loaded, the dot is left as it is.
                if (mFriendsLatestDynamic != null) {
                    // 记录入共享参数 最新的主播配音会友圈
                    Personalization.get().setLatestAttentionMFSId(mFriendsLatestDynamic.msg_id);
                    mNewDynamicNews.setVisibility(View.GONE);
                }

                intent.setClass(getActivity(), MFriendsGroupActivity.class);
                intent.putExtra("title", getString(R.string.friends_dynamic));
                break;
            case R.id.star_voice:
                intent.setClass(getActivity(), StarVoiceActivity.class);
                AppEvent.onEvent("starvoice_my_page");
                break;
            case R.id.comment_sections:
                intent.setClass(getActivity(), CommentWorksActivity.class);
                intent.putExtra("user_id", userInfoId);
                break;
            case R.id.offline_sections:
                AppEvent.onEvent("offline_mypage_6_0");
                intent.setClass(getActivity(), LocalSectionsActivity.class);
                break;

            case R.id.alphabet_speaker:
                intent.setClass(getActivity(), AlphabetActivity.class);
                break;
            case R.id.fav_section:
                AppEvent.onEvent("mycollec_mypage_6_0");
                intent.setClass(getActivity(), MyFavoritesActivity.class);
                break;
            case R.id.visit_records:
                AppEvent.onEvent("mylog_mypage_6_0");
                intent.setClass(getActivity(), LearnedSectionsActivity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * These request codes tell onActivityResult which step finished: the camera capture, the
     * gallery pick or the crop.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private PhotoPopupWindow photoPopupWindow;
    private File tempFile;
    /**
     * Holds the cropped avatar so that save can show it again after the upload completes.
     */
    private Drawable drawable;

    /**
     * The camera, gallery and crop intents are started through
     * getActivity().startActivityForResult. Their results reach this method only when the host
     * activity passes them on. Every result except a cancel is handled. Unknown request codes
     * reload the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // The camera wrote its photo to tempFile through EXTRA_OUTPUT, so the crop
                    // reads it from there. A gallery result instead crops the picked URI from
                    // data.
                    startPhotoZoom(Uri.fromFile(tempFile), 220);
                    break;

                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        startPhotoZoom(data.getData(), 220);
                    }
                    break;

                case PHOTO_REQUEST_CUT:
                    if (data != null) {
                        setPicToView(data);
                    }
                    // save runs even when the crop returned no data. isChangedPhoto then keeps its
                    // earlier value, so the upload includes tempFile only if an earlier crop wrote
                    // it.
                    save();
                    break;

                default:
                    bindPersonalInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Id of the loaded profile, 0 until fillUserInfoToView assigns it. fetchMyProducts, fetchMyFav
     * and several redirect targets use it.
     */
    private int userInfoId;

    /**
     * Does nothing unless the user is authorized, and offline it only shows the no-network toast.
     * onNext stores the profile and onCompleted acts on it. onCompleted checks authorization
     * again; if it is gone, the page shows the logged-out state and the login screen opens with
     * LOGIN_TYPE false.
     */
    private void bindPersonalInfo() {

        if (Personalization.get().isAuthorized()) {

            if (NetworkUtil.isNetConnecting()) {
                Personalization.get().getUserInfo().subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onCompleted() {
                        if (Personalization.get().isAuthorized()) {
                            fillUserInfoToView(mUserInfo);

                            UserAuthInfo authInfo = Personalization.get().getUserAuthInfo();
                            // Guests see the unbind button, which here opens the bind-account
                            // screen. For other users it is hidden.
                            if (authInfo.isGuest()) {
                                mUnbindUserBtn.setVisibility(View.VISIBLE);
                                mUnbindUserBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toBindUser(null);
                                    }
                                });
                            } else {
                                mUnbindUserBtn.setVisibility(View.GONE);
                            }

                        } else {
                            fillUserInfoToView(null);
                            ToastUtils.show(getString(R.string.auth_failed_relogin), Toast.LENGTH_SHORT);
                            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                            intent.putExtra("LOGIN_TYPE", false);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.handleException(getActivity(), e);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        mUserInfo = userInfo;
                    }
                });
            } else {
                NoWebConfig.noWebToast();
            }
        }
    }

    /**
     * With null it shows the logged-out avatar and label, and nothing more. Otherwise score_level
     * drives both the level icon (through ResourceUtils) and the level text. Name, gender and id
     * are kept for save and the fetches. The fetches start last because fetchMyProducts and
     * fetchMyFav read userInfoId, which is assigned above.
     */
    private void fillUserInfoToView(UserInfo userInfo) {
        if (userInfo != null) {
            mPersonalHomeFansCount.setText(userInfo.getFans_count() + "");
            mPersonalHomeFollowsCount.setText(userInfo.getFollow_count() + "");

            mMaginPoint.setText(String.format(getString(R.string.personal_moli), userInfo.getScore()));

            int lv = userInfo.getScore_level();
            int resId = ResourceUtils.getLevelResourceId(lv);
            mPersonalHomeLvIcon.setImageResource(resId);
            personal_title.setText(userInfo.getScore_title());
            mPersonalHomeUserLv.setText(String.format(getString(R.string.user_lv), lv));

            mPersonalHomeUserName.setText(userInfo.getName());
            mUserName = userInfo.getName();

            mUserGender = userInfo.getGender();
            userInfoId = userInfo.getId();

            // 用户是否为认证“配音秀主播”
            if (userInfo.getApprove() == 1) {
                // approve 1 shows the verified badge and the commented-works row and hides gender.
                // Any other value hides both and leaves gender to updateGender.
                mImageViewTeacherAround.setVisibility(View.VISIBLE);
                mPersonalHomeGender.setVisibility(View.GONE);
                mCommentSections.setVisibility(View.VISIBLE);

            } else {
                //普通用户
                mCommentSections.setVisibility(View.GONE);
                mImageViewTeacherAround.setVisibility(View.GONE);
                updateGender(userInfo);
            }

            // 图片
            String photo = GsonHelper.getAsString(userInfo.photo, "240x240");
            PicassoEx.with(getActivity()).load(photo).into(mPersonalHomeUserPhoto);

            // 登录用户信息正常后，展示我的作品等
            fetchMyProducts();
            fetchMyFav();
            fetchDynamicFriends();
            fetchMyLearned();
            fetchCommentWorks();
            fetchLastestOffSection();
        } else {

            // 无登录态
            PicassoEx.with(getActivity()).load(R.drawable.pic_avarta).into(mPersonalHomeUserPhoto);
            mPersonalHomeUserName.setText(getString(R.string.not_login));

        }
    }

    /**
     * Gender 0, or a guest account, hides the icon and uses the male title background. Gender 1
     * shows the male icon, and any other value shows the female icon and background. A null user
     * also takes the hidden, male-background path.
     */
    private void updateGender(UserInfo userInfo) {
        if (userInfo == null) {
            mPersonalHomeGender.setVisibility(View.GONE);
            personal_title.setBackgroundResource(R.drawable.pic_mine_levelname_male_bg);
        } else {

            if (userInfo.getGender() == 0 || Personalization.get().getUserAuthInfo().isGuest()) {
                mPersonalHomeGender.setVisibility(View.GONE);
                personal_title.setBackgroundResource(R.drawable.pic_mine_levelname_male_bg);
            } else {
                mPersonalHomeGender.setVisibility(View.VISIBLE);
                if (userInfo.getGender() == 1) {
                    mPersonalHomeGender.setImageResource(R.drawable.pic_mine_gender_male);
                    personal_title.setBackgroundResource(R.drawable.pic_mine_levelname_male_bg);
                } else {
                    mPersonalHomeGender.setImageResource(R.drawable.pic_mine_gender_female);
                    personal_title.setBackgroundResource(R.drawable.pic_mine_levelname_femal_bg);
                }
            }
        }
    }

    /**
     * 用时间戳作为文件名
     */
    private String getPhotoFileName() {
        // The quoted IMG is literal text, followed by the date and time to the second and ".jpg".
        // Two calls within the same second produce the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Requests a 1:1 crop scaled to size by size pixels; both callers pass 220. return-data true
     * returns the result as a Bitmap in the "data" extra, which setPicToView reads.
     * PHOTO_REQUEST_CUT routes the result back.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        getActivity().startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * True only after setPicToView has written the file. save then passes tempFile to the upload,
     * and passes null otherwise.
     */
    private boolean isChangedPhoto;

    /**
     * Shows the cropped bitmap and writes it to tempFile as a JPEG at quality 100, replacing any
     * camera photo there. The upload flag is set only when the bitmap was written.
     */
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photobmp = (Bitmap) bundle.getParcelable("data");
            if (photobmp != null) {
                drawable = new BitmapDrawable(photobmp);
                mPersonalHomeUserPhoto.setImageDrawable(drawable);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                photobmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // A failure to create the file is only logged, and the FileOutputStream below
                // decides whether the write can go ahead.
                if (!tempFile.exists()) {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream outfile = null;
                // Cleared before writing, so a failed write leaves it false rather than true from
                // an earlier crop.
                isChangedPhoto = false;
                try {
                    outfile = new FileOutputStream(tempFile.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    if (outfile != null) {
                        outfile.write(out.toByteArray());
                        outfile.close();
                        isChangedPhoto = true;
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
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Copied from the profile in fillUserInfoToView and sent back as they are by save. Only the
     * photo is new in that request.
     */
    private String mUserName;
    private int mUserGender;

    /**
     * Sends name, gender and, when isChangedPhoto is set, the cropped file through UserInfoReset,
     * with the other arguments null. On completion it shows the cropped drawable again and calls
     * onResume to reload the profile and badges. Errors go to ExceptionUtil.
     */
    public void save() {
        UserInfoReset reset = new UserInfoReset();
        new FetcherEventToCallback(reset, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                mPersonalHomeUserPhoto.setImageDrawable(drawable);
                onResume();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                ExceptionUtil.handleException(getActivity(), event.e);
            }
        });
        reset.reset(mUserName, mUserGender, null, isChangedPhoto ? tempFile : null, null, null);
    }

    /**
     * Guests get a dialog offering account binding instead of the photo menu. Other users get the
     * popup, anchored to the bottom of the personal_home view found through the activity.
     */
    @OnClick(R.id.personal_home_user_photo)
    public void editPhoto(View v) {
        if (Personalization.get().getUserAuthInfo().isGuest()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.need_bind_account_for_change_photo)
                    .setPositiveButton(R.string.to_bind_account, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            toBindUser(null);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            photoPopupWindow = new PhotoPopupWindow(getActivity(), itemsOnClick);
            photoPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.personal_home), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The View argument is not used, and the callers in this class pass null.
     */
    public void toBindUser(View v) {
        Intent intent = new Intent(getActivity(), BindPlatformActivity.class);
        startActivity(intent);
    }

    /**
     * 选择拍照或选取图片悬浮菜单类
     *
     */
    private class PhotoPopupWindow extends PopupWindow {
        private View mMenuView;
        private Button takePhoto, selectPhoto, cancel;

        /**
         * The menu fills the screen, takes focus and sits over a translucent background. Take and
         * select share the fragment's itemsOnClick, while cancel only dismisses.
         */
        public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.setting_photo, null);
            takePhoto = (Button) mMenuView.findViewById(R.id.take_photo);
            selectPhoto = (Button) mMenuView.findViewById(R.id.select_photo);
            cancel = (Button) mMenuView.findViewById(R.id.cancel);
            // 取消按钮
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                }
            });
            // 设置按钮监听
            takePhoto.setOnClickListener(itemsOnClick);
            // 设置按钮监听
            selectPhoto.setOnClickListener(itemsOnClick);
            // 设置弹出窗体的View
            this.setContentView(mMenuView);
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
            // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch released above the top of pop_layout dismisses the menu. For
                    // example, with that top at 900, a release at y 400 dismisses and one at y
                    // 1000 does not. Returning true consumes every touch that reaches this view.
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

    /**
     * Attached only to the popup's buttons, so photoPopupWindow is set whenever this runs. It
     * dismisses the popup first. It then starts either the camera, writing into tempFile, or the
     * gallery picker, both through the activity.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            photoPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.take_photo:
                        /*
                         * 激活系统的照相程序
						 */
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    getActivity().startActivityForResult(intent1, PHOTO_REQUEST_TAKEPHOTO);
                    break;
                case R.id.select_photo:
                        /*
                         * 激活系统图库，选择一张图片
						 */
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    getActivity().startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Finds the newest offline section in the media directory. After the newest-first sort it
     * skips file names that do not parse as numbers and stops at the first id whose SectionDetail
     * restores. For example, newest "42" (restore returns null), then "notes" (skipped), then "17"
     * (restores) shows section 17's name. If none restores, a fixed label is shown. A missing or
     * empty directory leaves the label unchanged.
     */
    private void fetchLastestOffSection() {
        File mediaDir = new File(AppConfig.getMediaDir());
        boolean exists = mediaDir.exists();
        if (exists) {
            File[] files = mediaDir.listFiles();
            if (files == null) {
                return;
            }
            try {
                // Sorts newest first. Example: lhs modified at 1000 and rhs at 3000 compares 3000
                // with 1000, which is positive, so rhs is placed first.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return Long.compare(rhs.lastModified(), lhs.lastModified());
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                if (files.length > 0) {
                    SectionDetail sectionDetail = null;
                    for (File f : files) {
                        long sectionId;
                        try {
                            sectionId = Long.parseLong(f.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        sectionDetail = SectionDetail.syncRestoreFromFile(sectionId);
                        if (sectionDetail != null) break;
                    }
                    if (sectionDetail != null) {
                        mOffLineRecord.setText(sectionDetail.name);
                    } else {
                        mOffLineRecord.setText("오프라인 영상");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static nested, so it holds no implicit reference to the fragment and reaches it through
     * getHost. It uses only the first post: attachment_type 4 takes the expl thumbnail and 3 takes
     * the dub thumbnail. Any other type, or an empty list, leaves the image unchanged.
     */
    public static class ObserverMyProducts extends SubscriberWithWeakHost<MicroBlogWrapper, MyHomeFragment> {

        public ObserverMyProducts(MyHomeFragment host) {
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
        public void doOnNext(MicroBlogWrapper item) {

            if (item == null || item.list == null || item.list.size() <= 0) return;
            MicroBlogDetail detail = item.list.get(0);
            if (detail == null || detail.attachment == null) return;
            if (detail.attachment_type == 4) {
                ExplanationShowAttach epl = detail.attachment.expl;
                if (epl != null && epl.section_info != null) {
                    String thubnails = epl.section_info.getThumbnail_330x186();
                    PicassoEx.with(getHost().getActivity()).load(thubnails).into(getHost().mProductImage);
                }
            } else if (detail.attachment_type == 3) {
                DubbingShowAttach dub = detail.attachment.dub;
                if (dub != null && dub.section_info != null) {
                    String thubnails = dub.section_info.getThumbnail_330x186();
                    PicassoEx.with(getHost().getActivity()).load(thubnails).into(getHost().mProductImage);
                }
            }
        }
    }

    /**
     * Fills up to four avatars from list positions 0 to 3. For example, a list of two fills 00 and
     * 01, and 02 and 03 keep the placeholders from fetchDynamicFriends. A null detail or user_info
     * leaves that slot untouched.
     */
    public static class ObserverDynamicFriends extends SubscriberWithWeakHost<MicroBlogWrapper, MyHomeFragment> {

        public ObserverDynamicFriends(MyHomeFragment host) {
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
        public void doOnNext(MicroBlogWrapper item) {

            if (item != null && item.list != null && item.list.size() > 0) {
                MicroBlogDetail detail = item.list.get(0);
                if (detail != null && detail.user_info != null) {
                    getHost().mFriendsDynamic00.setVisibility(View.VISIBLE);
                    String thumbnail = GsonHelper.getAsString(detail.user_info.photo, "80x80");
                    PicassoEx.with(getHost().getActivity()).load(thumbnail).into(getHost().mFriendsDynamic00);
                }
                // 缓存，与用户上次查看的最新MFS比较，从而决定“小红点”显示与否
                getHost().mFriendsLatestDynamic = detail;
                // The cache above is assigned even when the first post is null, and that hides the
                // dot. Otherwise the dot follows the comparison with the saved id.
                getHost().showLatestAttentionMFSPhoto();
            }

            if (item != null && item.list != null && item.list.size() > 1) {
                MicroBlogDetail detail = item.list.get(1);
                if (detail != null && detail.user_info != null) {
                    getHost().mFriendsDynamic01.setVisibility(View.VISIBLE);
                    String thumbnail = GsonHelper.getAsString(detail.user_info.photo, "80x80");
                    PicassoEx.with(getHost().getActivity()).load(thumbnail).into(getHost().mFriendsDynamic01);
                }
            }

            if (item != null && item.list != null && item.list.size() > 2) {
                MicroBlogDetail detail = item.list.get(2);
                if (detail != null && detail.user_info != null) {
                    getHost().mFriendsDynamic02.setVisibility(View.VISIBLE);
                    String thumbnail = GsonHelper.getAsString(detail.user_info.photo, "80x80");
                    PicassoEx.with(getHost().getActivity()).load(thumbnail).into(getHost().mFriendsDynamic02);
                }
            }

            if (item != null && item.list != null && item.list.size() > 3) {
                MicroBlogDetail detail = item.list.get(3);
                if (detail != null && detail.user_info != null) {
                    getHost().mFriendsDynamic03.setVisibility(View.VISIBLE);
                    String thumbnail = GsonHelper.getAsString(detail.user_info.photo, "80x80");
                    PicassoEx.with(getHost().getActivity()).load(thumbnail).into(getHost().mFriendsDynamic03);
                }
            }
        }
    }

    private void fetchMyProducts() {
        if (NetworkUtil.isNetConnecting()) {
            // Results are observed on the main thread because ObserverMyProducts writes into
            // views.
            MicroBlogApi.getMyMofunshow(1, 0, userInfoId, 0, 0, "mb/my_list").observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverMyProducts(this));
        } else {
            NoWebConfig.noWebToast();
        }
    }

    /**
     * First post from the latest friends fetch. It is read by showLatestAttentionMFSPhoto and by
     * the friends_dynamic click.
     */
    private MicroBlogDetail mFriendsLatestDynamic;

    /**
     * Shows the section name of the first favourite, or a fixed label when the list is empty.
     * Errors are ignored and leave the old text.
     */
    private void fetchMyFav() {
        if (NetworkUtil.isNetConnecting()) {
            MyFavoritiesApi.getSectionList(userInfoId, 1, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyFavoriteWrapper>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MyFavoriteWrapper myFavoriteWrapper) {

                    if (myFavoriteWrapper == null || myFavoriteWrapper.list == null || myFavoriteWrapper.list.size() <= 0) {
                        mMyFavSectionTitle.setText("개인소장");
                        return;
                    }
                    MyFavorite fav = myFavoriteWrapper.list.get(0);
                    SectionItem section = fav.section_info;
                    mMyFavSectionTitle.setText(section.name);
                }
            });
        } else {
            NoWebConfig.noWebToast();
        }
    }


    /**
     * Uses the auth info id rather than userInfoId, and offline it does nothing, with no toast. It
     * shows the section name of the first commented post that has a dubbing attachment with
     * section info.
     */
    private void fetchCommentWorks() {
        if (NetworkUtil.isNetConnecting()) {
            CommentApi.listCommented(Personalization.get().getAuthInfo().getId(), 0, 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MicroBlogList>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {


                }


                @Override
                public void onNext(MicroBlogList microBlogList) {

                    if (microBlogList == null || microBlogList.list == null || microBlogList.list.size() <= 0) {
                        return;
                    }

                    MicroBlogDetail detail = microBlogList.list.get(0);
                    if (detail != null && detail.attachment != null && detail.attachment.dub != null && detail.attachment.dub.section_info != null) {
                        mCommentFirst.setText(detail.attachment.dub.section_info.name);
                    }
                }
            });
        }
    }

    /**
     * Shows the name of the first learned section, or a fixed label when the list is empty. A
     * first entry without section_info leaves the old text.
     */
    private void fetchMyLearned() {
        if (NetworkUtil.isNetConnecting()) {
            SectionApi.getSectionLearned(20, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SectionLearnedOuterWrapper>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {


                }

                @Override
                public void onNext(SectionLearnedOuterWrapper sectionLearnedWrapper) {

                    if (sectionLearnedWrapper == null || sectionLearnedWrapper.list == null || sectionLearnedWrapper.list.size() <= 0) {
                        mMyLearnedRecord.setText("출연 기록");
                        return;
                    }

                    SectionLearnedWrapper wrapper = sectionLearnedWrapper.list.get(0);
                    if (wrapper != null && wrapper.section_info != null) {
                        mMyLearnedRecord.setText(wrapper.section_info.name);
                    }

                }
            });
        } else {
            NoWebConfig.noWebToast();
        }
    }


    /**
     * All four avatars are reset to the placeholder before the request. Faces from an earlier load
     * are therefore replaced even when the new list is shorter or the request fails.
     */
    private void fetchDynamicFriends() {

        PicassoEx.with(getActivity()).load(R.drawable.pic_avarta).into(mFriendsDynamic00);
        PicassoEx.with(getActivity()).load(R.drawable.pic_avarta).into(mFriendsDynamic01);
        PicassoEx.with(getActivity()).load(R.drawable.pic_avarta).into(mFriendsDynamic02);
        PicassoEx.with(getActivity()).load(R.drawable.pic_avarta).into(mFriendsDynamic03);
        if (NetworkUtil.isNetConnecting()) {
            MicroBlogApi.getFriendsDynamic(4, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverDynamicFriends(this));
        } else {
            NoWebConfig.noWebToast();
        }
    }

    /**
     * Shows the dot when the first friends post differs from the id saved by the friends_dynamic
     * click, and hides it when they match or nothing is cached. For example, with saved id 10 and
     * newest 12 the dot shows. Tapping saves 12, and the next load hides the dot.
     */
    private void showLatestAttentionMFSPhoto() {


        if (mFriendsLatestDynamic != null && mFriendsLatestDynamic.msg_id != Personalization.get().getLatestAttentionMFSId()) {

            mNewDynamicNews.setVisibility(View.VISIBLE);
        } else {
            mNewDynamicNews.setVisibility(View.GONE);
        }
    }
}
