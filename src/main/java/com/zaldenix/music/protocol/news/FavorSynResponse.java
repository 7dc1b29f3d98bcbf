/*
 * Parses an XML list of favourite songs. The body's totalPage value goes to total, and each
 * SongInfo child becomes a LocalInfo marked favourite and synchro "1".
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.network.xml.Utility;
import com.zaldenix.core.network.xml.kXMLElement;
import com.zaldenix.core.protocol.BaseXMLResponse;
import com.zaldenix.music.sqlite.mode.LocalInfo;

import java.util.ArrayList;
import java.util.Vector;

public class FavorSynResponse extends BaseXMLResponse {
	public int total;
	public ArrayList<LocalInfo> localInfos=new ArrayList<LocalInfo>();
	@Override
	protected boolean extractBody(kXMLElement headerEleemnt,
			kXMLElement bodyElement) {
		Vector children=bodyElement.getChildren();
		// A non-numeric totalPage makes Integer.parseInt throw here, outside any try block, so it
		// escapes extractBody.
		this.total=Integer.parseInt(Utility.getSubTagContent(bodyElement, "totalPage"));
		int size=children.size();
		for(int i=0;i<size;i++){
			kXMLElement songElement=(kXMLElement)children.elementAt(i);
			if(songElement.getTagName().equals("SongInfo")){
				// A SongInfo whose SongId does not parse as an integer is skipped silently.
				// Children with other tag names are passed over by the check above.
				try{
					LocalInfo localInfo=new LocalInfo(Integer.parseInt(Utility.getSubTagContent(songElement, "SongId")));
					localInfo.favourite="1";
					localInfo.synchro="1";
					localInfos.add(localInfo);
				}catch (Exception e) {
				}
			}
		}
		return true;
	}

}
