/*
 * Shows a list of works loaded for the signed-in user's id from the "mb/attention_list" path. The
 * list is built in code as a PersonalWorkListView and placed inside the bound wrapper layout.
 * While loading, it reports back through PersonalWorkListView.EventListener so the activity can
 * show and hide a loading dialog. onResume replays the video of the row saved in
 * gSelectedItemPosition, and onPause and onDestroy stop video and audio.
 */
package com.telrotro.korean.ui.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.microblog.MicroBlogWrapper;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.personal.wrapper.PersonalWorkListAdapter;
import com.telrotro.korean.ui.personal.wrapper.PersonalWorkListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MFriendsGroupActivity extends ActionBarBaseActivity implements PersonalWorkListView.EventListener {
    private static final int MAX_FETCH_COUNT = 20;
    private PersonalWorkListView mPersonalWorkListView;
    private LinearLayout mResultFooterView;
    @InjectView(R.id.backButtonWrapper)
    RelativeLayout mBackButtonWrapper;
    @InjectView(R.id.dynamic_friend_wrapper)
    LinearLayout mDynamicFriendWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_mfriends_group);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        loadFriendWorks(Personalization.get().getUserAuthInfo().getId());
    }


    /**
     * Builds the list view, attaches its footer before calling setAdapter, then makes its root
     * view fill the wrapper, centred, before adding it.
     */
    private void loadFriendWorks(int mUserId) {
        mPersonalWorkListView = new PersonalWorkListView(this, mUserId, "mb/attention_list", true, 0L, 0L);
        mPersonalWorkListView.setEventListener(this);
        mResultFooterView = (LinearLayout) getLayoutInflater().inflate(R.layout.common_listview_footer, null);
        mPersonalWorkListView.addlistViewFooter(mResultFooterView);
        mPersonalWorkListView.setAdapter();
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        mPersonalWorkListView.getViewRoot().setLayoutParams(layout);
        mDynamicFriendWrapper.addView(mPersonalWorkListView.getViewRoot());
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);
        if (MEApplication.get().gSelectedItemPosition > -1) {
            // The list view keeps row views weakly, keyed by Long. The row's tag holds its view
            // holder, whose play button is clicked to resume playback.
            HashMap<Long, WeakReference<View>> hm = mPersonalWorkListView.getSectionWeakViewMap();
            long selectedPosition = MEApplication.get().gSelectedItemPosition;
            if (hm != null && hm.get(selectedPosition) != null) {
                View view = hm.get(selectedPosition).get();
                if (view != null) {
                    // The view or its tag may be gone; either null skips the replay.
                    PersonalWorkListAdapter.MofunShowViewHolder viewHolder = (PersonalWorkListAdapter.MofunShowViewHolder) view.getTag();
                    if (viewHolder != null) {
                        viewHolder.mItemVideoPlayBtn.performClick();
                    }
                }
            }
        }
    }

    @OnClick(R.id.backButtonWrapper)
    public void click(View view) {
        finish();
    }

    @Override
    public void OnLoadWorksStart() {
        // The dialog shown here is hidden on both completion and error, so a failed load does not
        // leave it open.
        showLoadingDialog();
    }

    @Override
    public void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper) {
        hideLoadingDialog();
    }

    @Override
    public void OnLoadWorksError(MEException.MEUserFriendlyException rst) {
        hideLoadingDialog();
    }

    /**
     * Left empty, so scrolling this list never stops playback.
     */
    @Override
    public void OnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        DisplayAdapter.releaseWakeLock(this);
        // Video and audio are stopped on pause and again when the activity is destroyed.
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
