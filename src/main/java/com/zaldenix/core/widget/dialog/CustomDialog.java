/*
 * Builds a dialog without a title bar. The window feature is requested before setContentView
 * because Android rejects feature requests once content has been set.
 */
package com.zaldenix.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title bar that shows the given layout.
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context, int layoutRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
	}
}
