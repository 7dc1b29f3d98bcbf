// Stand-in for the ShareSDK share library (not the real SDK): the platform's name only.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static String NAME = "WechatMoments";
}
