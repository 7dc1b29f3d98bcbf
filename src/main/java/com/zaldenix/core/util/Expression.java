/*
 * Shows emotion codes in text as inline pictures by laying image spans over each regex match, with
 * the characters left in place.
 */
package com.zaldenix.core.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zaldenix.core.sqlite.mode.me.Emotion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Expression {
	/**
	 * Shows each match of regex ("image" + number) as emotion picture number-1; other text stays.
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			// All non-digits are stripped and the number is made zero-based: "image3" gives 3, so
			// index 2.
			int index = Integer.parseInt(matcher.group().replaceAll("\\D", "")) - 1;
			// Matches outside 1 to images.length, such as image0 or image9, stay plain text.
			if (index >= 0 && index < Emotion.images.length) {
				spannable.setSpan(new ImageSpan(context, Emotion.images[index]),
						matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
