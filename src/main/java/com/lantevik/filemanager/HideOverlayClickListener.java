/*
 * Click handler that hides the shared slide menu and keeps nothing from the activity it is given.
 */
package com.lantevik.filemanager;

import android.view.View;

final class HideOverlayClickListener implements View.OnClickListener {

    HideOverlayClickListener(CremaActivity activity) {

    }

    @Override
    public final void onClick(View v) {
        CremaActivity.slideMenu.setVisibility(View.GONE);
    }
}
