package com.telrotro.korean.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab host whose tabs are fragments shown in one container. Switching tabs detaches the old
 * fragment and attaches (or first adds) the new one, committing even after the activity has
 * saved its state, so a tab change from a late callback never throws.
 */
public class StateLossFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private static class Tab {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        Tab(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<Tab> mTabs = new ArrayList<Tab>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private Tab mLastTab;
    private OnTabChangeListener mOnTabChangeListener;

    public StateLossFragmentTabHost(Context context) {
        super(context, null);
    }

    public StateLossFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before addTab. The layout needs @android:id/tabs and @android:id/tabcontent.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The tab's own content is an empty view; the fragment fills the shared container.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        Tab tab = new Tab(tabSpec.getTag(), clss, args);
        // A fragment restored by the manager is reused, kept detached unless its tab is shown.
        tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
        if (tab.fragment != null && !tab.fragment.isDetached()) {
            mFragmentManager.beginTransaction().detach(tab.fragment).commitAllowingStateLoss();
        }
        mTabs.add(tab);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        Tab newTab = null;
        for (Tab tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab != null && newTab != mLastTab) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.detach(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
            mLastTab = newTab;
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }
}
