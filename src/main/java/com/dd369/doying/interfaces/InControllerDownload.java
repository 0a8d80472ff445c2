/*
 * Listener for a download's pause, cancel, integer progress, success and failure.
 */
package com.dd369.doying.interfaces;

public interface InControllerDownload {
    void onPaused();
    void onCancle();
    void onProgress(int progress);
    void onSuccess();
    void onFailed();
}
