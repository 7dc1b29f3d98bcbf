/*
 * On create it sends one list request through ExeProtocol. When the answer arrives on the
 * request's thread, it posts to the main looper to store the response and fill the list with its
 * names. A tap reads the url and name at the same position, so names and urls must line up index
 * for index. Subclasses change only the title and the request, through getListTitle and
 * createRequest, which onCreate calls.
 */
package com.zaldenix.core.activity.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenix.core.activity.Web;
import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.discover.AppListRequest;
import com.zaldenix.core.protocol.discover.DiscoverListResponse;
import com.zaldenix.core.util.ExeProtocol;
import com.zaldenix.lib.R;

/**
 * The apps of the kind named by the int extra "title" (R.string.discover_news or discover_exam),
 * as the server lists them; a tap opens the app's page in Web.
 */
public class AppGround extends Activity {
	private Handler handler = new Handler(Looper.getMainLooper());
	private ListView list;
	/**
	 * Assigned only inside the runnable posted to the main looper, so it is not written while a
	 * tap handler on that thread reads it.
	 */
	private DiscoverListResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_ground);
		((TextView) findViewById(R.id.title)).setText(getListTitle());
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AppGround.this, Web.class);
				intent.putExtra("url", response.urls.get(position));
				intent.putExtra("title", response.names.get(position));
				startActivity(intent);
			}
		});
		ExeProtocol.exe(createRequest(), new ProtocolResponse() {
			@Override
			public void finish(final BaseHttpResponse bhr) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						response = (DiscoverListResponse) bhr;
						list.setAdapter(new ArrayAdapter<String>(AppGround.this,
								android.R.layout.simple_list_item_1, response.names));
					}
				});
			}

			@Override
			public void error() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AppGround.this, R.string.start_load_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	protected String getListTitle() {
		// The extra is a string resource id; without it the title falls back to
		// R.string.discover_news.
		return getString(getIntent().getIntExtra("title", R.string.discover_news));
	}

	protected BaseHttpRequest createRequest() {
		// Any id other than R.string.discover_exam, including the default, requests "news"; only
		// discover_exam gives "exam".
		return new AppListRequest(getIntent().getIntExtra("title", R.string.discover_news)
				== R.string.discover_exam ? "exam" : "news");
	}
}
