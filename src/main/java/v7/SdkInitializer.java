package v7;

import android.content.Context;

import app.push.util.DatabaseHelper;

/** Starts the push SDK: FlutterApplication calls SdkInitializer.e().c().n(context). */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer e() {
        return INSTANCE;
    }

    /** The SDK's starter. */
    public SdkInitializer c() {
        return this;
    }

    /** Hands the application context to the SDK's database. */
    public void n(Context context) {
        DatabaseHelper.init(context.getApplicationContext());
    }
}
