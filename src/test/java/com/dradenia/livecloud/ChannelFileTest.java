/*
 * Starts MainActivity before each test and sends channel calls through the call helper, which
 * idles the main looper until an answer arrives. Results are checked against several sources:
 * files on disk, a local HTTP server that records request cookies, the next started intent, and
 * Robolectric's traffic-stats and clock shadows. Together they show how file names are chosen,
 * when a download is reused or fetched again, and how speeds are derived.
 */
package com.dradenia.livecloud;

import static com.dradenia.livecloud.NativeChannelExample.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

/** The channel's file, image and traffic calls, as MainActivity registers them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFileTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void urlFileNameComesFromDispositionElseThePath() throws Exception {
        // The content-disposition filename is percent-decoded, %20 included, and takes precedence
        // over the URL path.
        assertEquals("报告 1.pdf", call(activity, "getUrlFileName", new JSONObject().put("url", "https://files.example/x")
                .put("content-disposition", "attachment; filename=\"%E6%8A%A5%E5%91%8A%201.pdf\"")));
        // Without that header, the last path segment is used, with the query dropped and %20
        // decoded to a space.
        assertEquals("annual report.pdf", call(activity, "getUrlFileName",
                new JSONObject().put("url", "https://files.example/docs/annual%20report.pdf?token=1")));
    }

    @Test
    public void downloadFileCachesWhatTheServerSends() throws Exception {
        List<String> cookies = new ArrayList<>();
        // Port 0 lets the system pick a free port, and each request's Cookie header is recorded so
        // the test can count fetches.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            exchange.sendResponseHeaders(200, 10);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("0123456789".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/doc";
            JSONObject args = new JSONObject().put("url", url).put("cookie", "sid=7").put("fileName", "doc.txt")
                    .put("contentLength", 10);
            String path = (String) call(activity, "downloadFile", args);
            assertEquals("0123456789", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            // The cookie argument travels as the request's Cookie header.
            assertEquals(List.of("sid=7"), cookies);
            // The identical second call answers with the same path, and the server sees no new
            // request.
            assertEquals(path, call(activity, "downloadFile", args));
            assertEquals(1, cookies.size());

            // A response-content-disposition query parameter names the file named.txt instead of
            // the fileName argument, and the changed URL causes a second fetch.
            String named = url + "?response-content-disposition="
                    + URLEncoder.encode("attachment; filename=\"named.txt\"", "UTF-8");
            assertTrue(((String) call(activity, "downloadFile", args.put("url", named))).endsWith("/named.txt"));
            assertEquals(2, cookies.size());
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void installApkStartsTheInstaller() throws Exception {
        File apk = new File(activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1});
        // Intents started during setup are cleared, so the next started activity is the installer.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(true, call(activity, "installApk", new JSONObject().put("filePath", apk.getPath())));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The APK is handed over through a content URI with a read grant rather than a file URI.
        assertEquals("content", intent.getData().getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void trafficSpeedsComeFromTheirOwnCounts() throws Exception {
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        // Speeds are measured from the totals recorded here: 51200 received bytes over 2 s is
        // 25600 B/s, which is 25.00KB/s at 1024 bytes per KB, and 2048 sent bytes gives 1.00KB/s.
        call(activity, "startTrafficStats", null);
        ShadowTrafficStats.setTotalRxBytes(1000 + 51200);
        ShadowTrafficStats.setTotalTxBytes(500 + 2048);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals("25.00KB/s", call(activity, "getTotalReceiveSpeed", null));
        assertEquals("1.00KB/s", call(activity, "getTotalSendSpeed", null));
        assertEquals(true, call(activity, "clearTrafficStats", null));
        // Clearing twice answers false the second time, and after a clear the speed reads
        // 0.00KB/s.
        assertEquals(false, call(activity, "clearTrafficStats", null));
        assertEquals("0.00KB/s", call(activity, "getTotalReceiveSpeed", null));
    }

    @Test
    public void nativeImageIsCopiedToAFile() throws Exception {
        // The drawable's raw bytes are copied to a file, and its path is returned.
        String path = (String) call(activity, "getNativeImage", new JSONObject().put("imageName", "launch_image"));
        try (InputStream image = activity.getResources().openRawResource(R.drawable.launch_image)) {
            assertArrayEquals(image.readAllBytes(), Files.readAllBytes(new File(path).toPath()));
        }
        // An unknown image name answers an empty string.
        assertEquals("", call(activity, "getNativeImage", new JSONObject().put("imageName", "missing")));
    }

    @Test
    public void saveImageWritesTheDecodedBytes() throws Exception {
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        JSONObject args = new JSONObject().put("imgBase64", Base64.encodeToString(image, Base64.NO_WRAP));
        assertEquals(true, call(activity, "saveImage", args));
        // Exactly one file lands in the public Pictures directory.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));
        // Text that is not Base64 answers false.
        assertEquals(false, call(activity, "saveImage", args.put("imgBase64", "@@not base64@@")));
    }
}
