/*
 * Drives the panel through toggleFragment and removeFragment, with is_show as the one flag for
 * whether it is up. toggleFragment keeps the FragmentManager, root layout and listener in fields,
 * adds the dim layer to the root and adds this fragment on the back stack. removeFragment pops
 * that entry and takes the layer away. Each panel button closes the panel first and then calls the
 * matching listener method, so the listener runs after the pop is requested.
 */
package com.telrotro.korean.ui.microblog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrotro.korean.R;
import com.telrotro.korean.ui.BaseFragment;

/**
 * 配音详情页的邀请面板:邀请好友合作(仅 exitCooperation 为 true 时显示)、邀请老师点评、取消。
 * 面板从底部滑入,下面盖一层半透明背景,点背景或任一项都会关闭面板。
 */
public class InviteCommentFragment extends BaseFragment {

    public interface OnInviteListener {
        void onPatnerInvited();

        void onTeacherInvited();

        void onCancel();
    }

    /** 作品还能找人合作:显示"邀请好友合作" */
    public boolean exitCooperation = false;
    /**
     * True from toggleFragment's show branch until removeFragment or onDestroyView clears it,
     * which makes a second close a no-op.
     */
    private boolean is_show = false;
    private OnInviteListener mListener;
    private FragmentManager mFragmentManager;
    private FrameLayout mRootView;
    private LinearLayout llPageBg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.invite_comment_fragment);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        View root = getFragmentViewRoot();
        View partner = root.findViewById(R.id.invite_partner);
        // exitCooperation is read only here, so it must be set before the fragment's layout is set
        // up.
        partner.setVisibility(exitCooperation ? View.VISIBLE : View.GONE);
        partner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes before the callback, and removeFragment clears is_show first, so
                // onDestroyView later finds nothing left to remove.
                removeFragment(mFragmentManager, mRootView);
                mListener.onPatnerInvited();
            }
        });
        root.findViewById(R.id.invite_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment(mFragmentManager, mRootView);
                mListener.onTeacherInvited();
            }
        });
        root.findViewById(R.id.invite_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment(mFragmentManager, mRootView);
                mListener.onCancel();
            }
        });
    }

    /**
     * Shows the panel in containId over a dimmed rootView, or closes it when it is showing.
     */
    public void toggleFragment(final FragmentManager fragmentManager, Activity activity, final FrameLayout rootView, int containId, OnInviteListener listener) {
        if (is_show) {
            removeFragment(fragmentManager, rootView);
            return;
        }
        is_show = true;
        mFragmentManager = fragmentManager;
        mRootView = rootView;
        mListener = listener;

        llPageBg = new LinearLayout(activity);
        // -1 is MATCH_PARENT in both directions, so the dim layer covers the whole root.
        llPageBg.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        llPageBg.setBackgroundColor(activity.getResources().getColor(R.color.half_transparent));
        llPageBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment(fragmentManager, rootView);
            }
        });
        rootView.addView(llPageBg);

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragmentv_slide_bottom_enter, 0, 0, R.anim.fragmentv_slide_top_exit)
                .add(containId, this, "InviteCommentFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can be popped without removeFragment, for example by the back key. In that
        // case is_show is still true, and the dim layer is removed here.
        if (is_show) {
            is_show = false;
            mRootView.removeView(llPageBg);
        }
    }

    public void removeFragment(FragmentManager fragmentManager, FrameLayout rootView) {
        if (!is_show) {
            return;
        }
        is_show = false;
        fragmentManager.popBackStack();
        rootView.removeView(llPageBg);
    }
}
