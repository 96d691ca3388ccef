/*
 * Wraps a CardModel row as a mutable in-memory item. It copies the model's columns and its
 * SugarRecord id, and adds a checked flag that CardModel has no column for. The integer constants
 * fall into OPTION, LEVEL and CODE groups whose values overlap, so an int field compares equal to
 * a constant from any group that has the same number. The no-argument constructor gives an item
 * with id 0, zero codes and null strings, ready to be filled through the setters.
 */
package com.telsarix.v3mobilesecurity.dbwrapper;

import com.telsarix.v3mobilesecurity.dbhandler.model.CardModel;

public class CardItem {

    /**
     * OPTION_100 to OPTION_104 and OPTION_110 have the same values as LEVEL_100 to LEVEL_103,
     * LEVEL_110 and CODE_100 to CODE_104. A raw int such as 101 therefore does not show which
     * group it came from.
     */
    public static final int OPTION_110 = 110;
    public static final int OPTION_100 = 100;
    public static final int OPTION_101 = 101;
    public static final int OPTION_102 = 102;
    public static final int OPTION_103 = 103;
    public static final int OPTION_104 = 104;

    /**
     * OPTION_1, OPTION_2 and OPTION_4 are distinct single bits, so an OR of them can be split back
     * into its parts; for example 1 | 4 = 5 contains OPTION_1 and OPTION_4.
     */
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_4 = 4;

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_9 = 9;
    public static final int LEVEL_100 = 100;
    public static final int LEVEL_101 = 101;
    public static final int LEVEL_102 = 102;
    public static final int LEVEL_103 = 103;
    public static final int LEVEL_108 = 108;
    public static final int LEVEL_109 = 109;
    public static final int LEVEL_110 = 110;
    public static final int LEVEL_111 = 111;
    public static final int LEVEL_120 = 120;
    public static final int LEVEL_121 = 121;
    public static final int LEVEL_203 = 203;
    public static final int LEVEL_601 = 601;
    public static final int LEVEL_701 = 701;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;

    /**
     * The no-argument constructor assigns these same defaults again, so an item built either way
     * starts with id 0, zero codes, null strings and false flags.
     */
    private long id = 0;
    private int category = 0;
    private String time = null;
    private int type = 0;
    private int kind = 0;
    private int state = 0;
    private int weakpoint = 0;
    private String lasttime = null;
    private String result = null;
    private boolean selected = false;
    private String path = null;
    /**
     * This is a screen-side flag with no CardModel column. setChecked and isChecked are its only
     * accessors.
     */
    private boolean checked = false;

    public CardItem() {
        this.id = 0;
        this.category = 0;
        this.time = null;
        this.type = 0;
        this.kind = 0;
        this.state = 0;
        this.weakpoint = 0;
        this.lasttime = null;
        this.result = null;
        this.selected = false;
        this.path = null;
        this.checked = false;
    }

    /**
     * Copies each CardModel column and the record id. checked is not copied, so it keeps its false
     * initializer. If model.getId() returns null, unboxing it into the long id throws
     * NullPointerException.
     */
    public CardItem(CardModel model) {
        this.id = model.getId();
        this.category = model.category;
        this.time = model.time;
        this.type = model.type;
        this.result = model.result;
        this.kind = model.kind;
        this.state = model.state;
        this.path = model.path;
        this.weakpoint = model.weakpoint;
        this.lasttime = model.lasttime;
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
     * time and lasttime are stored exactly as given, with no format check.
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

    public void setType(int mType) {
        this.type = mType;
    }

    public void setPath(String mPath) {
        this.path = mPath;
    }

    public String getTime() {
        return time;
    }

    public void setKind(int mKind) {
        this.kind = mKind;
    }

    public void setLasttime(String mLastTime) {
        this.lasttime = mLastTime;
    }

    public int getType() {
        return type;
    }

    public void setResult(String mResult) {
        this.result = mResult;
    }

    public void setState(int mState) {
        this.state = mState;
    }

    public int getKind() {
        return kind;
    }

    public void setWeakpoint(int mWeakpoint) {
        this.weakpoint = mWeakpoint;
    }

    public int getState() {
        return state;
    }

    public int getWeakpoint() {
        return weakpoint;
    }

    public String getPath() {
        return path;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getResult() {
        return result;
    }

    /**
     * Only setChecked changes this value. Items built from a model start at false.
     */
    public boolean isChecked() {
        return checked;
    }
}
