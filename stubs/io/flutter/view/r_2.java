package io.flutter.view;

import android.content.Context;

/** Stand-in for Flutter's engine start-up (FlutterMain): there is no native engine to load here. */
public final class r_2 {
    public static void b(Context context) {
    }
}
