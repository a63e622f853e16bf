package plugin.activity;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public interface ActivityBindingHost {
  /** Returns the currently attached {@link Activity}. */
  Activity getActivity();

  Object getLifecycle();

  void addActivityResultListener(ActivityResultListener listener);

  /** Removes a listener that was previously added via {@link #addActivityResultListener}. */
  void removeActivityResultListener(ActivityResultListener listener);

  void addPermissionResultListener(RequestPermissionsResultListener listener);

  /** Removes a listener that was previously added via {@link #addPermissionResultListener}. */
  void removePermissionResultListener(RequestPermissionsResultListener listener);

  /** Listener invoked when {save, restore} Activity instance state occurs. */
  interface ActivityStateListener {
    /** Called when Activity saves its state. */
    void onSaveInstanceState(Bundle bundle);

    /** Called when Activity restores its state. */
    void onRestoreInstanceState(Bundle bundle);
  }
}
