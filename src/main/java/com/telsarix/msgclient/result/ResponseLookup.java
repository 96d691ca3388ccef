package com.telsarix.msgclient.result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads result strings: a JSON object that maps a source tag (the product code, e.g. "10001")
 * to the label of the source (the package the text came from) and each URL found in the text to
 * its check type (6 = to be opened for a download test), e.g.
 * {"10001":"com.example.sms","http://a.example/app.apk":6}.
 */
public class ResponseLookup {

    /**
     * @return the value under the key as a string, or null when the text is not such an object
     * or has no such key
     */
    public static String getValue(String raw, String key) {
        if (null == raw || null == key) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(raw);
            return object.has(key) ? object.getString(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return the label under the tag and the URLs (every other key, in order), or null when the
     * tag is absent
     * @throws JSONException when the text is not a JSON object
     */
    public static ResultHolder parse(String raw, String tag) throws JSONException {
        JSONObject object = new JSONObject(raw);

        if (!object.has(tag)) {
            return null;
        }

        List<String> urls = new ArrayList<String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals(tag)) {
                urls.add(key);
            }
        }

        ResultHolder holder = new ResultHolder();
        holder.setLabel(object.getString(tag));
        holder.setItems(urls);
        return holder;
    }
}
