/*
 * Declares the contract for binding to an Android Activity: attaching through an
 * ExclusiveAppComponent and its Lifecycle, and detaching either for a configuration change or for
 * good. It also forwards Activity callbacks: permission and activity results returning booleans,
 * new intents, user-leave hints, and instance-state save and restore.
 */
package plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public interface ActivityBinding {

  /** Attaches to the given Activity component and its lifecycle. */
  void attachToActivity(ExclusiveAppComponent<Activity> activityBinding, Lifecycle lifecycle);

  void detachFromActivityForConfigChanges();

  void onDetachedFromActivity();

  boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

  boolean onActivityResult(int requestCode, int resultCode, Intent data);

  void onNewIntent(Intent intent);

  void onUserLeaveHint();

  void onSaveInstanceState(Bundle bundle);

  void onRestoreInstanceState(Bundle bundle);

}
