/*
 * Runs a real HTTP download end to end. startServer serves a random body at /app.apk and a 404 at
 * /missing.apk on a free local port. runDownload enqueues a request with DownloadManager, picks
 * the DownloadService start intent out of the started services, runs that service, then pumps the
 * main looper until the listener reports an outcome. The listener writes into the progress list
 * and the success flag, which the tests then check.
 */
package com.syvovio.downloadtool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvovio.downloadtool.service.DownloadListener;
import com.syvovio.downloadtool.service.DownloadManager;
import com.syvovio.downloadtool.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Downloads through DownloadManager and DownloadService from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private HttpServer server;
    private final byte[] body = new byte[200 * 1024];

    private final List<Integer> progress = new ArrayList<>();
    /**
     * Stays null until onSuccess or onFailure runs; runDownload polls it to know when to stop.
     */
    private Boolean success;

    private final DownloadListener listener = new DownloadListener() {
        @Override public void onSuccess(int taskId) { success = true; }
        @Override public void onProgress(int taskId, int percent) { progress.add(percent); }
        @Override public void onFailure(int taskId) { success = false; }
    };

    @Before
    public void startServer() throws Exception {
        // The fixed seed gives the same 204800 bytes on every run, and the saved file is compared
        // against them.
        new Random(7).nextBytes(body);
        // Port 0 lets the system choose a free port, which url() reads back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.createContext("/missing.apk", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Does the host's part: runs the service that the manager started, then waits for the end. */
    private void runDownload(String url, File target) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int taskId = DownloadManager.getInstance().enqueue(new DownloadManager.DownloadRequest()
                .setContext(app).setUrl(url).setSavePath(target.getPath())
                .setNeedProgress(true).setListener(listener));
        // A task id of -1 fails the test before any service is looked for.
        assertTrue(taskId != -1);
        // CHApplication starts services of its own first.
        Intent started = shadowOf(app).getNextStartedService();
        // Drains the queue of started services until the DownloadService intent turns up or the
        // queue runs dry.
        while (started != null && !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertTrue(started != null);
        // Robolectric does not run started services on its own, so the service is built with the
        // captured intent and its start command is delivered here.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // Waits at most ten seconds; if no outcome arrives, success stays null and the test's
        // assertion on it fails.
        long end = System.currentTimeMillis() + 10000;
        while (success == null && System.currentTimeMillis() < end) {
            // Idling runs whatever has been posted to the main looper, and the short sleep gives
            // other threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadsTheFileAndReportsProgress() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        runDownload(url("/app.apk"), target);

        assertEquals(Boolean.TRUE, success);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertFalse(progress.isEmpty());
        // The test requires the last report to be 100, with no report lower than the one before
        // it.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1));
        }
        // Once the download succeeds, the task keyed by the URL's hashCode is gone from the
        // manager.
        assertFalse(DownloadManager.getInstance().hasTask(url("/app.apk").hashCode()));
    }

    @Test
    public void aMissingFileReportsFailure() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.apk");
        runDownload(url("/missing.apk"), target);

        assertEquals(Boolean.FALSE, success);
        // A 404 must end in onFailure with no progress report at all.
        assertTrue(progress.isEmpty());
    }
}
