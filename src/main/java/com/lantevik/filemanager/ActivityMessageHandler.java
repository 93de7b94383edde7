/*
 * Activity Handler that keeps nothing from its constructor argument and passes every message to
 * the base Handler.
 */
package com.lantevik.filemanager;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {

    ActivityMessageHandler(CremaActivity activity) {

    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
