/*
 * Shows the section list for one course under a collapsing header. onCreate builds a
 * SectionsListView for the course id taken from the intent and registers this activity as its
 * listener. The list view's callbacks deliver the course (title, intro, cover image), the sections
 * (kept for the offline download panel) and scroll updates, which slide the header up and restyle
 * it. The cover image is loaded once the header has a measured height, then blurred into a second
 * image view. Sharing a section stores its id, shows a share panel and, on completion from the
 * panel or from either share event bus, reports the share and requests a score award.
 */
package com.telrotro.korean.ui.section;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.telrotro.korean.dao.course.CourseItem;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.downloader.SectionDownloader;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.share.ShareFragment;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.FastBlur;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.EmptyViewUtils;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class SectionsActivity extends ActionBarBaseActivity implements SectionsListView.EventListener {

    /**
     * Intent extra key for the course id; onCreate falls back to -1 when the extra is missing.
     */
    public final static String COURSE_ID = "course_id";

    @InjectView(R.id.backButton)
    ImageButton mBackButton;

    @InjectView(R.id.backWrapper)
    LinearLayout mBackWrapper;

    @InjectView(R.id.sectionListPlaceHolder)
    FrameLayout mSectionListPlaceHolder;

    @InjectView(R.id.sectionListViewWrapper)
    LinearLayout mSectionListViewWrapper;

    @InjectView(R.id.sectionDescription)
    TextView mSectionDescription;

    @InjectView(R.id.txtSectionTitle)
    TextView mSectionTitle;

    @InjectView(R.id.rlSectionListHeaderWrapper)
    RelativeLayout mSectionListHeaderWrapper;

    @InjectView(R.id.ivSectionListHeaderBg)
    ImageView mSectionListHeaderBg;

    @InjectView(R.id.coverBlurImage)
    ImageView mCoverBlurImage;

    /**
     * Created anew on every offline-button click and null until the first one, which the back key
     * and download event handlers check for.
     */
    private CacheSectionsFragment mCacheFragment;

    @InjectView(R.id.btnOffline)
    Button mBtnOffline;

    @InjectView(R.id.cover)
    LinearLayout mCover;

    private int mCourseId;
    /**
     * Lowest (most negative) translationY of the header wrapper, in pixels. It starts at -125dp
     * and is replaced once the header is measured by -(header height - 60dp), so 60dp of header
     * stays on screen; e.g. a 300px header at density 3 gives -(300 - 180) = -120.
     */
    private int mMinHeaderTranslation;
    private SectionsListView mSectionListView;

    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    /**
     * Reused by interpolate so scroll updates do not allocate a new rect each time.
     */
    private RectF mScreenRect = new RectF();

    private View mSectionListHeader;

    /**
     * Every section received from the list view, handed to the cache panel; it grows with each
     * load.
     */
    private List<SectionItem> mSectionsDownload = null;

    /**
     * Measured height of the header wrapper in pixels, 0 until OnLoadCourseData's layout callback
     * runs.
     */
    private int mTitleHeight;
    /**
     * Round-tripped through the saved instance state under the key savePosition.
     */
    private long mStopPosition = 0;
    /**
     * Id of the section being shared; set by share and cleared to 0 by shareAddScore once it has
     * been reported.
     */
    private long mSectionId = 0;

    HashMap<Long, WeakReference<View>> sectionWeakViewMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView, or the
        // request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sections);
        // Must follow setContentView, since injection looks the views up in the content hierarchy.
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        mCourseId = getIntent().getIntExtra(COURSE_ID, -1);
        mSectionsDownload = new ArrayList<>();

        // Provisional limit until the real header height is known; see mMinHeaderTranslation.
        mMinHeaderTranslation = -DisplayAdapter.dip2px(SectionsActivity.this, 125);
        mSmoothInterpolator = new AccelerateDecelerateInterpolator();

        mSectionListView = new SectionsListView(this,  mCourseId, 0);
        mSectionListView.setEventListener(this);
        mSectionListView.setRequestUrl("course/section/list");
        // Inflated without a parent; its height is later set to match the header wrapper, so the
        // first list row starts one header height down.
        mSectionListHeader = LayoutInflater.from(this).inflate(R.layout.section_list_header, null);
        mSectionListView.addListViewHeader(mSectionListHeader);
        mSectionListView.setAdapter();

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        mSectionListView.getViewRoot().setLayoutParams(layout);
        mSectionListViewWrapper.addView(mSectionListView.getViewRoot());

        initListener();
    }

    private void initListener(){
        // Unregistering first keeps a repeated call from registering this activity twice on the
        // same bus.
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);

        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    /**
     * Delivered on the main thread when the share bus reports completion; awards the share score
     * just as the share panel's own completion callback does.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        shareAddScore();
    }
    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        shareAddScore();
    }

    /**
     * Fills rect with the view's layout bounds relative to its parent, which do not include any
     * translation or scale already applied.
     */
    private RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * Restyles the header for a collapse progress in [0, 1] and moves view (the title) to match.
     * From 0.1 upward the description is hidden. Above 0.9 the header switches to its light,
     * collapsed look and the blurred cover is removed from layout.
     */
    public void interpolate(View view, float interpolation) {

        getOnScreenRect(mScreenRect, view);

        if(interpolation >= 0.1){
           mSectionDescription.setVisibility(View.INVISIBLE);
        }else{
            mSectionDescription.setVisibility(View.VISIBLE);
        }

        if(interpolation > 0.9){
            mBtnOffline.setBackgroundResource(R.drawable.btn_sectionlist_offline_2);
            mBackButton.setImageResource(R.drawable.btn_return_blue_normal);
            mSectionListHeaderWrapper.setBackgroundColor(Color.parseColor("#f0f0f0"));
            mSectionTitle.setTextColor(getResources().getColor(R.color.seventy_transparent));
            mSectionTitle.setTextAppearance(this, R.style.NormalText);
            mCoverBlurImage.setVisibility(View.GONE);
        }else{
            mBtnOffline.setBackgroundResource(R.drawable.btn_sectionlist_offline_1);
            mBackButton.setImageResource(R.drawable.btn_return_white_shadow_normal);
            mSectionTitle.setTextColor(getResources().getColor(R.color.text_color_white));
            mSectionTitle.setTextAppearance(this, R.style.SectinTitleShadowText);
            mCoverBlurImage.setVisibility(View.VISIBLE);
        }

        // The rect's height divided by itself is 1 for any non-zero height, so scaleY works out to
        // 1 whatever the interpolation.
        final float scaleY = 1 + (mScreenRect.height() / mScreenRect.height() - 1) * interpolation;
        // Moves right by up to 20dp, half of 40dp at full collapse; e.g. 60px at density 3.
        final float translationX = 0.5f * (interpolation * DisplayAdapter.dip2px(this, 40));
        // Since height = bottom - top, this reduces to (20dp - top) * interpolation; e.g. top
        // 30px, 20dp = 60px and interpolation 1 give 30px.
        final float translationY  = 0.5f * ((-mScreenRect.top - mScreenRect.bottom + mScreenRect.height() + DisplayAdapter.dip2px(this, 40)) * interpolation);

        view.setTranslationX(translationX);
        // Subtracts the header wrapper's current translationY; with the example above and the
        // wrapper at -120px, the title's translationY is 30 - (-120) = 150px.
        view.setTranslationY(translationY - mSectionListHeaderWrapper.getTranslationY());
        view.setScaleY(scaleY);

    }

    /**
     * The second argument acts as the lower bound and the third as the upper. It takes the smaller
     * of value and the third argument, then the larger of that and the second, so clamp(1.3, 0, 1)
     * gives 1 and clamp(-0.2, 0, 1) gives 0.
     */
    public static float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }

    /**
     * Header scroll distance in pixels. It is 0 for an empty adapter. When position 0 or 1 is
     * first visible, it is the negated top of the first child. Otherwise it is mTitleHeight,
     * meaning the header is fully scrolled past. E.g. a first child at top -80 gives 80.
     */
    public int getScrollY() {
        ListView mInternalListView = mSectionListView.getView().getRefreshableView();
        int headerHeight = mTitleHeight;
        if (mInternalListView.getAdapter().getCount() == 0) {
            headerHeight = 0;
        } else {
            View c = mInternalListView.getChildAt(0);
            if (mInternalListView.getFirstVisiblePosition() <= 1 && c != null) {
                headerHeight = -c.getTop();
            }
        }
        return headerHeight;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if(outState != null){
            outState.putLong("savePosition", mStopPosition);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        mStopPosition = (int) savedInstanceState.getLong("savePosition");
    }

    @OnClick({R.id.btnOffline, R.id.backWrapper})
    public void onClick(View v) {
        // Only the two ids bound by @OnClick reach here, so default means the back wrapper and
        // closes the activity.
        switch (v.getId()) {

            case R.id.btnOffline:
                AppEvent.onEvent("download_section_6_0");
                // A fresh fragment on each click, given the sections gathered so far and the
                // placeholder container to show in.
                mCacheFragment = new CacheSectionsFragment();
                mCacheFragment.toggleFragment(SectionsActivity.this, mSectionListPlaceHolder, R.id.sectionListPlaceHolder, mSectionsDownload);
            break;

            default:
                finish();
            break;
        }
    }

    @Override
    public void OnLoadDataStart() {
        showLoadingDialog();
    }

    @Override
    public void OnLoadCourseData(final CourseItem course) {
        // Title and intro are shown at once; sizing waits for layout because the header's height
        // is unknown until then.
        mSectionTitle.setText(course.getName());
        mSectionDescription.setText(course.getIntro());

        // onGlobalLayoutOnce runs this once after the wrapper is laid out, when getHeight returns
        // its real size.
        ViewUtil.onGlobalLayoutOnce(mSectionListHeaderWrapper, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTitleHeight = mSectionListHeaderWrapper.getHeight();
                mMinHeaderTranslation = -(mTitleHeight - DisplayAdapter.dip2px(SectionsActivity.this, 60));
                // Makes the list header exactly as tall as the header wrapper.
                AbsListView.LayoutParams layout = new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTitleHeight);
                mSectionListHeader.setLayoutParams(layout);
                // Background spans the screen width and the header height; the image is loaded
                // only after this new size has been laid out.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayAdapter.getWidthPixels(), mTitleHeight);
                mSectionListHeaderBg.setLayoutParams(params);
                ViewUtil.onGlobalLayoutOnce(mSectionListHeaderBg, new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Only the 502x295 thumbnail variant is used; an empty or malformed URL
                        // leaves the background without an image.
                        String thumbnail = course.getThumbnail().get("502x295").getAsString();
                        if(!TextUtils.isEmpty(thumbnail) && URLUtil.isValidUrl(thumbnail)) {
                            Picasso.with(SectionsActivity.this).load(thumbnail).into(target);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void OnLoadSectionData(final List<SectionItem> sections) {
        // Appends every item, so a second load adds to earlier ones rather than replacing them.
        for(int i = 0; i < sections.size(); i++){
            mSectionsDownload.add(sections.get(i));
        }
        // Nudges the list by ten positions toward the top before the loading dialog is hidden.
        mSectionListView.getSectionListView().getRefreshableView().smoothScrollByOffset(-10);
        hideLoadingDialog();
    }

    @Override
    public void OnLoadSectionDataError(MEException.MEUserFriendlyException e) {
        hideLoadingDialog();
        EmptyViewUtils.setDefaultEmptyView(mSectionListView.getView(), new EmptyViewUtils.LoadingViewConfig());
    }
    @Override
    public void setOnScrollListener() {

        // Called on each scroll of the list. E.g. with a 300px header and a -120px limit, scrollY
        // 60 gives translation -60 and ratio 0.5, while scrollY 200 is held at -120 with ratio 1.
        int scrollY = getScrollY();
        mSectionListHeaderWrapper.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        float ratio = clamp(mSectionListHeaderWrapper.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
        // The interpolator eases the ratio: 0.5 stays 0.5 while 0.1 becomes about 0.02, so
        // restyling changes slowly near both ends.
        interpolate(mSectionTitle, mSmoothInterpolator.getInterpolation(ratio));
    }

    @Override
    public void share(SectionItem item) {
        // Remembered so the later completion path can report which section was shared.
        mSectionId = item.section_id;
        AppEvent.onEvent("click_share_prog_611");
        showSharePanel(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause.
        DisplayAdapter.aquireWakeLock(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the application's gSelectedItemPosition is above -1, it selects the row whose view
        // is looked up in the list view's weak view map.
        if(MEApplication.get().gSelectedItemPosition > -1) {
            HashMap<Long, WeakReference<View>> hm = mSectionListView.getSectionWeakViewMap();
            // Scrolls 40px over 120ms before the row view is looked up.
            mSectionListView.getSectionListView().getRefreshableView().smoothScrollBy(40, 120);
            long selectedPosition = MEApplication.get().gSelectedItemPosition;
            if(hm != null && hm.get(selectedPosition) != null) {
                // The weak reference may already be cleared; any null along the way skips the
                // replay.
                View view = hm.get(selectedPosition).get();
                if(view != null) {
                    SectionsAdapter.ViewHolder viewHolder = (SectionsAdapter.ViewHolder) view.getTag();
                    if(viewHolder != null) {
                        // Clicks the play button first, then stores the position and the favourite
                        // state from the application object on the holder.
                        viewHolder.mVideoPlayBtn.performClick();
                        viewHolder.mPosition = (int) selectedPosition;
                        viewHolder.mIsFav = MEApplication.get().gSelectedSectionFavState;
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DisplayAdapter.releaseWakeLock(this);
        // Playback and the application's global video values are reset whenever the activity
        // leaves the foreground.
        mSectionListView.stopVideo();
        MEApplication.get().resetGlobalVideoVal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSectionListView.stopVideo();
        // Drops the application-wide holder reference so it no longer points into this activity's
        // views.
        MEApplication.get().gViewHolder = null;

        // Matches the registrations made in initListener.
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
    }

    /**
     * One panel instance for the activity's lifetime; its is_show flag lets the back key close it.
     */
    private ShareFragment shareFragment = new ShareFragment();
    private void showSharePanel(SectionItem shareItem) {

        AppEvent.onEvent("collecexp_explainshow_6_0");
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();

        // Share link is the configured section share base, then id=, the section id, &v=android_
        // and the app's version name.
        String shareUrl = AppConfig.getShareSectionUrl() + "id=" + shareItem.section_id + "&v=android_" + MEApplication.getPackageInfo().versionName;
        commonShareParams.type = 0 ;

        commonShareParams.section_name = shareItem.name;
        commonShareParams.video_name = shareItem.movie_name;
        commonShareParams.setShare_url(shareUrl);
        commonShareParams.setTitle(shareItem.name);
        commonShareParams.setDescription(getString(R.string.no_card_desc));

        // Uses the 160x160 thumbnail variant; the video URL serves as both the media and the audio
        // URL.
        commonShareParams.setThumb_url(shareItem.thumbnail.get("160x160").getAsString());
        commonShareParams.setMedia_url(shareItem.video);
        commonShareParams.setAudio_url(shareItem.video);

        // Only has_card == 1 selects SHARE_CONTENT_TYPE_SECTION. Every other value selects SHARE_CONTENT_TYPE_NO_CARD.
        if(shareItem.has_card == 1) {
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_SECTION;
        } else {
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_NO_CARD;
        }

        // Shown in the same placeholder container as the cache panel.
        shareFragment.toggleFragment(getSupportFragmentManager(), this, mSectionListPlaceHolder, R.id.sectionListPlaceHolder, commonShareParams,
                new ShareContentRouter.OnShareListener() {

                    @Override
                    public void onShareStart() {

                    }

                    @Override
                    public void onShareCancel() {
                        // Cancel only hides the dialog; no score is requested.
                        SectionsActivity.this.hideLoadingDialog();
                    }

                    @Override
                    public void onShareComplete() {
                        SectionsActivity.this.hideLoadingDialog();
                        shareAddScore();
                    }
                }
        );
    }

    private void shareAddScore() {
        // The id is reported and then cleared to 0, so a later call without a new share passes 0.
        MEApplication.get().shareCallBack(mSectionId);
        mSectionId = 0;

        // Posts to the main thread twice over, so the score request is issued only after the
        // current and the next queued main-thread work have run.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        // The first argument joins the user id and the score type with a comma;
                        // e.g. user 7 gives 7,SCORE_SECTION_SHARE.
                        Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_SECTION_SHARE",
                                Personalization.get().getUserAuthInfo().getId(), "SCORE_SECTION_SHARE")
                                .subscribe(new SubscriberBase<Integer>() {
                                    @Override
                                    public void doOnNext(Integer value) {
                                        if (SectionsActivity.this != null) {
                                            // value is the score returned by the request,
                                            // formatted into the create_moli_value string.
                                            Toast.makeText(SectionsActivity.this, String.format(getString(R.string.create_moli_value), value), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    @Override
                                    public void doOnError(Throwable e) {
                                        // Errors go to the shared exception handler with this
                                        // activity as context.
                                        ExceptionUtil.handleException(SectionsActivity.this, e);
                                    }
                                });
                    }
                });
            }
        });
    }

    public void hideSharePanel(){
        shareFragment.removeFragment(getSupportFragmentManager(), mSectionListPlaceHolder);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true only when the list view or the base class consumes the key; closing either
        // panel returns false.
        boolean ret = false;

        // Back key priority: open share panel, then open cache panel, then the list view's own
        // back handling, then the default.
        if (keyCode == KeyEvent.KEYCODE_BACK && shareFragment != null && shareFragment.is_show) {
            hideSharePanel();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mCacheFragment != null && mCacheFragment.mIsShow) {
            mCacheFragment.removeFragment();
        } else if (mSectionListView.onBack(keyCode) || super.onKeyDown(keyCode, event)) {
            ret = true;
        }
        return ret;
    }


    /**
     * Download events reach the cache panel only once one has been created; before the first
     * offline click they are dropped.
     */
    public void onEventMainThread(SectionDownloader.StartEvent event) {
        if (mCacheFragment != null)
            mCacheFragment.onEventMainThread(event);
        
    }

    public void onEventMainThread(SectionDownloader.PauseEvent event) {
        if (mCacheFragment != null)
            mCacheFragment.onEventMainThread(event);

    }

    public void onEventMainThread(SectionDownloader.CompleteEvent event) {
        if (mCacheFragment != null)
            mCacheFragment.onEventMainThread(event);
    }

    public void onEventMainThread(SectionDownloader.ProgressUpdateEvent event) {
        if (mCacheFragment != null)
            mCacheFragment.onEventMainThread(event);
    }

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, which could
     * otherwise be collected before the image arrives.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mSectionListHeaderBg.setImageBitmap(bitmap);
            // Blur view is sized like the header background: screen width by header height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayAdapter.getWidthPixels(), mTitleHeight);
            mCoverBlurImage.setLayoutParams(params);
            ViewUtil.onGlobalLayoutOnce(mCoverBlurImage, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs once, just before the next draw after layout, so the background has
                    // been measured and can be drawn into its cache.
                    mSectionListHeaderBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            mSectionListHeaderBg.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Draw a downscaled copy of the header image and blur it into the cover
                            mSectionListHeaderBg.buildDrawingCache();
                            Bitmap bmp = mSectionListHeaderBg.getDrawingCache();
                            float scaleFactor = 8;
                            float radius = 6;
                            // Overlay is one eighth of the blur view in each dimension, truncated;
                            // a 1080x300 view gives 135x37.
                            Bitmap overlay = Bitmap.createBitmap((int) (mCoverBlurImage.getMeasuredWidth() / scaleFactor), (int) (mCoverBlurImage.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(overlay);
                            // Translate and scale map the background's full-size drawing onto the
                            // overlay's reduced grid, offset by the blur view's position.
                            canvas.translate(-mCoverBlurImage.getLeft() / scaleFactor, -mCoverBlurImage.getTop() / scaleFactor);
                            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
                            Paint paint = new Paint();
                            // Bitmap filtering while shrinking keeps the downscaled copy smooth.
                            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                            // With no drawing cache, nothing is drawn and the sharp background
                            // stays visible.
                            if (bmp != null) {
                                canvas.drawBitmap(bmp, 0, 0, paint);
                                overlay = FastBlur.doBlur(overlay, (int) radius, true);
                                mCoverBlurImage.setImageBitmap(overlay);
                                // The blurred cover replaces the sharp background, which is
                                // removed from layout.
                                mSectionListHeaderBg.setVisibility(View.GONE);
                            }
                            return true;
                        }
                    });
                }
            });
        }
        // Load failures and placeholders are ignored, leaving the header without an image.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
}
