/*
 * Holds shared lesson data in a lazily created singleton and turns it into subtitle lists. Callers
 * fill voaDetailsTemp or lrcDetailsTemp, then call setSubtitleSum, which builds a fresh
 * SubtitleSum from them. changeLanguage later rewrites the lyric texts in place. Because the lists
 * are public fields, the SubtitleSum matches them only as of its last build.
 */
package com.zaldenix.music.manager;

import com.zaldenix.core.widget.subtitle.Subtitle;
import com.zaldenix.core.widget.subtitle.SubtitleSum;
import com.zaldenix.music.sqlite.mode.LrcDetail;
import com.zaldenix.music.sqlite.mode.Voa;
import com.zaldenix.music.sqlite.mode.VoaDetail;

import java.util.ArrayList;
import java.util.List;

public class VoaDataManager {

	private static VoaDataManager instance;
	
	public List<Voa> voasTemp;
	public Voa voaTemp;

	public List<VoaDetail> voaDetailsTemp;
	public int source;
	
	public List<LrcDetail> lrcDetailsTemp;
	
	public SubtitleSum subtitleSum; 
	
	private VoaDataManager() {
		voasTemp = new ArrayList<Voa>();
		voaDetailsTemp = new ArrayList<VoaDetail>();
		lrcDetailsTemp = new ArrayList<LrcDetail>();
	}
	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public  static synchronized VoaDataManager  Instace()
	{
		if (instance == null) {
			instance = new VoaDataManager();
		}
		return instance;
	}
	
	/**
	 * Builds both subtitles and lrcs, replacing any earlier SubtitleSum instead of appending to
	 * it.
	 */
	public void setSubtitleSum(Voa voa) {
		subtitleSum = new SubtitleSum();
		
		subtitleSum.voaid = voa.voaid;
		
		if (subtitleSum.subtitles == null) {
			subtitleSum.subtitles = new ArrayList<Subtitle>();
			subtitleSum.subtitles.clear();
		}
		
		if (subtitleSum.lrcs == null) {
			subtitleSum.lrcs = new ArrayList<Subtitle>();
			subtitleSum.lrcs.clear();
		}
		
		setDetail();
		setLrc();
	}
	
	/**
	 * Fills only subtitles, and leaves voaid and lrcs untouched.
	 */
	public void setSubtitleSum() {
		subtitleSum = new SubtitleSum();
		
		if (subtitleSum.subtitles == null) {
			subtitleSum.subtitles = new ArrayList<Subtitle>();
			subtitleSum.subtitles.clear();
		}
		
		setDetail();
	}
	
	/**
	 * Each VoaDetail becomes one Subtitle whose content and english are both its sentence, timed
	 * at its startTime.
	 */
	private void setDetail() {
		Subtitle subtitle;
		
		if (voaDetailsTemp != null) {
			int size = voaDetailsTemp.size();
			for (int i = 0; i < size; i++) {
				subtitle = new Subtitle();
				subtitle.content = voaDetailsTemp.get(i).sentence;
				subtitle.english = voaDetailsTemp.get(i).sentence;
				subtitle.pointInTime = voaDetailsTemp.get(i).startTime;				
				
				subtitleSum.subtitles.add(subtitle);
			}
		}
	}
	
	private void setLrc() {
		Subtitle subtitle;
		
		if (lrcDetailsTemp != null) {
			int size = lrcDetailsTemp.size();
			for (int i = 0; i < size; i++) {
				subtitle = new Subtitle();
				// Shows sentence and sentence_cn on two lines, while english keeps the sentence
				// alone.
				subtitle.content = lrcDetailsTemp.get(i).sentence + "\n" + lrcDetailsTemp.get(i).sentence_cn;
				subtitle.english = lrcDetailsTemp.get(i).sentence;
				subtitle.pointInTime = lrcDetailsTemp.get(i).startTime;				
				
				subtitleSum.lrcs.add(subtitle);
			}
		}
	}
	
	/**
	 * Assumes lrcs was built by setSubtitleSum(Voa) from this same lrcDetailsTemp, because item i
	 * of each list is paired by index.
	 */
	public void changeLanguage(boolean isOnlyEnglish) {
		int size = lrcDetailsTemp.size();
		Subtitle subtitle;
		
		for (int i = 0; i < size; i++) {
			subtitle = subtitleSum.lrcs.get(i);
			if (isOnlyEnglish) {
				subtitle.content = lrcDetailsTemp.get(i).sentence;
			} else {
				subtitle.content = lrcDetailsTemp.get(i).sentence + "\n" + lrcDetailsTemp.get(i).sentence_cn;
			}
		}
	}
	
}
