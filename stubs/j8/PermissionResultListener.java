package j8;

/** Stand-in for Flutter's RequestPermissionsResultListener; nothing here calls its members. */
public interface PermissionResultListener {
}
