package com.zaldenix.core.activity;

import android.app.Activity;

/**
 * Common superclass of the app's screens.
 */
public class BasisActivity extends Activity {
}
