/*
 * Wires every child view a search result row needs into a SearchRetItemViewHolder: inject looks
 * each one up by resource id in the given source and casts it to the field's type, and reset drops
 * the same references. Inject must run before the holder touches any of these fields, and reset
 * undoes it field for field, so both methods have to be kept in step whenever a view is added or
 * removed.
 */
package com.telrotro.korean.ui.search;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchResultsFragment$SampleArrayHeadersAdapter$SearchRetItemViewHolder$$ViewInjector
{
    /**
     * Every lookup is required, so any row this holder is bound to must contain all 35 ids; one
     * absent id makes findRequiredView throw and stops the binding part way.
     */
    public static void inject(ButterKnife.Finder finder, SearchResultsFragment.SampleArrayHeadersAdapter.SearchRetItemViewHolder target, Object source)
    {
        // The quoted text names the field only for the failure message; for example, a missing
        // searchUserItem reports field 'mSearchUserItem'.
        View view1 = finder.findRequiredView(source, R.id.searchUserItem, "field 'mSearchUserItem'");
        target.mSearchUserItem = ((RelativeLayout)view1);
        View view2 = finder.findRequiredView(source, R.id.searchSectionItem, "field 'mSearchSectionItem'");
        target.mSearchSectionItem = ((RelativeLayout)view2);
        // The thumbnail id must point at a CircleImageView, not a plain ImageView, or the cast
        // throws ClassCastException.
        View view3 = finder.findRequiredView(source, R.id.imgUserThumbnails, "field 'mImgUserThumbnails'");
        target.mImgUserThumbnails = ((CircleImageView)view3);
        View view4 = finder.findRequiredView(source, R.id.txtUserName, "field 'mTxtUserName'");
        target.mTxtUserName = ((TextView)view4);
        View view5 = finder.findRequiredView(source, R.id.txtFanCount, "field 'mTxtFanCount'");
        target.mTxtFanCount = ((TextView)view5);
        View view6 = finder.findRequiredView(source, R.id.txtWorkCount, "field 'mTxtWorkCount'");
        target.mTxtWorkCount = ((TextView)view6);
        View view7 = finder.findRequiredView(source, R.id.addFocus, "field 'mAddFocus'");
        target.mAddFocus = ((TextView)view7);
        View view8 = finder.findRequiredView(source, R.id.focused, "field 'mFocused'");
        target.mFocused = ((TextView)view8);
        View view9 = finder.findRequiredView(source, R.id.bothFocus, "field 'mBothFocus'");
        target.mBothFocus = ((TextView)view9);
        // No cast here, because the bottom sub line field takes a plain View, so the layout may
        // use any widget for it.
        View view10 = finder.findRequiredView(source, R.id.imgBottomSubLine, "field 'mImgBottomSubLine'");
        target.mImgBottomSubLine = view10;
        // Here the cast is applied straight to the lookup result; it behaves the same as the
        // separate variable and cast used elsewhere.
        RelativeLayout retUserPanel = (RelativeLayout)finder.findRequiredView(source, R.id.retUserPanel, "field 'mRetUserPanel'");
        target.mRetUserPanel = retUserPanel;
        // Like the sub line, the match bottom line is stored without a cast.
        View view11 = finder.findRequiredView(source, R.id.matchBottomLine, "field 'mMatchBottomLine'");
        target.mMatchBottomLine = view11;
        // The cast requires the view at tvShowMoreUserBtn to be a LinearLayout or a subclass of
        // it.
        LinearLayout showMoreUserBtn = (LinearLayout)finder.findRequiredView(source, R.id.tvShowMoreUserBtn, "field 'mTvShowMoreUserBtn'");
        target.mTvShowMoreUserBtn = showMoreUserBtn;
        View view12 = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsMpComponent'");
        target.mMfsMpComponent = ((RelativeLayout)view12);
        View view13 = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mItemMfsVideoMask'");
        target.mItemMfsVideoMask = ((ImageView)view13);
        // The play control must be an ImageButton and the mask an ImageView; changing either
        // widget type in the layout breaks the cast.
        View view14 = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mItemVideoPlayBtn'");
        target.mItemVideoPlayBtn = ((ImageButton)view14);
        View view15 = finder.findRequiredView(source, R.id.mfs_comp_wrapper, "field 'mMfsCompWrapper'");
        target.mMfsCompWrapper = ((RelativeLayout)view15);
        View view16 = finder.findRequiredView(source, R.id.txtSectionName, "field 'mTxtSectionName'");
        target.mTxtSectionName = ((TextView)view16);
        View view17 = finder.findRequiredView(source, R.id.moyinIndicator, "field 'mMoyinIndicator'");
        target.mMoyinIndicator = ((ImageButton)view17);
        View view18 = finder.findRequiredView(source, R.id.categoryRole, "field 'mCategoryRole'");
        target.mCategoryRole = ((ImageButton)view18);
        View view19 = finder.findRequiredView(source, R.id.contentWrapper, "field 'mContentWrapper'");
        target.mContentWrapper = ((LinearLayout)view19);
        // mBtnPlay and mbtnTopic are both cast to Button, so each of their ids must hold a Button
        // or a subclass.
        View view20 = finder.findRequiredView(source, R.id.btnPlay, "field 'mBtnPlay'");
        target.mBtnPlay = ((Button)view20);
        View view21 = finder.findRequiredView(source, R.id.centerWrapper, "field 'mCenterWrapper'");
        target.mCenterWrapper = ((LinearLayout)view21);
        View view22 = finder.findRequiredView(source, R.id.txtSectionLvlName, "field 'mTxtSectionLvlName'");
        target.mTxtSectionLvlName = ((TextView)view22);
        View view23 = finder.findRequiredView(source, R.id.difficulty_indicator, "field 'mDifficultyIndicator'");
        target.mDifficultyIndicator = ((LinearLayout)view23);
        View view24 = finder.findRequiredView(source, R.id.attendanceCount, "field 'mAttendanceCount'");
        target.mAttendanceCount = ((TextView)view24);
        // This and the next three containers are bound through typed locals, each needing a
        // LinearLayout at its id.
        LinearLayout showMoreSectionBtn = (LinearLayout)finder.findRequiredView(source, R.id.tvShowMoreSectionBtn, "field 'mTvShowMoreSectionBtn'");
        target.mTvShowMoreSectionBtn = showMoreSectionBtn;
        LinearLayout showMoreDub = (LinearLayout)finder.findRequiredView(source, R.id.show_more_dub, "field 'mShowMoreDub'");
        target.mShowMoreDub = showMoreDub;
        LinearLayout showMoreExpl = (LinearLayout)finder.findRequiredView(source, R.id.show_more_expl, "field 'mShowMoreExpl'");
        target.mShowMoreExpl = showMoreExpl;
        LinearLayout bottomPlaceholder = (LinearLayout)finder.findRequiredView(source, R.id.bottom_placeholder, "field 'mBottomPlaceholder'");
        target.mBottomPlaceholder = bottomPlaceholder;
        View view25 = finder.findRequiredView(source, R.id.watch_count, "field 'mWatchCount'");
        target.mWatchCount = ((TextView)view25);
        View view26 = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
        target.mFavSectionWrapper = ((LinearLayout)view26);
        View view27 = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
        target.mFavDubbingShow = ((ImageView)view27);
        View view28 = finder.findRequiredView(source, R.id.share_section_wrapper, "field 'mShareSectionWrapper'");
        target.mShareSectionWrapper = ((LinearLayout)view28);
        // The last lookup; the message uses 'mbtnTopic' with a lowercase b to match the field name
        // as it stands.
        View view29 = finder.findRequiredView(source, R.id.btnTopic, "field 'mbtnTopic'");
        target.mbtnTopic = ((Button)view29);
    }

    /**
     * Clears all 35 references inject set, in the same order, so the holder no longer keeps the
     * row's views; the views themselves are left as they are.
     */
    public static void reset(SearchResultsFragment.SampleArrayHeadersAdapter.SearchRetItemViewHolder target)
    {
        // A field left out here would keep pointing at its old view after reset.
        target.mSearchUserItem = null;
        target.mSearchSectionItem = null;
        target.mImgUserThumbnails = null;
        target.mTxtUserName = null;
        target.mTxtFanCount = null;
        target.mTxtWorkCount = null;
        target.mAddFocus = null;
        target.mFocused = null;
        target.mBothFocus = null;
        target.mImgBottomSubLine = null;
        target.mRetUserPanel = null;
        target.mMatchBottomLine = null;
        target.mTvShowMoreUserBtn = null;
        target.mMfsMpComponent = null;
        target.mItemMfsVideoMask = null;
        target.mItemVideoPlayBtn = null;
        target.mMfsCompWrapper = null;
        target.mTxtSectionName = null;
        target.mMoyinIndicator = null;
        target.mCategoryRole = null;
        target.mContentWrapper = null;
        target.mBtnPlay = null;
        target.mCenterWrapper = null;
        target.mTxtSectionLvlName = null;
        target.mDifficultyIndicator = null;
        target.mAttendanceCount = null;
        target.mTvShowMoreSectionBtn = null;
        target.mShowMoreDub = null;
        target.mShowMoreExpl = null;
        target.mBottomPlaceholder = null;
        target.mWatchCount = null;
        target.mFavSectionWrapper = null;
        target.mFavDubbingShow = null;
        target.mShareSectionWrapper = null;
        // After this, reading any of these fields before inject runs again gives null.
        target.mbtnTopic = null;
    }
}
