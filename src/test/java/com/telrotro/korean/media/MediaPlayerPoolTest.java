/*
 * Checks that MediaPlayerPool keeps one prepared player per path and hands back the same instance
 * until that path is released, after which a fresh one is prepared. A file that fails to open is
 * emitted as a single null rather than as an error.
 */
package com.telrotro.korean.media;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerPoolTest {

    /**
     * Collects whatever getPreparedMedia emits for the path. Idling the main looper lets callbacks
     * posted there run before the list is read, and the list stays empty if nothing arrives.
     */
    private static List<MediaPlayerCompat> prepare(String path) {
        final List<MediaPlayerCompat> got = new ArrayList<>();
        MediaPlayerPool.getPreparedMedia(path).subscribe(new Action1<MediaPlayerCompat>() {
            @Override
            public void call(MediaPlayerCompat player) {
                got.add(player);
            }
        });
        shadowOf(getMainLooper()).idle();
        return got;
    }

    @Test
    public void aFileIsPreparedOnceAndAMissingOneGivesNull() {
        String take = "/records/7/110101.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(2500, 0));
        // addException makes setting this data source throw IOException, which is the case the
        // pool is expected to turn into one null emission.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/records/7/none.wav"), new java.io.IOException("no file"));

        MediaPlayerCompat first = prepare(take).get(0);
        assertEquals(2500, first.getDuration());
        // assertSame, not equals: a second request must return the cached instance, not a new
        // player for the same file.
        assertSame(first, prepare(take).get(0));

        MediaPlayerPool.release(take);
        assertTrue(first.isReleased());
        assertEquals(2500, prepare(take).get(0).getDuration());

        List<MediaPlayerCompat> missing = prepare("/records/7/none.wav");
        assertEquals(1, missing.size());
        assertNull(missing.get(0));
        // The pool is reached only through static methods, so its entries would outlive this test
        // unless released here.
        MediaPlayerPool.releaseAll();
    }
}
