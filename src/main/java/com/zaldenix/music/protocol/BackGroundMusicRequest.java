/*
 * Points a request at one song's mp3 file and sends no body; BgMusicResponse handles the reply.
 */
package com.zaldenix.music.protocol;

import android.util.Log;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BackGroundMusicRequest extends BaseJSONRequest {
   private String songId;
	public BackGroundMusicRequest(String songId) {
		this.songId = songId;
		// Example: songId "123" gives Constant.bgMusicUrl followed by 123.mp3. A null songId would
		// produce null.mp3.
		setAbsoluteURI(Constant.bgMusicUrl+this.songId+".mp3");
		
		Log.e("bgMusicUrl", Constant.bgMusicUrl+this.songId+".mp3");
	}
	@Override
	protected void fillBody(JSONObject jsonobj) throws JSONException {
    }

	@Override
	public BaseHttpResponse createResponse() {
		return new BgMusicResponse();
	}

}
