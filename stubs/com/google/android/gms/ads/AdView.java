/*
 * loadAd only counts calls made before destroy, where the real AdView fetches an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view: no network. It shows a plain label, counts the
 * requests it was given and keeps its paused and destroyed state.
 */
public class AdView extends TextView {
    private int loadCount;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("AD");
    }

    public void loadAd(AdRequest request) {
        if (!destroyed) {
            loadCount++;
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public boolean isPaused() {
        return paused;
    }
}
