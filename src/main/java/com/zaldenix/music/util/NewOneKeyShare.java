/*
 * Extends the one-key share dialog so that each completed share by a logged-in user asks the
 * server to add coins for the shared song ID. One of two toasts is then shown, depending on the
 * result.
 */
package com.zaldenix.music.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zaldenix.configation.Constant;
import com.zaldenix.configation.RuntimeManager;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.network.ClientSession;
import com.zaldenix.core.network.IResponseReceiver;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.widget.dialog.CustomToast;
import com.zaldenix.music.R;
import com.zaldenix.music.protocol.AddCoinRequest;
import com.zaldenix.music.protocol.AddCoinResponse;

import java.util.HashMap;

/**
 * 分享添加积分
 */
public class NewOneKeyShare extends OnekeyShare {

	private Context context;
	private String voaId;

	public NewOneKeyShare(Context context, String voaId) {
		super();
		this.context = context;
        this.voaId = voaId;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// A user who is not logged in gets nothing on completion. The request carries the user ID,
		// APPID and the song ID, and its last argument is empty.
		if (AccountManager.Instace(context).checkUserLogin()) {
			ClientSession.Instace().asynGetResponse(new AddCoinRequest(
					AccountManager.Instace(context).userId, Constant.APPID, voaId, ""), new IResponseReceiver(){

						@Override
						public void onResponse(BaseHttpResponse response,
								BaseHttpRequest request, int rspCookie) {
							AddCoinResponse addCoinResponse = (AddCoinResponse) response;
							// The toasts use RuntimeManager's context rather than the stored one;
							// result 200 and result 201 pick different strings, and other results
							// show nothing.
							if (addCoinResponse.result == 200) {
								CustomToast.showToast(RuntimeManager.getContext(), R.string.alert_btn_recharge1);
							}else if (addCoinResponse.result == 201) {
								CustomToast.showToast(RuntimeManager.getContext(), R.string.alert_btn_recharge2);
							}
						}
				
			});
		}
	}
}
