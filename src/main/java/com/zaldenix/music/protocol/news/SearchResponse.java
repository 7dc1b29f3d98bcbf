/*
 * Parses search results into Voa objects: total comes from the root, and each "data" element
 * becomes a Voa in voasTemps. Fields are read in one try block in a fixed order, so the first
 * missing or mistyped key stops filling that Voa. The Voa is still added with the fields set so
 * far.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;
import com.zaldenix.music.sqlite.mode.Voa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponse extends BaseJSONResponse {
	public int total;
	public List<Voa> voasTemps=new ArrayList<Voa>();
	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
        try {
			JSONObject jsonObjectRoot = new JSONObject(bodyElement);
			// A zero total is not special here. A missing data array throws JSONException, which
			// is caught below and leaves the list empty. A non-numeric total throws
			// NumberFormatException past that handler.
			total=Integer.parseInt(jsonObjectRoot.getString("total"));
			JSONArray JsonArrayData=jsonObjectRoot.getJSONArray("data");
			if(JsonArrayData!=null){
				int size=JsonArrayData.length();
				for(int i=0;i<size;i++){
					JSONObject jsonObjectData=JsonArrayData.getJSONObject(i);
					Voa voa=new Voa();
					try {
						voa.titleFind=String.valueOf(jsonObjectData.getInt("titleFind"));
						voa.textFind=String.valueOf(jsonObjectData.getInt("textFind"));
						voa.voaid=Integer.parseInt(jsonObjectData.getString("SongId"));
						voa.title=jsonObjectData.getString("Title");
						voa.desc=jsonObjectData.getString("DescCn");
						voa.category=jsonObjectData.getString("Category");
						voa.sound=jsonObjectData.getString("Sound");
						voa.singer=jsonObjectData.getString("Singer");
						voa.song=jsonObjectData.getString("Songmp3");
						voa.announcer=jsonObjectData.getString("Announcer");
						// Ids above 1000 take the picture from the static song-images host, and
						// other ids from the afterclass base. The time here is read from
						// CreatTime.
						if (voa.voaid>1000) {
							voa.pic="http://static.learnapp.example/images/song/"+jsonObjectData.getString("Pic");
						}else {
							voa.pic="http://apps.learnapp.example/afterclass"+jsonObjectData.getString("Pic");
						}
						voa.createtime=jsonObjectData.getString("CreatTime");
						voa.readCount=jsonObjectData.getString("ReadCount");
					} catch (Exception e) {
					}
					voasTemps.add(voa);
				}
			}else{
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
        }
        return true;
    }
}
