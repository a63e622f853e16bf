package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

/** Stand-in for the Flutter engine: holds the messenger that the page's channel calls go through. */
public class FlutterEngine {
    private final BinaryMessenger messenger = new BinaryMessenger();

    /** The Dart executor, the messenger of the page's channels. */
    public BinaryMessenger getDartExecutor() {
        return messenger;
    }
}
