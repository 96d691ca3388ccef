/*
 * Reads the bundled engine_meta.json asset once into a static JSONObject and looks up per-file
 * modification times in it. loadMetaData must run before getModifiedTime, which throws while the
 * cache is empty.
 */
package com.telsarix.enginesdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

class MetaDataReader {

    static JSONObject metaData = null;
    public static final String MTIME_KEY = "mtime";

    /**
     * Later calls return ERROR_CODE_ZERO without reading again. An asset that reports no available
     * bytes or holds only whitespace raises IOException, and malformed JSON raises JSONException.
     */
    static int loadMetaData(Context context) throws IOException, JSONException {
        if (metaData == null) {
            if (context == null) {
                throw new IllegalArgumentException("Invalid Context.");
            }

            InputStream inputStream = context.getAssets().open("telsarix/engine/engine_meta.json");
            int size = inputStream.available();
            if (size <= 0) {
                throw new IOException("Engine Meta Data Size is invalid.");
            }

            StringBuilder jsonStringBuilder = new StringBuilder();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream));
            char[] temp = new char[1024];
            int len = -1;

            while ((len = streamReader.read(temp)) != -1) {
                // A full buffer is appended whole and a partial one only up to len, so each read
                // adds exactly the chars it returned.
                if (len == temp.length) jsonStringBuilder.append(temp);
                else jsonStringBuilder.append(temp, 0, len);
            }
            streamReader.close();
            String contents = jsonStringBuilder.toString();

            if (EngineUtils.isBlank(contents)) {
                throw new IOException("Engine Meta Data is empty.");
            }

            metaData = new JSONObject(contents);
        }

        return ErrorCodes.ERROR_CODE_ZERO;
    }

    /**
     * Expects entries shaped {path: {mtime: number}}. The path is first normalised by File, so
     * a/b/ becomes a/b and the key must match that form; a missing key or mtime is reported as
     * NoSuchElementException.
     */
    static long getModifiedTime(String filePath) {
        if (metaData == null || EngineUtils.isBlank(filePath)) {
            throw new IllegalArgumentException("Meta data or file path is invalid.");
        }

        String path = new File(filePath).getPath();
        long mtime;
        try {
            Object dataToObj = metaData.get(path);
            JSONObject dataToJson = (JSONObject) dataToObj;
            mtime = dataToJson.getLong(MTIME_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new NoSuchElementException("Meta data file has not data of [" + path + "]");
        }

        return mtime;
    }

}
