/*
 * Persists a phone number as a SugarRecord row; the one-argument constructor stamps time with the
 * current epoch milliseconds.
 */
package com.telsarix.v3mobilesecurity.dbhandler.model;

import com.orm.SugarRecord;

public class TwoNumberModel extends SugarRecord{
    public String phonenumber;
    public long time;

    public TwoNumberModel(){}

    public TwoNumberModel(String phonenumber) {
        this.phonenumber = phonenumber;
        this.time = System.currentTimeMillis();
    }
}
