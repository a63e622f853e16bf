package com.dradenia.livecloud.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenia.livecloud.utils.file.FileUtil;
import com.dradenia.livecloud.utils.file.OnRemoteSuccessListener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class RemoteUtil {
    /** The name that the Content-Disposition value gives, else the URL's last path segment. */
    public static String getAttachmentFileName(String url, String contentDisposition) {
        String name = TextUtils.isEmpty(contentDisposition) ? null : FileUtil.getAttachmentFileName(contentDisposition);
        if (TextUtils.isEmpty(name)) {
            String path = url.split("[?#]", 2)[0];
            name = Uri.decode(path.substring(path.lastIndexOf('/') + 1));
        }
        return name;
    }

    /**
     * Downloads the URL off the main thread into the cache folder and hands the file's path to the
     * listener on the main thread. A cached file of contentLength bytes is handed back as it is.
     */
    public static void downRemoteCached(Context context, final String url, final String cookie, final int contentLength,
                                        final OnRemoteSuccessListener listener, String fileName) {
        final File file = new File(context.getCacheDir(), fileName);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                if (!file.exists() || file.length() != contentLength) {
                    URLConnection connection = new URL(url).openConnection();
                    if (StringUtils.isNotEmpty(cookie)) {
                        connection.setRequestProperty("Cookie", cookie);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        FileUtil.copy(in, file);
                    }
                }
                mainHandler.post(() -> listener.onRemoteSuccess(file.getAbsolutePath()));
            } catch (Exception e) {
                LogUtil.e("download failed: " + url + " " + e);
            }
        }).start();
    }
}
