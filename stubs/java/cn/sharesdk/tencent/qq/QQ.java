// Stand-in for the ShareSDK share library (not the real SDK): the platform's name only.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static String NAME = "QQ";
}
