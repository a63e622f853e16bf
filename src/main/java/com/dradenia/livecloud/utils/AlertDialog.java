package com.dradenia.livecloud.utils;

import android.content.Context;
import android.view.View;

/** A titled message dialog with one confirming button, on the framework's AlertDialog. */
public class AlertDialog {
    private final Context context;
    private android.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        builder = new android.app.AlertDialog.Builder(context).setCancelable(false);
        return this;
    }

    public AlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    /** The button runs the listener, then the dialog closes. */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(((android.app.AlertDialog) dialog).getButton(which)));
        return this;
    }

    public void show() {
        builder.show();
    }
}
