package com.dradenia.livecloud.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/** Checks that the app is signed with the release certificate; otherwise the activity ends. */
public class SignUtil {
    /** SHA-1 fingerprint of the release certificate (AB:CD:...); the release build supplies it. */
    private static final String RELEASE_SHA1 = "";

    @SuppressWarnings("deprecation")
    public static void check(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    if (RELEASE_SHA1.equalsIgnoreCase(sha1(signature.toByteArray()))) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("signature check failed");
        activity.finish();
    }

    private static String sha1(byte[] cert) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
