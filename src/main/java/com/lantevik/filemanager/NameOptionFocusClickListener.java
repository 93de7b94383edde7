package com.lantevik.filemanager;

import android.view.View;

final class FocusClickListener2 implements View.OnFocusChangeListener {

	FocusClickListener2(InputDialog inputDialog) {
	}

	@Override
	public final void onFocusChange(final View view, final boolean hasFocus) {
		// Gaining focus performs a click, so moving focus alone triggers the option.
		if (hasFocus) {
			view.performClick();
		}
	}
}
