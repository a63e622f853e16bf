/*
 * Starts MainActivity through Robolectric before each test, then sends calls through the shared
 * call helper or drives its permission callback. The checks cover the application class, the
 * locale and unknown-method answers, the finishing state after setup, the refused-permission
 * dialog and the splash dialog. The last test checks that four object ids share one base.
 */
package com.dradenia.livecloud;

import static com.dradenia.livecloud.NativeChannelExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import crypto.asn1.ObjectIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startedActivityAnswersTheChannel() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FlutterApplication);
        // Robolectric's default locale is en_US.
        assertEquals("en_US", call(activity, "getLocaleLanguage", null));
        // A null method name comes back as notImplemented.
        assertEquals("notImplemented", call(activity, null, null));
    }

    @Test
    public void signatureCheckFinishesTheActivity() {
        // The activity is already finishing straight after setup, and the other tests still answer
        // channel calls on it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionShowsTheWarning() {
        // Start-up asked for permissions with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so one refusal among four results
        // is enough to raise the warning.
        activity.onRequestPermissionsResult(1, activity.permissions, new int[]{0, -1, 0, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您已拒绝权限，请在设置中心同意APP的权限请求", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal posted by the click runs only once the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void grantedPermissionsShowNoWarning() {
        activity.onRequestPermissionsResult(1, activity.permissions, new int[]{0, 0, 0, 0});
        // With every permission granted, no dialog is created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void splashShowsAndHides() throws Exception {
        assertEquals(true, call(activity, "showSplash", null));
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // hideSplash hides the very dialog that showSplash opened.
        assertEquals(true, call(activity, "hideSplash", null));
        assertFalse(splash.isShowing());
    }

    @Test
    public void objectIdsFollowTheBase() {
        // The four ids share base 1.3.6.1.5.5.8.1 and differ only in their last arc, 1 to 4.
        assertEquals("1.3.6.1.5.5.8.1.1", ObjectIds.moduleOid.getId());
        assertEquals("1.3.6.1.5.5.8.1.2", ObjectIds.policyOid.getId());
        assertEquals("1.3.6.1.5.5.8.1.3", ObjectIds.qualifierOid.getId());
        assertEquals("1.3.6.1.5.5.8.1.4", ObjectIds.extensionOid.getId());
    }
}
