/*
 * Wraps a PGalleryModel row as a mutable in-memory item. It turns the model's string time into a
 * long and adds a sync time and a checked flag that the model has no column for. id, time and
 * syncTime start at -1, which marks them as unset, while fileType and degree start at 0.
 */
package com.telsarix.v3mobilesecurity.dbwrapper;

import com.telsarix.v3mobilesecurity.dbhandler.model.PGalleryModel;

public class PGalleryItem {

    private long id = -1;
    private String thumbnailPath = null;
    private String oriPath = null;
    private String pgOriPath = null;
    private String name = null;
    private long time = -1;
    private String pinCode = null;
    private int fileType = 0;
    private int degree = 0;
    private String pgThumbnailPath = null;
    private long syncTime = -1;
    private boolean checked = false;

    public PGalleryItem() {
        this.id = -1;
        this.thumbnailPath = null;
        this.oriPath = null;
        this.pgOriPath = null;
        this.name = null;
        this.time = -1;
        this.pinCode = null;
        this.fileType = 0;
        this.degree = 0;
        this.pgThumbnailPath = null;
        this.syncTime = -1;
        this.checked = false;
    }

    /**
     * Unlike the other wrappers, this constructor does not take the id from the model, so id and
     * syncTime stay -1 until setId and setSyncTime are called. Long.parseLong throws
     * NumberFormatException for a null, empty or non-numeric time; for example "12345" parses to
     * 12345, while "12:30" throws.
     */
    public PGalleryItem(PGalleryModel model) {
        // The model's tumbnailpath column feeds thumbnailPath here.
        this.thumbnailPath = model.tumbnailpath;
        this.oriPath = model.oripath;
        this.pgOriPath = model.pgoripath;
        this.name = model.name;
        this.time = Long.parseLong(model.time);
        this.pinCode = model.pincode;
        this.fileType = model.filetype;
        this.degree = model.degree;
        // pgThumbnailPath has a getter but no setter, so this constructor is the only place that
        // fills it.
        this.pgThumbnailPath = model.pgthumbnailpath;
    }

    public long getId() {
        return id;
    }

    public void setFileType(int mFileType) {
        this.fileType = mFileType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setThumbnailPath(String mThumbnailPath) {
        this.thumbnailPath = mThumbnailPath;
    }

    public void setChecked(boolean mChecked) {
        this.checked = mChecked;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setOriPath(String mOriPath) {
        this.oriPath = mOriPath;
    }

    public void setDegree(int mDegree) {
        this.degree = mDegree;
    }

    public void setTime(long mTime) {
        this.time = mTime;
    }

    public String getOriPath() {
        return oriPath;
    }

    public void setPgOriPath(String mPgOriPath) {
        this.pgOriPath = mPgOriPath;
    }

    /**
     * syncTime is never read from or written to PGalleryModel. It lives only in this item and
     * reads -1 until set.
     */
    public void setSyncTime(long mSyncTime) {
        this.syncTime = mSyncTime;
    }


    public String getPgOriPath() {
        return pgOriPath;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getName() {
        return name;
    }

    public void setPinCode(String mPinCode) {
        this.pinCode = mPinCode;
    }

    public long getTime() {
        return time;
    }

    public String getPinCode() {
        return pinCode;
    }

    public int getFileType() {
        return fileType;
    }

    public int getDegree() {
        return degree;
    }

    public String getPgThumbnailPath() {
        return pgThumbnailPath;
    }

    public long getSyncTime() {
        return syncTime;
    }

    /**
     * Only setChecked changes this value; it starts false in both constructors.
     */
    public boolean isChecked() {
        return checked;
    }
}
