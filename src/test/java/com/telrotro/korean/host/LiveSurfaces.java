package com.telrotro.korean.host;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowView;

/**
 * Host fix for video screens: Robolectric gives a SurfaceView no surface and a TextureView no
 * texture, so a player would wait for them forever. With these shadows (legacy graphics), each gets
 * a valid one when attached to a window and tells its listeners, as a phone's window would.
 */
public final class LiveSurfaces {
	private LiveSurfaces() {
	}

	@Implements(SurfaceView.class)
	public static class OfSurfaceView extends ShadowSurfaceView {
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

	@Implements(TextureView.class)
	public static class OfTextureView extends ShadowView {
		@RealObject
		private TextureView real;
		private SurfaceTexture texture;

		@Implementation
		protected void onAttachedToWindow() {
			texture = new SurfaceTexture(0);
			real.post(() -> {
				if (real.getSurfaceTextureListener() != null)
					real.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, Math.max(1, real.getWidth()), Math.max(1, real.getHeight()));
			});
		}

		@Implementation
		protected boolean isAvailable() {
			return texture != null;
		}

		@Implementation
		protected SurfaceTexture getSurfaceTexture() {
			return texture;
		}
	}
}
