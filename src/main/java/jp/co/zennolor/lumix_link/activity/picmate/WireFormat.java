package jp.co.zennolor.lumix_link.activity.picmate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud wire format (written down in tools/cloud-wire-format.md): every request body is a JSON
 * object whose keys are the request's field names, plus "authToken" once logged in; every reply is
 * a JSON object whose keys are the listener's field names, plus "errorMessage" on failure.
 */
final class WireFormat {
    static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private WireFormat() {
    }

    /** A new request body, carrying the session token when there is one. */
    static JSONObject body() {
        JSONObject json = new JSONObject();
        if (PicMateController.mAuthToken != null && PicMateController.mAuthToken.length() > 0) {
            put(json, "authToken", PicMateController.mAuthToken);
        }
        return json;
    }

    static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value != null ? value : JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** An enum goes on the wire as its toString(): the numeric code, or the wire name. */
    static Object code(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString();
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** Search conditions as [{"key": name, "value": text}, ...]; none gives an empty array. */
    static JSONArray conditions(List keys, List values) {
        JSONArray array = new JSONArray();
        for (int i = 0; keys != null && i < keys.size(); i++) {
            JSONObject c = new JSONObject();
            put(c, "key", String.valueOf(keys.get(i)));
            put(c, "value", values != null && i < values.size() ? values.get(i) : "");
            array.put(c);
        }
        return array;
    }

    static JSONArray array(List values) {
        JSONArray array = new JSONArray();
        for (int i = 0; values != null && i < values.size(); i++) {
            array.put(values.get(i));
        }
        return array;
    }

    /** The reply as an object; an empty or non-JSON reply gives an empty object. */
    static JSONObject parse(String reply) {
        if (reply != null && reply.trim().startsWith("{")) {
            try {
                return new JSONObject(reply);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    static Date date(JSONObject json, String key) {
        return PicMateController.parseDate(DATE_FORMAT, text(json, key));
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    static List<JSONObject> objects(JSONObject json, String key) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /** Appends the albums of the reply's "albums" array to list, when there is a list. */
    static void addAlbums(JSONObject json, List list) {
        addObjects(json, list, false);
    }

    /** Appends the pictures of the reply's "albums" array to list, when there is a list. */
    static void addPictures(JSONObject json, List list) {
        addObjects(json, list, true);
    }

    private static void addObjects(JSONObject json, List list, boolean pictures) {
        for (JSONObject item : objects(json, "albums")) {
            if (list != null) {
                list.add(pictures ? picture(item) : album(item));
            }
        }
    }

    static AlbumInfo album(JSONObject json) {
        AlbumInfo album = new AlbumInfo(PicMateController.client);
        album.albumId = json.optLong("albumId");
        album.id = json.optLong("id", album.albumId);
        album.title = text(json, "title");
        album.folderName = text(json, "folderName");
        album.parentId = json.optLong("parentId", -1);
        album.description = text(json, "description");
        album.kind = AlbumKind.fromValue(json.optInt("kind", -1));
        album.count = json.optInt("count");
        album.flags = json.optInt("flags");
        album.orderIndex = json.optInt("orderIndex");
        return album;
    }

    static PictureDetail picture(JSONObject json) {
        PictureDetail detail = new PictureDetail(PicMateController.client);
        detail.name = text(json, "name");
        detail.path = text(json, "path");
        detail.thumbnailPath = text(json, "thumbnailPath");
        detail.title = text(json, "title");
        detail.album = text(json, "album");
        detail.albumName = text(json, "albumName");
        detail.kind = json.optInt("kind");
        detail.width = json.optInt("width");
        detail.height = json.optInt("height");
        detail.quality = json.optInt("quality");
        detail.order = json.optInt("order");
        detail.owner = text(json, "owner");
        detail.note = text(json, "note");
        detail.location = text(json, "location");
        detail.date = date(json, "date");
        detail.pictureCount = json.optInt("pictureCount");
        detail.size = json.optInt("size");
        detail.flags = json.optInt("flags");
        detail.comment = text(json, "comment");
        detail.rating = json.optInt("rating");
        return detail;
    }
}
