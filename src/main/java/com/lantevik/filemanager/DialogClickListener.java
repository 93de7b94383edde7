/*
 * Dismisses the dialog and then passes the click on to its clickListener; while the dialog's
 * dismissDisabled is set, the click is dropped entirely, with no dismiss and no forwarding.
 */
package com.lantevik.filemanager;

import android.view.View;

final class DialogClickListener implements View.OnClickListener {
	private InputDialog dialog;

	DialogClickListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		if (!dialog.dismissDisabled) {
			dialog.dismiss();
			if (dialog.clickListener != null) {
				dialog.clickListener.onClick(view);
			}
		}
	}
}
