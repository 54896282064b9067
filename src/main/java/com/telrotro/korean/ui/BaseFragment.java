package com.telrotro.korean.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.CustomLoadingLayout;

/**
 * Base of the app's fragments. A subclass calls setContentView in onCreateView and returns
 * getFragmentViewRoot() (or super.onCreateView); the layout is inflated once per fragment. The hooks
 * then run in this order:
 * onFragmentLayoutInit right after inflation, onFragmentDataBind once the host activity is
 * created (arguments are readable), and onFragmentLayoutComplete after the first layout pass.
 */
public class BaseFragment extends Fragment {

    private View mFragmentViewRoot;
    private ProgressDialog mLoadingDialog;

    protected void setContentView(int layoutResId) {
        // A fragment coming back (a tab shown again) keeps the views and state it had.
        if (mFragmentViewRoot != null) {
            return;
        }
        mFragmentViewRoot = LayoutInflater.from(getActivity()).inflate(layoutResId, null, false);
        onFragmentLayoutInit();
        mFragmentViewRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mFragmentViewRoot == null) {
                    return;
                }
                mFragmentViewRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                onFragmentLayoutComplete();
            }
        });
    }

    public View getFragmentViewRoot() {
        return mFragmentViewRoot;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mFragmentViewRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mFragmentViewRoot != null) {
            onFragmentDataBind();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoadingDialog();
        super.onDestroyView();
    }

    protected void onFragmentLayoutInit() {
    }

    protected void onFragmentDataBind() {
    }

    protected void onFragmentLayoutComplete() {
    }

    /**
     * Gives an added fragment new arguments (setArguments is refused once it is added) and binds
     * its data again.
     */
    public void refresh(Bundle arguments) {
        if (getArguments() == null) {
            setArguments(arguments);
        } else if (arguments != null) {
            getArguments().clear();
            getArguments().putAll(arguments);
        }
        if (mFragmentViewRoot != null && getActivity() != null) {
            onFragmentDataBind();
        }
    }

    public ProgressDialog showLoadingDialog() {
        hideLoadingDialog();
        mLoadingDialog = new ProgressDialog(getActivity());
        mLoadingDialog.setMessage(getString(R.string.widget_loading));
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
    }

    /**
     * Covers target with a loading mask that lets touches through to the views below.
     */
    public void showLoadingMaskOn(View target) {
        CustomLoadingLayout layout = CustomLoadingLayout.wrap(target);
        layout.showLoading();
        layout.getLoadingMask().setClickable(false);
    }
}
