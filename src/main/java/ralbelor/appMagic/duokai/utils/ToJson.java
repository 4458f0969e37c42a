/*
 * Parses a JSON string whose "version" object holds five fields into an Update, copying each value
 * as a string; JSONException is thrown if the text is malformed or any of those keys is missing.
 */
package ralbelor.appMagic.duokai.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ToJson {
    public static Update jsonToupdate(String jsonstr) throws JSONException {
        JSONObject jo=new JSONObject(jsonstr);
        Update udt = new Update();
         JSONObject jjo=jo.getJSONObject("version");
        udt.setContent(jjo.get("content").toString());
        udt.setDownloadurl(jjo.get("downloadurl").toString());
        udt.setUpdatetime(jjo.get("updatetime").toString());
        udt.setVersioncode(jjo.get("versioncode").toString());
        udt.setVersionshow(jjo.get("versionshow").toString());
        return udt;
    }
}
