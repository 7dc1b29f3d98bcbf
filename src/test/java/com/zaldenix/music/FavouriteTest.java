/*
 * Checks favourite bookkeeping in two places: the server's favourite list, reached through
 * Net.call, and the local flag table kept by LocalInfoOp. The first test adds, deletes and syncs
 * favourites for one uid. The second writes flags straight into the local table and reads the
 * joined lists back, with no screen involved.
 */
package com.zaldenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.music.protocol.news.FavorSynRequest;
import com.zaldenix.music.protocol.news.FavorSynResponse;
import com.zaldenix.music.protocol.news.FavorUpdateRequest;
import com.zaldenix.music.sqlite.mode.LocalInfo;
import com.zaldenix.music.sqlite.op.LocalInfoOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
	@Test
	public void favouritesAddedAndDeletedAtTheServerComeBackInTheSync() throws Exception {
		// Uid 1002 favours songs 1002 and 1004 and then deletes 1002, so the sync must return only
		// 1004, flagged as a favourite.
		Net.call(new FavorUpdateRequest("1002", "1002"));
		Net.call(new FavorUpdateRequest("1002", "1004"));
		Net.call(new FavorUpdateRequest("1002", "1002", "del"));
		FavorSynResponse sync = (FavorSynResponse) Net.call(new FavorSynRequest("1002"));
		assertEquals(1, sync.localInfos.size());
		assertEquals(1004, sync.localInfos.get(0).voaid);
		assertEquals("1", sync.localInfos.get(0).favourite);
		// logged out: the server refuses the change, and the caller's error() leaves it unsynced
		assertNull(Net.call(new FavorUpdateRequest(AccountManager.Instace(RuntimeEnvironment.getApplication()).userId, "1003")));
	}

	@Test
	public void localFlagsSelectTheJoinedLists() {
		Context context = RuntimeEnvironment.getApplication();
		LocalInfoOp op = new LocalInfoOp(context);
		// With no rows yet, the favourite list is null, not empty.
		assertNull(op.findDataByFavorMul());
		for (int voaid = 1001; voaid <= 1004; voaid++) {
			// saveData creates a row with every flag at 0, as the check on 1001 shows.
			op.saveData(voaid);
		}
		LocalInfo fresh = op.findDataById(1001);
		assertEquals(Arrays.asList("0", "0", "0", "0"),
				Arrays.asList(fresh.favourite, fresh.download, fresh.isread, fresh.synchro));

		op.updataByFavor(1002, 1);
		op.updataByFavor(1004, 1);
		op.updataByDown(1001, 1);
		// A download flag of 2, meaning in progress, still puts 1003 in the download list next to
		// the finished 1001.
		op.updataByDown(1003, 2);
		op.updataByRead(1003, 1);
		op.updataBySynchro(1004);
		// Each duration update adds to the total and counts one more read: 40 then 20 give a
		// duration of 60 over 2 times.
		op.updataByReadDuration(1003, 40);
		op.updataByReadDuration(1003, 20);

		// The joined lists come back with the highest id first.
		assertEquals(Arrays.asList(1004, 1002), SongListServerTest.ids(op.findDataByFavorMul()));
		assertEquals(Arrays.asList(1003, 1001), SongListServerTest.ids(op.findDataByDownMul()));
		assertEquals(Arrays.asList(1003), SongListServerTest.ids(op.findDataByReadMul()));
		assertEquals("Scarborough Fair", op.findDataByReadMul().get(0).title);
		assertEquals(2, op.findDataByFavor().size());
		assertEquals("1", op.findDataById(1004).synchro);
		assertEquals(2, op.findDataById(1003).times);
		assertEquals(60, op.findDataById(1003).duration);
	}
}
