package com.dradenia.livecloud.utils;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/** Speeds of the device's received and sent traffic since the last reading, in KB/s. */
public class NetworkSpeedMonitor {
    private static boolean started;
    private static long lastRxBytes;
    private static long lastTxBytes;
    private static long lastRxTime;
    private static long lastTxTime;

    /** Takes the reading to measure from and returns it as text. */
    public static synchronized String startTrafficStats() {
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastRxTime = lastTxTime = SystemClock.elapsedRealtime();
        started = true;
        return String.format(Locale.US, "{\"totalRxBytes\":%d,\"totalTxBytes\":%d,\"time\":%d}",
                lastRxBytes, lastTxBytes, lastRxTime);
    }

    /** Drops the reading; whether there was one. */
    public static synchronized boolean clearTrafficStats() {
        boolean wasStarted = started;
        started = false;
        return wasStarted;
    }

    public static synchronized String getTotalReceiveSpeed() {
        if (!started) {
            return speed(0, 0);
        }
        long bytes = TrafficStats.getTotalRxBytes();
        long time = SystemClock.elapsedRealtime();
        String speed = speed(bytes - lastRxBytes, time - lastRxTime);
        lastRxBytes = bytes;
        lastRxTime = time;
        return speed;
    }

    public static synchronized String getTotalSendSpeed() {
        if (!started) {
            return speed(0, 0);
        }
        long bytes = TrafficStats.getTotalTxBytes();
        long time = SystemClock.elapsedRealtime();
        String speed = speed(bytes - lastTxBytes, time - lastTxTime);
        lastTxBytes = bytes;
        lastTxTime = time;
        return speed;
    }

    private static String speed(long bytes, long millis) {
        double kbPerSecond = millis > 0 ? bytes / 1024.0 / (millis / 1000.0) : 0;
        return String.format(Locale.US, "%.2fKB/s", kbPerSecond);
    }
}
