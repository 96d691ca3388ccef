/*
 * Persists a blocked phone number with an integer category as a SugarRecord row. The empty
 * constructor lets the ORM create instances when it loads rows.
 */
package com.telsarix.v3mobilesecurity.dbhandler.model;

import com.orm.SugarRecord;

public class CallBlockModel extends SugarRecord {

    public String phonenumber;
    public int category;;

    public CallBlockModel() {
    }

    public CallBlockModel(String phonenumber, int category) {
        this.phonenumber = phonenumber;
        this.category = category;
    }
}
