/*
 * Mirrors the signed-in user stored through ConfigManager: every Instace call rereads userId,
 * userName and icoins, so the public fields match storage. login sends a LoginRequest. On result
 * "1" it stores id, name, coins and VIP flag, reloads, and reports success; any other outcome
 * calls fail without touching storage.
 */
package com.zaldenix.core.manager;

import android.content.Context;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.core.listener.OperateCallBack;
import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.news.LoginRequest;
import com.zaldenix.core.protocol.news.LoginResponse;
import com.zaldenix.core.util.ExeProtocol;

/**
 * The logged-in user, kept by ConfigManager so that it survives a restart.
 */
public class AccountManager {
	private static AccountManager instance;
	public String userId;
	public String userName;
	public UserInfo userInfo;

	public static synchronized AccountManager Instace(Context context) {
		if (instance == null) {
			instance = new AccountManager();
		}
		// Runs on every call, not only the first, so the fields track what storage holds now.
		instance.load();
		return instance;
	}

	private void load() {
		ConfigManager config = ConfigManager.Instance();
		userId = config.loadString("userId");
		userName = config.loadString("userName");
		// userInfo exists exactly when a user id is stored; a stored name without an id still
		// leaves it null.
		if (userId == null) {
			userInfo = null;
		} else {
			userInfo = new UserInfo();
			userInfo.uid = userId;
			userInfo.username = userName;
			userInfo.icoins = config.loadString("icoins");
		}
	}

	public boolean checkUserLogin() {
		return userId != null;
	}

	// VIP is the "isvip" setting that the sign-in answer writes
	public boolean isVip() {
		return ConfigManager.Instance().loadInt("isvip") == 1;
	}

	/**
	 * Signs in at the server; success(userName) or fail(message) on the request's thread.
	 */
	public void login(String name, String password, final OperateCallBack callBack) {
		ExeProtocol.exe(new LoginRequest(name, password),
				new ProtocolResponse() {
					@Override
					public void finish(BaseHttpResponse bhr) {
						LoginResponse response = (LoginResponse) bhr;
						// A null or non-"1" result fails with the server's message, which may
						// itself be null.
						if (!"1".equals(response.result)) {
							callBack.fail(response.message);
							return;
						}
						ConfigManager config = ConfigManager.Instance();
						config.putString("userId", response.userInfo.uid);
						config.putString("userName", response.userInfo.username);
						config.putString("icoins", response.userInfo.icoins);
						config.putInt("isvip", response.isvip);
						// Reloads from the values just written, so userName and userInfo reflect
						// the new sign-in before success is reported.
						load();
						callBack.success(userName);
					}

					@Override
					public void error() {
						callBack.fail(null);
					}
				});
	}
}
