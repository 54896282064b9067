/*
 * Shows a pageable list of cooperation entries for the dubbing show its host DubbingShowActivity
 * displays. onFragmentLayoutInit binds the list, reads the activity's MicroBlogDetail and creates
 * the backing list. onFragmentDataBind then attaches the adapter, hooks the last-visible-row
 * callback and requests the first page. Each page is appended to microBlogDetails, which the
 * adapter reads, while FETCH_LOCKER keeps requests from overlapping. Tapping a row opens another
 * DubbingShowActivity for that entry.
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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;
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

public class DubbingShowCooperationFragment extends BaseFragment {
    @InjectView(R.id.cooperation_list)
    PullToRefreshListViewExtend mCooperationList;

    private MicroBlogDetail microBlogDetail;
    /**
     * Offset of the next page, stepping by count (10) after each completed page: 0, then 10, then
     * 20.
     */
    private int cursor = 0;
    /**
     * True while a request is in flight. It is set before subscribing and cleared on completion,
     * on error and in onDestroyView.
     */
    private boolean FETCH_LOCKER = false;
    private Subscription mCooperationSubscription;
    /**
     * Created with the fragment but attached only in onFragmentDataBind, because it reads
     * microBlogDetails, which exists only after onFragmentLayoutInit.
     */
    DubbingShowCooperationListAdapter dubbingShowCooperationListAdapter = new DubbingShowCooperationListAdapter();
    List<MicroBlogDetail> microBlogDetails;
    DubbingShowActivity dubbingShowActivity;
    private int count = 10;

    @Override
    public void onDestroyView() {
        // After unsubscribing, neither onCompleted nor onError will clear the lock, so it is
        // cleared here; otherwise a recreated view could never fetch again.
        if (mCooperationSubscription != null) {
            mCooperationSubscription.unsubscribe();
            mCooperationSubscription = null;
        }
        FETCH_LOCKER = false;
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.dubbing_show_cooperation_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        // The cast ties this fragment to DubbingShowActivity; any other host throws
        // ClassCastException here.
        dubbingShowActivity= (DubbingShowActivity) getActivity();
        microBlogDetail=dubbingShowActivity.getMicroBlogDetail();
        microBlogDetails=new ArrayList<MicroBlogDetail>();
        // Pull gestures are off; further pages come only from the last-item callback.
        mCooperationList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void onFragmentDataBind() {
        // Loading needs both a detail and a connection, since the request is keyed by
        // microBlogDetail.msg_id. Without either, no adapter is attached.
        if(microBlogDetail!=null && NetworkUtil.isNetConnecting()){
            mCooperationList.setAdapter(dubbingShowCooperationListAdapter);
            // May fire repeatedly while the list end stays visible; the lock drops the extra
            // calls.
            mCooperationList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    fetchDubbingShowCooperationData();
                }
            });
            fetchDubbingShowCooperationData();
        }
        // Checked separately, so the toast shows whenever the network is down, whether or not a
        // detail exists.
        if(!NetworkUtil.isNetConnecting()){
            ToastUtils.show(getString(R.string.network_unreachable),Toast.LENGTH_SHORT);
        }

    }
    private void fetchDubbingShowCooperationData(){
        // Example: the first call finds the lock false, sets it and asks for 10 entries from
        // offset 0. A second call before that request ends finds the lock true and does nothing.
        if(!FETCH_LOCKER){
            FETCH_LOCKER=true;
            // Results are observed on the main thread, so the list and adapter change only there.
            mCooperationSubscription = MicroBlogApi.getDubCooperations(count, cursor,this.microBlogDetail.msg_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MicroBlogList>() {
                        @Override
                        public void onCompleted() {
                            // Runs once per page, after all onNext items are appended. The cursor
                            // then advances by count, however many entries arrived.
                            dubbingShowCooperationListAdapter.notifyDataSetChanged();
                            cursor += count;
                            FETCH_LOCKER=false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The cursor stays put, so the next last-row callback retries the same
                            // offset.
                            FETCH_LOCKER=false;
                        }

                        @Override
                        public void onNext(MicroBlogList microBlogList) {
                            // Appends rather than replaces, so the list grows page by page.
                            microBlogDetails.addAll(microBlogList.list);
                        }
                    });
        }

    }
    class DubbingShowCooperationListAdapter extends BaseAdapter {
        CooperationViewHolder cooperationViewHolder;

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
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dubbing_show_cooperation_item, null);
            // A recycled row is reused, but a fresh holder is built for it on each call, finding
            // its child views again.
            cooperationViewHolder = new CooperationViewHolder(convertView);
            cooperationViewHolder.mCommentCount.setText(String.valueOf(microBlogDetails.get(position).comment_num));
            cooperationViewHolder.mPraiseCount.setText(String.valueOf(microBlogDetails.get(position).praise));
            cooperationViewHolder.mUserName.setText(String.valueOf(microBlogDetails.get(position).user_info.getName()));
            cooperationViewHolder.mViewCount.setText(String.valueOf(microBlogDetails.get(position).view_num));
            cooperationViewHolder.mSquareDetailTime.setText(String.valueOf(microBlogDetails.get(position).intv));
            // The avatar URL comes from the "80x80" entry of the user's photo map; without one the
            // placeholder shows.
            displayImage(cooperationViewHolder.mUserPhoto, GsonHelper.getAsString(microBlogDetails.get(position).user_info.photo, "80x80"));
            setPhoto(cooperationViewHolder.mUserPhotoOther, microBlogDetails.get(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is rebuilt on each bind from the final position, so it opens
                    // the entry this row now shows, passing its msg_id under the key msg_id.
                    Intent intent=new Intent(getActivity(),DubbingShowActivity.class);
                    intent.putExtra("msg_id",microBlogDetails.get(position).msg_id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class CooperationViewHolder {
        @InjectView(R.id.user_name)
        TextView mUserName;
        @InjectView(R.id.square_detail_time)
        TextView mSquareDetailTime;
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

        CooperationViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    // Shows the partner's photo, a placeholder or nothing, depending on the dubbing status
    private void setPhoto(CircleImageView user_photo_other, MicroBlogDetail microBlogDetail) {
        // Made visible first because a recycled row may still be GONE from an earlier entry.
        user_photo_other.setVisibility(View.VISIBLE);
        // With status 3 and no partner info, no later test matches, so the final branch hides the
        // view.
        if (microBlogDetail.attachment.dub.status == 3 && microBlogDetail.attachment.dub.partner_user_info != null) {
            String photo_other = GsonHelper.getAsString(microBlogDetail.attachment.dub.partner_user_info.photo, "80x80");
            displayImage(user_photo_other, photo_other);
        } else if (microBlogDetail.attachment.dub.status == -1) {
            user_photo_other.setVisibility(View.GONE);
        } else if (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1) {
            // Statuses 0 and 1 get the male placeholder and 2 the female one; -1 and any unlisted
            // value hide the view.
            user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_male);
        } else if (microBlogDetail.attachment.dub.status == 2) {
            user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_female);
        } else {
            user_photo_other.setVisibility(View.GONE);
        }
    }
    private void displayImage(ImageView imageView, String url) {
        PicassoEx.with(getActivity()).load(url).into(imageView);
    }
}
