/*
 * Application-side Handler that turns message codes into load-state changes. Code 2 sets load
 * state 2 and sends observers an event of kind 0 carrying the indexed count. Code 4 sets load
 * state 4 and restarts loading. Other codes are ignored.
 */
package com.lantevik.filemanager;

import android.os.Handler;
import android.os.Message;

final class ApplicationHandler extends Handler {

    private CremaApplication application;

    ApplicationHandler(CremaApplication application) {
        this.application = application;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                CremaApplication.setLoadState(2);
                int count = CremaApplication.getIndexedCount();
                CremaApplication.notifyObservers(new ApplicationEvent(0, count, null));
                break;
            case 4:
                CremaApplication.setLoadState(4);
                this.application.startLoading();
                break;
        }
    }
}
