/*
 * Parcelable creator that rebuilds UpdateFileInfo objects from a Parcel through its Parcel
 * constructor and allocates typed arrays of it when the platform unparcels lists.
 */
package com.telsarix.mobilecommon.UpdateMgmt.EngineUpdate;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateFileInfoCreator implements Parcelable.Creator {
    UpdateFileInfoCreator() {
    }

    @Override
    public UpdateFileInfo createFromParcel(Parcel source) {
        return new UpdateFileInfo(source);
    }

    @Override
    public UpdateFileInfo[] newArray(int size) {
        return new UpdateFileInfo[size];
    }
}
