package androidx.core.app;

import android.app.Activity;

/** Stand-in for androidx.core's ActivityCompat (an AAR not served here): the framework's own request. */
public final class b_2 {
    public static void s(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
