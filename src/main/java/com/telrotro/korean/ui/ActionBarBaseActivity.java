package com.telrotro.korean.ui;

import android.app.ProgressDialog;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.devspark.appmsg.AppMsg;
import com.telrotro.korean.R;
import com.telrotro.korean.event.NewPrimsgEvent;
import com.telrotro.korean.widget.CustomLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: one loading dialog at a time, loading masks over parts of the
 * screen, and a notice for new private messages while the screen is in front.
 */
public class ActionBarBaseActivity extends ActionBarActivity {

    private ProgressDialog mLoadingDialog;
    private String mLoadingMessage;
    private final List<CustomLoadingLayout> mLoadingMasks = new ArrayList<CustomLoadingLayout>();

    /**
     * The screens ask for no title and then hide the action bar they still expect to get (the
     * older appcompat kept the theme's bar); appcompat 25 would drop the bar, and hide() would
     * meet null. Themes without a bar (dialogs) still lose their title.
     */
    @Override
    public boolean supportRequestWindowFeature(int featureId) {
        android.content.res.TypedArray theme = obtainStyledAttributes(new int[]{R.attr.windowActionBar});
        boolean bar = theme.getBoolean(0, false);
        theme.recycle();
        return featureId == android.view.Window.FEATURE_NO_TITLE && bar || super.supportRequestWindowFeature(featureId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses that register themselves earlier (in onCreate) are left as they are.
        EventBus bus = PushMsgReceiver.getNewPrimsgEventBus();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    protected void onPause() {
        PushMsgReceiver.getNewPrimsgEventBus().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    /**
     * 收到新私信
     */
    public void onEventMainThread(NewPrimsgEvent primsg) {
        AppMsg.makeText(this, getString(R.string.have_new_primsg), AppMsg.STYLE_INFO).show();
    }

    public ProgressDialog showLoadingDialog() {
        return showLoadingDialog(getString(R.string.widget_loading));
    }

    /**
     * Replaces any dialog already shown, so each call starts without the cancel listener of an
     * earlier one. Back cancels it; a touch outside does not.
     */
    public ProgressDialog showLoadingDialog(String message) {
        hideLoadingDialog();
        mLoadingMessage = message;
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage(message);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            mLoadingDialog.show();
        }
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
     * The dialog now shown, or null.
     */
    public ProgressDialog getLoadingDailog() {
        return mLoadingDialog;
    }

    /**
     * Shows the percentage after the dialog's message, for example "강의를 불러오는 중 45%".
     */
    public void setLoadingProgress(int progress) {
        if (mLoadingDialog != null) {
            mLoadingDialog.setProgress(progress);
            mLoadingDialog.setMessage(mLoadingMessage + " " + progress + "%");
        }
    }

    /**
     * Covers target with a loading mask. With blockTouch the mask also takes the touches meant
     * for the views below it.
     */
    public void showLoadingMaskOn(View target, boolean blockTouch) {
        CustomLoadingLayout layout = CustomLoadingLayout.wrap(target);
        layout.showLoading();
        layout.getLoadingMask().setClickable(blockTouch);
        if (!mLoadingMasks.contains(layout)) {
            mLoadingMasks.add(layout);
        }
    }

    /**
     * The mask view shown on wrapper, or null when it never had one.
     */
    public View getLoadingMaskOn(FrameLayout wrapper) {
        if (wrapper instanceof CustomLoadingLayout) {
            return ((CustomLoadingLayout) wrapper).getLoadingMask();
        }
        return null;
    }

    public void hideAllLoadingMask() {
        for (CustomLoadingLayout layout : mLoadingMasks) {
            layout.hideLoading();
        }
        mLoadingMasks.clear();
    }
}
