/*
 * Shows the user's favorites as four tabs in a ViewPager tied to a ScrollIndicatorView: three
 * ShowContentFragment pages with show types 0 to 2, then a WordContentFragment. CatalogAdapter
 * builds pages lazily and caches them in mPageMap behind weak references. The edit button, page
 * changes, activity results and the back key reach fragments only through that map, so a cleared
 * reference makes them skip their work. The section page can open a share panel, and a completed
 * share, from its listener or either WXEntryActivity bus, credits score through shareAddScore.
 */
package com.telrotro.korean.ui.myfavorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.share.ShareFragment;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class MyFavoritesActivity extends ActionBarBaseActivity implements
		IndicatorViewPager.OnIndicatorPageChangeListener {

	IndicatorViewPager indicator;

	LayoutInflater inflater;

	/**
	 * Holds one tab header's views and is stored as that header's tag, so getViewForTab can reuse
	 * a recycled header without new lookups.
	 */
	class ViewHolder {

		@InjectView(R.id.program_tab_name)
		TextView mCatName;

		@InjectView(R.id.course_left_bottom)
		ImageView mCourseLeftBottom;

		@InjectView(R.id.course_right_bottom)
		ImageView mCourseRightBottom;

		@InjectView(R.id.course_tab_bottom)
		ImageView mCourseTabBottom;

		View convertView;

		ViewHolder(View view) {
			this.convertView = view;
			ButterKnife.inject(this, view);
		}

	}

	@InjectView(R.id.myfavorities_return_view)
	FrameLayout mMyfavoritiesReturnView;

	@InjectView(R.id.myfavorities_main_viewPager)
	ViewPager mMyfavoritiesMainViewPager;

	@InjectView(R.id.myfavorities_main_indicator)
	ScrollIndicatorView mMyfavoritiesMainIndicator;

    @InjectView(R.id.sectionListPlaceHolder)
    public FrameLayout mSectionListPlaceHolder;

	@InjectView(R.id.edit)
	TextView mEdit;
	@InjectView(R.id.editbtn)
	RelativeLayout mEditbtn;
	@InjectView(R.id.course_right_bottom)
	ImageView mCourseRightBottom;
	/**
	 * Tab titles in page order; its length is the page count, and index 3 must stay the word tab
	 * to match getFragmentForPage and the page-3 event.
	 */
	private int[] menus = {R.string.fav_section_title, R.string.fav_dub_title,
			R.string.fav_exp_title, R.string.fav_world_title};
	boolean isDeleteState = false;
	/**
	 * Last page reported by onIndicatorPageChange; the edit button refreshes this page.
	 */
	int currentPageNum = 0;
	/**
	 * Tab whose transition last reached fully selected; onActivityResult picks its page from this,
	 * and getViewForTab draws the cursor under it.
	 */
	private int mSelectedItem = 0;
	/**
	 * Section being shared, set by CatalogAdapter.share; shareAddScore reports it and then resets
	 * it to 0.
	 */
	private long mSectionId;

	/**
	 * One panel instance reused for every share; its is_show flag lets the back key close it.
	 */
	private ShareFragment shareFragment = new ShareFragment();

	/**
	 * Page index to fragment, held weakly; a missing or cleared entry makes getFragmentForPage
	 * rebuild the page and other handlers skip it.
	 */
	HashMap<Integer, WeakReference<BaseFragment>> mPageMap = new HashMap<Integer, WeakReference<BaseFragment>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorities_main);
		// Views must be injected before init, which dereferences them.
		ButterKnife.inject(this);
		init();
		initListener();

	}

	/**
	 * Unregistering first keeps a repeated call from leaving this activity registered twice on
	 * either bus; onDestroy undoes both registrations.
	 */
	private void initListener() {
		WXEntryActivity.getEventBusWBShare().unregister(this);
		WXEntryActivity.getEventBusWBShare().register(this);
		WXEntryActivity.getEventBusWXShare().unregister(this);
		WXEntryActivity.getEventBusWXShare().register(this);
	}
	
	/**
	 * Delivered on the main thread when a share through WXEntryActivity completes, and credits the
	 * share score.
	 */
	public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
		shareAddScore();
	}

	public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
		shareAddScore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A value of -1 or below means no item was recorded; the value is not cleared here, so
		// each later result repeats the click.
		if(MEApplication.get().gSelectedItemPosition>-1) {
			// The page comes from mSelectedItem, not currentPageNum; show type 0 uses the section
			// adapter, type 1 the dub adapter, and type 2 and the word page do nothing.
			WeakReference<BaseFragment> weakReference = mPageMap.get(mSelectedItem);
			if(weakReference != null) {
				BaseFragment fragment = weakReference.get();
				if(fragment != null && fragment instanceof ShowContentFragment) {
					ShowContentFragment _fragment = (ShowContentFragment) fragment;
					if(_fragment.mShowType == 0) {
						HashMap<Long, WeakReference<MyfavoriteSectionsAdapter.ViewHolder>> hm = _fragment.sectionsAdapter.getSectionWeakViewMap();
						// Held as long so the lookup autoboxes to Long and matches the map's key
						// type.
						long selectedPosition = MEApplication.get().gSelectedItemPosition;
						if(hm !=null && hm.get(selectedPosition)!=null) {
							WeakReference<MyfavoriteSectionsAdapter.ViewHolder> weakReferenceViewHolder = hm.get(selectedPosition);
							MyfavoriteSectionsAdapter.ViewHolder viewHolder = weakReferenceViewHolder.get();
							if (viewHolder != null) {
								viewHolder.mVideoPlayBtn.performClick();
							}
						}
					} else if(_fragment.mShowType == 1) {
						HashMap<Long, WeakReference<DubShowAdapter.DubShowViewHolder>> hm = _fragment.dubShowAdapter.getSectionWeakViewMap();
						long selectedPosition = MEApplication.get().gSelectedItemPosition;
						if(hm !=null && hm.get(selectedPosition)!=null) {
							WeakReference<DubShowAdapter.DubShowViewHolder> weakReferenceViewHolder = hm.get(selectedPosition);
							DubShowAdapter.DubShowViewHolder viewHolder = weakReferenceViewHolder.get();
							if (viewHolder != null) {
								viewHolder.mItemVideoPlayBtn.performClick();
							}
						}
					}
				}
			}
		}
	}

	protected void init()
	{
		getSupportActionBar().hide();
		int selectColorId = R.color.dubbing_show_tab_selected;
		int unSelectColorId = R.color.dubbing_show_tab_normal;
		mMyfavoritiesMainIndicator.setOnTransitionListener(new MyOnTransitionListener().setColorId(this, selectColorId, unSelectColorId));
		
		// Keeps two pages on each side attached; with four pages, standing on page 1 or 2 keeps
		// all of them alive.
		mMyfavoritiesMainViewPager.setOffscreenPageLimit(2);
		indicator = new IndicatorViewPager(mMyfavoritiesMainIndicator, mMyfavoritiesMainViewPager);
		inflater = LayoutInflater.from(this);
		// The adapter inflates tab headers with inflater, so inflater must be set before this
		// call.
		indicator.setAdapter(new CatalogAdapter(getSupportFragmentManager()));
		indicator.setOnIndicatorPageChangeListener(this);
		
		mEditbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDeleteState = !isDeleteState;
				if (isDeleteState)
					mEdit.setText(getResources().getString(R.string.fav_done));
				else
					mEdit.setText(getResources().getString(R.string.fav_edit));

				// Only the page last reported by onIndicatorPageChange is refreshed so it redraws
				// for the new mode; a show page also stops its video.
				WeakReference<BaseFragment> weakReference = mPageMap.get(currentPageNum);
				if(weakReference != null) {
					BaseFragment fragment = weakReference.get();
					if(fragment != null && fragment instanceof ShowContentFragment) {
						ShowContentFragment _fragment = (ShowContentFragment) fragment;
						_fragment.notifyDataSetChanged();
						_fragment.stopVideo();
				    } else if(fragment != null && fragment instanceof WordContentFragment) {					
						WordContentFragment _fragment = (WordContentFragment) fragment;
						_fragment.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@OnClick(R.id.myfavorities_return_view)
	public void onClick(View view)
	{
		finish();
	}

	@Override
	public void onIndicatorPageChange(int prePageNum, int pageNum) {
		currentPageNum = pageNum;
		if(pageNum==0) {
			// Entering the section page clears the application's record of previewed sections.
			MEApplication.get().gPreviewedSections.clear();
		}
		// the word tab is the fourth page
		if(pageNum==3) {
			AppEvent.onEvent("words_collection_6_0");
		}
		// Stops video on the page being left before refreshing the page being entered.
		WeakReference<BaseFragment> weakReference = mPageMap.get(prePageNum);
		if(weakReference != null) {
			BaseFragment fragment = weakReference.get();
			if(fragment != null && fragment instanceof ShowContentFragment) {
				ShowContentFragment _fragment = (ShowContentFragment) fragment;
				_fragment.stopVideo();
			}
		}
		weakReference = mPageMap.get(pageNum);
		if(weakReference != null) {
			BaseFragment fragment = weakReference.get();
			if(fragment != null && fragment instanceof ShowContentFragment) {
				ShowContentFragment _fragment = (ShowContentFragment) fragment;
				_fragment.notifyDataSetChanged();
			} else if(fragment != null && fragment instanceof WordContentFragment) {
				WordContentFragment _fragment = (WordContentFragment) fragment;
				_fragment.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Styles tabs as they move: at selectPercent 1.0 it records the position in mSelectedItem,
	 * shows the cursor and the selected color, and remembers that tab's views; at 0.0 it restores
	 * the normal look.
	 */
	class MyOnTransitionListener extends OnTransitionTextListener{
		private ImageView bottom;
		private TextView textView;
		
		@Override
		public TextView getTextView(View tabItemView, int position) {
			TextView textView = (TextView) tabItemView
					.findViewById(R.id.program_tab_name);
			return textView;
		}

		@Override
		public void onTransition(View view, int position, float selectPercent) {
			super.onTransition(view, position, selectPercent);
			TextView selectTextView = getTextView(view, position);
			// Only the exact end values change the styling; partial values during a swipe get just
			// the base class's handling.
			if (selectPercent == 1.0) {
				mSelectedItem = position;
				view.findViewById(R.id.course_tab_bottom).setBackgroundResource(
						R.drawable.pic_performance_tablebar_cursor_bg_fix);
				bottom = (ImageView) view.findViewById(R.id.course_tab_bottom);
				textView = selectTextView;
				selectTextView.setTextColor(getResources().getColor(
						R.color.dubbing_show_tab_selected));
			}
			if (selectPercent == 0.0) {
				view.findViewById(R.id.course_tab_bottom).setBackgroundResource(
						R.drawable.course_tab_top_bottom_bg);
				selectTextView.setTextColor(getResources().getColor(
						R.color.dubbing_show_tab_normal));
			}
		}
		
		@Override
		public void computeScroll() {
			if(bottom!=null) {
				bottom.setBackgroundResource(R.drawable.pic_performance_tablebar_cursor_bg_fix);
			}
			if(textView!=null) {
				textView.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
			}
		}
		
	}
	
	/* 一个ViewPager的适配器 */
	private class CatalogAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter implements ShowContentFragment.EventListener
		{

		public CatalogAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		@Override
		public int getCount()
		{
			return menus.length;
		}

		/**
		 * Returns the tab title rather than a page, which is why getViewForTab casts it to String.
		 */
		public Object getItem(int position)
		{
			return getResources().getString(menus[position]);
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container)
		{
			String menu = (String) getItem(position);
			ViewHolder vh;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.myfavorities_tab_top, container, false);

				vh = new ViewHolder(convertView);
				convertView.setTag(vh);

			} else
			{
				vh = (ViewHolder) convertView.getTag();
			}

			vh.mCatName.setText(menu);
			// A reused header may have shown the cursor for another tab, so both backgrounds are
			// set explicitly.
			if(mSelectedItem == position) {
				vh.mCourseTabBottom.setBackgroundResource(R.drawable.pic_performance_tablebar_cursor_bg_fix);
			} else {
				vh.mCourseTabBottom.setBackgroundResource(R.drawable.course_tab_top_bottom_bg);
			}
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position)
		{
			// Returns the cached fragment while its reference is alive. Otherwise it builds one by
			// position: 0 to 2 get a ShowContentFragment with show type equal to the position, and
			// 3 gets a WordContentFragment. Only page 0 receives this adapter as its event
			// listener, which is how share is reached. Any other position caches and returns null.
			BaseFragment fragment = null;
			WeakReference<BaseFragment> weakReference = mPageMap.get(position);
			if(weakReference!=null && weakReference.get()!=null) {
				fragment = weakReference.get();
			} else {
				switch (position) {
					case 0:
						fragment = new ShowContentFragment();
						((ShowContentFragment) fragment).setEventListener(this);
						((ShowContentFragment) fragment).setmShowType(0);
						break;
					case 1:
						fragment = new ShowContentFragment();
						((ShowContentFragment) fragment).setmShowType(1);
						break;
					case 2:
						fragment = new ShowContentFragment();
						((ShowContentFragment) fragment).setmShowType(2);
						break;
					case 3:
						fragment = new WordContentFragment();
						break;
					default:
						break;
				}
				// The new fragment replaces the missing or cleared entry, so later lookups find
				// it.
				weakReference = new WeakReference<BaseFragment>(fragment);
				mPageMap.put(position, weakReference);
			}
			return  fragment;
			
		}

        @Override
        public void share(SectionItem section) {
            // Stored before the panel opens so that a completion arriving later through either
            // path still knows which section to report.
            mSectionId = section.section_id;
            showSharePanel(section);
        }
    }

    private void showSharePanel(SectionItem section) {
		AppEvent.onEvent("collecexp_explainshow_6_0");
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
		// For section_id 42 the query part is id=42&v=android_ followed by the installed version
		// name.
		String shareUrl = AppConfig.getShareSectionUrl() + "id=" + section.section_id + "&v=android_" + MEApplication.getPackageInfo().versionName;
        commonShareParams.video_name = section.movie_name;
        commonShareParams.user_name = Personalization.get().getUserAuthInfo().getName();
        commonShareParams.section_name = section.name;
        commonShareParams.content_en = section.intro;

        commonShareParams.setTitle(section.name);
        commonShareParams.setDescription(Personalization.get().getUserAuthInfo().getName() + getString(R.string.no_card_desc));
        commonShareParams.setThumb_url(section.thumbnail.get("590x332").getAsString());
        commonShareParams.setShare_url(shareUrl);
        commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_SECTION;
        // Completion hides the loading dialog and credits score; cancel only hides the dialog, and
        // start does nothing.
        ShareContentRouter.OnShareListener onShareListener = new ShareContentRouter.OnShareListener() {
            @Override
            public void onShareStart() {
            }

            @Override
            public void onShareComplete() {
                hideLoadingDialog();
                shareAddScore();
            }

            @Override
            public void onShareCancel() {
                hideLoadingDialog();
            }
        };
        shareFragment.toggleFragment(getSupportFragmentManager(), this, mSectionListPlaceHolder, R.id.sectionListPlaceHolder, commonShareParams, onShareListener);
    }

    /**
     * Reports mSectionId to the application and then zeroes it, so a second completion for the
     * same share reports 0. It then schedules on the main thread an SNS addScore call whose first
     * argument joins the user id with SCORE_SECTION_SHARE. The returned Integer fills a toast, and
     * errors go to ExceptionUtil.
     */
    private void shareAddScore() {
        MEApplication.get().shareCallBack(mSectionId);
        mSectionId = 0;
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_SECTION_SHARE", Personalization.get().getUserAuthInfo().getId(), "SCORE_SECTION_SHARE").subscribe(new SubscriberBase<Integer>() {
                    @Override
                    public void doOnNext(Integer item) {
                        if (MyFavoritesActivity.this != null)
                            Toast.makeText(MyFavoritesActivity.this, String.format(getString(R.string.create_moli_value), item), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        ExceptionUtil.handleException(MyFavoritesActivity.this, e);
                    }
                });
            }
        });
    }

	/**
	 * Back first closes an open share panel, then the role panel a section row opened.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An open share panel takes the back key first and is removed from its placeholder.
		if (keyCode == KeyEvent.KEYCODE_BACK && shareFragment.is_show) {
			shareFragment.removeFragment(getSupportFragmentManager(), mSectionListPlaceHolder);
			return true;
		}
		// The cast assumes page 0 is a ShowContentFragment, which getFragmentForPage ensures;
		// onBack receives every key code, and returning true consumes it.
		WeakReference<BaseFragment> weakReference = mPageMap.get(0);
		BaseFragment fragment = weakReference == null ? null : weakReference.get();
		if (fragment != null && ((ShowContentFragment) fragment).sectionsAdapter != null
				&& ((ShowContentFragment) fragment).sectionsAdapter.onBack(keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations made in initListener, so the buses stop delivering to this
		// activity.
		WXEntryActivity.getEventBusWBShare().unregister(this);
		WXEntryActivity.getEventBusWXShare().unregister(this);
	}
}
