/*
 * A focus-to-click listener like the date option's: it keeps no state, ignores its InputDialog
 * argument and clicks the view each time the view gains focus.
 */
package com.lantevik.filemanager;

import android.view.View;

final class NameOptionFocusClickListener implements View.OnFocusChangeListener {

	NameOptionFocusClickListener(InputDialog inputDialog) {
	}

	@Override
	public final void onFocusChange(final View view, final boolean hasFocus) {
		// Gaining focus performs a click, so moving focus alone triggers the option.
		if (hasFocus) {
			view.performClick();
		}
	}
}
