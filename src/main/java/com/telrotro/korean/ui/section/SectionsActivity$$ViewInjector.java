/*
 * Wires SectionsActivity to its layout. inject looks up each required view in source through the
 * finder, casts it to the field's widget type and stores it in the target. It also attaches
 * debounced click listeners to the offline button and the back wrapper, both forwarding to
 * target.onClick. reset later clears the same fields so the activity no longer holds those views.
 */
package com.telrotro.korean.ui.section;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class SectionsActivity$$ViewInjector {
    /**
     * source is whatever the finder searches, here the activity itself. Each cast throws
     * ClassCastException if the layout declares a different widget type for that id.
     */
    public static void inject(ButterKnife.Finder finder, final SectionsActivity target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is not in the layout, so
        // a renamed or removed view shows up at inject time rather than as a later null field.
        view = finder.findRequiredView(source, R.id.sectionListPlaceHolder, "field 'mSectionListPlaceHolder'");
        target.mSectionListPlaceHolder = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.sectionListViewWrapper, "field 'mSectionListViewWrapper'");
        target.mSectionListViewWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.sectionDescription, "field 'mSectionDescription'");
        target.mSectionDescription = (TextView) view;
        view = finder.findRequiredView(source, R.id.txtSectionTitle, "field 'mSectionTitle'");
        target.mSectionTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.rlSectionListHeaderWrapper, "field 'mSectionListHeaderWrapper'");
        target.mSectionListHeaderWrapper = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.ivSectionListHeaderBg, "field 'mSectionListHeaderBg'");
        target.mSectionListHeaderBg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.coverBlurImage, "field 'mCoverBlurImage'");
        target.mCoverBlurImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.backButton, "field 'mBackButton'");
        target.mBackButton = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.btnOffline, "field 'mBtnOffline' and method 'onClick'");
        target.mBtnOffline = (Button) view;
        // Both clickable views share one handler; target.onClick tells them apart by view id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    // doClick runs only after the debouncing base class has filtered out rapid
                    // repeat clicks.
                    @Override
                    public void doClick(
                            View view) {
                        target.onClick(view);

                    }
                });
        view = finder.findRequiredView(source, R.id.backWrapper, "field 'mBackWrapper' and method 'onClick'");
        target.mBackWrapper = (LinearLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View view) {
                        target.onClick(view);

                    }
                });
        view = finder.findRequiredView(source, R.id.cover, "field 'mCover'");
        target.mCover = (LinearLayout) view;

    }

    /**
     * Nulls exactly the eleven fields set by inject; the click listeners stay attached to the
     * views.
     */
    public static void reset(SectionsActivity target) {
        target.mSectionListPlaceHolder = null;
        target.mSectionListViewWrapper = null;
        target.mSectionDescription = null;
        target.mSectionTitle = null;
        target.mSectionListHeaderWrapper = null;
        target.mSectionListHeaderBg = null;
        target.mCoverBlurImage = null;
        target.mBackButton = null;
        target.mBtnOffline = null;
        target.mBackWrapper = null;
        target.mCover = null;

    }
}
