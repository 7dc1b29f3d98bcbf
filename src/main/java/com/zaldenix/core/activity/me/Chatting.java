/*
 * Shows one conversation between the signed-in user's id from AccountManager and the friend id
 * from the intent. Every send, successful or not, is followed by a load. A load clears the adapter
 * and rebuilds every line from the server's list, so the screen shows the server's copy instead of
 * appending locally. Callbacks arrive on the request's thread, so view work is posted to the main
 * looper.
 */
package com.zaldenix.core.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.me.ChatListRequest;
import com.zaldenix.core.protocol.me.ChatListResponse;
import com.zaldenix.core.protocol.me.ChatSendRequest;
import com.zaldenix.core.protocol.me.ChatSendResponse;
import com.zaldenix.core.util.ExeProtocol;
import com.zaldenix.music.R;

/**
 * The conversation with one friend (here the service account). The "auto send" text is sent
 * once when the screen opens.
 */
public class Chatting extends Activity {
	private String uid, friendid, currentname;
	private EditText text;
	private ArrayAdapter<String> adapter;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting);
		uid = AccountManager.Instace(this).userId;
		friendid = getIntent().getStringExtra("friendid");
		currentname = getIntent().getStringExtra("currentname");
		((TextView) findViewById(R.id.chatting_title)).setText(currentname);
		findViewById(R.id.chatting_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chatting_list)).setAdapter(adapter);
		text = (EditText) findViewById(R.id.chatting_text);
		findViewById(R.id.chatting_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = text.getText().toString();
				// Empty text is not sent. The box is cleared before the request runs so the user
				// can keep typing.
				if (content.length() > 0) {
					text.setText("");
					send(content);
				}
			}
		});
		String autoSend = getIntent().getStringExtra("auto send");
		// A null savedInstanceState means a fresh start, so a recreated screen, for example after
		// rotation, loads only and does not send the auto text again.
		if (savedInstanceState == null && autoSend != null) {
			send(autoSend);
		} else {
			load();
		}
	}

	private void send(String content) {
		ExeProtocol.exe(new ChatSendRequest(uid, friendid, content), new ProtocolResponse() {
			@Override
			public void finish(BaseHttpResponse bhr) {
				// Any result other than "1", including null, counts as failure: error() shows the
				// toast and then reloads.
				if (!"1".equals(((ChatSendResponse) bhr).result)) {
					error();
					return;
				}
				load();
			}

			@Override
			public void error() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Chatting.this, R.string.screen_chat_fail,
								Toast.LENGTH_SHORT).show();
					}
				});
				// Reloads even after a failed send, so the list matches what the server actually
				// holds.
				load();
			}
		});
	}

	private void load() {
		ExeProtocol.exe(new ChatListRequest(uid, friendid), new ProtocolResponse() {
			@Override
			public void finish(BaseHttpResponse bhr) {
				final ChatListResponse response = (ChatListResponse) bhr;
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.clear();
						for (int i = 0; i < response.contents.size(); i++) {
							// froms and contents are read at the same index, so the server's two
							// lists must be the same length. A sender equal to uid is labelled as
							// me; any other sender gets the friend's name.
							String from = uid.equals(response.froms.get(i))
									? getString(R.string.screen_chat_me) : currentname;
							adapter.add(getString(R.string.screen_chat_line, from,
									response.contents.get(i)));
						}
					}
				});
			}

			@Override
			public void error() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Chatting.this, R.string.screen_load_fail,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
