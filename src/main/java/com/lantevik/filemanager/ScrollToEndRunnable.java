/*
 * Runnable that scrolls the shared path bar fully to the right, bringing the path's end into view.
 */
package com.lantevik.filemanager;

import android.view.View;

final class ScrollToEndRunnable implements Runnable {

    ScrollToEndRunnable(CremaActivity activity) {

    }

    @Override
    public final void run() {
        CremaActivity.pathScroll.fullScroll(View.FOCUS_RIGHT);
    }
}
