package io.flutter.plugin.common;

/** Stand-in for Flutter's PluginRegistry: only its two listener types; nothing here calls their members. */
public interface PluginRegistry {
    interface ActivityResultListener {
    }

    interface RequestPermissionsResultListener {
    }
}
