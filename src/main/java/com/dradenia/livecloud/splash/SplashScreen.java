package com.dradenia.livecloud.splash;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.dradenia.livecloud.R;

/** The launch screen: a full-screen dialog with the launch image over the activity. */
public class SplashScreen {
    private static Dialog mSplashDialog;

    public static void show(final Activity activity) {
        activity.runOnUiThread(() -> {
            ImageView image = new ImageView(activity);
            image.setImageResource(R.drawable.launch_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSplashDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            mSplashDialog.setContentView(image);
            mSplashDialog.setCancelable(false);
            mSplashDialog.show();
        });
    }

    public static void hide(Activity activity) {
        activity.runOnUiThread(() -> {
            if (mSplashDialog != null && mSplashDialog.isShowing()) {
                mSplashDialog.dismiss();
                mSplashDialog = null;
            }
        });
    }
}
