/*
 * Runs a two-file batch download against a local HTTP server, with one of the files already in the
 * target folder. The controller is started, the service it asks for is run through Robolectric,
 * and the main looper is pumped until the batch listener holds a status for both files. The test
 * then checks that no status is FAILURE, that the missing file holds what the server sent for its
 * path and that the existing file keeps its content.
 */
package com.dorvatec.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.pojo.DownloadStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    @Test
    public void batchDownloadsOnlyTheMissingFilesAndReportsEachOne() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the body "model of " plus the path, so a saved file shows which URL
            // filled it; /models/basin.obj gives 26 bytes.
            byte[] body = ("model of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File dir = new File(app.getFilesDir(), ".AR");
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            dir.mkdirs();
            // tap.obj is there before the start, with content the server never sends, so any
            // download of it would replace "kept".
            Files.write(new File(dir, "tap.obj").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
            final HashMap<Integer, DownloadStatus> result = new HashMap<>();
            DownloadController controller = new DownloadController(app, "3",
                    new ArrayList<>(Arrays.asList(base + "/models/basin.obj", base + "/models/tap.obj")), dir.getPath(),
                    new DownloadTaskListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onUpdate(DownloadStatus status, int position, int progress, String id) {
                        }

                        @Override
                        public void onBatch(HashMap<Integer, DownloadStatus> statuses, DownloadController controller) {
                            result.putAll(statuses);
                        }
                    });
            controller.start();

            // Robolectric records the service the controller starts without running it; the
            // recorded intent is handed to the service, which then handles it on the test thread.
            Intent started = shadowOf(app).getNextStartedService();
            Robolectric.buildIntentService(ConcurrentDownloadService.class, started).create().handleIntent();
            // Up to 400 rounds of 25 ms, about ten seconds, idling the main looper so that
            // callbacks posted to it reach onBatch.
            for (int i = 0; i < 400 && result.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }

            // The batch ends when each file has reported; callers only look for FAILURE.
            assertEquals(2, result.size());
            assertFalse(result.containsValue(DownloadStatus.FAILURE));
            File basin = new File(dir, "basin.obj");
            // Waits up to about five seconds for basin.obj to fill up before its bytes are
            // compared.
            for (int i = 0; i < 200 && basin.length() < 25; i++)
                Thread.sleep(25);
            assertEquals("model of /models/basin.obj", new String(Files.readAllBytes(basin.toPath()), StandardCharsets.UTF_8));
            assertEquals("kept", new String(Files.readAllBytes(new File(dir, "tap.obj").toPath()), StandardCharsets.UTF_8));
        } finally {
            // In finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
