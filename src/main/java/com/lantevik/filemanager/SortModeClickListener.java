/*
 * Maps the sort dialog's radio buttons to the activity's sortOrder codes (name 0, date 2, type 4,
 * size 6), then reloads from the start.
 */
package com.lantevik.filemanager;

import android.view.View;

final class SortModeClickListener implements View.OnClickListener {

    private CremaActivity activity;

    SortModeClickListener(CremaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_sort_name:
                this.activity.sortOrder = 0;
                break;
            case R.id.radio_sort_size:
                this.activity.sortOrder = 6;
                break;
            case R.id.radio_sort_type:
                this.activity.sortOrder = 4;
                break;
            case R.id.radio_sort_date:
                this.activity.sortOrder = 2;
                break;
            default:
                break;
        }
        // Runs for any id, so an unknown button reloads with the previous sortOrder.
        this.activity.reloadFromStart();
    }
}
