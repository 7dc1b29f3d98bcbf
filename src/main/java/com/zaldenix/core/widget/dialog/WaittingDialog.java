/*
 * A one-line factory that pairs CustomDialog with the library's dialog_waitting layout, so every
 * screen gets the same waiting dialog.
 */
package com.zaldenix.core.widget.dialog;

import android.content.Context;

import com.zaldenix.lib.R;

public class WaittingDialog {
	/**
	 * Creates the waiting dialog; callers show and dismiss it themselves.
	 */
	public static CustomDialog showDialog(Context context) {
		return new CustomDialog(context, R.layout.dialog_waitting);
	}
}
