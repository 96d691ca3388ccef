/*
 * Wraps a LogModel row as a mutable in-memory item, with a getter and setter for each column and
 * the record id. It also adds a checked flag that LogModel has no column for. The TYPE_ constants
 * name integer codes, and two of them repeat earlier values under a second name. The no-argument
 * constructor gives an item with id 0, zero codes and null strings, ready to be filled through the
 * setters.
 */
package com.telsarix.v3mobilesecurity.dbwrapper;

import com.telsarix.v3mobilesecurity.dbhandler.model.LogModel;

public class LogItem {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_30 = 30;
    /**
     * TYPE_10_ALT and TYPE_11_ALT have the same values as TYPE_10 and TYPE_11. A switch cannot
     * list both names of a pair as case labels, because Java rejects duplicate case values.
     */
    public static final int TYPE_10_ALT = 10;
    public static final int TYPE_11_ALT = 11;
    public static final int TYPE_51 = 51;
    public static final int TYPE_52 = 52;

    /**
     * The no-argument constructor assigns these same defaults again, so an item built either way
     * starts with id 0, zero codes, null strings and checked false.
     */
    private long id = 0;
    private int category = 0;
    private String time = null;
    private int state = 0;
    private String malname = null;
    private int maltype = 0;
    private String filepath = null;
    private String enginever = null;
    private String packagename = null;
    /**
     * This is a screen-side flag with no LogModel column. setChecked and isChecked are its only
     * accessors.
     */
    private boolean checked = false;

    public LogItem() {
        this.id = 0;
        this.category = 0;
        this.time = null;
        this.state = 0;
        this.malname = null;
        this.maltype = 0;
        this.filepath = null;
        this.enginever = null;
        this.packagename = null;
        this.checked = false;
    }

    /**
     * Copies all eight LogModel columns and the record id. checked is not copied, so it keeps its
     * false initializer. If model.getId() returns null, unboxing it into the long id throws
     * NullPointerException.
     */
    public LogItem(LogModel model) {
        this.id = model.getId();
        this.category = model.category;
        this.time = model.time;
        this.state = model.state;
        this.malname = model.malname;
        this.maltype = model.maltype;
        this.filepath = model.filepath;
        this.enginever = model.enginever;
        this.packagename = model.packagename;
    }

    public long getId() {
        return id;
    }

    public void setCategory(int mCategory) {
        this.category = mCategory;
    }

    public void setId(long mId) {
        this.id = mId;
    }

    /**
     * The string is stored as given, with no parsing or format check.
     */
    public void setTime(String mTime) {
        this.time = mTime;
    }

    public void setChecked(boolean mChecked) {
        this.checked = mChecked;
    }

    public int getCategory() {
        return category;
    }

    public void setState(int mState) {
        this.state = mState;
    }

    public void setMalname(String mMalname) {
        this.malname = mMalname;
    }

    public String getTime() {
        return time;
    }

    public void setMaltype(int mMaltype) {
        this.maltype = mMaltype;
    }

    public void setFilepath(String mFilepath) {
        this.filepath = mFilepath;
    }

    public int getState() {
        return state;
    }

    public void setEnginever(String mEnginever) {
        this.enginever = mEnginever;
    }

    public String getMalname() {
        return malname;
    }

    public void setPackagename(String mPackagename) {
        this.packagename = mPackagename;
    }

    public int getMaltype() {
        return maltype;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getEnginever() {
        return enginever;
    }

    public String getPackagename() {
        return packagename;
    }

    public boolean isChecked() {
        return checked;
    }
}
