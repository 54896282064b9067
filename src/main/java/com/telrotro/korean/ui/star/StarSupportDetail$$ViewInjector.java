/*
 * Binds the views of the star detail layout to the fields of a StarSupportDetail, and later
 * unbinds them. inject looks up each view by its resource id through the ButterKnife Finder, casts
 * it to the field's declared type and stores it. reset sets the same fields back to null.
 * StarSupportDetail.onCreate calls ButterKnife.inject(this) right after setContentView, so the
 * layout has to be in place before inject runs, and none of the activity's view fields hold
 * anything before that call.
 */
package com.telrotro.korean.ui.star;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.korean.R;
import com.telrotro.korean.widget.NoTouchViewPager;

/**
 * Only static methods: ButterKnife finds this class from the target class name plus the
 * $$ViewInjector suffix and needs no instance of it.
 */
public class StarSupportDetail$$ViewInjector {
  /**
   * source is the object searched for views; for the activity that is the activity itself, and the
   * Finder decides how to search it. findRequiredView throws when an id is absent and puts the
   * description string, which names the field, in the message. A layout missing any of these ids
   * therefore fails here rather than leaving a null field to fail later.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.star.StarSupportDetail target, Object source) {
    View view;
    // Each pair of lines reuses the single local view: look it up by id, then cast it. If the view
    // under an id has a different class in the layout, the cast throws ClassCastException.
    view = finder.findRequiredView(source, R.id.star_bg_image, "field 'mStarBgImage'");
    target.mStarBgImage = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.star_name_text, "field 'mStarNameText'");
    target.mStarNameText = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_praise_image, "field 'mUserPraiseImage'");
    target.mUserPraiseImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.praised_count, "field 'mPraisedCount'");
    target.mPraisedCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_praise_wrapper, "field 'mUserPraiseWrapper'");
    target.mUserPraiseWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.support_bar, "field 'mSupportBar'");
    target.mSupportBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.star_head_image, "field 'mStarHeadImage'");
    target.mStarHeadImage = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.star_head_image_wrapper, "field 'mStarHeadImageWrapper'");
    target.mStarHeadImageWrapper = (RelativeLayout) view;
    // The cast requires the custom NoTouchViewPager, because the activity calls its setScrollble
    // method when it builds the pager.
    view = finder.findRequiredView(source, R.id.star_main_viewPager, "field 'mStarMainViewPager'");
    target.mStarMainViewPager = (NoTouchViewPager) view;
    view = finder.findRequiredView(source, R.id.star_base_text, "field 'mStarBaseText'");
    target.mStarBaseText = (TextView) view;
    view = finder.findRequiredView(source, R.id.star_base, "field 'mStarBase'");
    target.mStarBase = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.star_base_cursor, "field 'mStarBaseCursor'");
    target.mStarBaseCursor = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star_base_click_wrapper, "field 'mStarBaseClickWrapper'");
    target.mStarBaseClickWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.star_course_text, "field 'mStarCourseText'");
    target.mStarCourseText = (TextView) view;
    view = finder.findRequiredView(source, R.id.star_course, "field 'mStarCourse'");
    target.mStarCourse = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.star_course_cursor, "field 'mStarCourseCursor'");
    target.mStarCourseCursor = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star_course_click_wrapper, "field 'mStarCourseClickWrapper'");
    target.mStarCourseClickWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.star_topic_text, "field 'mStarTopicText'");
    target.mStarTopicText = (TextView) view;
    view = finder.findRequiredView(source, R.id.star_topic, "field 'mStarTopic'");
    target.mStarTopic = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.star_topic_cursor, "field 'mStarTopicCursor'");
    target.mStarTopicCursor = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star_topic_click_wrapper, "field 'mStarTopicClickWrapper'");
    target.mStarTopicClickWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.star_mofunshow_text, "field 'mStarMofunshowText'");
    target.mStarMofunshowText = (TextView) view;
    view = finder.findRequiredView(source, R.id.star_mofunshow, "field 'mStarMofunshow'");
    target.mStarMofunshow = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.star_mofunshow_cursor, "field 'mStarMofunshowCursor'");
    target.mStarMofunshowCursor = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star_mofunshow_click_wrapper, "field 'mStarMofunshowClickWrapper'");
    target.mStarMofunshowClickWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.back_btn_wrapper, "field 'mBackBtnWrapper'");
    target.mBackBtnWrapper = (LinearLayout) view;
    // This FrameLayout is also the container that StarSupportDetail passes to the share panel.
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'mTabBar'");
    target.mTabBar = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.back_btn_wrapper_bar, "field 'mBackBtnWrapperBar'");
    target.mBackBtnWrapperBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.star_name_text_mid, "field 'mStarNameTextMid'");
    target.mStarNameTextMid = (TextView) view;
    view = finder.findRequiredView(source, R.id.cover_holder, "field 'mCoverHolder'");
    // No cast is needed because the field is a plain View, so any view type under cover_holder is
    // accepted.
    target.mCoverHolder = view;
    view = finder.findRequiredView(source, R.id.post_topic_click_wrapper, "field 'mPostTopicClickWrapper'");
    target.mPostTopicClickWrapper = (RelativeLayout) view;
  }

  /**
   * Undoes inject by dropping every view reference that inject stored. After this, code that
   * touches those fields gets a NullPointerException.
   */
  public static void reset(com.telrotro.korean.ui.star.StarSupportDetail target) {
    target.mStarBgImage = null;
    target.mStarNameText = null;
    target.mUserPraiseImage = null;
    target.mPraisedCount = null;
    target.mUserPraiseWrapper = null;
    target.mSupportBar = null;
    target.mStarHeadImage = null;
    target.mStarHeadImageWrapper = null;
    target.mStarMainViewPager = null;
    target.mStarBaseText = null;
    target.mStarBase = null;
    target.mStarBaseCursor = null;
    target.mStarBaseClickWrapper = null;
    target.mStarCourseText = null;
    target.mStarCourse = null;
    target.mStarCourseCursor = null;
    target.mStarCourseClickWrapper = null;
    target.mStarTopicText = null;
    target.mStarTopic = null;
    target.mStarTopicCursor = null;
    target.mStarTopicClickWrapper = null;
    target.mStarMofunshowText = null;
    target.mStarMofunshow = null;
    target.mStarMofunshowCursor = null;
    target.mStarMofunshowClickWrapper = null;
    target.mBackBtnWrapper = null;
    target.mRootView = null;
    target.mTabBar = null;
    target.mBackBtnWrapperBar = null;
    target.mStarNameTextMid = null;
    target.mCoverHolder = null;
    target.mPostTopicClickWrapper = null;
  }
}
