/*
 * Checks that MPDurationPlaybackControl plays a system media player only over a given span, from a
 * begin position to an end position, then pauses there and calls its end callback once. It also
 * checks that seeking beyond the end drops the limit. The shadow media player fakes a 10-second
 * file, and the main looper is idled by hand to move simulated time forward.
 */
package com.telrotro.korean.media;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MPDurationPlaybackControlTest {

    @Test
    public void playsFromBeginAndPausesAtTheEndPosition() {
        String path = "/media/12/v.mp4";
        // MediaInfo(10000, 0) registers a 10000 ms duration with zero preparation delay, so
        // prepareAsync completes on the next idle of the main looper.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayerCompat player = MediaPlayerCompat.sysMediaPlayerInstance();
        player.setDataSource(RuntimeEnvironment.getApplication(), path);
        player.prepareAsync();
        shadowOf(getMainLooper()).idle();
        final int[] ends = {0};

        MPDurationPlaybackControl control = new MPDurationPlaybackControl(player);
        // The span is 2000 to 3000 ms, so after 500 ms of looper time the position should be near
        // 2500. The runnable counts end callbacks in ends[0].
        control.start(2000, 3000, null, () -> ends[0]++);
        shadowOf(getMainLooper()).idleFor(500, MILLISECONDS);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 2000 && player.getCurrentPosition() < 3000);

        shadowOf(getMainLooper()).idleFor(1000, MILLISECONDS);
        assertFalse(player.isPlaying());
        // By 1500 ms the 1000 ms span is over, and the check allows the pause to land up to 100 ms
        // past the 3000 end position.
        assertTrue(player.getCurrentPosition() >= 3000 && player.getCurrentPosition() < 3100);
        assertEquals(1, ends[0]);

        // seeking past the end lifts the limit, so playback then runs on
        control.seekTo(5000, null);
        player.start();
        shadowOf(getMainLooper()).idleFor(500, MILLISECONDS);
        // An end position of 0 is what the test reads as no limit left after seeking past 3000.
        assertEquals(0, control.getEndPosition());
        assertTrue(player.isPlaying());
    }
}
