/*
 * Reads the user id from SocialDataManager once on create and requests that user's home data. The
 * picture is fetched inside finish, still on the request's thread, because it is a blocking
 * network read. Only after both are done does the posted runnable fill in the name, coins, comment
 * count and, if it decoded, the picture.
 */
package com.zaldenix.core.activity.me;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.manager.SocialDataManager;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.me.PersonalHomeRequest;
import com.zaldenix.core.protocol.me.PersonalHomeResponse;
import com.zaldenix.core.util.ExeProtocol;
import com.zaldenix.music.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The home of the user in SocialDataManager.userid: name, coins, comment count and picture.
 */
public class PersonalHome extends Activity {
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_home);
		findViewById(R.id.personal_home_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Read once, so changing SocialDataManager.userid later does not affect a screen that is
		// already open.
		final String uid = SocialDataManager.Instance().userid;
		ExeProtocol.exe(new PersonalHomeRequest(uid), new ProtocolResponse() {
			@Override
			public void finish(BaseHttpResponse bhr) {
				final PersonalHomeResponse response = (PersonalHomeResponse) bhr;
				// The picture's address is the Constant.userimage prefix with this id appended.
				final Bitmap image = loadImage(Constant.userimage + uid);
				handler.post(new Runnable() {
					@Override
					public void run() {
						((TextView) findViewById(R.id.personal_home_name)).setText(
								getString(R.string.screen_home_name, response.username));
						((TextView) findViewById(R.id.personal_home_coins)).setText(
								getString(R.string.screen_home_coins, response.icoins));
						((TextView) findViewById(R.id.personal_home_comments)).setText(
								getString(R.string.screen_home_comments, response.comments));
						// The text fields are filled even when the picture failed; in that case
						// the image keeps its layout default.
						if (image != null) {
							((ImageView) findViewById(R.id.personal_home_image)).setImageBitmap(image);
						}
					}
				});
			}

			@Override
			public void error() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PersonalHome.this, R.string.screen_load_fail,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	// on the request's thread; null when the picture cannot be fetched
	private static Bitmap loadImage(String url) {
		try {
			InputStream in = new URL(url).openStream();
			// decodeStream returns null for data it cannot decode, and the caller treats that like
			// a failed fetch.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
