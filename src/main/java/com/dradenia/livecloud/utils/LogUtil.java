package com.dradenia.livecloud.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LiveCloud";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
