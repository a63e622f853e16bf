package app.push;

import android.content.Context;

import app.push.util.DatabaseHelper;

/** Starts the push SDK: FlutterApplication calls SdkInitializer.getInstance().init(context). */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    /** Hands the application context to the SDK's database. */
    public void init(Context context) {
        DatabaseHelper.init(context.getApplicationContext());
    }
}
