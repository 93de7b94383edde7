/*
 * Converts gaining focus into a click on the same view. It keeps no state, and it does not store
 * the InputDialog passed to its constructor.
 */
package com.lantevik.filemanager;

import android.view.View;

/**
 * Turns gaining focus into a click, so a view that takes focus on its first tap acts on that same
 * tap.
 */
final class DateOptionFocusClickListener implements View.OnFocusChangeListener
{
    DateOptionFocusClickListener(InputDialog dialog)
    {
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        // Only gaining focus clicks; losing focus does nothing.
        if(flag)
            view.performClick();
    }
}
