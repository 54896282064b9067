/*
 * Wraps an AlertDialog.Builder in a small fluent helper. getInstance makes a new helper on each
 * call, and setTileAndDes stores the texts and returns the same helper so calls can chain.
 * setListener then builds the dialog from whatever was stored and shows it at once. Each button
 * routes to one method of the DoAction passed in, so callers must set the texts before calling
 * setListener.
 */
package com.telrotro.korean.ui.microblog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telrotro.korean.R;

/**
 * 解读编辑页的确认框:标题、可选的说明和确定/取消。setListener 之后显示;必须选一个按钮才关闭。
 */
public class ExplainDialog {

    public interface DoAction {
        void doOk();

        void doNo();
    }

    private final Context mContext;
    /** 为 false 时不显示说明 */
    private final boolean mShowDes;
    private String mTitle;
    private String mDes;

    private ExplainDialog(Context context, boolean showDes) {
        mContext = context;
        mShowDes = showDes;
    }

    public static ExplainDialog getInstance(Context context, boolean showDes) {
        return new ExplainDialog(context, showDes);
    }

    public ExplainDialog setTileAndDes(String title, String des) {
        mTitle = title;
        mDes = des;
        return this;
    }

    /**
     * The title stays null if setTileAndDes was never called, and the description is used only
     * when showDes was true at creation.
     */
    public void setListener(final DoAction action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setCancelable(false)
                .setPositiveButton(R.string.common_alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.doOk();
                    }
                })
                .setNegativeButton(R.string.common_alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.doNo();
                    }
                });
        if (mShowDes) {
            builder.setMessage(mDes);
        }
        builder.show();
    }
}
