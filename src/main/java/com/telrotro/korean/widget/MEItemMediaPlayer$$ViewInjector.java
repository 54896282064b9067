/*
 * Binds the eight view fields of MEItemMediaPlayer to views found by resource id inside a source
 * view, and clears them again. MEItemMediaPlayer calls ButterKnife.inject with its inflated root,
 * which leads to inject here, and reset drops the same references.
 */
package com.telrotro.korean.widget;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class MEItemMediaPlayer$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout without one of these ids fails at once
   * with the quoted field name in the message instead of leaving a null field. The cast after each
   * lookup fails if the view under that id has another type.
   */
  public static void inject(ButterKnife.Finder finder, final MEItemMediaPlayer target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mfs_video_surface, "field 'mMfsVideoSurface'");
    target.mMfsVideoSurface = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.mfs_video_textureview, "field 'mMfsVideoTextureView'");
    target.mMfsVideoTextureView = (TextureView) view;
    view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    target.mVideoControllerView = (VideoControllerView) view;
    view = finder.findRequiredView(source, R.id.video_subtitle_en, "field 'mVideoSubtitleEn'");
    target.mVideoSubtitleEn = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_subtitle_cn, "field 'mVideoSubtitleCn'");
    target.mVideoSubtitleCn = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBarLoading, "field 'mProgressBarLoading'");
    target.mProgressBarLoading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.mfs_video_surface_wrapper, "field 'mMfsVideoSurfaceWrapper'");
    target.mMfsVideoSurfaceWrapper = (RelativeLayout) view;
  }

  /**
   * Nulls exactly the fields that inject sets, in the same order, without touching the views
   * themselves.
   */
  public static void reset(MEItemMediaPlayer target) {
    target.mMfsVideoMask = null;
    target.mMfsVideoSurface = null;
    target.mMfsVideoTextureView = null;
    target.mVideoControllerView = null;
    target.mVideoSubtitleEn = null;
    target.mVideoSubtitleCn = null;
    target.mProgressBarLoading = null;
    target.mMfsVideoSurfaceWrapper = null;
  }
}
