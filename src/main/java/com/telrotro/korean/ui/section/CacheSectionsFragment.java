/*
 * Shows a list of sections over a dimmed overlay so the user can choose which ones to download,
 * then adds the chosen ones to the download queue. toggleFragment takes the list, adds this
 * fragment with a slide animation and fades in a half-transparent background view. Confirm, cancel
 * or a tap on the background calls removeFragment, which pops the back stack and fades the
 * background out. The adapter keeps each SectionItem's download_state and the shared
 * mSelectedSections list in step as rows are bound and tapped. It also maps section ids to row
 * views, so downloader events on the main thread can update each row's status text.
 */
package com.telrotro.korean.ui.section;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.provider.downloader.SectionDownloadQueueManager;
import com.telrotro.korean.provider.downloader.SectionDownloader;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.util.WeakRowMaps;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheSectionsFragment extends BaseFragment{
    @InjectView(R.id.showName)
    TextView mShowName;
    @InjectView(R.id.selectAllSections)
    TextView mSelectAllSections;
    @InjectView(R.id.headerWrapper)
    LinearLayout mHeaderWrapper;
    @InjectView(R.id.splitLine)
    View mSplitLine;
    @InjectView(R.id.downloadSectionListView)
    ListView mDownloadSectionListView;
    @InjectView(R.id.btnSelected)
    Button mBtnSelected;
    @InjectView(R.id.btnCancel)
    Button mBtnCancel;
    @InjectView(R.id.btn_selected_wrapper)
    LinearLayout mBtnSelectedWrapper;
    @InjectView(R.id.listWrapper)
    RelativeLayout mListWrapper;


    /**
     * Set by toggleFragment. confirm and cancel remove the fragment only once this and mRootView
     * are set.
     */
    private FragmentManager manager;
    private ViewGroup mRootView;
    private SectionDownloadAdapter adapter;
    // download_state: 0 = not selected, 1 = selected for download, 2 = already downloaded
    private List<SectionItem> mSectionsDownload, mSelectedSections;
    private ActionBarBaseActivity activity;
    /**
     * True from a successful toggleFragment until the fade-out ends; removeFragment does nothing
     * while it is false.
     */
    public boolean mIsShow = false;
    /**
     * True while the fade-out runs, so repeated removal calls, such as a button tap plus a
     * background tap, pop the back stack only once.
     */
    private boolean mIsBgBlocker = false;
    /**
     * The dimmed overlay added to the caller's root view. It exists only after toggleFragment gets
     * past its empty-list check.
     */
    private LinearLayout mPageBg;
    /**
     * Maps each section id to the row view last bound for it, so downloader events can update
     * that row. The references are weak so this map does not keep row views alive.
     */
    private HashMap<Long, WeakReference<View>> sectionWeakViewMap = new HashMap<>();

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
    }
    @Override
    protected void onFragmentDataBind() {
        // mSelectedSections is created here. selectAll, setSelectedCount and getView all read it,
        // so they depend on this step having run.
        adapter = new SectionDownloadAdapter();
        mDownloadSectionListView.setAdapter(adapter);
        mSelectedSections = new ArrayList<>();
    }
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Inflates section_download_list as the fragment root and binds the annotated fields to it
        // before returning that root.
        setContentView(R.layout.section_download_list);
        ButterKnife.inject(this, getFragmentViewRoot());
        return getFragmentViewRoot();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.selectAllSections)
    public void selectAll(){
        // Adds each section that is neither already selected nor downloaded (state 2) and marks it
        // state 1. Example: for states 0, 2 and 1, where the third is already in the list, only
        // the first is added and set to 1.
        for(int i=0;i<mSectionsDownload.size();i++){
            if(!mSelectedSections.contains(mSectionsDownload.get(i))){
                if(mSectionsDownload.get(i).download_state!=2) {
                    mSelectedSections.add(mSectionsDownload.get(i));
                    mSectionsDownload.get(i).download_state = 1;
                }
            }
        }
        // Recounts the selection and rebinds the rows, so the button label and the check boxes
        // show the new states.
        setSelectedCount();
        adapter.notifyDataSetChanged();
    }
    @OnClick(R.id.btnSelected)
    public void confirm(){
        // Only state-1 items are queued. Downloaded items (state 2), which getView also puts in
        // mSelectedSections, are skipped, and the notice appears only if at least one item was
        // queued.
        boolean queued = false;
        for(SectionItem item:mSelectedSections){
            if(item.download_state==1) {
                SectionDownloadQueueManager.get().addToQueue(item);
                queued = true;
            }
        }
        if(queued)
            ToastUtils.show(getResources().getString(R.string.start_download_notice), Toast.LENGTH_SHORT);
        // Without the manager and root view set by toggleFragment there is nothing to pop or fade,
        // so the fragment stays.
        if(manager!=null && mRootView!=null)
            removeFragment(manager,mRootView);
    }
    @OnClick(R.id.btnCancel)
    public void cancel(){
        if(manager!=null && mRootView!=null)
            removeFragment(manager,mRootView);
    }
    public void toggleFragment(ActionBarBaseActivity fragmentActivity, final ViewGroup rootView, int container, final List<SectionItem> sectionsDownload) {
        activity = fragmentActivity;
        manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fourth argument is the pop-exit animation, which plays when removeFragment pops this
        // back-stack entry.
        transaction.setCustomAnimations(R.anim.fragmentv_slide_bottom_enter,
                0, 0, R.anim.fragmentv_slide_top_exit);
        mRootView = rootView;
        // A null or empty list shows nothing and the transaction is never committed.
        // removeFragment returns at once unless an earlier showing is still on screen, in which
        // case that showing is dismissed.
        if(sectionsDownload==null || sectionsDownload.size()==0){
            removeFragment(manager,mRootView);
            return;
        }else{
            mSectionsDownload = sectionsDownload;
        }
        mIsShow = true;
        // The fragment is added only once. When it is already attached, the transaction just
        // pushes a back-stack entry for removeFragment to pop.
        if (!isAdded()) {
            transaction.add(container, this, "CacheSectionsFragment");
        }
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets this run even after the activity has saved its state, but
        // the transaction is then not restored.
        transaction.commitAllowingStateLoss();

        // The overlay fills rootView and fades in over 500 ms; fillAfter holds it at full alpha
        // once the fade ends.
        mPageBg = new LinearLayout(fragmentActivity);
        mPageBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mPageBg.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.half_transparent));
        mPageBg.setAlpha(1);
        rootView.addView(mPageBg);
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        mPageBg.startAnimation(animationSet);
        // The dismiss-on-tap handler is attached only when the fade-in starts, not at creation.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPageBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFragment(manager, rootView);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /**
     * Lets other classes dismiss the list using the manager and root view saved by toggleFragment.
     * It does nothing before toggleFragment has shown the overlay.
     */
    public void removeFragment(){
        removeFragment(manager, mRootView);
    }
    private void removeFragment(FragmentManager fm, final ViewGroup rootView) {
        // Returns when a fade-out is already running, when nothing is shown, or when the overlay
        // was never created.
        if (mIsBgBlocker || !mIsShow || mPageBg==null )return;
        mIsBgBlocker = true;
        // Popping the back stack removes the fragment with its slide-out animation while the
        // overlay fades out over 300 ms.
        fm.popBackStack();
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        mPageBg.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsBgBlocker = true;
                // The empty listener replaces the dismiss handler, so taps on the fading overlay
                // cannot start a second removal.
                mPageBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is detached and the flags are cleared only after the fade ends, so a
                // later toggleFragment can show the list again.
                rootView.removeView(mPageBg);
                mIsShow = false;
                mIsBgBlocker = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /**
     * Counts only state-1 items, because downloaded sections also sit in mSelectedSections.
     * Example: states 1, 2 and 1 give a label formatted with 2.
     */
    private void setSelectedCount(){
        int selCount = 0;
        for(SectionItem item : mSelectedSections){
            if(item.download_state == 1)
                selCount++;
        }
        mBtnSelected.setText(String.format(getString(R.string.offline_selected_count), selCount));
    }
    public void onEventMainThread(SectionDownloader.StartEvent event)
    {
        if (event != null && event.sender != null)
        {
            try {
                // A missing map entry or a row view that has been collected throws
                // NullPointerException. The catch prints it, so events for rows that are not bound
                // are ignored.
                SectionDownloadAdapter.ViewHolder vh = (SectionDownloadAdapter.ViewHolder) sectionWeakViewMap.get(event.sender.getSectionId()).get().getTag();
                vh.mDownloadStatus.setText(getResources().getString(R.string.start_download));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(SectionDownloader.PauseEvent event)
    {
        if (event != null && event.sender != null)
        {
            try {
                SectionDownloadAdapter.ViewHolder vh = (SectionDownloadAdapter.ViewHolder) sectionWeakViewMap.get(event.sender.getSectionId()).get().getTag();
                vh.mDownloadStatus.setVisibility(View.VISIBLE);
                // The status is made visible because rows that are not yet downloading keep it
                // hidden.
                vh.mDownloadStatus.setText(getResources().getString(R.string.pause_download));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(SectionDownloader.CompleteEvent event)
    {
        if (event != null && event.sender != null)
        {
            // The activity stops listening to this downloader once it completes. getView registers
            // it again only when it is not registered.
            event.sender.getEventBus().unregister(activity);
            try {
                SectionDownloadAdapter.ViewHolder vh = (SectionDownloadAdapter.ViewHolder) sectionWeakViewMap.get(event.sender.getSectionId()).get().getTag();
                vh.mCheckSelected.setVisibility(View.GONE);
                vh.mDownloadStatus.setVisibility(View.VISIBLE);
                vh.mDownloadStatus.setText(getResources().getString(R.string.downloaded));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(SectionDownloader.ProgressUpdateEvent event)
    {
        if (event != null && event.sender != null)
        {
            try {
                SectionDownloadAdapter.ViewHolder vh = (SectionDownloadAdapter.ViewHolder) sectionWeakViewMap.get(event.sender.getSectionId()).get().getTag();
                vh.mCheckSelected.setVisibility(View.GONE);
                vh.mDownloadStatus.setVisibility(View.VISIBLE);
                // Each size is divided by 1024 twice, multiplied by 100 and rounded up, and the
                // status shows loaded×100/total. Example: arg[1]=5242880 and arg[0]=10485760 give
                // 500 and 1000, so the text is "50%". An arg[0] of 0 gives a total of 0, and the
                // resulting ArithmeticException is caught.
                int loadedSize = (int)Math.ceil(event.arg[1]/1024f/1024f*100);
                int totalSize = (int)Math.ceil(event.arg[0]/1024f/1024f*100);
                vh.mDownloadStatus.setText( loadedSize*100/totalSize+"%");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds rows from mSectionsDownload. Binding a row also updates the item's download_state and
     * mSelectedSections, and records the row for event updates.
     */
    public class SectionDownloadAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mSectionsDownload !=null?mSectionsDownload.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mSectionsDownload.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The section id serves as the row id.
            return mSectionsDownload.get(position).section_id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            if(convertView==null){
                // Inflates with the activity saved by toggleFragment. The holder is stored as the
                // row's tag, and the event handlers read it back from there.
                convertView = LayoutInflater.from(activity).inflate(R.layout.download_section_item,parent,false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder)convertView.getTag();
            }
            vh.mSectionTitle.setText((position+1)+"."+mSectionsDownload.get(position).name);
            // A section whose detail syncRestoreFromFile returns counts as downloaded. Its state
            // becomes 2 and it joins mSelectedSections, so selectAll and taps leave it alone.
            SectionDetail sectionDetail = SectionDetail.syncRestoreFromFile(mSectionsDownload.get(position).section_id);
            if(sectionDetail!= null){
                vh.mCheckSelected.setVisibility(View.GONE);
                vh.mDownloadStatus.setVisibility(View.VISIBLE);
                vh.mDownloadStatus.setText(getResources().getString(R.string.downloaded));
                mSectionsDownload.get(position).download_state = 2;
                if(!mSelectedSections.contains(mSectionsDownload.get(position))){
                    mSelectedSections.add(mSectionsDownload.get(position));
                }
            }else{
                vh.mCheckSelected.setVisibility(View.VISIBLE);
                vh.mDownloadStatus.setVisibility(View.GONE);
            }
            // State 1 shows a checked box and updates the count label. Any other state hides the
            // box, including state 2, whose row was marked downloaded above.
            if(mSectionsDownload.get(position).download_state==1){
                vh.mCheckSelected.setVisibility(View.VISIBLE);
                vh.mCheckSelected.setChecked(true);
                if(!mSelectedSections.contains(mSectionsDownload.get(position))){
                    mSelectedSections.add(mSectionsDownload.get(position));
                }
                setSelectedCount();
            }else{
                vh.mCheckSelected.setVisibility(View.GONE);
                vh.mCheckSelected.setChecked(false);
            }

            final ViewHolder viewHolder = vh;
            // Each tap reads the item at the bound position, so it toggles whichever item that row
            // was last bound to. Downloaded items (state 2) ignore taps; others switch between
            // state 0, removed from the list, and state 1, added to it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSectionsDownload.get(position).download_state != 2) {
                        if (mSelectedSections.contains(mSectionsDownload.get(position))) {
                            mSelectedSections.remove(mSectionsDownload.get(position));
                            viewHolder.mCheckSelected.setChecked(false);
                            mSectionsDownload.get(position).download_state = 0;
                            setSelectedCount();
                        } else {
                            mSelectedSections.add(mSectionsDownload.get(position));
                            viewHolder.mCheckSelected.setVisibility(View.VISIBLE);
                            viewHolder.mCheckSelected.setChecked(true);
                            mSectionsDownload.get(position).download_state = 1;
                            setSelectedCount();
                        }
                    }
                }
            });
            // When a downloader exists for the section, the activity is registered on its event
            // bus. isRegistered is checked first, so rebinding the row does not register it twice.
            SectionDownloader mDownloader = SectionDownloader.get(mSectionsDownload.get(position).section_id);
            if (mDownloader != null) {
                if(mDownloader.getEventBus()!=null) {
                    if (!mDownloader.getEventBus().isRegistered(activity)) {
                        mDownloader.getEventBus().register(activity);
                    }
                }
            }
            // The view last bound for a section id is stored, and entries of other sections that
            // still point at this recycled view are dropped.
            WeakRowMaps.bind(sectionWeakViewMap, mSectionsDownload.get(position).section_id, convertView);
            return convertView;
        }
        /**
         * Holds the three row views bound from the row layout; getView stores it as the row view's
         * tag.
         */
        public class ViewHolder {
            @InjectView(R.id.sectionTitle)
            TextView mSectionTitle;
            @InjectView(R.id.checkSelected)
            CheckBox mCheckSelected;
            @InjectView(R.id.downloadStatus)
            TextView mDownloadStatus;
            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }

        }
    }
}
