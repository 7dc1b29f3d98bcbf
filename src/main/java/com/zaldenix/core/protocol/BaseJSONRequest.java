/*
 * Base of the JSON requests; every subclass shown leaves fillBody empty and puts its values in the
 * address.
 */
package com.zaldenix.core.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJSONRequest extends BaseHttpRequest {
	protected abstract void fillBody(JSONObject jsonobj) throws JSONException;
}
