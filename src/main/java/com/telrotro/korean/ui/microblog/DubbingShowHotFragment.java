/*
 * Shows a ranked list of dubbing entries for the section of the item held by the hosting
 * DubbingShowActivity, loading them page by page. onFragmentLayoutInit injects the list view,
 * reads the item from the activity and creates the backing list, and onFragmentDataBind depends on
 * all three. onFragmentDataBind attaches the adapter, registers a last-item-visible listener and
 * requests the first page. fetchDubbingShowHotData appends each response's entries to
 * microBlogDetails, which the adapter reads directly; on completion it refreshes the list and
 * advances cursor by count. FETCH_LOCKER keeps a second request from starting while one is in
 * flight.
 */
package com.telrotro.korean.ui.microblog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.ToastUtils;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/***
 * 配音热榜
 */
public class DubbingShowHotFragment extends BaseFragment{
    /**
     * Filled by ButterKnife.inject in onFragmentLayoutInit, so any use before that callback finds
     * it null.
     */
    @InjectView(R.id.section_hot_list)
    PullToRefreshListViewExtend mSectionHotList;

    DubbingShowActivity dubbingShowActivity;
    /**
     * Created with the fragment and kept across view rebuilds; it holds no data of its own and
     * reads microBlogDetails from the enclosing fragment.
     */
    DubbingShowHotListAdapter dubbingShowHotListAdapter=new DubbingShowHotListAdapter();

    /**
     * The item whose dub section_id scopes every request; when it is null, no list is bound or
     * fetched.
     */
    private MicroBlogDetail microBlogDetail;
    List<MicroBlogDetail> microBlogDetails;
    /**
     * Page size and offset sent to getSectionHots; cursor grows by count after each completed
     * request, so the first three pages ask for offsets 0, 10 and 20.
     */
    private int count = 10;
    private int cursor = 0;
    /**
     * Set while a request is in flight so repeated last-item callbacks don't start overlapping
     * requests; it is cleared on completion, on error and when the view is destroyed.
     */
    private boolean FETCH_LOCKER = false;
    /**
     * Handle to the pending request, cancelled in onDestroyView.
     */
    private Subscription mHotSubscription;

    @Override
    public void onDestroyView() {
        // Unsubscribing stops any further onNext and onCompleted calls, which would otherwise
        // update the adapter after the list view is gone.
        if (mHotSubscription != null) {
            mHotSubscription.unsubscribe();
            mHotSubscription = null;
        }
        // The lock is reset here because onCompleted and onError no longer run once unsubscribed,
        // so a rebuilt view would otherwise never fetch again.
        FETCH_LOCKER = false;
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.dubbing_show_hot_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        // Injection comes first, because disabling pull-to-refresh below and every later use of
        // mSectionHotList need the field it fills.
        ButterKnife.inject(this,getFragmentViewRoot());

        // The cast ties this fragment to DubbingShowActivity; any other host activity makes it
        // throw ClassCastException.
        dubbingShowActivity= (DubbingShowActivity) getActivity();
        microBlogDetail=dubbingShowActivity.getMicroBlogDetail();
        // Created empty here, before the adapter first reads it through getCount.
        microBlogDetails=new ArrayList<MicroBlogDetail>();
        // Pulling is turned off, so more rows arrive only through the last-item-visible listener
        // set in onFragmentDataBind.
        mSectionHotList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void onFragmentDataBind() {
        // Without an item or a connection, nothing is attached or fetched and the list stays
        // empty.
        if(microBlogDetail!=null && NetworkUtil.isNetConnecting()){
            mSectionHotList.setAdapter(dubbingShowHotListAdapter);
            /***
             * 设置监听器
             */
            mSectionHotList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    fetchDubbingShowHotData();
                }
            });
            // Requests the first page at once; later pages come from the listener above.
            fetchDubbingShowHotData();
        }

        // Checked separately, so the toast appears whenever the network is down, even when
        // microBlogDetail is also null.
        if(!NetworkUtil.isNetConnecting()){
            ToastUtils.show(getString(R.string.network_unreachable),0);
        }
    }

    /**
     * Asks for one page of section hots at offset cursor; a call made while FETCH_LOCKER is set
     * returns without doing anything.
     */
    private void fetchDubbingShowHotData(){
        if(!FETCH_LOCKER){
            FETCH_LOCKER = true;
            // Results are delivered on the main thread, so the callbacks below can change
            // microBlogDetails and the adapter without further locking.
            mHotSubscription = MicroBlogApi.getSectionHots(count,cursor,microBlogDetail.attachment.dub.section_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MicroBlogList>() {
                        @Override
                        public void onCompleted() {
                            // The adapter is refreshed once per request, after every onNext batch
                            // has been appended, and only then does cursor advance and the lock
                            // open.
                            dubbingShowHotListAdapter.notifyDataSetChanged();
                            cursor += count;
                            FETCH_LOCKER = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only the lock is released; cursor stays where it was, so
                            // the next last-item callback retries the same offset.
                            FETCH_LOCKER = false;
                        }

                        @Override
                        public void onNext(MicroBlogList microBlogList) {
                            // Appends rather than replaces, so each page adds rows below those
                            // already shown.
                            microBlogDetails.addAll(microBlogList.list);
                        }
                    });
        }
    }


    /**
     * Adapter over the fragment's microBlogDetails; positions are list indexes, and tapping a row
     * opens a DubbingShowActivity for that entry.
     */
    class DubbingShowHotListAdapter extends BaseAdapter {
       HotViewHolder hotViewHolder;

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
            // Uses the entry's msg_id as the row id, the same value passed on when the row is
            // tapped.
            return microBlogDetails.get(position).msg_id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; a recycled row is rebound
            // by the lines below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dubbing_show_hot_item, null);
            }
            // A fresh holder re-runs injection on the row each time, so hotViewHolder refers to
            // the views of the row currently being bound.
            hotViewHolder = new HotViewHolder(convertView);
            hotViewHolder.mCommentCount.setText(String.valueOf(microBlogDetails.get(position).comment_num));
            hotViewHolder.mPraiseCount.setText(String.valueOf(microBlogDetails.get(position).praise));
            hotViewHolder.mUserName.setText(String.valueOf(microBlogDetails.get(position).user_info.getName()));
            hotViewHolder.mShowName.setText(String.valueOf(microBlogDetails.get(position).attachment.dub.section_info.name));
            hotViewHolder.mViewCount.setText(String.valueOf(microBlogDetails.get(position).view_num));
            hotViewHolder.mSquareDetailTime.setText(String.valueOf(microBlogDetails.get(position).intv));

            // The avatar URL is the string picked from user_info.photo with the name 80x80.
            displayImage(hotViewHolder.mUserPhoto,GsonHelper.getAsString(microBlogDetails.get(position).user_info.photo, "80x80"));
            setPhoto(hotViewHolder.mUserPhotoOther,microBlogDetails.get(position));
            // The rank badge depends only on position: 0 shows Top, and later rows show their
            // one-based number.
            setNum(hotViewHolder.mNum,position);
            // A new listener is set on every bind, so a recycled row opens the entry now at
            // position, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", microBlogDetails.get(position).msg_id);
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
            @InjectView(R.id.content)
            LinearLayout mContent;
            @InjectView(R.id.view)
            ImageView mView;
            @InjectView(R.id.praise_count)
            TextView mPraiseCount;
            @InjectView(R.id.head)
            RelativeLayout mHead;
            @InjectView(R.id.praise)
            ImageView mPraise;
            @InjectView(R.id.view_count)
            TextView mViewCount;
            @InjectView(R.id.comment)
            ImageView mComment;
            @InjectView(R.id.comment_count)
            TextView mCommentCount;
            @InjectView(R.id.show_name)
            TextView mShowName;
            @InjectView(R.id.user_photo)
            CircleImageView mUserPhoto;
            @InjectView(R.id.user_photo_other)
            CircleImageView mUserPhotoOther;
            @InjectView(R.id.detail_time)
            TextView mSquareDetailTime;
            HotViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Draws the rank badge: position 0 shows Top on circle_bg_top at 25dp, position 1 shows 2 on
     * circle_bg_second at 20dp, and position 4, say, shows 5 on circle_bg_more at 20dp; each badge
     * is centred in its RelativeLayout parent.
     */
    private void setNum(TextView v,int position){
        if(position==0){
            v.setText("Top");
            v.setBackgroundResource(R.drawable.circle_bg_top);
            // Sizes are converted from dp to pixels for the current display before they are
            // applied.
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(getActivity(), 25), DisplayAdapter.dip2px(getActivity(), 25));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(lp);
        }else if(position>0){
            v.setText(""+(position+1));
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(getActivity(), 20), DisplayAdapter.dip2px(getActivity(), 20));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(lp);
            if(position==1){
                v.setBackgroundResource(R.drawable.circle_bg_second);
            }else{
                v.setBackgroundResource(R.drawable.circle_bg_more);
            }
        }
    }

    /**
     * Chooses the partner avatar. When partner_user_info exists, its 80x80 photo is shown.
     * Otherwise, with allow_dubbing at 1, status 0 or 1 shows the male placeholder, status 2 the
     * female one, and -1 or any other status hides the view. With any other allow_dubbing value
     * and no partner, the view is hidden.
     */
    private void setPhoto(CircleImageView user_photo_other,MicroBlogDetail microBlogDetail){
        // Visibility is restored first, because a recycled row may have been hidden by an earlier
        // call.
        user_photo_other.setVisibility(View.VISIBLE);
        if(microBlogDetail.attachment.dub.allow_dubbing==1){
            if(microBlogDetail.attachment.dub.partner_user_info!=null){
                String photo_other=GsonHelper.getAsString(microBlogDetail.attachment.dub.partner_user_info.photo,"80x80");
                displayImage(user_photo_other,photo_other);
            }else{
                if(microBlogDetail.attachment.dub.status==-1){
                    user_photo_other.setVisibility(View.GONE);
                }else if(microBlogDetail.attachment.dub.status==0||microBlogDetail.attachment.dub.status==1){
                    user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_male);
                }else if(microBlogDetail.attachment.dub.status==2){
                    user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_female);
                }else{
                    user_photo_other.setVisibility(View.GONE);
                }
            }
        }else{
            if(microBlogDetail.attachment.dub.partner_user_info!=null){
                String photo_other=GsonHelper.getAsString(microBlogDetail.attachment.dub.partner_user_info.photo, "80x80");
                displayImage(user_photo_other,photo_other);
            }else{
                user_photo_other.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the URL into the view through PicassoEx, using the hosting activity as its context.
     */
    private void displayImage(ImageView imageView,String url){
        PicassoEx.with(getActivity()).load(url).into(imageView);
    }
}
