/*
 * Runs GetDetail for song 1001 against the server. It checks that the lyrics and text are stored
 * in the database and copied into VoaDataManager, and that the fetching thread's loop ends. It
 * then builds the subtitle sum and checks how playback times map to line indexes. The callback
 * flag alone is not enough, so the wait also needs the stored rows.
 */
package com.zaldenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.sqlite.mode.LrcDetail;
import com.zaldenix.music.sqlite.op.LrcDetailOp;
import com.zaldenix.music.sqlite.op.VoaDetailOp;
import com.zaldenix.music.sqlite.op.VoaOp;
import com.zaldenix.music.thread.GetDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongDetailTest {
	@Test
	public void getDetailStoresTextAndLyricsAndSubtitlesFollowTheTime() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// A one-element array so the callback lambda can set it from GetDetail's thread.
		final boolean[] received = { false };
		Net.awaitServer();
		new GetDetail(1001, () -> received[0] = true).start();
		assertTrue(Net.waitFor(() -> received[0]
				&& new LrcDetailOp(context).findDataByVoaId(1001).size() > 2
				&& new VoaDetailOp(context).findDataByVoaId(1001).size() > 0));
		// the thread that took the answer ends
		assertTrue(Net.waitFor(() -> !Net.looping(GetDetail.class.getName())));

		VoaDataManager manager = VoaDataManager.Instace();
		List<LrcDetail> lyrics = manager.lrcDetailsTemp;
		// The shared manager's lists match the stored rows in size, so they came from the same
		// answer.
		assertEquals(lyrics.size(), new LrcDetailOp(context).findDataByVoaId(1001).size());
		assertEquals(manager.voaDetailsTemp.size(), new VoaDetailOp(context).findDataByVoaId(1001).size());
		assertTrue(lyrics.get(0).sentence.startsWith("Twinkle"));

		// Each subtitle's content is the English line, a newline, then the Chinese line.
		manager.setSubtitleSum(new VoaOp(context).findDataById(1001));
		assertEquals(lyrics.size(), manager.subtitleSum.lrcs.size());
		assertEquals(lyrics.get(0).sentence + "\n" + lyrics.get(0).sentence_cn,
				manager.subtitleSum.lrcs.get(0).content);
		assertEquals(0, manager.subtitleSum.getParagraph(0, 0));
		assertEquals(2, manager.subtitleSum.getParagraph(lyrics.get(2).startTime + 0.1, 0));
		assertEquals(1, manager.subtitleSum.getParagraph(lyrics.get(2).startTime - 0.1, 0));
		// With second argument 1, a time past the end gives the last index of the text paragraphs.
		assertEquals(manager.voaDetailsTemp.size() - 1,
				manager.subtitleSum.getParagraph(100000, 1));
	}
}
