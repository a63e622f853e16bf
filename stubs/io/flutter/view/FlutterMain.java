package io.flutter.view;

import android.content.Context;

/** Stand-in for Flutter's FlutterMain, the engine's start-up: there is no native engine to load here. */
public final class FlutterMain {
    public static void startInitialization(Context context) {
    }
}
