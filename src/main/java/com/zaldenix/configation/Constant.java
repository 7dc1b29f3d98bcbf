/*
 * Process-wide static values: fixed server URL prefixes and local file paths, plus the play type,
 * play mode and download choice, which other code reads and overwrites at run time. All local
 * paths hang off one folder under external storage. The URL prefixes end in a slash or an open
 * query parameter, so callers append a file name, id or key to them.
 */
package com.zaldenix.configation;

import android.os.Environment;

/**
 * The app's fixed addresses and its mutable play state (type, mode, download).
 */
public class Constant {
	public static String APPID = "209";
	public static String APPName = "听歌学英语";
	// 0 = song then sound, 1 = song only, 2 = sound only
	public static int type = 0;
	// 0 = single, 1 = in order, 2 = random
	public static int mode = 1;
	// 0 = sound, song and background, anything else = sound only
	public static int download = 0;
	public static String append = ".mp3";

	/**
	 * Computed once when the class loads, so every path below keeps the storage root seen at that
	 * moment for the rest of the process.
	 */
	public static String envir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/music";
	public static String videoAddr = envir + "/audio/";
	public static String recordAddr = envir + "/sound.amr";
	public static String voiceCommentAddr = envir + "/voice.amr";
	public static String voiceSingAddr = envir + "/sing";
	public static String screenShotAddr = envir + "/screenshot.png";

	public static String songurl = "http://static.learnapp.example/sounds/song/";
	public static String vipurl = "http://vip.learnapp.example/sounds/song/";
	public static String soundurl = "http://static.learnapp.example/sounds/voa/";
	/**
	 * Meant to have a user id appended, as PersonalHome does when it fetches a user's picture.
	 */
	public static String userimage = "http://api.learnapp.example/users/image.jsp?size=big&uid=";
	public static String addIntegralUrl = "http://api.learnapp.example/credits/updateScore.jsp?srid=81&uid=";
	public static String reduceCoinUrl = "http://api.learnapp.example/credits/updateScore.jsp?srid=40&uid=";
	public static String feedBackUrl = "http://api.learnapp.example/feedback.jsp?uid=";
	public static String bgMusicUrl = "http://static.learnapp.example/sounds/song/";
	public static String detailUrl = "http://apps.learnapp.example/afterclass/getText.jsp?SongId=";
	public static String lrcUrl = "http://apps.learnapp.example/afterclass/getLrc.jsp?SongId=";
	public static String searchUrl = "http://apps.learnapp.example/afterclass/searchSong.jsp?key=";
	public static String titleUrl = "http://apps.learnapp.example/afterclass/getSongList.jsp?maxid=";
}
