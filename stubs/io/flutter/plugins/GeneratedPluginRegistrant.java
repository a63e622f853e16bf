package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Stand-in for Flutter's generated list of pub plugins: this app has none. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
