/*
 * Opens the one-key share panel for a song through NewOneKeyShare, so that a completed share can
 * earn coins. Both prepareMessage versions queue a handler message that saves picUrl to the
 * screenshot path, build the share text and the play page URL, and call shareMessage. shareMessage
 * fills in the title, text, links, site and optional location before showing the panel.
 */
package com.zaldenix.music.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.util.GetLocation;
import com.zaldenix.core.util.ScreenShot;
import com.zaldenix.music.R;

public class Share {
	private Context mContext;

	private String picUrl;
	private String voaId;

	public Share(Context mContext, String voaId) {
		this.mContext = mContext;
		this.voaId = voaId;
	}

	/**
	 * Created with no Looper argument, so it binds to the constructing thread; the save runs when
	 * that queue reaches message 0, which is after prepareMessage returns if it was called on the
	 * same thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				ScreenShot.savePic(mContext, picUrl, Constant.screenShotAddr);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 需要分享的信息
	 * 
	 * @param picPathUrl
	 * @param text
	 * @param url
	 * @param title
	 */
	private void shareMessage(String picPathUrl, String text, String url,
			String title) {
		NewOneKeyShare oks = new NewOneKeyShare(mContext, voaId);
		oks.setImageUrl(picPathUrl);
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(text);
        oks.setMusicUrl(url);
        oks.setComment("示例工作室的这款应用"+Constant.APPName+"真的很不错啊~推荐！");
        oks.setSite(Constant.APPName);
        oks.setSiteUrl(url);
        String[] location = GetLocation.getInstance(mContext).getLocation();
        // Coordinates are added only when neither latitude (index 0) nor longitude (index 1) is
        // the string "0".
        if (!location[1].equals("0") && !location[0].equals("0")) {
            oks.setLatitude(Float.parseFloat(location[0]));
            oks.setLongitude(Float.parseFloat(location[1]));
        }
		oks.setSilent(false);
		oks.show(mContext);
	}

	/**
	 * 分享信息准备
	 * 
	 * @param id
	 * @param title
	 * @param content
	 */
	public void prepareMessage(int id, String title, String content) {
		// 截屏操作
		handler.sendEmptyMessage(0);
		String imagePath = Constant.screenShotAddr;

		String text = mContext.getString(R.string.study_info) + title
				+ "》[ http://m.songshare.example/MSEn/play.jsp?id=" + id + " ]"
				+ content;
		String url = "http://m.songshare.example/MSEn/play.jsp?id=" + id;

		shareMessage(imagePath, text, url, title);
	}
	
	public void prepareMessage(int id, String title, String content, String pic) {
		// 截屏操作
		picUrl = pic;
		handler.sendEmptyMessage(0);
		String imagePath = Constant.screenShotAddr;

		String text = mContext.getString(R.string.study_info) + title
				+ "》";
		String url = "http://m.songshare.example/MSEn/play.jsp?id=" + id;

		// Unlike the three-argument version, this one shares the given picture URL instead of the
		// screenshot path.
		shareMessage(picUrl, text, url, title);
	}
}
