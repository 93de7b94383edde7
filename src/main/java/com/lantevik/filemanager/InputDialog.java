/*
 * Builds one of several dialog layouts chosen by an integer mode and routes their button clicks.
 * Mode 128 shows a file-info view closed by its cancel button; 16 and 32 show a filter prompt for
 * adding or editing; 64 shows a set of sort options; any other mode shows a message dialog with an
 * optional icon, text input and one or two buttons. The filter and option buttons go through
 * buttonListener, which dismisses and then calls clickListener, while the message dialog's buttons
 * call clickListener directly. setClickListener attaches or replaces that listener after
 * construction.
 */
package com.lantevik.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class InputDialog extends Dialog {
	private ImageView icon;
	/**
	 * Set only in the message layout; null in the others, which setInput and getInput allow for.
	 */
	EditText input;
	private Button firstButton;
	private Button secondButton;
	/**
	 * Read at click time by DialogClickListener and attached directly to the message layout's two
	 * buttons.
	 */
	View.OnClickListener clickListener;
	private String message;
	private String detail;
	/**
	 * While true, DialogClickListener neither dismisses nor forwards clicks; mode 64 sets it and
	 * focusView clears it.
	 */
	boolean dismissDisabled = false;
	private int mode = 0;

	private Context context;

	private InputDialog(Context context) {
		super(context, R.style.Theme_InputDialog);
		this.context = context;
	}

	/**
	 * Sets mode 128 and builds the file-info layout from it.
	 */
	public InputDialog(Context context, int mode) {
		this(context);
		this.mode = 128;
		setupLayout(this.mode);
	}

	/**
	 * clickListener is stored before setupLayout so the message layout's buttons receive it.
	 */
	public InputDialog(Context context, int mode, View.OnClickListener listener) {
		this(context);
		this.mode = mode;
		clickListener = listener;
		setupLayout(mode);
	}

	/**
	 * message and detail must be set before setupLayout, which copies them into the title and text
	 * views.
	 */
	public InputDialog(Context context, int mode, String message, String detail) {
		this(context);
		this.mode = mode;
		this.message = message;
		this.detail = detail;
		setupLayout(mode);
	}

	private void setupLayout(int dialogMode) {
		LinearLayout detailsLayout;
		// The cases read the mode field, which every constructor sets to the same value as
		// dialogMode before this call.
		switch (dialogMode) {
		case 128:
			setContentView(R.layout.file_info);
			Button btnOkay = (Button) findViewById(R.id.dialog_cancel);
			btnOkay.setOnClickListener(new DismissClickListener(this));
			break;
		case 16:
		case 32:
			setContentView(R.layout.filter_dialog);
			TextView titleTextView = (TextView) findViewById(R.id.dialog_title);
			titleTextView.setText(R.string.title_filter);
			detailsLayout = (LinearLayout) findViewById(R.id.action_buttons);
			detailsLayout.setVisibility(View.VISIBLE);
			TextView messageTextView = (TextView) detailsLayout.findViewById(R.id.message_text);
			Resources resource = context.getResources();
			// Mode 16 shows the add-filter text and mode 32 the edit-filter text; both strings are
			// parsed as HTML.
			messageTextView.setText(Html.fromHtml(mode == 16 ? resource.getString(R.string.add_filter) : resource.getString(R.string.edit_filter)));
			Button btnFileType = (Button) detailsLayout.findViewById(R.id.file_type_button);
			btnFileType.setText(R.string.button_file_type);
			btnFileType.setOnClickListener(buttonListener);
			Button btnExtensions = (Button) detailsLayout.findViewById(R.id.extensions_button);
			btnExtensions.setText(R.string.button_extensions);
			btnExtensions.setOnClickListener(buttonListener);
			// The OK button is labelled for a new path in mode 16 and for editing one in mode 32.
			Button btnPath = (Button) detailsLayout.findViewById(R.id.dialog_ok);
			if (mode == 16) {
				btnPath.setText(R.string.button_path);
			} else {
				btnPath.setText(R.string.button_path_edit);
			}
			btnPath.setOnClickListener(buttonListener);
			Button btnCloseFilter = (Button) findViewById(R.id.dialog_close);
			btnCloseFilter.setOnClickListener(new CancelDialogClickListener(this));
			break;
		case 64:
			// Set before any view is built, so no option click can dismiss the dialog until
			// focusView runs.
			dismissDisabled = true;
			setContentView(R.layout.filter_dialog);
			TextView optionsTitleView = (TextView) findViewById(R.id.dialog_title);
			optionsTitleView.setText(R.string.title_user_option);
			detailsLayout = (LinearLayout) findViewById(R.id.input_options);
			detailsLayout.setVisibility(View.VISIBLE);
			// Each option both clicks through buttonListener and gets its own focus listener.
			Button btnOption1 = (Button) detailsLayout.findViewById(R.id.radio_sort_name);
			btnOption1.setOnClickListener(buttonListener);
			btnOption1.setOnFocusChangeListener(new NameOptionFocusClickListener(this));
			Button btnOption2 = (Button) detailsLayout.findViewById(R.id.radio_sort_size);
			btnOption2.setOnClickListener(buttonListener);
			btnOption2.setOnFocusChangeListener(new ButtonFocusClickListener(this));
			Button btnOption3 = (Button) detailsLayout.findViewById(R.id.radio_sort_type);
			btnOption3.setOnClickListener(buttonListener);
			btnOption3.setOnFocusChangeListener(new FocusClickListener(this));
			Button btnOption4 = (Button) detailsLayout.findViewById(R.id.radio_sort_date);
			btnOption4.setOnClickListener(buttonListener);
			btnOption4.setOnFocusChangeListener(new DateOptionFocusClickListener(this));
			Button btnCloseOptions = (Button) findViewById(R.id.dialog_close);
			btnCloseOptions.setOnClickListener(new CancelDialogClickListener(this));
			// The close button gets its listener but is hidden in this mode.
			btnCloseOptions.setVisibility(View.GONE);
			break;
		default:
			setContentView(R.layout.dialog);
			TextView textView_default = (TextView) findViewById(R.id.dialog_title);
			// Without a message the layout's own title text stays.
			if (message != null) {
				textView_default.setText(message);
			}
			LinearLayout detail_layout_default = (LinearLayout) findViewById(R.id.dialog_buttons);
			icon = (ImageView) detail_layout_default.findViewById(R.id.dialog_icon);
			// The icon is made visible only in mode 4.
			if (mode == 4) {
				icon.setVisibility(View.VISIBLE);
			}
			TextView nameText = (TextView) detail_layout_default.findViewById(R.id.message_text);
			if (detail != null) {
				nameText.setText(detail);
			}
			LinearLayout dialog_input = (LinearLayout) detail_layout_default.findViewById(R.id.dialog_input);
			input = (EditText) dialog_input.findViewById(R.id.dialog_input_field);
			// Long text scrolls sideways on one line instead of wrapping.
			input.setHorizontallyScrolling(true);
			Button closeButton = (Button) dialog_input.findViewById(R.id.close_text);
			closeButton.setOnClickListener(new ClearTextClickListener(this));
			// Only mode 8 shows the text input, and it makes the window resize so the soft
			// keyboard does not cover it.
			if (mode == 8) {
				Window window = getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
				window.setAttributes(lp);
				dialog_input.setVisibility(View.VISIBLE);
			}
			firstButton = (Button) detail_layout_default.findViewById(R.id.dialog_cancel);
			firstButton.setOnClickListener(clickListener);
			secondButton = (Button) detail_layout_default.findViewById(R.id.dialog_ok);
			secondButton.setOnClickListener(clickListener);
			// Modes 1 and 4 make only the first button visible; every other mode reaching here
			// makes both visible.
			if ((mode == 1) || (mode == 4)) {
				firstButton.setVisibility(View.VISIBLE);
			} else {
				firstButton.setVisibility(View.VISIBLE);
				secondButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Does nothing outside the message layout, where input is null.
	 */
	public final void setInput(String inputText) {
		if (input != null) {
			input.setText(inputText);
		}
	}

	/**
	 * Returns null when there is no input field, as in modes 16, 32, 64 and 128.
	 */
	public final String getInput() {
		if (input != null) {
			return input.getText().toString();
		} else {
			return null;
		}
	}

	/**
	 * Moves focus to the view with this id and re-enables dismissing; an id not found in the
	 * layout changes nothing.
	 */
	public final void focusView(int id) {
		View v = findViewById(id);
		if (v != null) {
			v.requestFocus();
			dismissDisabled = false;
		}
	}

	/**
	 * Field initializers run before any constructor body, so this listener exists by the time
	 * setupLayout hands it to buttons.
	 */
	private View.OnClickListener buttonListener = new DialogClickListener(this);

	/**
	 * Also rebinds the message layout's two buttons; the filter and option buttons pick up the new
	 * listener on their next click through DialogClickListener.
	 */
	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		if (firstButton != null) {
			firstButton.setOnClickListener(clickListener);
		}
		if (secondButton != null) {
			secondButton.setOnClickListener(clickListener);
		}
	}
}
