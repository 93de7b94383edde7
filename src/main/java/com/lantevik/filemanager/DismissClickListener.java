/*
 * Closes the dialog, but only when the clicked view is the cancel button; clicks from any other
 * view are ignored.
 */
package com.lantevik.filemanager;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private InputDialog dialog;

	DismissClickListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		int id = view.getId();
		if (id == R.id.dialog_cancel) {
			dialog.dismiss();
		}
	}
}
