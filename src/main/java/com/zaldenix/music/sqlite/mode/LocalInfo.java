/*
 * Per-voaid local state that LocalInfoOp stores; flags are digit strings, while times and duration
 * are int counters.
 */
package com.zaldenix.music.sqlite.mode;

public class LocalInfo {
	public int voaid;
	public String favourite;
	public String download;
	public String isread;
	public String synchro;	//default : 0, upload :1
	public int times;
	public int duration;
	
	public LocalInfo() {
	}
	
	/**
	 * Defaults for an id with no stored row: every flag "0", both counters 0.
	 */
	public LocalInfo(int voaid) {
		this.voaid = voaid;
		this.favourite = "0";
		this.download = "0";
		this.isread = "0";
		this.synchro = "0";
		this.times = 0;
		this.duration = 0;
	}
}
