/*
 * Connects an ExplainEditorToolbar to the views of its inflated layout. inject looks up each view
 * by id in source, casts it to the type of the matching toolbar field and stores it. For each
 * wrapper view it also attaches a click listener that calls the matching toolbar method. reset
 * only clears the nine field references, so the click listeners stay attached to the views.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class ExplainEditorToolbar$$ViewInjector {
    /**
     * Each findRequiredView call passes text naming the field and/or method that needs the view,
     * so that a lookup failure can say which binding had no view with that id.
     */
    public static void inject(ButterKnife.Finder finder, final ExplainEditorToolbar target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.add_audio, "field 'mAddAudio'");
        target.mAddAudio = (ImageView) view;
        view = finder.findRequiredView(source, R.id.add_audio_wrapper, "field 'mAddAudioWrapper' and method 'addAudio'");
        target.mAddAudioWrapper = (FrameLayout) view;
        // The debouncing listener collapses rapid repeated taps, so one burst of clicks on the
        // audio wrapper runs addAudio once rather than toggling the record panel several times.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.addAudio();
                    }
                }
        );
        // The picture icon is stored as a field only; taps are handled by its wrapper, bound next.
        view = finder.findRequiredView(source, R.id.add_pic_image, "field 'mAddPicImage'");
        target.mAddPicImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.add_pic_img_wrapper, "field 'mAddPicImgWrapper' and method 'addPicImage'");
        target.mAddPicImgWrapper = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.addPicImage();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.left_word_notice, "field 'mLeftWordNotice'");
        target.mLeftWordNotice = (TextView) view;
        view = finder.findRequiredView(source, R.id.audio_cancel, "field 'mAudioCancel'");
        target.mAudioCancel = (TextView) view;
        view = finder.findRequiredView(source, R.id.record_panel, "field 'mRecordPanel'");
        target.mRecordPanel = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.audio_cancel_wrapper, "field 'mAudioCancelWrapper' and method 'audioCancel'");
        target.mAudioCancelWrapper = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.audioCancel();
                    }
                }
        );
        // The wrapper is both stored and clicked, because the toolbar shows and hides it with the
        // record panel.
        view = finder.findRequiredView(source, R.id.audio_selected_wrapper, "field 'mAudioSelectedWrapper' and method 'selectLocalAudio'");
        target.mAudioSelectedWrapper = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.selectLocalAudio();
                    }
                }
        );
        // The camera wrapper gets only a click binding and no field, which is why reset has no
        // line for it.
        view = finder.findRequiredView(source, R.id.add_pic_camera_wrapper, "method 'addPicCamera'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.addPicCamera();
                    }
                }
        );
    }

    /**
     * Nulling the fields drops the toolbar's references to the views, but the views keep the
     * listeners set by inject, which still point at target.
     */
    public static void reset(ExplainEditorToolbar target) {
        target.mAddAudio = null;
        target.mAddAudioWrapper = null;
        target.mAddPicImage = null;
        target.mAddPicImgWrapper = null;
        target.mLeftWordNotice = null;
        target.mAudioCancel = null;
        target.mRecordPanel = null;
        target.mAudioCancelWrapper = null;
        target.mAudioSelectedWrapper = null;
    }
}
