package com.telsarix.v3mobilesecurity.dbwrapper;

import com.telsarix.v3mobilesecurity.dbhandler.model.CallBlockModel;

/**
 * A blocked number or prefix with its block reason (the category stored with it; an index into
 * R.array.cb_reason).
 */
public class BlockedNumber {
    private final String number;
    private final int category;

    public BlockedNumber(CallBlockModel model) {
        this(model.phonenumber, model.category);
    }

    public BlockedNumber(String number, int category) {
        this.number = number;
        this.category = category;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoneNumber() {
        return number;
    }

    public int getReason() {
        return category;
    }

    public int getBlockType() {
        return category;
    }
}
