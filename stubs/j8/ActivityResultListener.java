package j8;

/** Stand-in for Flutter's ActivityResultListener; nothing here calls its members. */
public interface ActivityResultListener {
}
