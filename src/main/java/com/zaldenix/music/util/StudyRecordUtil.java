/*
 * Static state for one timing at a time. recordStart stores the id and an elapsed-realtime start.
 * recordStop writes the whole seconds since then through LocalInfoOp.
 */
package com.zaldenix.music.util;

import android.os.SystemClock;

import com.zaldenix.configation.RuntimeManager;
import com.zaldenix.music.sqlite.op.LocalInfoOp;

/**
 * Times the listening of one article and adds it, with one play, to its local record.
 */
public class StudyRecordUtil {
	private static int voaid;
	private static long startTime;

	public static void recordStart(int id) {
		voaid = id;
		startTime = SystemClock.elapsedRealtime();
	}

	/**
	 * flag "1" (played to the end) keeps timing the same article, since it may play again; "0"
	 * (stopped by hand) ends the record until the next recordStart.
	 */
	public static void recordStop(String unused, String flag) {
		// voaid 0 means nothing is being timed, so a stop without a start writes nothing.
		if (voaid == 0) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		// Example: 65 400 ms elapsed records 65 seconds; the fraction is dropped. Elapsed realtime
		// is unaffected by clock changes.
		new LocalInfoOp(RuntimeManager.getContext()).updataByReadDuration(voaid,
				(int) ((now - startTime) / 1000));
		if ("1".equals(flag)) {
			startTime = now;
		} else {
			voaid = 0;
		}
	}
}
