package app.push.util;

import android.util.Log;

/** Writes the push SDK's errors to the Android log under its tag. */
public class ErrorLogger {
    private static final String TAG = "APUSH";

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logMessage(String message) {
        Log.e(TAG, message);
    }
}
