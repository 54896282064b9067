package com.telrotro.korean.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.coremedia.iso.IsoFile;
import com.telrotro.korean.core.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import stubserver.ApiServer;

/**
 * The host's part of a run: the stub API server the app is pointed at, the media player's durations
 * read from the files, the main looper, and screenshots of what an activity shows.
 */
public final class AppHost {
	private static ApiServer server;

	private AppHost() {
	}

	/** Starts the stub server once per JVM, points the app at it and lets the player read durations. */
	public static synchronized ApiServer start() throws Exception {
		if (server == null) server = ApiServer.start(0);
		// ButterKnife ignores clicks until a posted runnable re-enables them; a test that ends before
		// it runs would leave every later click ignored
		ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
		AppConfig.setApiHost(server.baseUrl());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				durationOf(ReflectionHelpers.getField(source, "dataSource")), 0));
		return server;
	}

	/** Runs what the main thread has queued, giving background requests time to answer. */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		} while (System.currentTimeMillis() < end);
	}

	/** Creates, starts and resumes the activity an intent names, and shows it. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().visible().get();
	}

	/** Follows the intent that the activity started last, or returns null. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) return null;
		return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** Draws the activity's window into target/screens/<name>.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Milliseconds of a WAV, MP3 or MP4 file or URL; 0 when it cannot be read. */
	static int durationOf(String source) {
		try {
			File file = new File(source);
			if (source.startsWith("http")) {
				file = File.createTempFile("media", source.substring(source.lastIndexOf('.')));
				try (InputStream in = new URL(source).openStream()) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			String name = source.toLowerCase();
			if (name.endsWith(".mp4")) {
				try (IsoFile iso = new IsoFile(file.getPath())) {
					return (int) (1000 * iso.getMovieBox().getMovieHeaderBox().getDuration()
							/ iso.getMovieBox().getMovieHeaderBox().getTimescale());
				}
			}
			byte[] b = Files.readAllBytes(file.toPath());
			if (name.endsWith(".wav")) {
				int byteRate = (b[28] & 0xff) | (b[29] & 0xff) << 8 | (b[30] & 0xff) << 16 | (b[31] & 0xff) << 24;
				return (int) ((b.length - 44) * 1000L / byteRate);
			}
			return mp3Duration(b);
		} catch (Exception e) {
			return 0;
		}
	}

	// MPEG-1/2 layer III frames: count them and their samples
	private static int mp3Duration(byte[] b) {
		int[] rates1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
		int[] rates2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
		int[] hz = {44100, 48000, 32000};
		int i = 0;
		long samples = 0;
		int rate = 44100;
		if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3')
			i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
		while (i + 4 <= b.length) {
			if ((b[i] & 0xff) != 0xff || (b[i + 1] & 0xe0) != 0xe0) { i++; continue; }
			boolean mpeg1 = (b[i + 1] & 0x18) == 0x18;
			int bitrateIndex = (b[i + 2] & 0xf0) >> 4, rateIndex = (b[i + 2] & 0x0c) >> 2;
			if (bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) { i++; continue; }
			rate = hz[rateIndex] / (mpeg1 ? 1 : 2);
			int bitrate = (mpeg1 ? rates1 : rates2)[bitrateIndex] * 1000;
			int perFrame = mpeg1 ? 1152 : 576;
			samples += perFrame;
			i += perFrame / 8 * bitrate / rate + ((b[i + 2] & 0x02) >> 1);
		}
		return (int) (samples * 1000 / rate);
	}

	/** Signs in with a seed account the way the login screen does, past the first-run welcome pages. */
	public static void signIn(String email, String password) throws Exception {
		com.telrotro.korean.core.Database.getSharedPreferences().edit()
				.putBoolean(com.telrotro.korean.ui.setting.WelcomeActivity.WELCOME_ACTIVITY_FLAG, false).commit();
		com.telrotro.korean.dto.UserAuthInfo info = new com.telrotro.korean.dto.UserAuthInfo();
		info.setEmail(email);
		info.setPassword(password);
		com.telrotro.korean.provider.personal.Personalization.get().setAuthInfo(info);
		com.telrotro.korean.server.MEAuthHttp.instance().auth();
	}

	/** The first item an Observable of the app's client gives, or its error thrown; idles the main looper meanwhile. */
	@SuppressWarnings("unchecked")
	public static <T> T await(rx.Observable<T> observable) throws Exception {
		java.util.concurrent.atomic.AtomicReference<Object> box = new java.util.concurrent.atomic.AtomicReference<>();
		observable.first().subscribe(box::set, box::set);
		for (int i = 0; i < 200 && box.get() == null; i++) idle(50);
		if (box.get() instanceof Exception) throw (Exception) box.get();
		return (T) box.get();
	}
}
