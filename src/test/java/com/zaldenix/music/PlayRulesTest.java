/*
 * Checks app rules that need no screen. NextVideo's following and previous picks are tested for
 * each list source. The download quota is tested for non-VIP and VIP users, along with
 * ClearBuffer's file and flag reset. Sentence playback length in VoaPlayManager is checked as
 * well. The source lives on the shared VoaDataManager, so next sets it before each NextVideo is
 * built.
 */
package com.zaldenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.music.manager.DownloadNumManger;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.manager.VoaPlayManager;
import com.zaldenix.music.sqlite.mode.LrcDetail;
import com.zaldenix.music.sqlite.op.LocalInfoOp;
import com.zaldenix.music.util.ClearBuffer;
import com.zaldenix.music.util.NextVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private NextVideo next(int source, int voaid) {
		// Shared state: each case must set it before constructing, or it sees the previous case's
		// source.
		VoaDataManager.Instace().source = source;
		return new NextVideo(voaid, context);
	}

	@Test
	public void nextAndPreviousFollowEachSource() {
		// seeds 1001..1004: categories 4, 2, 1, 1
		assertEquals(1003, next(0, 1004).following());
		// Source 0 walks the seeds downward by id and wraps at both ends: following from 1004 is
		// 1003, previous is 1001, and following from 1001 is 1004.
		assertEquals(1001, next(0, 1004).previous());
		assertEquals(1004, next(0, 1001).following());
		// Source 1 holds only the category-1 seeds 1003 and 1004, so both directions from 1003
		// land on 1004.
		assertEquals(1004, next(1, 1003).following());
		assertEquals(1004, next(1, 1003).previous());
		// nextVideo is only required to differ from the current song.
		assertNotEquals(1002, next(0, 1002).nextVideo());
		// no favourites (the last one taken off on its study screen): the song itself
		assertEquals(1003, next(-1, 1003).previous());
		assertEquals(1003, next(-1, 1003).following());

		LocalInfoOp op = new LocalInfoOp(context);
		// Local rows: favourites 1001 and 1003, download 1002, heard 1004; sources -1, 100 and -2
		// read these lists.
		for (int voaid = 1001; voaid <= 1004; voaid++) {
			op.saveData(voaid);
		}
		op.updataByFavor(1001, 1);
		op.updataByFavor(1003, 1);
		op.updataByDown(1002, 1);
		op.updataByRead(1004, 1);
		// Favourites 1001 and 1003: following from 1003 wraps to 1001, while a single download or
		// heard row gives the song itself.
		assertEquals(1001, next(-1, 1003).following());
		assertEquals(1002, next(100, 1002).previous());
		assertEquals(1004, next(-2, 1004).following());

		// the hot list (10) and songs not in the source list keep to the song itself
		assertEquals(1002, next(10, 1002).previous());
		assertEquals(1002, next(10, 1002).following());
		// From 1002, which is not a favourite, previous under source -1 yields the favourite 1001.
		assertEquals(1001, next(-1, 1002).previous());
	}

	@Test
	public void downloadQuotaCapsNonVipAtTen() {
		DownloadNumManger manager = DownloadNumManger.instance();
		// The manager is shared, so the count is cleared before counting up to ten.
		manager.clearDownload();
		for (int i = 0; i < 10; i++) {
			assertTrue(manager.canDownload());
			manager.addDownload();
		}
		// After ten additions a non-VIP user is refused, and the count is stored under
		// download_num.
		assertFalse(manager.canDownload());
		assertEquals(10, ConfigManager.Instance().loadInt("download_num"));
		// isvip 1 lifts the cap at the same count; reset to 0 so reduceDownload, bringing the
		// count to 9, is what reopens it.
		ConfigManager.Instance().putInt("isvip", 1);
		assertTrue(manager.canDownload());
		ConfigManager.Instance().putInt("isvip", 0);
		manager.reduceDownload();
		assertTrue(manager.canDownload());
	}

	@Test
	public void clearBufferDeletesFilesAndResetsDownloadFlags() throws Exception {
		File dir = new File(Constant.videoAddr);
		dir.mkdirs();
		new File(dir, "1001.mp3").createNewFile();
		new File(dir, "1001s.mp3").createNewFile();
		LocalInfoOp op = new LocalInfoOp(context);
		op.saveData(1001);
		op.updataByDown(1001, 1);

		ClearBuffer buffer = new ClearBuffer(context);
		// The first call removes both files and returns true; the second finds the folder empty
		// and returns false.
		assertTrue(buffer.Delete());
		assertEquals(0, dir.listFiles().length);
		assertFalse(buffer.Delete());
		// updateDB sets the download flag to "0"; findDataByDown then returns null rather than an
		// empty result.
		buffer.updateDB();
		assertEquals("0", op.findDataById(1001).download);
		assertNull(op.findDataByDown());
	}

	@Test
	public void sentencePlaybackLastsUntilTheNextLine() {
		String url = Constant.songurl + "1001.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(20000, 0));
		ArrayList<LrcDetail> lines = new ArrayList<LrcDetail>();
		double[][] times = { { 0, 0 }, { 4, 6.5 }, { 8, 0 } };
		for (double[] time : times) {
			LrcDetail line = new LrcDetail();
			line.startTime = time[0];
			line.endTime = time[1];
			lines.add(line);
		}
		VoaDataManager.Instace().lrcDetailsTemp = lines;
		VoaPlayManager player = VoaPlayManager.Instance();
		player.initVoaPlayer(context, url);
		// Idling the main looper lets the player finish preparing before any sentence plays.
		shadowOf(Looper.getMainLooper()).idle();

		player.playSen(0);
		assertEquals(4000, player.getDuration());
		player.playSen(1);
		assertEquals(2500, player.getDuration());
		assertTrue(player.isPlaying());
		// 3000 ms of looper time passes the 2500 ms span, so playback has stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertFalse(player.isPlaying());
		player.playSen(2);
		// The last line has no next line, so it runs to the media's 20000 ms: 20000 - 8000 =
		// 12000.
		assertEquals(12000, player.getDuration());
		player.release();
	}
}
