package io.flutter.embedding.engine;

import j8.BinaryMessenger;

/** Stand-in for the Flutter engine: holds the messenger that the page's channel calls go through. */
public class FlutterEngine {
    private final BinaryMessenger messenger = new BinaryMessenger();

    /** The engine's messenger (the Dart executor in Flutter). */
    public BinaryMessenger k() {
        return messenger;
    }
}
