/*
 * Pairs seven emotion codes with seven drawable images by index and builds one map per image under
 * the key "image".
 */
package com.zaldenix.core.sqlite.mode.me;

import com.zaldenix.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment emotions: code express[i] is written into a comment as "image" + (i + 1) and shown
 * as picture images[i].
 */
public class Emotion {
	/**
	 * express and images must keep the same length and order, because index i links them.
	 */
	public static String[] express = { "[e01]", "[e02]", "[e03]", "[e04]", "[e05]", "[e06]", "[e07]" };
	public static int[] images = { R.drawable.emo_01, R.drawable.emo_02, R.drawable.emo_03,
			R.drawable.emo_04, R.drawable.emo_05, R.drawable.emo_06, R.drawable.emo_07 };

	public static List<Map<String, Object>> initEmotion() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int image : images) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", image);
			list.add(map);
		}
		return list;
	}

	/**
	 * "[e01]" -> "image1".
	 */
	public static String replace(String code) {
		// Drops the two-character prefix and the closing bracket and parses the rest: "[e07]"
		// gives "07", which is 7, so the result is "image7".
		return "image" + Integer.parseInt(code.substring(2, code.length() - 1));
	}
}
