/*
 * Parses the ranking reply into Voa objects. total comes from the root "total" string, and when it
 * is nonzero each element of "data" becomes one Voa appended to voasTemps. Each field is read in
 * its own try block, so a missing key leaves only that field unset while the entry is still added.
 * extractBody returns true on every path that returns.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;
import com.zaldenix.music.sqlite.mode.Voa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotResponse extends BaseJSONResponse {
	public int total;
	public List<Voa> voasTemps=new ArrayList<Voa>();
	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
        try {
			JSONObject jsonObjectRoot = new JSONObject(bodyElement);
			// A body that is not JSON, or one without "total", is caught by the JSONException
			// handler below and leaves the list empty. A non-numeric total throws
			// NumberFormatException, which that handler does not catch.
			total=Integer.parseInt(jsonObjectRoot.getString("total"));
			if(total!=0){
				// A missing "data" array throws JSONException, which is caught at the end. total
				// is then already set while voasTemps stays empty.
				JSONArray JsonArrayData=jsonObjectRoot.getJSONArray("data");
				if(JsonArrayData!=null){
					int size=JsonArrayData.length();
					for(int i=0;i<size;i++){
						JSONObject jsonObjectData=JsonArrayData.getJSONObject(i);
						Voa voa=new Voa();
						try {
							// A missing or non-numeric SongId leaves voaid as new Voa() set it.
							// That value also decides the picture host below.
							voa.voaid=Integer.parseInt(jsonObjectData.getString("SongId"));
						} catch (Exception e) {
						}
						try {
							voa.title=jsonObjectData.getString("Title");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							voa.desc=jsonObjectData.getString("DescCn");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							voa.category=jsonObjectData.getString("Category");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							voa.sound=jsonObjectData.getString("Sound");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							voa.singer=jsonObjectData.getString("Singer");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try{
							voa.announcer=jsonObjectData.getString("Announcer");
						}catch (Exception e) {
							e.printStackTrace();
						}
						try {
							voa.song=jsonObjectData.getString("Songmp3");
						}catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// Example: voaid 1001 with Pic "a.jpg" gives the static
							// images/song/a.jpg address. An id of 1000 or below prefixes the
							// afterclass base directly to Pic.
							if (voa.voaid>1000) {
								voa.pic="http://static.learnapp.example/images/song/"+jsonObjectData.getString("Pic");
							}else {
								voa.pic="http://apps.learnapp.example/afterclass"+jsonObjectData.getString("Pic");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							voa.createtime=jsonObjectData.getString("PublishTime");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try{
							voa.readCount = jsonObjectData.getString("ReadCount");
						}catch (Exception e) {
							e.printStackTrace();
						}
						voasTemps.add(voa);
					}
				}else{
					return true;
				}
			}else
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
        }
        return true;
    }
}
