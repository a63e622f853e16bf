/*
 * Hosts the Flutter UI as the app's FlutterActivity. On creation it runs SignUtil.check, requests
 * camera, storage and internet permissions if any is missing, and lets the layout extend under a
 * transparent status bar. When the engine is configured it registers the generated plugins and
 * then the livecloud/native channel plugin. A denial in the permission result leads to a dialog
 * that sends the user to the settings.
 */
package com.dradenia.livecloud;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradenia.livecloud.flutternative.FlutterNativePlugin;
import com.dradenia.livecloud.utils.AlertDialog;
import com.dradenia.livecloud.utils.SignUtil;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FlutterActivity {
    /**
     * Ties requestPermissions to onRequestPermissionsResult; results arriving with any other code
     * are ignored.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * 所需的全部权限
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };
    List<String> mPermissionList = new ArrayList<>();

    /**
     * mPermissionList only decides whether to ask; once one permission is missing, the request
     * passes the whole permissions array, including those already granted.
     */
    private void checkPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                //未授权的权限添加到mPermissionList
                mPermissionList.add(permissions[i]);
            }
        }
        //如果mPermissionList不为空，则进行申请
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        // Only results for REQUEST_CODE are inspected, and a single denial among them is enough to
        // show the dialog; an empty grantResults array, as on a cancelled request, shows nothing.
        if (REQUEST_CODE == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
        }
        //如果有权限没有被允许
        if (hasPermissionDismiss) {
            showWaringDialog();
        }
    }

    private void showWaringDialog() {
        // Shows a notice with one confirm button whose click listener is empty, so the dialog does
        // not open the settings itself.
        new AlertDialog(this).builder()
                .setTitle("提示")
                .setMsg("您已拒绝权限，请在设置中心同意APP的权限请求")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }
    private void registerCustomPlugin(FlutterEngine flutterEngine){
        FlutterNativePlugin.registerWith(MainActivity.this,flutterEngine);
    }
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Generated plugins are registered first, then the custom channel, which receives this
        // Activity as its context.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        registerCustomPlugin(flutterEngine);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SignUtil.check runs before the permission request and before the window setup.
        verify();
        checkPermission();
        try {
            int apiLevel = Build.VERSION.SDK_INT;
            View decorView = getWindow().getDecorView();
            Window window = getWindow();
            // The fullscreen layout flag is set only from API 23 (M); the bar-background flag and
            // the transparent colour are applied at every level, and any exception is printed and
            // skipped.
            if (apiLevel >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verify() {
        SignUtil.check(this);
    }
}
