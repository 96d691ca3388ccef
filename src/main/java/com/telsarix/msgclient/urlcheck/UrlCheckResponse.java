package com.telsarix.msgclient.urlcheck;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsarix.msgclient.MsgUtils;
import com.telsarix.msgclient.result.ResponseLookup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The URLs of one text, what UrlChecker found when it opened them (the URL each one ended at and
 * a status, see UrlChecker.STATUS_*), and the result string of the text (see ResponseLookup),
 * which gives each URL's check type. MsgAnalyzer.checkUrls sends it as JSON.
 */
public class UrlCheckResponse implements Parcelable {
    public static final Parcelable.Creator<UrlCheckResponse> CREATOR = new UrlCheckResponseCreator();

    private String label = null;
    private ArrayList<String> urls = null;
    private ArrayList<String> resultUrls = null;
    private ArrayList<Integer> statuses = null;
    private String rawResponse = null;

    public UrlCheckResponse() {
    }

    /**
     * @param url the URL of the text
     * @param rawResponse the result string of the text
     */
    public UrlCheckResponse(String url, String rawResponse) {
        this.urls = new ArrayList<String>();
        this.urls.add(url);
        this.rawResponse = rawResponse;
    }

    public UrlCheckResponse(Parcel parcel) {
        label = parcel.readString();
        urls = parcel.createStringArrayList();
        resultUrls = parcel.createStringArrayList();
        statuses = readIntegers(parcel);
        rawResponse = parcel.readString();
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    /**
     * @return the status UrlChecker found for each URL it opened
     */
    public ArrayList<Integer> getResultCodes() {
        return statuses;
    }

    /**
     * @return the check type of each URL from the result string (-1 where it gives none), or null
     * without URLs or result string
     */
    public ArrayList<Integer> getTypes() {
        if (null == urls || null == rawResponse) {
            return null;
        }

        ArrayList<Integer> types = new ArrayList<Integer>(urls.size());
        for (String url : urls) {
            types.add(MsgUtils.parseIntOrNegative(ResponseLookup.getValue(rawResponse, url)));
        }
        return types;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public void setResultUrls(ArrayList<String> resultUrls) {
        this.resultUrls = resultUrls;
    }

    public void setStatuses(ArrayList<Integer> statuses) {
        this.statuses = statuses;
    }

    /**
     * @return {"MH":label,"MU":[urls],"RU":[result urls],"RS":[statuses]}, absent parts left out
     */
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("MH", label);
            if (null != urls) {
                json.put("MU", new JSONArray(urls));
            }
            if (null != resultUrls) {
                json.put("RU", new JSONArray(resultUrls));
            }
            if (null != statuses) {
                json.put("RS", new JSONArray(statuses));
            }
        } catch (JSONException e) {
        }

        return json.toString().replace("\\/", "/");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(label);
        parcel.writeStringList(urls);
        parcel.writeStringList(resultUrls);
        if (null == statuses) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(statuses.size());
            for (Integer status : statuses) {
                parcel.writeInt(status);
            }
        }
        parcel.writeString(rawResponse);
    }

    private static ArrayList<Integer> readIntegers(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }

        ArrayList<Integer> list = new ArrayList<Integer>(size);
        for (int i = 0; i < size; i++) {
            list.add(parcel.readInt());
        }
        return list;
    }
}
