// Stand-in for the ShareSDK share library (not the real SDK): the platform's name only.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static String NAME = "QZone";
}
