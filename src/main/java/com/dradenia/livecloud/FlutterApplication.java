/*
 * Application subclass whose onCreate runs SdkInitializer from app.push before starting Flutter's
 * native initialisation, and which holds a current-Activity reference that other code can set and
 * read.
 */
package com.dradenia.livecloud;

import android.app.Activity;
import android.app.Application;

import io.flutter.view.FlutterMain;

import app.push.SdkInitializer;

public class FlutterApplication extends Application {
    private Activity mCurrentActivity = null;

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.getInstance().init(this);
        FlutterMain.startInitialization(this);
    }
}
