/*
 * Runnable that builds a default ad request and loads it into the activity's top ad view each time
 * it runs.
 */
package com.lantevik.filemanager;

import com.google.android.gms.ads.AdRequest;

final class TopAdLoader implements Runnable {

    private CremaActivity activity;

    TopAdLoader(CremaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AdRequest request = new AdRequest.Builder().build();
        this.activity.topAdView.loadAd(request);
    }
}
