/*
 * Response for the background-music request; extractBody ignores its inputs and always returns
 * false.
 */
package com.zaldenix.music.protocol;

import com.zaldenix.core.protocol.BaseJSONResponse;

import org.json.JSONObject;

public class BgMusicResponse extends BaseJSONResponse {
	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
        return false;
    }

}
