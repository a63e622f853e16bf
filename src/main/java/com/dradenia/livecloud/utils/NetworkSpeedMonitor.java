package com.dradenia.livecloud.utils;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/** Speeds of the device's received and sent traffic since the last reading, in KB/s. */
public class NetworkSpeedMonitor {
    private static boolean started;
    private static final Reading received = new Reading();
    private static final Reading sent = new Reading();

    /** A byte count and the time it was read. */
    private static class Reading {
        long bytes;
        long time;

        /** The speed since this reading, which then moves on to now. */
        String moveTo(long bytes) {
            long now = SystemClock.elapsedRealtime();
            long millis = now - time;
            double kbPerSecond = millis > 0 ? (bytes - this.bytes) / 1024.0 / (millis / 1000.0) : 0;
            this.bytes = bytes;
            time = now;
            return format(kbPerSecond);
        }
    }

    /** Takes the reading to measure from and returns it as text. */
    public static synchronized String startTrafficStats() {
        received.moveTo(TrafficStats.getTotalRxBytes());
        sent.moveTo(TrafficStats.getTotalTxBytes());
        started = true;
        return String.format(Locale.US, "{\"totalRxBytes\":%d,\"totalTxBytes\":%d,\"time\":%d}",
                received.bytes, sent.bytes, received.time);
    }

    /** Drops the reading; whether there was one. */
    public static synchronized boolean clearTrafficStats() {
        boolean wasStarted = started;
        started = false;
        return wasStarted;
    }

    public static synchronized String getTotalReceiveSpeed() {
        return started ? received.moveTo(TrafficStats.getTotalRxBytes()) : format(0);
    }

    public static synchronized String getTotalSendSpeed() {
        return started ? sent.moveTo(TrafficStats.getTotalTxBytes()) : format(0);
    }

    private static String format(double kbPerSecond) {
        return String.format(Locale.US, "%.2fKB/s", kbPerSecond);
    }
}
