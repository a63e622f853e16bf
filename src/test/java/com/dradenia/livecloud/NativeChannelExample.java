package com.dradenia.livecloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dradenia.livecloud.flutternative.FlutterNativePlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Dart page's part: sends each line of the calls file (-Dcalls; a method, then optionally
 * its arguments as one JSON object) to "livecloud/native" and prints the answer and any activity
 * that the call started. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeChannelExample {
    static final String NO_ANSWER = "(no answer)";

    /** Sends one call through the activity's engine and runs the main looper until it is answered. */
    static Object call(MainActivity activity, String method, JSONObject arguments) throws InterruptedException {
        final Object[] reply = {null};
        activity.getFlutterEngine().getDartExecutor().send(FlutterNativePlugin.CHANNEL,
                new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                    }
                });
        long deadline = System.currentTimeMillis() + 5000;
        while (reply[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply[0] == null ? NO_ANSWER : reply[0];
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        printStarted(activity, "MainActivity");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] parts = line.trim().split("\\s+", 2);
            Object result = call(activity, parts[0], parts.length > 1 ? new JSONObject(parts[1]) : null);
            System.out.println(parts[0] + " -> " + result);
            printStarted(activity, "  ");
        }
    }

    private static void printStarted(MainActivity activity, String prefix) {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println(prefix + " started: action=" + started.getAction() + " data=" + started.getData()
                    + " type=" + started.getType());
        }
    }
}
