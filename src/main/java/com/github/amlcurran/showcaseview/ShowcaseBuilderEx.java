package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.Target;

/**
 * ShowcaseView.Builder 的扩展：attach() 把说明文字放在目标 View 旁的指定区域，
 * hideButton() 建好后隐藏结束按钮。
 */
public class ShowcaseBuilderEx extends ShowcaseView.Builder {
    private final Activity activity;
    private CharSequence title;
    private CharSequence text;
    private View anchor;
    private float[] textRect;
    private boolean hideButton;

    public ShowcaseBuilderEx(Activity activity, boolean useNewStyle) {
        super(activity, useNewStyle);
        this.activity = activity;
    }

    @Override
    public ShowcaseBuilderEx setTarget(Target target) {
        super.setTarget(target);
        return this;
    }

    @Override
    public ShowcaseBuilderEx setContentTitle(int resId) {
        title = activity.getString(resId);
        return this;
    }

    @Override
    public ShowcaseBuilderEx setContentText(int resId) {
        text = activity.getString(resId);
        return this;
    }

    @Override
    public ShowcaseBuilderEx hideOnTouchOutside() {
        super.hideOnTouchOutside();
        return this;
    }

    @Override
    public ShowcaseBuilderEx setStyle(int theme) {
        super.setStyle(theme);
        return this;
    }

    @Override
    public ShowcaseBuilderEx singleShot(long shotId) {
        super.singleShot(shotId);
        return this;
    }

    /**
     * 文字区域相对 anchor 左上角：{x, y, 宽, 高}，宽高为负时向左/向上展开（单位 px）。
     */
    public ShowcaseBuilderEx attach(View anchor, float[] textRect) {
        this.anchor = anchor;
        this.textRect = textRect;
        return this;
    }

    public ShowcaseBuilderEx hideButton() {
        hideButton = true;
        return this;
    }

    @Override
    public ShowcaseView build() {
        if (anchor == null) {
            if (title != null) super.setContentTitle(title);
            if (text != null) super.setContentText(text);
        }
        ShowcaseView view = super.build();
        if (hideButton) {
            view.hideButton();
        }
        if (anchor != null && (title != null || text != null)) {
            int[] at = new int[2];
            int[] origin = new int[2];
            anchor.getLocationInWindow(at);
            ((View) view.getParent()).getLocationInWindow(origin);
            at[0] -= origin[0];
            at[1] -= origin[1];
            RectF rect = new RectF(at[0] + textRect[0], at[1] + textRect[1],
                    at[0] + textRect[0] + textRect[2], at[1] + textRect[1] + textRect[3]);
            rect.sort();
            TextView label = new TextView(activity);
            label.setTextColor(Color.WHITE);
            label.setText(title == null ? text : text == null ? title : title + "\n" + text);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) rect.width(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) rect.left;
            lp.topMargin = (int) rect.top;
            label.setMinHeight((int) rect.height());
            view.addView(label, lp);
        }
        return view;
    }
}
