package com.telrotro.korean.ui.myfavorite;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.ScrollIndicatorView;

/**
 * Tab transition that blends the tab text from the unselected to the selected colour as the tab
 * becomes selected. Subclasses say where the text view of a tab is.
 */
public abstract class OnTransitionTextListener implements ScrollIndicatorView.OnTransitionListener {
	private final ArgbEvaluator evaluator = new ArgbEvaluator();
	private int selectColor;
	private int unSelectColor;

	public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
		selectColor = context.getResources().getColor(selectColorId);
		unSelectColor = context.getResources().getColor(unSelectColorId);
		return this;
	}

	public abstract TextView getTextView(View tabItemView, int position);

	@Override
	public void onTransition(View view, int position, float selectPercent) {
		TextView textView = getTextView(view, position);
		if (textView != null) {
			textView.setTextColor((Integer) evaluator.evaluate(selectPercent, unSelectColor, selectColor));
		}
	}

	@Override
	public void computeScroll() {
	}
}
