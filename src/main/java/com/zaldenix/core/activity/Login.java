/*
 * The sign-in button clears the message line and passes the typed name and password to
 * AccountManager.login. Its callbacks arrive on the request's thread, so each one posts to the
 * main looper before touching views. On success it shows a toast, sets result 1 and finishes; on
 * failure it shows the server's message or a default text.
 */
package com.zaldenix.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenix.core.listener.OperateCallBack;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.music.R;

/**
 * Signs in; result 1 when it succeeds.
 */
public class Login extends Activity {
	private EditText name, password;
	private TextView message;
	/**
	 * Bound to the main looper so that callbacks from the network thread can update views safely
	 * through post.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		name = (EditText) findViewById(R.id.login_name);
		password = (EditText) findViewById(R.id.login_password);
		message = (TextView) findViewById(R.id.login_message);
		findViewById(R.id.login_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				message.setText("");
				AccountManager.Instace(Login.this).login(name.getText().toString(),
						password.getText().toString(), new OperateCallBack() {
							@Override
							public void success(String userName) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(Login.this, R.string.screen_login_success,
												Toast.LENGTH_SHORT).show();
										setResult(1);
										finish();
									}
								});
							}

							@Override
							public void fail(final String msg) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// A null message comes from AccountManager's error path,
										// meaning the request itself failed, so the generic
										// failure text is shown instead.
										message.setText(msg == null ? getString(R.string.screen_login_fail) : msg);
									}
								});
							}
						});
			}
		});
	}
}
