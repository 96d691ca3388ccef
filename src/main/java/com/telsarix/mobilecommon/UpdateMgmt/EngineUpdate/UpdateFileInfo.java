package com.telsarix.mobilecommon.UpdateMgmt.EngineUpdate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One downloadable engine file of an update manifest: where it comes from, where it goes and the
 * facts to check it by.
 */
public class UpdateFileInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new UpdateFileInfoCreator();

    private final String fileName;
    private final String hash;
    private final String size;
    private final String date;
    private final String id;
    private final String version;
    private final String description;
    private final String dirPath;
    private final String filesPath;
    private final String url;

    public UpdateFileInfo(String fileName, String hash, String size, String date, String id,
            String version, String description, String dirPath, String filesPath, String url) {
        this.fileName = fileName;
        this.hash = hash;
        this.size = size;
        this.date = date;
        this.id = id;
        this.version = version;
        this.description = description;
        this.dirPath = dirPath;
        this.filesPath = filesPath;
        this.url = url;
    }

    UpdateFileInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fileName);
        out.writeString(hash);
        out.writeString(size);
        out.writeString(date);
        out.writeString(id);
        out.writeString(version);
        out.writeString(description);
        out.writeString(dirPath);
        out.writeString(filesPath);
        out.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHash() {
        return hash;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    /** Path of the downloaded copy in the update's own folder. */
    public String getDirPath() {
        return dirPath;
    }

    /** Path of the installed copy in the files folder. */
    public String getFilesPath() {
        return filesPath;
    }

    public String getUrl() {
        return url;
    }
}
