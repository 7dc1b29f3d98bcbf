// Stand-in for the ShareSDK share library (not the real SDK): the platform's name only.
package cn.sharesdk.system.email;

public class Email {
	public static String NAME = "Email";
}
