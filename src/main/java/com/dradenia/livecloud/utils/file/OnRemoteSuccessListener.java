package com.dradenia.livecloud.utils.file;

/** Called on the main thread with the path of a downloaded file. */
public interface OnRemoteSuccessListener {
    void onRemoteSuccess(String path);
}
