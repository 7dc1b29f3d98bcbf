/*
 * Builds one set of share parameters for a song and sends it at once, from inside the constructor,
 * to the platform picked by the item's "ItemText" label. Each platform gets a PActionListener.
 * When a share completes and a user is logged in, the listener sends an AddCoinRequest. The
 * response result becomes a handler message, so the toast is shown on the thread that owns the
 * handler. Cancels and errors are only logged.
 */
package com.zaldenix.music.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.network.ClientSession;
import com.zaldenix.core.network.IResponseReceiver;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.music.R;
import com.zaldenix.music.protocol.AddCoinRequest;
import com.zaldenix.music.protocol.AddCoinResponse;
import com.zaldenix.music.sqlite.mode.Voa;

import java.util.HashMap;

public class CallPlatform {
	/**
	 * Menu entry whose "ItemText" value selects the platform; a value that matches none of the six
	 * labels in setParams shares nothing.
	 */
	private HashMap<String, Object> item;
	private Douban.ShareParams sp;
	private Context mContext;
	private Voa curVoa;
	
	public CallPlatform(HashMap<String, Object> item, Voa curVoa, Context mContext) {
		this.item = item;
		this.curVoa = curVoa;
		this.mContext = mContext;
		// Douban's ShareParams class holds the parameters for every platform, not only Douban.
		sp = new Douban.ShareParams();
		// Sharing starts during construction; the handler field already exists here because Java
		// runs field initializers before the constructor body.
		setParams();
	}
	
	/**
	 * Title, page URLs and image are the same for all platforms. QQ, both WeChat branches and
	 * QZone add the mp3 URL, while Weibo and email add a text line with the play page link. For
	 * voaid 42 the play page URL ends in id=42 and the audio file is 42.mp3.
	 */
	private void setParams() {
		sp.setTitle(curVoa.title);
		sp.setTitleUrl("http://m.songshare.example/MSEn/play.jsp?id=" + curVoa.voaid);
		sp.setUrl("http://m.songshare.example/MSEn/play.jsp?id=" + curVoa.voaid);
		sp.setImageUrl(curVoa.pic);
		
		if(item.get("ItemText").equals("QQ")) {
			sp.setMusicUrl("http://static.songshare.example/sounds/song/" + curVoa.voaid + ".mp3");
			sp.setShareType(5);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(new PActionListener());
			qq.share(sp);
		}else if(item.get("ItemText").equals("微信好友")) {
			sp.setMusicUrl("http://static.songshare.example/sounds/song/" + curVoa.voaid + ".mp3");
			sp.setShareType(5);
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(new PActionListener());
			wechat.share(sp);
		}else if(item.get("ItemText").equals("微信朋友圈")) {
			sp.setMusicUrl("http://static.songshare.example/sounds/song/" + curVoa.voaid + ".mp3");
			sp.setShareType(5);
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(new PActionListener());
			wechatMoments.share(sp);
		}else if(item.get("ItemText").equals("新浪微博")) {
			sp.setText("《" + curVoa.title + "》http://m.songshare.example/MSEn/play.jsp?id=" + curVoa.voaid + "[听歌学英语]");
			Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			sinaWeibo.SSOSetting(true);
			sinaWeibo.setPlatformActionListener(new PActionListener());
			sinaWeibo.share(sp);
		}else if(item.get("ItemText").equals("QQ空间")) {
			sp.setMusicUrl("http://static.songshare.example/sounds/song/" + curVoa.voaid + ".mp3");
			Platform qZone = ShareSDK.getPlatform(QZone.NAME);
			qZone.setPlatformActionListener(new PActionListener());
			qZone.share(sp);
		}else if(item.get("ItemText").equals("邮件")) {
			sp.setText("《" + curVoa.title + "》http://m.songshare.example/MSEn/play.jsp?id=" + curVoa.voaid + "[听歌学英语]");
			Platform email = ShareSDK.getPlatform(Email.NAME);
			email.setPlatformActionListener(new PActionListener());
			email.share(sp);
		}
	}
	
	class PActionListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Log.e("CallPlatform", "onCancel");
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Log.e("CallPlatform", "onComplete");
			// Only logged-in users get the reward; otherwise completion only logs.
			if (AccountManager.Instace(mContext).checkUserLogin()) {
				ClientSession.Instace().asynGetResponse(new AddCoinRequest(
						AccountManager.Instace(mContext).userId, Constant.APPID, "" + curVoa.voaid, ""), new IResponseReceiver(){

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								AddCoinResponse addCoinResponse = (AddCoinResponse) response;
								// Result 200 shows the first recharge string and 201 the second;
								// any other result shows nothing.
								if (addCoinResponse.result == 200) {
									handler.sendEmptyMessage(0);
								}else if (addCoinResponse.result == 201) {
									handler.sendEmptyMessage(1);
								}
							}
					
				});
			}
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			arg2.printStackTrace();
		}
		
	}
	
	/**
	 * Built during construction, so it binds to that thread's Looper; onResponse posts here
	 * instead of creating the Toast itself.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, R.string.alert_btn_recharge1, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mContext, R.string.alert_btn_recharge2, Toast.LENGTH_SHORT).show();
				break;
			default:break;
			}
		}
	};
	
}
