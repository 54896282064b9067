package com.telrotro.korean.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.telrotro.korean.core.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import de.sciss.jump3r.Main;

import stubserver.ApiServer;

/**
 * The host's part of a run: the stub API server the app is pointed at, the media player's durations
 * read from the files, the main looper, and screenshots of what an activity shows.
 */
public final class AppHost {
	private static ApiServer server;
	private static Object serverApp;

	private AppHost() {
	}

	/**
	 * Starts the stub server with its seed data once per test (each test is a fresh install, with its own
	 * application), points the app at it and lets the player read durations.
	 */
	public static synchronized ApiServer start() throws Exception {
		if (serverApp != org.robolectric.RuntimeEnvironment.getApplication()) {
			if (server != null) server.stop();
			server = ApiServer.start(0);
			serverApp = org.robolectric.RuntimeEnvironment.getApplication();
			freshProcess();
		}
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
			return ApiServer.mp3Millis(b);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Lets MediaExtractor read the sound of the MP3 files and MP4 files with an MP3 track in a folder:
	 * each is decoded here (the served pure-Java LAME) to 16-bit PCM and offered as an "audio/raw"
	 * track, which the host's codec passes through. AAC tracks are left out (no decoder here).
	 */
	public static void decodeSoundIn(File dir) throws Exception {
		for (File file : dir.listFiles()) {
			String name = file.getName().toLowerCase();
			File mp3 = file;
			if (name.endsWith(".mp4")) {
				mp3 = File.createTempFile("track", ".mp3");
				if (!mp3TrackTo(file, mp3)) continue;
			} else if (!name.endsWith(".mp3")) {
				continue;
			}
			File wav = File.createTempFile("sound", ".wav");
			new Main().run(new String[] {"--silent", "--decode", mp3.getPath(), wav.getPath()});
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), MediaFormat.createAudioFormat(
					MediaFormat.MIMETYPE_AUDIO_RAW, b.getInt(24), b.getShort(22)), Arrays.copyOfRange(b.array(), 44, b.capacity()));
		}
	}

	// the samples of an MP4 file's MP3 sound track (object type 0x6B or 0x69), one after another
	private static boolean mp3TrackTo(File mp4, File mp3) throws Exception {
		for (Track track : MovieCreator.build(mp4.getPath()).getTracks()) {
			if (!"soun".equals(track.getHandler())) continue;
			List<ESDescriptorBox> es = ((AudioSampleEntry) track.getSampleDescriptionBox().getSampleEntry()).getBoxes(ESDescriptorBox.class);
			int type = es.isEmpty() ? 0 : es.get(0).getEsDescriptor().getDecoderConfigDescriptor().getObjectTypeIndication();
			if (type != 0x6B && type != 0x69) continue;
			try (FileOutputStream out = new FileOutputStream(mp3)) {
				for (Sample sample : track.getSamples()) sample.writeTo(out.getChannel());
			}
			return true;
		}
		return false;
	}

	/** Signs in with an account's e-mail and password, as the login screen does, past the first-run welcome. */
	public static void signIn(String email, String password) throws Exception {
		com.telrotro.korean.dto.UserAuthInfo info = new com.telrotro.korean.dto.UserAuthInfo();
		info.setEmail(email);
		info.setPassword(password);
		com.telrotro.korean.provider.personal.Personalization.get().setAuthInfo(info);
		com.telrotro.korean.provider.personal.Personalization.get().setUserInfo(null);
		com.telrotro.korean.server.MEAuthHttp.instance().auth();
		com.telrotro.korean.core.Database.getSharedPreferences().edit()
				.putBoolean(com.telrotro.korean.ui.setting.WelcomeActivity.WELCOME_ACTIVITY_FLAG, false).commit();
	}

	/** Gives a TextureView the surface that a hardware-drawn window would, and tells its listener. */
	public static void surfaceReady(android.view.TextureView view) {
		android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
		view.setSurfaceTexture(texture);
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
	}

	/**
	 * Clears what a new app process would not have but one JVM keeps from test to test: the section
	 * downloaders and download queue (they point into the last test's files), the subscribers of the
	 * static event buses and the update check's listener (screens of earlier tests that were never
	 * destroyed), the HTTP connections kept open to earlier tests' servers, and ButterKnife's click
	 * gate, which a test ending right after a click leaves shut.
	 */
	private static void freshProcess() {
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
				com.telrotro.korean.provider.downloader.SectionDownloader.class, "sDownloaderPool").clear();
		ReflectionHelpers.setStaticField(com.telrotro.korean.provider.downloader.SectionDownloadQueueManager.class, "sInstance", null);
		ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
		ReflectionHelpers.setStaticField(com.umeng.update.UmengUpdateAgent.class, "sListener", null);
		com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
		Object[][] buses = {{com.telrotro.korean.ui.MessageService.class, "eventBus"},
				{com.telrotro.korean.ui.PushMsgReceiver.class, "new_primsg_event"},
				{com.telrotro.korean.wxapi.WXEntryActivity.class, "sEventBus"},
				{com.telrotro.korean.wxapi.WXEntryActivity.class, "sEventBusWXShare"},
				{com.telrotro.korean.wxapi.WXEntryActivity.class, "sEventBusWBShare"}};
		for (Object[] bus : buses)
			for (String subscribers : new String[]{"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"})
				ReflectionHelpers.<java.util.Map<?, ?>>getField(
						ReflectionHelpers.getStaticField((Class<?>) bus[0], (String) bus[1]), subscribers).clear();
	}

	/**
	 * Idles until the condition holds, at most the given time both on the main looper's clock and on
	 * the wall clock (background requests); returns whether it holds.
	 */
	public static boolean idleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		for (long looper = 0; !condition.getAsBoolean() && (looper < millis || System.currentTimeMillis() < end); looper += 100) idle(100);
		return condition.getAsBoolean();
	}

	/** The item an Observable gives (the last, if several), running the main looper meanwhile. */
	@SuppressWarnings("unchecked")
	public static <T> T await(rx.Observable<T> observable) throws Exception {
		final Object[] box = new Object[2];
		final boolean[] done = new boolean[1];
		observable.subscribe(t -> box[0] = t, e -> box[1] = e, () -> done[0] = true);
		for (int i = 0; i < 200 && !done[0] && box[1] == null; i++) idle(50);
		if (box[1] != null) throw new Exception((Throwable) box[1]);
		return (T) box[0];
	}

	/** Taps a view and runs what is due on the main looper; ButterKnife takes the next tap only after that. */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in as a guest of this device, as the welcome screen's visitor button does. */
	public static void signInAsGuest() throws Exception {
		signIn("", "");
		com.google.gson.JsonObject guest = await(com.telrotro.korean.server.Api.User().bindAnonymousUser("test-device"));
		com.telrotro.korean.dto.UserAuthInfo info = new com.telrotro.korean.dto.UserAuthInfo();
		info.setId(guest.get("id").getAsInt());
		info.setToken(guest.get("token").getAsString());
		info.setGuest(true);
		com.telrotro.korean.provider.personal.Personalization.get().setAuthInfo(info);
	}

	/** Registers a new e-mail account with the name and signs it in; returns its user id. */
	public static int signUp(String name) throws Exception {
		String email = "u" + System.nanoTime() + "@mofun.example";
		await(com.telrotro.korean.server.Api.User().register(email, name, "pass1234"));
		signIn(email, "pass1234");
		return com.telrotro.korean.provider.personal.Personalization.get().getAuthInfo().getId();
	}

	/** Drags a pull-to-refresh view down from its top and lets go, as a finger does. */
	public static void pullDown(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int y = 10; y <= 500; y += 10)
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, 5 + y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, x, 505, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
