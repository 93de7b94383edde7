/*
 * Callback that forwards each progress value to the activity's UI handler, as an empty message
 * whose what equals that value.
 */
package com.lantevik.filemanager;

final class ProgressMessageRelay extends CallbackProxy {

    private CremaActivity activity;

    ProgressMessageRelay(CremaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int progress) {
        this.activity.uiHandler.sendEmptyMessage(progress);
    }
}
