/*
 * Shows the signed-in user's own works. onCreate builds a PersonalWorkListView for the user id
 * from Personalization, places its root inside the wrapper layout, and registers the activity as
 * that list's listener. The list then drives the screen through the callbacks, which show and hide
 * the loading dialog, toggle the empty view from a running item count and toast errors. Resume
 * takes a wake lock and replays the globally selected item's video, while pause releases the lock
 * and stops playback.
 */
package com.telrotro.korean.ui.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.dto.microblog.MicroBlogWrapper;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.personal.wrapper.PersonalWorkListAdapter;
import com.telrotro.korean.ui.personal.wrapper.PersonalWorkListView;
import com.telrotro.korean.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MyWorksActivity extends ActionBarBaseActivity implements PersonalWorkListView.EventListener {
    @InjectView(R.id.my_works_wrapper)
    LinearLayout mMyWorksWrapper;
    @InjectView(R.id.backButtonWrapper)
    RelativeLayout mBackButtonWrapper;
    @InjectView(R.id.no_data)
    ScrollView mNoData;
    /**
     * Running total of items received across all loaded pages; each completed page adds its size
     * to it.
     */
    private int mWorkCount;
    private UserInfo mUserInfo;
    private PersonalWorkListView mPersonalWorkListView;
    private LinearLayout mResultFooterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_works);
        // Must follow setContentView, because injection looks the annotated ids up in the inflated
        // layout; loadMyWorks then needs mMyWorksWrapper to be set.
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        loadMyWorks(Personalization.get().getUserAuthInfo().getId());
    }

    @OnClick(R.id.backButtonWrapper)
    public void back() {
        finish();
    }

    private void loadMyWorks(int mUserId) {
        mPersonalWorkListView = new PersonalWorkListView(this, mUserId, "mb/my_list",false, 0, 0);
        // The listener has to be registered before setAdapter, because setAdapter starts the first
        // fetch and that fetch calls the listener straight away.
        mPersonalWorkListView.setEventListener(this);

        mResultFooterView = (LinearLayout) this.getLayoutInflater()
                .inflate(R.layout.common_listview_footer, null);
        // The footer is only stored here and attached inside setAdapter, so it must be handed over
        // before that call.
        mPersonalWorkListView.addlistViewFooter(mResultFooterView);
        mPersonalWorkListView.setAdapter();

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        mPersonalWorkListView.getViewRoot().setLayoutParams(layout);
        mMyWorksWrapper.addView(mPersonalWorkListView.getViewRoot());
    }

    @Override
    public void OnLoadWorksStart() {
        showLoadingDialog();
    }

    @Override
    public void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper) {
        // A null wrapper or list leaves the empty view as it was, but the dialog is hidden either
        // way. Example: a first page of 0 items keeps the count at 0 and shows the no-data view,
        // while a page of 5 hides it.
        if(microBlogWrapper!=null && microBlogWrapper.list!=null) {
            mWorkCount = mWorkCount + microBlogWrapper.list.size();
            if(mWorkCount>0) {
                mNoData.setVisibility(View.GONE);
            }else{
                mNoData.setVisibility(View.VISIBLE);
            }
        }
        hideLoadingDialog();
    }

    @Override
    public void OnLoadWorksError(MEException.MEUserFriendlyException e) {
        hideLoadingDialog();
        ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
    }

    @Override
    public void OnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);

        // A value above -1 marks an item selected in the app. Its row is looked up by position in
        // the adapter's weak map, and if that view still exists and carries a holder, its play
        // button is clicked to resume playback.
        if (MEApplication.get().gSelectedItemPosition > -1) {
            HashMap<Long, WeakReference<View>> hm = mPersonalWorkListView.getSectionWeakViewMap();
            long selectedPosition = MEApplication.get().gSelectedItemPosition;
            if (hm != null && hm.get(selectedPosition) != null) {
                View view = hm.get(selectedPosition).get();
                if (view != null) {
                    PersonalWorkListAdapter.MofunShowViewHolder viewHolder = (PersonalWorkListAdapter.MofunShowViewHolder) view.getTag();
                    if (viewHolder != null) {
                        viewHolder.mItemVideoPlayBtn.performClick();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the wake lock taken in onResume and stops media before the application's global
        // video state is reset.
        DisplayAdapter.releaseWakeLock(this);
        mPersonalWorkListView.stopVideo();
        mPersonalWorkListView.stopAudio();
        MEApplication.get().resetGlobalVideoVal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPersonalWorkListView.stopVideo();
        mPersonalWorkListView.stopAudio();
    }
}
