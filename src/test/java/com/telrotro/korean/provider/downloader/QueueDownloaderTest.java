/*
 * Checks QueueDownloader against a local HttpServer. Entries added with addLast are fetched one
 * after another, in queue order, to their storePath, and a finished queue issues no new requests.
 * An existing .part file is resumed with a Range request from its length. The server records each
 * request path, plus any Range header, in requests, and the assertions compare against that list.
 */
package com.telrotro.korean.provider.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telrotro.korean.dto.DownloadEntry;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    /**
     * The list is synchronized because the server's handler adds to it on the server's threads
     * while the test thread reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and entry() reads it back through getAddress so the
        // URLs match.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // serves "content of <path>", honouring "Range: bytes=N-"
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestURI().getPath() + (range == null ? "" : " " + range));
            byte[] body = content(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // The offset is taken by stripping every non-digit from the header, so "bytes=7-"
            // gives 7, and the reply is then sent with status 206.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The length sent is body.length - from. For "/v.mp4" the body "content of /v.mp4" is
            // 17 bytes, so a request from byte 7 gets 10 bytes.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            exchange.getResponseBody().write(body, from, body.length - from);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String content(String path) {
        return "content of " + path;
    }

    private DownloadEntry entry(String name) {
        DownloadEntry entry = new DownloadEntry();
        entry.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        entry.storePath = tmp.getRoot() + "/12/" + name;
        // fileLength is the character count of the served text. This equals its byte count here
        // because the names and the text are ASCII.
        entry.fileLength = content("/" + name).length();
        return entry;
    }

    private String stored(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "12/" + name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadsEntriesInOrderToTheirPaths() throws Exception {
        QueueDownloader downloader = new QueueDownloader();
        downloader.addLast(entry("v.mp4"));
        downloader.addLast(entry("a.mp3"));
        assertFalse(downloader.hasDownloaded());

        // start() returns an Observable, and blocking for its last item (or null if it emits none)
        // waits until the whole queue has finished.
        downloader.start().toBlocking().lastOrDefault(null);

        assertEquals(Arrays.asList("/v.mp4", "/a.mp3"), requests);
        assertEquals(content("/v.mp4"), stored("v.mp4"));
        assertEquals(content("/a.mp3"), stored("a.mp3"));
        assertTrue(downloader.hasDownloaded());
        assertEquals(downloader.getTotalDataLength(), downloader.getCurrentDataLength());

        // a downloaded queue fetches nothing again
        downloader.start().toBlocking().lastOrDefault(null);
        assertEquals(2, requests.size());
    }

    @Test
    public void goesOnFromAPartFile() throws Exception {
        QueueDownloader downloader = new QueueDownloader();
        DownloadEntry entry = entry("v.mp4");
        downloader.addLast(entry);
        new File(entry.storePath).getParentFile().mkdirs();
        // A .part file beside storePath stands for an interrupted download. "content" is also the
        // first 7 bytes of the served text, so appending the rest yields the full file, and
        // getCurrentDataLength already counts these bytes before start.
        Files.write(new File(entry.storePath + ".part").toPath(), "content".getBytes(StandardCharsets.UTF_8));
        assertEquals(7, downloader.getCurrentDataLength());

        downloader.start().toBlocking().lastOrDefault(null);

        // A single request starting at byte 7 shows that the download resumed instead of starting
        // again from zero.
        assertEquals(Arrays.asList("/v.mp4 bytes=7-"), requests);
        assertEquals(content("/v.mp4"), stored("v.mp4"));
    }
}
