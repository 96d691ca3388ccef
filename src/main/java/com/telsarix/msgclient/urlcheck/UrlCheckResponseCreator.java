package com.telsarix.msgclient.urlcheck;

import android.os.Parcel;
import android.os.Parcelable;

final class UrlCheckResponseCreator implements Parcelable.Creator<UrlCheckResponse> {
    public UrlCheckResponse newResponse(Parcel parcel) {
        return new UrlCheckResponse(parcel);
    }

    public UrlCheckResponse[] newResponseArray(int size) {
        return new UrlCheckResponse[size];
    }

    @Override
    public UrlCheckResponse createFromParcel(Parcel parcel) {
        return newResponse(parcel);
    }

    @Override
    public UrlCheckResponse[] newArray(int size) {
        return newResponseArray(size);
    }

}
