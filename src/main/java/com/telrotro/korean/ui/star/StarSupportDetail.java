/*
 * Shows one star's detail screen: a header with background, avatar, name and hot count, a support
 * button, a four-tab pager, and a share panel that credits score. onCreate reads the header from
 * intent extras and draws it at once when all of them are present, then fetches the full detail
 * through StarApi. When that request completes, any missing header data is filled in, the support
 * button and tab clicks are wired, and the pager is built. From then on, tab clicks switch pages
 * without swiping, and viewTranslation collapses or restores the header from scroll offsets
 * reported for the current page. Share completions come from the share panel callback and from the
 * two WXEntryActivity event buses, and each one leads to shareAddScore.
 */
package com.telrotro.korean.ui.star;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.dto.stars.StarListItem;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.api3.StarApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.WebViewFragment;
import com.telrotro.korean.ui.microblog.ExplainEditActivity;
import com.telrotro.korean.ui.mofunshow.MofunWebAllInOne;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.share.ShareFragment;
import com.telrotro.korean.util.ColorfulPlaceHolder;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.MEItemMediaPlayer;
import com.telrotro.korean.widget.NoTouchViewPager;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.squareup.picasso.PicassoEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * The OnClickListener role serves the four tab click wrappers; every other click uses an anonymous
 * listener.
 */
public class StarSupportDetail extends ActionBarBaseActivity implements View.OnClickListener {

    /**
     * Set in getStarData's doOnNext and null until the detail request delivers an item.
     * initListener, the post button and getStarDetail callers read it after that point.
     */
    StarListItem starDetail;

    IndicatorViewPager indicator;

    /**
     * Created once in onCreate and handed out through getPlayer.
     */
    MEItemMediaPlayer player;
    @InjectView(R.id.star_name_text)
    TextView mStarNameText;
    @InjectView(R.id.user_praise_image)
    ImageView mUserPraiseImage;
    @InjectView(R.id.praised_count)
    TextView mPraisedCount;
    @InjectView(R.id.user_praise_wrapper)
    RelativeLayout mUserPraiseWrapper;
    @InjectView(R.id.support_bar)
    RelativeLayout mSupportBar;
    @InjectView(R.id.star_bg_image)
    SimpleDraweeView mStarBgImage;
    @InjectView(R.id.star_head_image)
    SimpleDraweeView mStarHeadImage;
    @InjectView(R.id.star_head_image_wrapper)
    RelativeLayout mStarHeadImageWrapper;
    /**
     * Index of the first tab to show, taken from the SELECTED_TAB_INDEX extra. It defaults to 1,
     * which is the course page in the order initViewPager adds pages.
     */
    int mSelectedTabIndex;
    LayoutInflater inflater;
    @InjectView(R.id.star_main_viewPager)
    NoTouchViewPager mStarMainViewPager;
    @InjectView(R.id.star_base_text)
    TextView mStarBaseText;
    @InjectView(R.id.star_base)
    RelativeLayout mStarBase;
    @InjectView(R.id.star_base_cursor)
    ImageView mStarBaseCursor;
    @InjectView(R.id.star_base_click_wrapper)
    RelativeLayout mStarBaseClickWrapper;
    @InjectView(R.id.star_course_text)
    TextView mStarCourseText;
    @InjectView(R.id.star_course)
    RelativeLayout mStarCourse;
    @InjectView(R.id.star_course_cursor)
    ImageView mStarCourseCursor;
    @InjectView(R.id.star_course_click_wrapper)
    RelativeLayout mStarCourseClickWrapper;
    @InjectView(R.id.star_topic_text)
    TextView mStarTopicText;
    @InjectView(R.id.star_topic)
    RelativeLayout mStarTopic;
    @InjectView(R.id.star_topic_cursor)
    ImageView mStarTopicCursor;
    @InjectView(R.id.star_topic_click_wrapper)
    RelativeLayout mStarTopicClickWrapper;
    @InjectView(R.id.star_mofunshow_text)
    TextView mStarMofunshowText;
    @InjectView(R.id.star_mofunshow)
    RelativeLayout mStarMofunshow;
    @InjectView(R.id.star_mofunshow_cursor)
    ImageView mStarMofunshowCursor;
    @InjectView(R.id.star_mofunshow_click_wrapper)
    RelativeLayout mStarMofunshowClickWrapper;
    @InjectView(R.id.back_btn_wrapper)
    LinearLayout mBackBtnWrapper;
    @InjectView(R.id.root_view)
    FrameLayout mRootView;
    @InjectView(R.id.tab_bar)
    FrameLayout mTabBar;
    @InjectView(R.id.back_btn_wrapper_bar)
    LinearLayout mBackBtnWrapperBar;
    @InjectView(R.id.star_name_text_mid)
    TextView mStarNameTextMid;
    @InjectView(R.id.cover_holder)
    View mCoverHolder;
    @InjectView(R.id.post_topic_click_wrapper)
    RelativeLayout mPostTopicClickWrapper;

    public MEItemMediaPlayer getPlayer() {
        return player;
    }

    /**
     * Page classes in tab order, appended by FragmentViewPagerAdapter.addItem. getCount and
     * getItem read it, so a list index is the same as the tab index used in onClick and
     * onPageSelected.
     */
    private List<PagerInfo> fragmentList;
    private int mSelectedItem = 0;
    HashMap<Integer, WeakReference<BaseFragment>> mPageMap = new HashMap<>();

    /**
     * Last translationY that viewTranslation accepted for the page currently shown.
     */
    public float pageTranslation = 0;
    /**
     * Fragment of the page selected last. onPageSelected stops its playback before it is replaced
     * by the new page's fragment.
     */
    private Fragment mLastFragment;
    FragmentViewPagerAdapter myViewPagerAdapter;

    /**
     * Header data from the intent. The strings may be null, in which case getStarData's completion
     * fills them from the detail.
     */
    int star_id;
    String star_hot;
    String star_bg;
    String star_head;
    String star_name_cn;
    /**
     * Intent extra keys. The other four header extras are read in onCreate under literal keys.
     */
    static public String STAR_ID = "star_id";
    static public String SELECTED_TAB_INDEX = "selected_tab_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_support_detail);
        ButterKnife.inject(this);

        player = new MEItemMediaPlayer(this);
        //设置背景图4：3
        mStarBgImage.getLayoutParams().height = (int) ((DisplayAdapter.getWidthPixels() / 4) * 3.0);

        // -1 marks an id extra that was not supplied.
        star_id = getIntent().getIntExtra(STAR_ID, -1);
        mSelectedTabIndex = getIntent().getIntExtra(SELECTED_TAB_INDEX, 1);

        star_name_cn = getIntent().getStringExtra("star_name_cn");
        star_hot = getIntent().getStringExtra("star_hot");
        star_bg = getIntent().getStringExtra("star_bg");
        star_head = getIntent().getStringExtra("star_head");

        // An id of -1 means the extra was missing, and the activity is asked to finish.
        if (star_id == -1) {
            finish();
        }

        // With every header extra present, the header is drawn now and the request supplies the
        // rest. Otherwise the header waits for the detail, and doOnCompleted calls initView.
        // Either way initView runs at most once.
        if (star_hot == null || star_head == null || star_bg == null || star_name_cn == null || star_id == -1) {
            getStarData();
        } else {
            initView();
            getStarData();
        }
        initEventListener();
        // The layout brings its own back buttons (mBackBtnWrapper and mBackBtnWrapperBar), so the
        // action bar is hidden.
        getSupportActionBar().hide();
    }

    /**
     * Unregistering before registering keeps the activity on each bus at most once, even if this
     * runs again. Events are then delivered to the two onEventMainThread methods.
     */
    private void initEventListener() {
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    /**
     * Unregisters before super.onDestroy so the buses stop delivering share events to the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        super.onDestroy();
    }

    /**
     * One panel per activity. showSharePanel toggles it in and out of mRootView, and onBackPressed
     * checks its is_show flag.
     */
    private ShareFragment shareFragment = new ShareFragment();
    // share panel
    public void showSharePanel(final SectionItem section) {
        // Logs the panel display, builds share parameters from the section and toggles the panel.
        // shareCallBack runs as soon as the panel is requested, whether or not a share later
        // completes.
        AppEvent.onEvent("collecexp_explainshow_6_0");
        final CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
        // The URL is the section share base with the id and the app version appended. For example,
        // section 12 gives base + "id=12&v=android_" + versionName.
        String shareUrl = AppConfig.getShareSectionUrl() + "id=" + section.section_id
                + "&v=android_" +
                MEApplication.getPackageInfo().versionName;
        MEApplication.get().shareCallBack(section.section_id);

        commonShareParams.type = (0);
        commonShareParams.section_name = section.name;
        commonShareParams.setShare_url(shareUrl);
        commonShareParams.setTitle(section.name);
        commonShareParams.setDescription(getString(R.string.no_card_desc));
        // The thumbnail is taken from the "160x160" entry of the section's thumbnail map.
        commonShareParams.setThumb_url(section.thumbnail.get("160x160").getAsString());
        commonShareParams.setMedia_url(section.video);
        commonShareParams.setAudio_url(section.video);

        // content_type is SHARE_CONTENT_TYPE_SECTION for sections with a card and SHARE_CONTENT_TYPE_NO_CARD otherwise. Media and audio both point
        // at the section video.
        if (section.has_card == 1) {
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_SECTION;
        } else {
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_NO_CARD;
        }
        // The panel is attached to mRootView under R.id.root_view. A completed share hides the
        // loading dialog and requests score; a cancel only hides the dialog; onShareStart does
        // nothing.
        shareFragment.toggleFragment(getSupportFragmentManager(), this, mRootView, R.id.root_view, commonShareParams,
                new ShareContentRouter.OnShareListener() {
                    @Override
                    public void onShareStart() {

                    }

                    @Override
                    public void onShareComplete() {
                        StarSupportDetail.this.hideLoadingDialog();
                        shareAddScore();
                    }

                    @Override
                    public void onShareCancel() {
                        StarSupportDetail.this.hideLoadingDialog();
                    }
                });
    }
    /**
     * Asks the server to credit share score for the logged-in user, then toasts the amount
     * returned. It is reached from onShareComplete and from both share-complete bus events. The
     * request is posted to the main thread inside another main-thread post, so it starts after the
     * work already queued there.
     */
    private void shareAddScore(){
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    // The first argument is the user id joined with ",SCORE_SECTION_SHARE"; for
                    // example, user 42 gives "42,SCORE_SECTION_SHARE". The same user id and score
                    // key follow it.
                    Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_SECTION_SHARE", Personalization.get().getUserAuthInfo().getId(), "SCORE_SECTION_SHARE")
                            .subscribe(new SubscriberBase<Integer>() {
                                @Override
                                public void doOnNext(Integer item) {
                                    if (StarSupportDetail.this != null) {
                                        // create_moli_value is a format string that receives the
                                        // credited score as its one argument.
                                        Toast.makeText(StarSupportDetail.this, String.format(getString(R.string.create_moli_value), item), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    // Failures are passed to ExceptionUtil together with the
                                    // activity as context.
                                    ExceptionUtil.handleException(StarSupportDetail.this, e);
                                }

                            });
                }
            });
            }
        });

    }
    /**
     * Removes the panel from mRootView. onBackPressed calls this while the panel is showing.
     */
    public void hideSharePanel() {
        shareFragment.removeFragment(getSupportFragmentManager(), mRootView);
    }

    /**
     * Under EventBus naming these two methods run on the main thread. Shares that finish outside
     * the panel callback credit score in the same way.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        shareAddScore();
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        shareAddScore();
    }

    /**
     * Draws the header from the star_* fields. A null image URL leaves that image unset instead of
     * parsing null. Both back buttons close the activity.
     */
    private void initView() {
        if (star_bg != null) {
            mStarBgImage.setImageURI(Uri.parse(star_bg));
        }
        if (star_head != null) {
            mStarHeadImage.setImageURI(Uri.parse(star_head));
        }
        // The cover holder is sized to the full screen height in pixels. viewTranslation moves it
        // together with the support bar.
        mCoverHolder.getLayoutParams().height = DisplayAdapter.getHeightPixels();

        mPraisedCount.setText(star_hot);
        mStarNameText.setText(star_name_cn);
        mStarNameTextMid.setText(star_name_cn);
        mBackBtnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBackBtnWrapperBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fetches the star detail and handles it on the main thread. doOnNext stores the item before
     * doOnCompleted runs, and initListener and initViewPager both read starDetail, so they are
     * called only from the completion. If the request fails, neither runs: the support button and
     * tabs get no listeners and the pager gets no adapter.
     */
    private void getStarData() {
        StarApi.getStarDetail(String.valueOf(star_id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<StarListItem>() {

                    @Override
                    public void doOnCompleted() {
                        // Header fields missing from the intent come from the detail. Images are
                        // taken only when pic has at least 3 entries: index 2 as avatar and index
                        // 1 as background, as the ranking passes them. With fewer, both stay null and initView draws no
                        // images.
                        if (star_hot == null || star_head == null || star_bg == null || star_name_cn == null) {
                            star_hot = String.valueOf(starDetail.hot);
                            star_name_cn = String.valueOf(starDetail.name_cn);
                            if (starDetail.pic.size() >= 3) {
                                star_head = String.valueOf(starDetail.pic.get(2));
                                star_bg = String.valueOf(starDetail.pic.get(1));
                            }

                            initView();
                        }
                        // Runs whether or not initView ran just above.
                        initListener();
                        initViewPager();
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // Errors go to SubscriberBase's default handling only.
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(StarListItem item) {
                        starDetail = item;
                        super.doOnNext(item);
                    }
                });
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Builds four pages in this order: 0 StarBaseFragment, 1 StarCourseFragment, 2
        // StarTopicFragment, 3 StarShowFragment. onClick, onPageSelected and onActivityResult
        // depend on these indexes. fragmentList must exist before the adapter, because addItem
        // appends to it, and the adapter attaches itself to the pager in its constructor.
        fragmentList = new ArrayList<>();
        myViewPagerAdapter = new FragmentViewPagerAdapter();
        PagerInfo p1 = new PagerInfo(StarBaseFragment.class);

        myViewPagerAdapter.addItem(p1);

        PagerInfo p2 = new PagerInfo(StarCourseFragment.class);

        myViewPagerAdapter.addItem(p2);

        PagerInfo p3 = new PagerInfo(StarTopicFragment.class);

        myViewPagerAdapter.addItem(p3);

        PagerInfo p4 = new PagerInfo(StarShowFragment.class);

        myViewPagerAdapter.addItem(p4);

        // Returning true keeps the pager's own touch handling from seeing touches that reach it.
        // Together with setScrollble(false), this means pages change only through setCurrentItem
        // calls made from the tab wrappers.
        mStarMainViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        // There are only four pages, so any page has at most three others. A limit of 4 keeps all
        // of them alive while another page is shown.
        mStarMainViewPager.setOffscreenPageLimit(4);
        mStarMainViewPager.setScrollble(false);
        mStarMainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page being left stops its playback first: a topic page stops audio and a
                // course page stops video. Other page types are left as they are.
                if(mLastFragment != null){
                    if(mLastFragment instanceof  StarTopicFragment ){
                        ((StarTopicFragment)mLastFragment).stopAudio();
                    }else  if(mLastFragment instanceof  StarCourseFragment ){
                        ((StarCourseFragment)mLastFragment).stopVideo();
                    }
                }

                // Each case shows exactly one cursor and gives only that tab's label the selected
                // color. The case number matches the addItem order.
                switch (i) {
                    case 0:
                        mStarBaseCursor.setVisibility(View.VISIBLE);
                        mStarCourseCursor.setVisibility(View.GONE);
                        mStarTopicCursor.setVisibility(View.GONE);
                        mStarMofunshowCursor.setVisibility(View.GONE);

                        mStarBaseText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                        mStarCourseText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        mStarTopicText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        mStarMofunshowText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        break;
                    case 1:
                        mStarBaseCursor.setVisibility(View.GONE);
                        mStarCourseCursor.setVisibility(View.VISIBLE);
                        mStarTopicCursor.setVisibility(View.GONE);
                        mStarMofunshowCursor.setVisibility(View.GONE);

                        mStarBaseText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        mStarCourseText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                        mStarTopicText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        mStarMofunshowText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        break;
                    case 2:
                        mStarBaseCursor.setVisibility(View.GONE);
                        mStarCourseCursor.setVisibility(View.GONE);
                        mStarTopicCursor.setVisibility(View.VISIBLE);
                        mStarMofunshowCursor.setVisibility(View.GONE);

                        mStarBaseText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        mStarCourseText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        mStarTopicText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                        mStarMofunshowText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        break;
                    case 3:
                        mStarBaseCursor.setVisibility(View.GONE);
                        mStarCourseCursor.setVisibility(View.GONE);
                        mStarTopicCursor.setVisibility(View.GONE);
                        mStarMofunshowCursor.setVisibility(View.VISIBLE);

                        mStarBaseText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        mStarCourseText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        mStarTopicText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                        mStarMofunshowText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                        break;
                    default:
                        break;
                }
                // Remembered so that the next selection can stop this page's playback.
                mLastFragment = myViewPagerAdapter.getItem(i);
            }

            // scrollStarted is true only between a DRAGGING state and the next state change, and
            // checkDirection is raised at that same moment.
            private boolean scrollStarted;
            private static final float thresholdOffset = 0.5f;
            private boolean checkDirection;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollStarted = true;
                    checkDirection = true;
                } else {
                    scrollStarted = false;
                }
            }
        });

        // Switches without animation. The topic tab (2) is the only one with a post button, so
        // starting there shows it, just as onClick does.
        mStarMainViewPager.setCurrentItem(mSelectedTabIndex, false);
        if (mSelectedTabIndex == 2) {
            initPostButton();
        }
    }

    /**
     * True while a support request started by the button is in flight; cleared on completion or
     * error.
     */
    boolean voteLock = false;

    private void initListener() {
        // The support click is wired only when the detail says the user has not voted. Otherwise
        // the button gets the already-praised look and stops taking clicks.
        if (starDetail.is_voted == 0 && !voteLock) {
            mUserPraiseWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voteLock = true;
                    StarApi.supportStar(String.valueOf(star_id))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<HashMap>() {

                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                    voteLock = false;
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    super.doOnError(e);
                                    voteLock = false;
                                }

                                @Override
                                public void doOnNext(HashMap item) {
                                    // err_code is read through its text as a double and truncated
                                    // to an int, so both "0" and "0.0" give 0, and "-3.0" gives
                                    // -3.
                                    int mRtCode = Double.valueOf(item.get("err_code").toString()).intValue();
                                    // On success the count is updated locally without another
                                    // fetch, for example from hot 10 to 11. The button then takes
                                    // the praised look and ignores further clicks.
                                    if (mRtCode == 0) {
                                        starDetail.hot++;
                                        mPraisedCount.setText(String.valueOf(starDetail.hot));
                                        mUserPraiseWrapper.setBackgroundResource(R.drawable.star_already_praised_bg);
                                        mUserPraiseImage.setBackgroundResource(R.drawable.icon_stardetail_hotselected);
                                        mPraisedCount.setTextColor(0xffffffff);
                                        mUserPraiseWrapper.setClickable(false);
                                        starDetail.is_voted = 1;
                                    } else if (mRtCode == -3) {//已经支持
                                        ToastUtils.show(getString(R.string.mostar_supported_desc), Toast.LENGTH_SHORT);
                                    } else if (mRtCode == -2) {//等级低
                                        // The dialog's button opens MofunWebAllInOne on the level
                                        // documentation page.
                                        AlertDialog noLvAlertDialog = new AlertDialog.Builder(StarSupportDetail.this)
                                                .setMessage(getString(R.string.mostar_upto_lv1))
                                                .setPositiveButton(getString(R.string.mostar_howto), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                                                        Intent intent = new Intent(StarSupportDetail.this, MofunWebAllInOne.class);
                                                        // Level docs URL, then the attach parameters, then
                                                        // the user id, for example "&level_user_id=42". The
                                                        // id is 0 when no auth info is stored.
                                                        intent.putExtra("url",
                                                                AppConfig.getLvDocsUrl()
                                                                        + WebViewFragment.buildMFAttachParams()
                                                                        + "&level_user_id=" + (userAuthInfo == null ? 0 : userAuthInfo.getId()));
                                                        intent.putExtra("title", getString(R.string.score_level_info));
                                                        startActivity(intent);
                                                    }
                                                })
                                                .show();
                                    } else if (mRtCode == -1) {//未登录
                                        ToastUtils.show(getString(R.string.mostar_need_login), Toast.LENGTH_SHORT);
                                    } else {
                                        // Any code other than 0, -1, -2 or -3 is reported as a
                                        // network error.
                                        ToastUtils.show(getString(R.string.mostar_err_network), Toast.LENGTH_SHORT);
                                    }
                                    super.doOnNext(item);
                                }
                            });
                }
            });
        } else {
            // Same look as the success branch above, used for a user who had already voted when
            // the detail loaded.
            mUserPraiseWrapper.setBackgroundResource(R.drawable.star_already_praised_bg);
            mUserPraiseImage.setBackgroundResource(R.drawable.icon_stardetail_hotselected);
            mPraisedCount.setTextColor(0xffffffff);
            mUserPraiseWrapper.setClickable(false);
        }

        // All four tab wrappers route to onClick(View). They are wired in the same main-thread
        // callback that builds the adapter, so myViewPagerAdapter is already set when a click
        // arrives.
        mStarBaseClickWrapper.setOnClickListener(this);
        mStarCourseClickWrapper.setOnClickListener(this);
        mStarTopicClickWrapper.setOnClickListener(this);
        mStarMofunshowClickWrapper.setOnClickListener(this);
    }

    /**
     * Sizes the image to a 4:3 height and loads the URL with Picasso, using a placeholder and
     * error image chosen by position.
     */
    private void displayImage(String url, ImageView imageView, int position) {
        int picHeight = 0;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Integer division runs before the multiply. Width 1080 gives 270 * 3 = 810, and width
        // 1081 also gives 810.
        picHeight = DisplayAdapter.getWidthPixels() / 4 * 3;
        layoutParams.height = picHeight;
        imageView.setLayoutParams(layoutParams);

        int density = DisplayAdapter.getDensityDpi();

        PicassoEx.with(getApplicationContext()).load(url)
                .placeholder(ColorfulPlaceHolder.getPlaceHolderRIDByPosition(position))
                .error(ColorfulPlaceHolder.getPlaceHolderRIDByPosition(position))
                .into(imageView);
    }

    /**
     * Null until the detail request has delivered its item.
     */
    public StarListItem getStarDetail() {
        return starDetail;
    }

    /**
     * Only the four tab wrappers are handled. The header goes back to fully expanded first, so the
     * page being shown starts under an expanded header. That page then scrolls to the top and is
     * selected without animation, and the post button is shown only for the topic tab. The casts
     * depend on the page order set in initViewPager.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.star_base_click_wrapper
                || view.getId() == R.id.star_course_click_wrapper
                || view.getId() == R.id.star_topic_click_wrapper
                || view.getId() == R.id.star_mofunshow_click_wrapper) {
            translationToDefault();
            switch (view.getId()) {
                case R.id.star_base_click_wrapper:
                    ((StarBaseFragment) myViewPagerAdapter.getItem(0)).scrollToTop();
                    mStarMainViewPager.setCurrentItem(0, false);
                    closePostButton();
                    break;
                case R.id.star_course_click_wrapper:
                    ((StarCourseFragment) myViewPagerAdapter.getItem(1)).scrollToTop();
                    mStarMainViewPager.setCurrentItem(1, false);
                    closePostButton();
                    break;
                case R.id.star_topic_click_wrapper:
                    ((StarTopicFragment) myViewPagerAdapter.getItem(2)).scrollToTop();
                    mStarMainViewPager.setCurrentItem(2, false);
                    initPostButton();
                    break;
                case R.id.star_mofunshow_click_wrapper:
                    ((StarShowFragment) myViewPagerAdapter.getItem(3)).scrollToTop();
                    mStarMainViewPager.setCurrentItem(3, false);
                    closePostButton();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When the post button is visible, it slides down by its own height after a 100 ms delay over
     * 300 ms and is set to GONE at the end. Its click listener is replaced by one that does
     * nothing, so a tap during the slide no longer opens the editor.
     */
    private void closePostButton() {
        if (mPostTopicClickWrapper.getVisibility() == View.VISIBLE) {

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    1);
            translateAnimation.setStartOffset(100);
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPostTopicClickWrapper.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPostTopicClickWrapper.startAnimation(translateAnimation);
            mPostTopicClickWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Makes the post button visible and slides it up from one of its own heights below into place,
     * after 100 ms over 300 ms. It then wires the tap that opens the topic editor.
     */
    private void initPostButton() {
        mPostTopicClickWrapper.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                1,
                Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation.setStartOffset(100);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPostTopicClickWrapper.startAnimation(translateAnimation);
        mPostTopicClickWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StarSupportDetail.this, ExplainEditActivity.class);
                Bundle bundle = new Bundle();
                // starDetail is set whenever this tap can happen, because initPostButton is
                // reached only after the detail has loaded. The id is passed as a long under
                // "star_id".
                bundle.putLong("star_id", starDetail.id);
                intent.putExtras(bundle);
                StarSupportDetail.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the course page, and only while it is the page shown.
        if (mStarMainViewPager.getCurrentItem() == 1) {
            myViewPagerAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share panel; only when no panel is showing does it leave the
        // activity.
        if (shareFragment != null && shareFragment.is_show) {
            hideSharePanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Records which fragment class a page uses; getItem instantiates it by class name.
     */
    class PagerInfo {
        public final Class<?> aClass;

        public PagerInfo(Class<?> aClass) {
            this.aClass = aClass;
        }

    }

    /**
     * Pager adapter over fragmentList that keeps the fragments it instantiates in
     * fragmentWeakContainer, keyed by position. Because getItemPosition returns POSITION_NONE,
     * every notifyDataSetChanged, including the one in each addItem, makes the pager rebuild its
     * pages.
     */
    public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Page titles in tab order. getPageTitle indexes this array directly, so positions 0 to 3
         * are the only valid ones.
         */
        private String[] menus = new String[]{
                StarSupportDetail.this.getString(R.string.star_detail_menu_base),
                StarSupportDetail.this.getString(R.string.star_detail_menu_course),
                StarSupportDetail.this.getString(R.string.star_detail_menu_topic),
                StarSupportDetail.this.getString(R.string.star_detail_menu_mofunshow)
        };

        public FragmentViewPagerAdapter() {
            // The constructor attaches the adapter to the pager, so mStarMainViewPager must
            // already be injected when the adapter is created.
            super(getSupportFragmentManager());
            mStarMainViewPager.setAdapter(this);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menus[position];
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the cached fragment for the position, or else a new instance of that page's
            // class. A fragment created here is not stored; only instantiateItem adds to the
            // cache.
            Fragment mWeakFragment = fragmentWeakContainer.get(i);
            if (mWeakFragment == null) {
                mWeakFragment = Fragment.instantiate(getApplicationContext(),
                        fragmentList.get(i).aClass.getName());
            }
            return mWeakFragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment mWeakFragment = fragmentWeakContainer.get(position);
            // Goes through super when the position has nothing cached, and also whenever fewer
            // than 3 entries are cached. For example, with 2 entries cached, position 1 goes
            // through super again and its entry is replaced.
            if (mWeakFragment == null || fragmentWeakContainer.size() < 3) {
                mWeakFragment = (Fragment) super.instantiateItem(container, position);
                fragmentWeakContainer.put(position, mWeakFragment);
            }
            return mWeakFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Drops the cache entry after super has destroyed the page, so a later getItem for
            // that position makes a new fragment.
            Fragment mWeakFragment = fragmentWeakContainer.get(position);
            if (mWeakFragment != null) {
                fragmentWeakContainer.remove(position);
            }
        }

        /**
         * Appends a page and notifies the pager. Pages must be added in tab order.
         */
        public void addItem(PagerInfo item) {
            fragmentList.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the header for a scroll offset reported by a page; offsets from pages other than the
     * current one are ignored. max is the distance the header can travel: with timelineHeight 800,
     * a support bar of 100 and a tab bar of 60, max is 640.
     */
    public void viewTranslation(float translationY, int timelineHeight, int page) {
        if (page == mStarMainViewPager.getCurrentItem()) {

            pageTranslation = translationY;

            float max = timelineHeight - mSupportBar.getHeight() - mTabBar.getHeight();

            Log.e("viewTranslation", String.valueOf(translationY));

            // Between 0 and max, the bars and the avatar move up by the offset and the background
            // moves half as far. Fades for t = 160 with max 640: avatar 0.75, back button 0.5,
            // middle name 0.25, large name 1 - 480/640 = 0.25.
            if (translationY < max && translationY > 0) {
                mSupportBar.setTranslationY(-translationY);
                mTabBar.setTranslationY(-translationY);
                mCoverHolder.setTranslationY(-translationY);
                mStarHeadImageWrapper.setTranslationY(-translationY);
                mStarBgImage.setTranslationY(-translationY / 2);

                mStarHeadImageWrapper.setAlpha(1 - translationY / max);
                mBackBtnWrapper.setAlpha(1 - translationY * 2 / max);
                mStarNameTextMid.setAlpha(translationY / max);
                mStarNameText.setAlpha(1 - 3 * translationY / max);
            }
            // -1 or any offset at or beyond max pins the header fully collapsed, leaving only the
            // bar's back button and middle name visible. Other negative values change nothing.
            if (translationY == -1 || translationY >= max) {
                mSupportBar.setTranslationY(-max);
                mTabBar.setTranslationY(-max);

                mCoverHolder.setTranslationY(-max);

                mStarBgImage.setTranslationY(-max / 2);

                mStarHeadImageWrapper.setTranslationY(-max);

                mStarHeadImageWrapper.setAlpha(0);
                mBackBtnWrapper.setAlpha(0);

                mBackBtnWrapperBar.setAlpha(1);
                mStarNameTextMid.setAlpha(1);
                mStarNameText.setAlpha(0);
            }

            if(translationY == 0){
                translationToDefault();
            }
        }
    }

    /**
     * Puts the header back fully expanded, with no translation, the avatar and large name shown,
     * and the bar's back button and middle name hidden. onClick and viewTranslation's zero offset
     * both use it.
     */
    public void translationToDefault() {

        mSupportBar.setTranslationY(0);
        mTabBar.setTranslationY(0);

        mStarBgImage.setTranslationY(0);
        mCoverHolder.setTranslationY(0);

        mStarHeadImageWrapper.setTranslationY(0);

        mStarHeadImageWrapper.setAlpha(1);
        mBackBtnWrapper.setAlpha(1);

        mBackBtnWrapperBar.setAlpha(0);
        mStarNameTextMid.setAlpha(0);
        mStarNameText.setAlpha(1);
    }

    /**
     * Holds the title and content views of one star_detail_item row.
     */
    class MyViewHolder {
        TextView content;
        TextView title;
    }

    /**
     * getY includes the translation set by viewTranslation, so this follows the collapsing header.
     */
    public float getSupportBarTop() {
        return mSupportBar.getY();
    }


    /**
     * List adapter over starDetail.detail. Each row shows the title and content of its entry,
     * getItem returns null and every id is 0.
     */
    class mListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return starDetail.detail.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new holder is made on every call and is not saved as a tag, so both findViewById
            // lookups run for each row.
            MyViewHolder view = new MyViewHolder();

            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.star_detail_item, null);
            }

            view.title = (TextView) convertView.findViewById(R.id.title);
            view.content = (TextView) convertView.findViewById(R.id.content);

            view.title.setText(starDetail.detail.get(i).title);
            view.content.setText(starDetail.detail.get(i).content);

            return convertView;
        }
    }


    /**
     * Fragments returned by instantiateItem, keyed by page position. These are strong references
     * that are removed only in destroyItem.
     */
    private HashMap<Object, Fragment> fragmentWeakContainer = new HashMap<>();
}
