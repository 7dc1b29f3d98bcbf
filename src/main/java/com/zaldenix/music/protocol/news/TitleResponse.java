/*
 * Turns a JSON response body into a list of Voa song entries plus a total count. extractBody
 * parses the body and reads "total". When the total is nonzero it walks the "data" array, builds
 * one Voa per element and appends it to voasTemps. Each field of an entry is read in its own try
 * block, so a missing or malformed key leaves just that field unset while the entry is still
 * added. Callers read voasTemps and total once extractBody has run.
 */
package com.zaldenix.music.protocol.news;

import com.zaldenix.core.protocol.BaseJSONResponse;
import com.zaldenix.music.sqlite.mode.Voa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleResponse extends BaseJSONResponse {

    /**
     * Filled in array order by extractBody, and created empty in the constructor so it exists even
     * when total is zero or parsing stops early.
     */
    public List<Voa> voasTemps;
    public int total;

    public TitleResponse() {
        voasTemps = new ArrayList<>();
    }

    @Override
    protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
        try {

            JSONObject jsonObjectRoot = new JSONObject(bodyElement);
            // The count arrives as a string value and is parsed to an int. A total of 0 skips the
            // array entirely and leaves the list empty.
            total = Integer.parseInt(jsonObjectRoot.getString("total"));
            if (total != 0) {
                JSONArray JsonArrayData = jsonObjectRoot.getJSONArray("data");
                if (JsonArrayData != null) {
                    int size = JsonArrayData.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObjectData = JsonArrayData
                                .getJSONObject(i);
                        Voa voa = new Voa();
                        try {
                            // A failed SongId read is dropped without a trace, leaving voaid at
                            // whatever Voa starts with; that value then decides the picture base
                            // below.
                            voa.voaid = Integer.parseInt(jsonObjectData
                                    .getString("SongId"));
                        } catch (Exception e) {
                        }
                        try {
                            voa.title = jsonObjectData.getString("Title");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            voa.desc = jsonObjectData.getString("DescCn");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            voa.category = jsonObjectData.getString("Category");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            voa.sound = jsonObjectData.getString("Sound");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            voa.singer = jsonObjectData.getString("Singer");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            voa.announcer = jsonObjectData
                                    .getString("Announcer");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            voa.song = jsonObjectData.getString("Songmp3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The id picks one of two image bases for the relative Pic path.
                            // SongId "1201" gives 1201 > 1000 and the song-image base, while an id
                            // of 1000 or lower uses the other base with Pic appended directly.
                            if (voa.voaid > 1000) {
                                voa.pic = "http://static.music-app.example/images/song/"
                                        + jsonObjectData.getString("Pic");
                            } else {
                                voa.pic = "http://apps.music-app.example/afterclass"
                                        + jsonObjectData.getString("Pic");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            voa.createtime = jsonObjectData
                                    .getString("PublishTime");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            voa.readCount = jsonObjectData.getString("ReadCount");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Added even when some fields failed, so entries can be only partly
                        // filled.
                        voasTemps.add(voa);

                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }

        } catch (JSONException e) {
            // A JSON error partway through the array keeps the entries added before the failing
            // element.
            e.printStackTrace();
            return true;
        }
        return true;
    }

}
