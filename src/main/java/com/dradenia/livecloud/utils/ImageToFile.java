package com.dradenia.livecloud.utils;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;

import com.dradenia.livecloud.utils.file.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class ImageToFile {
    /** Copies the app's image of that name into the cache folder; the file's path, or "" if none. */
    public static String getNativeImage(Activity activity, String imageName) {
        int id = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
        if (id == 0) {
            return "";
        }
        File file = new File(activity.getCacheDir(), imageName + ".png");
        try (InputStream in = activity.getResources().openRawResource(id)) {
            FileUtil.copy(in, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Writes the Base64 image into the pictures folder and tells the media scanner. */
    public static boolean saveImage(Activity activity, String imgBase64) {
        if (StringUtils.isNotEmpty(imgBase64)) {
            try {
                byte[] bytes = Base64.decode(imgBase64, Base64.DEFAULT);
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                FileUtil.copy(new ByteArrayInputStream(bytes), file);
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
