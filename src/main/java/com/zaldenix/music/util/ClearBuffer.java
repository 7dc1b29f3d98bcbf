/*
 * Deletes cached media files, and sets the value written by updataByDown to 0 for every record
 * that findDataByDown returns.
 */
package com.zaldenix.music.util;

import android.content.Context;

import com.zaldenix.configation.Constant;
import com.zaldenix.music.sqlite.mode.LocalInfo;
import com.zaldenix.music.sqlite.op.LocalInfoOp;

import java.io.File;
import java.util.ArrayList;

public class ClearBuffer {
	private Context mContext;
	private String filepath = Constant.videoAddr;

	public ClearBuffer(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Points filepath at one song's entry under Constant.envir and deletes that entry at once;
	 * later Delete calls use this path.
	 */
	public void setPath(String voaid) {
		filepath = Constant.envir + "/" + voaid;
		File file = new File(filepath);
		file.delete();
	}

	/**
	 * Returns false when the path does not exist or is an empty directory. For a directory, only
	 * its direct entries are deleted, not the directory itself.
	 */
	public boolean Delete() {
		boolean re = true;
		File file = new File(filepath);
		if (file.isFile()) {
			file.delete();
		}
		else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files.length == 0) {
				re = false;
			}
			else {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
		else {
			re = false;
		}
		return re;
	}

	public void updateDB() {
		LocalInfoOp lOp = new LocalInfoOp(mContext);
		ArrayList<LocalInfo> infos = lOp.findDataByDown();
		for (LocalInfo localInfo : infos) {
			lOp.updataByDown(localInfo.voaid, 0);
		}
	}
}
