package io.flutter.embedding.android;

/** Stand-in for the Flutter embedding's ExclusiveAppComponent; nothing here calls its members. */
public interface ExclusiveAppComponent<T> {
}
