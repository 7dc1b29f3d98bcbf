/*
 * Reuses AppGround's screen, list and tap handling, and changes only the fixed title and the
 * request built from the "type" string extra.
 */
package com.zaldenix.core.activity.discover.mob;

import com.zaldenix.core.activity.discover.AppGround;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.discover.MobClassListRequest;
import com.zaldenix.lib.R;

/**
 * The classes of the "type" extra ("ALL") as the server lists them; a tap opens one in Web.
 */
public class SimpleMobClassList extends AppGround {

	@Override
	protected String getListTitle() {
		return getString(R.string.start_mob_title);
	}

	@Override
	protected BaseHttpRequest createRequest() {
		// A missing extra is passed on to the request as null.
		return new MobClassListRequest(getIntent().getStringExtra("type"));
	}
}
