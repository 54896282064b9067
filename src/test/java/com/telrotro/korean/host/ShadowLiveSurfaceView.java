package com.telrotro.korean.host;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host fix: Robolectric's SurfaceView holder has no surface and never reports one, so a video screen
 * would wait for it forever. Here the holder holds a valid surface, created and sized when the view
 * is attached, as a phone's window would.
 */
@Implements(SurfaceView.class)
public class ShadowLiveSurfaceView extends ShadowSurfaceView {
	@RealObject
	private SurfaceView real;
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		holder.surface = new Surface(new SurfaceTexture(0));
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		real.post(() -> holder.emitSurfaceChanged(0, Math.max(1, real.getWidth()), Math.max(1, real.getHeight())));
	}

	static class Holder extends FakeSurfaceHolder {
		Surface surface;

		@Override
		public Surface getSurface() {
			return surface;
		}
	}
}
