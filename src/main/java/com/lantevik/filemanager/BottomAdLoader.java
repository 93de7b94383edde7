/*
 * Runnable that builds a default ad request and loads it into the activity's bottom ad view each
 * time it runs.
 */
package com.lantevik.filemanager;

import com.google.android.gms.ads.AdRequest;

final class BottomAdLoader implements Runnable {

    private CremaActivity activity;

    BottomAdLoader(CremaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AdRequest request = new AdRequest.Builder().build();
        this.activity.bottomAdView.loadAd(request);
    }
}
