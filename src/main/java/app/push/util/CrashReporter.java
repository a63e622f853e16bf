package app.push.util;

import android.util.Log;

/** Hands the push SDK's caught throwables to the crash log. */
public class CrashReporter {
    private static final String TAG = "APUSH-CRASH";

    public static void report(Throwable e) {
        Log.w(TAG, e);
    }
}
