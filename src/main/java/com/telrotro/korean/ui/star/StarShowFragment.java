/*
 * Shows a paged list of dub posts for the star held by the hosting StarSupportDetail activity,
 * with blank header and footer spacers around the rows. onFragmentLayoutInit binds the views,
 * reads the star from the activity and adds the spacers. onFragmentDataBind then attaches the
 * adapter, loads the first page and loads another each time the last item becomes visible. Fetched
 * pages are appended to microBlogDetails, which the inner adapter reads, and FETCH_LOCKER keeps at
 * most one request running. Scroll offsets are passed to the activity's viewTranslation together
 * with the header spacer's height.
 */
package com.telrotro.korean.ui.star;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.dto.stars.StarListItem;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.server.api3.StarApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.ToastUtils;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StarShowFragment extends BaseFragment {

	@InjectView(R.id.section_hot_list)
    PullToRefreshListViewExtend mSectionHotList;


	/**
	 * Host activity, cast in onFragmentLayoutInit, so the fragment must be attached to a
	 * StarSupportDetail or that cast throws.
	 */
	StarSupportDetail detailActivity;

	StarShowListAdapter starShowListAdapter = new StarShowListAdapter();
	//header;
	View tempHeadView;

	View tempHeadHolder;
	View tempFootHolder;
	private StarListItem starDetail;

	/**
	 * Page size and offset sent to StarApi.getStarDub. cursor grows by count after each completed
	 * page, so requests start at 0, 10, 20 and so on.
	 */
	private int count = 10;
	private int cursor = 0;
	/**
	 * True while a request runs, and fetchDubbingShowHotData does nothing while it is set. Both
	 * onCompleted and onError clear it, so a failed page does not block later fetches.
	 */
	private boolean FETCH_LOCKER = false;
	/**
	 * Most recent request, kept so onDestroy can unsubscribe it. Each new fetch overwrites it.
	 */
	private Subscription fetchSubscription;

    /**
     * Rows backing the adapter. The list is created in onFragmentLayoutInit, so the adapter must
     * not be queried before that runs.
     */
    List<MicroBlogDetail> microBlogDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setContentView(R.layout.star_topic_fragment);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onFragmentLayoutInit() {
		ButterKnife.inject(this, getFragmentViewRoot());
		// Spacer height in pixels. For a width of 1080: 1080/4 is 270 by integer division, before
		// the 3.0 multiply; times 3 gives 810, and the pixel size of 85 dp is then added.
		int  tempHeight = (int) ((DisplayAdapter.getWidthPixels() / 4) * 3.0)+DisplayAdapter.dip2px(85);
		detailActivity = (StarSupportDetail) getActivity();
		starDetail = detailActivity.getStarDetail();
		microBlogDetails = new ArrayList<MicroBlogDetail>();
		// Pull gestures are turned off, so new pages come only from the last-item listener.
		mSectionHotList.setMode(PullToRefreshBase.Mode.DISABLED);


		// Empty header spacer. Its measured height is sent to the activity on every scroll event.
		tempHeadView = new View(getActivity());

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				DisplayAdapter.getWidthPixels(), tempHeight);
		tempHeadView.setLayoutParams(layoutParams);

		mSectionHotList.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mSectionHotList.getRefreshableView().addHeaderView(tempHeadView);
		tempFootHolder= new View(getActivity());
		AbsListView.LayoutParams mFooterLayoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(),tempHeight);
		tempFootHolder.setLayoutParams(mFooterLayoutParams);
		// The footer gets the header's height and a solid grey fill, so the area below the last
		// row shows that color.
		tempFootHolder.setBackgroundColor(Color.parseColor("#e6e6e6"));
		mSectionHotList.getRefreshableView().addFooterView(tempFootHolder);

	}

	@Override
	protected void onFragmentDataBind() {
		// The adapter, the paging listener and the first fetch are set up only when a star is
		// known and the network is reachable. Otherwise the list is left without an adapter.
		if (starDetail!=null&&NetworkUtil.isNetConnecting()) {
			mSectionHotList.setAdapter(starShowListAdapter);
			mSectionHotList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					fetchDubbingShowHotData();
				}
			});
			fetchDubbingShowHotData();
		}
		if (!NetworkUtil.isNetConnecting()) ToastUtils.show(getString(R.string.network_unreachable), Toast.LENGTH_SHORT);
		// This listener is attached in every case. Each scroll passes getScrollY, the header
		// spacer's height and a fixed 3 to the host activity.
		mSectionHotList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				((StarSupportDetail)getActivity()).viewTranslation(getScrollY(view,firstVisibleItem),tempHeadView.getHeight(),3);
			}
		});


	}

	private void fetchDubbingShowHotData() {
		if(!FETCH_LOCKER){
			FETCH_LOCKER = true;
			// Requests count items starting at cursor for this star's id. Results arrive on the
			// main thread, so the list and the adapter are only touched there.
			fetchSubscription = StarApi.getStarDub(count,cursor,starDetail.id)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<MicroBlogList>() {
				@Override
				public void onCompleted() {
					// The adapter is refreshed once, after the stream completes and onNext has
					// appended every emitted page.
					starShowListAdapter.notifyDataSetChanged();
					// The cursor moves forward by count even when the page held fewer rows than
					// that.
					cursor = cursor + count;
					FETCH_LOCKER = false;
				}

				@Override
				public void onError(Throwable e) {
					// On error the cursor stays where it is, so the next last-item event asks for
					// the same page again.
					FETCH_LOCKER = false;
				}

				@Override
				public void onNext(MicroBlogList microBlogList) {
                    microBlogDetails.addAll(microBlogList.list);
				}
			});
		}
	}

	/**
	 * Styles the rank badge. Position 0 shows "Top" in a 25 dp circle, and position 1 shows "2" on
	 * the second-place background. Higher positions show position+1 on the generic background, so
	 * position 4 shows "5"; from position 1 on the circle is 20 dp. Negative positions leave the
	 * view unchanged.
	 */
	private void setNum(TextView v, int position){
		if (position==0) {
			v.setText("Top");
			v.setBackgroundResource(R.drawable.circle_bg_top);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(
					getActivity(), 25), DisplayAdapter.dip2px(
					getActivity(), 25));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			v.setLayoutParams(lp);
		}else if(position>0){
			v.setText(""+ (position+1));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayAdapter
					.dip2px(getActivity(), 20),
					DisplayAdapter.dip2px(getActivity(), 20));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			v.setLayoutParams(lp);
			if(position ==1) {
				v.setBackgroundResource(R.drawable.circle_bg_second);
			}else{
				v.setBackgroundResource(R.drawable.circle_bg_more);
			}
		}
	}

	/**
	 * Chooses what the partner avatar shows. When dubbing is allowed, a partner's 80x80 photo wins
	 * if present. Otherwise status -1 hides the avatar, 0 or 1 gives the male placeholder, 2 the
	 * female one, and any other status hides it. When dubbing is not allowed, the avatar shows the
	 * partner photo or is hidden. It is made visible first because a recycled row may carry GONE
	 * from an earlier bind.
	 */
	private void setPhoto(CircleImageView user_photo_other, MicroBlogDetail  microBlogDetail){
		String photo_other;
		user_photo_other.setVisibility(View.VISIBLE);
		if (microBlogDetail.attachment.dub.allow_dubbing == 1) {
			if (microBlogDetail.attachment.dub.partner_user_info != null) {
				photo_other = GsonHelper.getAsString(microBlogDetail.attachment.dub.partner_user_info.photo, "80x80");
				displayImage(user_photo_other,photo_other);
			} else if(microBlogDetail.attachment.dub.status == -1){
				user_photo_other.setVisibility(View.GONE);
			}else if(microBlogDetail.attachment.dub.status == 0||microBlogDetail.attachment.dub.status == 1){
				user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_male);
			}else if (microBlogDetail.attachment.dub.status == 2){
				user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_female);
			}else{
				user_photo_other.setVisibility(View.GONE);
			}
		}else {
			if (microBlogDetail.attachment.dub.partner_user_info != null) {
				photo_other = GsonHelper.getAsString(microBlogDetail.attachment.dub.partner_user_info.photo, "80x80");
				displayImage(user_photo_other, photo_other);
			} else {
				user_photo_other.setVisibility(View.GONE);
			}
		}
	}

	private void displayImage(ImageView imageView,String url){
		PicassoEx.with(getActivity()).load(url).into(imageView);
	}

	/**
	 * While the header spacer or first row is at the top (firstVisiblePosition 0 or 1), returns
	 * how far the first child is scrolled up; a child whose top is at -120 gives 120. Otherwise it
	 * returns -2 for a missing or empty adapter, -1 once scrolled past, and 0 for a null view.
	 */
	public int getScrollY(AbsListView view,int firstVisiblePosition) {
		int scrollY = 0;
		if (view != null) {
			if(view.getAdapter() == null || view.getAdapter().getCount() == 0) {
				scrollY = -2;
			}else{
				View c = view.getChildAt(0);
				if (firstVisiblePosition <= 1 && c != null) {
					scrollY = -c.getTop();
				}else {
					scrollY = -1;
				}
			}
		}
		return scrollY;
	}

	class StarShowListAdapter extends BaseAdapter {
		/**
		 * Holds only the holder built by the most recent getView call.
		 */
		StarShowListAdapter.HotViewHolder hotViewHolder;

		@Override
		public int getCount() {
			return microBlogDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return microBlogDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return microBlogDetails.get(position).msg_id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dubbing_show_hot_item,null);
			}

			// A new holder is built on every call, so the view lookups run again even for recycled
			// rows.
			hotViewHolder = new HotViewHolder(convertView);


			hotViewHolder.mCommentCount.setText(String.valueOf(microBlogDetails.get(position).comment_num));
			hotViewHolder.mPraiseCount.setText(String.valueOf(microBlogDetails.get(position).praise));
			hotViewHolder.mUserName.setText(String.valueOf(microBlogDetails.get(position).user_info.getName()));
			hotViewHolder.mShowName.setText(String.valueOf(microBlogDetails.get(position).attachment.dub.section_info.name));
			hotViewHolder.mViewCount.setText(String.valueOf(microBlogDetails.get(position).view_num));
			hotViewHolder.mSquareDetailTime.setText(String.valueOf(microBlogDetails.get(position).intv));
			displayImage(hotViewHolder.mUserPhoto,GsonHelper.getAsString(microBlogDetails.get(position).user_info.photo, "80x80"));
			setPhoto(hotViewHolder.mUserPhotoOther,microBlogDetails.get(position));
			setNum(hotViewHolder.mNum,position);

			// The listener captures this call's position and is set again on each bind, so a
			// recycled row opens DubbingShowActivity with the msg_id of the post it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent (getActivity(),DubbingShowActivity.class);
					intent.putExtra("msg_id",microBlogDetails.get(position).msg_id);
					startActivity(intent);

				}
			});
			return convertView;
		}

		class HotViewHolder {

			@InjectView(R.id.num)
			TextView mNum;
			@InjectView(R.id.user_name)
			TextView mUserName;
			@InjectView(R.id.show_name)
			TextView mShowName;
			@InjectView(R.id.praise)
			ImageView mPraise;
			@InjectView(R.id.praise_count)
			TextView mPraiseCount;
			@InjectView(R.id.view)
			ImageView mView;
			@InjectView(R.id.view_count)
			TextView mViewCount;
			@InjectView(R.id.comment)
			ImageView mComment;
			@InjectView(R.id.comment_count)
			TextView mCommentCount;
			@InjectView(R.id.content)
			LinearLayout mContent;
			@InjectView(R.id.user_photo)
			CircleImageView mUserPhoto;
			@InjectView(R.id.user_photo_other)
			CircleImageView mUserPhotoOther;
			@InjectView(R.id.head)
			RelativeLayout mHead;
			@InjectView(R.id.detail_time)
			TextView mSquareDetailTime;

			HotViewHolder(View view) {
				ButterKnife.inject(this, view);
			}
		}

	}

	/**
	 * Setting the same adapter again makes the list restart from its first item. The loaded rows
	 * and the cursor stay as they are.
	 */
	public void scrollToTop(){mSectionHotList.setAdapter(starShowListAdapter);}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a request still running so its callbacks stop after destruction. The field is
		// null when no fetch ever started, for example when offline at bind time.
		if (fetchSubscription != null) {
			fetchSubscription.unsubscribe();
		}
	}
}
