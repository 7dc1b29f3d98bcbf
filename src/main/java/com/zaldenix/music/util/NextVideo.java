/*
 * Builds an ordered list of song IDs from the source currently selected in VoaDataManager and
 * finds the given song's place in it. Then following, previous and nextVideo step forward,
 * backward or at random, wrapping at the ends. The list is built once per instance, so a changed
 * source needs a new object.
 */
package com.zaldenix.music.util;

import android.content.Context;

import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.sqlite.mode.Voa;
import com.zaldenix.music.sqlite.op.LocalInfoOp;
import com.zaldenix.music.sqlite.op.VoaOp;

import java.util.ArrayList;
import java.util.Random;

/**
 * 前一个，后一个，随机一个
 */
public class NextVideo {
	private int position;
	private int size;
	private ArrayList<Integer> VoaID = new ArrayList<Integer>();
	private ArrayList<Voa> voaList = new ArrayList<Voa>();

	/**
	 * These are the values of VoaDataManager's source that the constructor compares against; 1 to
	 * 4 are passed to findDataByCategory, and any other value leaves only the given ID in the
	 * list.
	 */
	private static final int favor = -1;
	private static final int heard = -2;
	private static final int all = 0;
	private static final int local = 100;

	public NextVideo(int ID, Context mContext) {
		int mode = VoaDataManager.Instace().source;

		VoaOp vo = new VoaOp(mContext);
		LocalInfoOp lOp = new LocalInfoOp(mContext);

		int i = 0;
		if (mode == all) {
			voaList = (ArrayList<Voa>) vo.findDataByAll();
			size = voaList.size();
			for (i = 0; i < size; i++) {
				VoaID.add(voaList.get(i).voaid);
			}
		}
		else if (mode == local) {
			voaList = lOp.findDataByDownMul();
			size = voaList == null ? 0 : voaList.size();
			for (i = 0; i < size; i++) {
				VoaID.add(voaList.get(i).voaid);
			}
		}
		else if (mode == favor) {
			voaList = lOp.findDataByFavorMul();
			size = voaList == null ? 0 : voaList.size();
			for (i = 0; i < size; i++) {
				VoaID.add(voaList.get(i).voaid);
			}
		}
		else if (mode == heard) {
			voaList = lOp.findDataByReadMul();
			size = voaList == null ? 0 : voaList.size();
			for (i = 0; i < size; i++) {
				VoaID.add(voaList.get(i).voaid);
			}
		}
		else if (mode > 0 && mode < 5) {
			voaList = (ArrayList<Voa>) vo.findDataByCategory(String
					.valueOf(mode));
			size = voaList.size();
			// Category lists are added in reverse query order.
			for (i = size - 1; i >= 0; i--) {
				VoaID.add(voaList.get(i).voaid);
			}
		}
		else {
			VoaID.add(ID);
		}
		// An empty list (the local lists give null) keeps to the given ID as well.
		if (VoaID.isEmpty())
			VoaID.add(ID);
		// This is -1 when the ID is not in the list; following then returns the first entry and
		// previous returns the last.
		position = VoaID.indexOf(ID);
	}

	public int following() {
		if (position + 1 < size) {
			return VoaID.get(position + 1);
		}
		else {
			return VoaID.get(0);
		}
	}

	public int previous() {
		if (position <= 0)
			return VoaID.get(VoaID.size() - 1);
		else
			return VoaID.get(position - 1);
	}

	public int nextVideo() {
		Random rnd = new Random();
		// For 3 IDs, nextInt(30) gives 0..29, and dividing by 10 gives an index from 0 to 2. The
		// draw repeats until the index differs from the current position, unless only one ID
		// exists.
		int randomIndex = rnd.nextInt(VoaID.size() * 10) / 10;
		while (randomIndex == position && VoaID.size() != 1) {
			randomIndex = rnd.nextInt(VoaID.size() * 10) / 10;
		}
		return VoaID.get(randomIndex);
	}
}
