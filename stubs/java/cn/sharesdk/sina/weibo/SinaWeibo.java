// Stand-in for the ShareSDK share library (not the real SDK): the platform's name only.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static String NAME = "SinaWeibo";
}
