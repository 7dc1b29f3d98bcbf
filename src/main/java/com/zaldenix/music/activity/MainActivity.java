/*
 * onCreate binds BackgroundService and wires the local-list buttons. Later, onServiceConnected
 * stores the service in BackgroundManager, adds both fragments and only then hooks up the tabs, so
 * a tab tap never meets null fragments. The home and discover fields are shared by the click and
 * back-key handlers, and the binding is released in onDestroy.
 */
package com.zaldenix.music.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.core.BackgroundService;
import com.zaldenix.core.main.DiscoverFragment;
import com.zaldenix.core.manager.BackgroundManager;
import com.zaldenix.music.R;
import com.zaldenix.music.fragment.HomeFragment;

/**
 * Main screen: the song list and the discover page, switched by the bottom bar, plus the three
 * local lists. The fragments are added only once the playback service is bound, as the list uses it.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * ARGB text colours for the selected and the unselected tab.
	 */
	private static final int SELECTED = 0xFF3F8FD2, NORMAL = 0xFFCCCCCC;
	private HomeFragment home;
	private DiscoverFragment discover;
	private TextView tabSongs, tabDiscover;

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BackgroundManager.Instace().bindService = ((BackgroundService.MyBinder) service).getService();
			// A later reconnection only replaces the stored service; the fragments already added
			// are kept.
			if (home != null) {
				return;
			}
			home = new HomeFragment();
			discover = new DiscoverFragment();
			// Both fragments stay added and are switched by hide and show, so each keeps its views
			// and state. commitAllowingStateLoss lets this run even if the activity's state was
			// already saved when the binding arrived.
			getSupportFragmentManager().beginTransaction().add(R.id.main_content, home)
					.add(R.id.main_content, discover).hide(discover).commitAllowingStateLoss();
			tabSongs.setOnClickListener(MainActivity.this);
			tabDiscover.setOnClickListener(MainActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: they would be used before the service is bound.
		super.onCreate(null);
		setContentView(R.layout.main_activity);
		bindService(new Intent(this, BackgroundService.class), conn, Context.BIND_AUTO_CREATE);
		tabSongs = (TextView) findViewById(R.id.tab_songs);
		tabDiscover = (TextView) findViewById(R.id.tab_discover);
		findViewById(R.id.local_download).setOnClickListener(this);
		findViewById(R.id.local_favor).setOnClickListener(this);
		findViewById(R.id.local_heard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap on the songs tab while songs are already showing goes to HomeFragment.onIconPress
		// instead of switching tabs.
		if (id == R.id.tab_songs && discover.isHidden()) {
			home.onIconPress();
		} else if (id == R.id.tab_songs || id == R.id.tab_discover) {
			boolean songs = id == R.id.tab_songs;
			getSupportFragmentManager().beginTransaction().hide(songs ? discover : home)
					.show(songs ? home : discover).commit();
			tabSongs.setTextColor(songs ? SELECTED : NORMAL);
			tabDiscover.setTextColor(songs ? NORMAL : SELECTED);
		} else {
			Intent intent = new Intent(this, LocalNews.class);
			// The three local buttons map to localType 0 for download, 1 for favourite and 2 for
			// heard.
			intent.putExtra("localType", id == R.id.local_download ? 0 : id == R.id.local_favor ? 1 : 2);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HomeFragment.onKeyDown() closes its search or category panel first; true means nothing was open.
		if (keyCode == KeyEvent.KEYCODE_BACK && home != null && !home.onKeyDown()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unbinding here matches the bind in onCreate; without it the service connection would
		// leak when the activity ends.
		unbindService(conn);
		super.onDestroy();
	}
}
