// Stand-in for the ShareSDK share library (not the real SDK): the platform's name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static String NAME = "Wechat";
}
