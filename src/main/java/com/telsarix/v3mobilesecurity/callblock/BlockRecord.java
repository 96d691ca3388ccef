/*
 * Plain holder for one block record: number, reason code, time and memo, filled in by the
 * constructor from its type, date and contact arguments.
 */
package com.telsarix.v3mobilesecurity.callblock;

class BlockRecord {

    protected BlockRecord(String number, int type, long date, String contact) {
        this.number = number;
        this.reasonCode = type;
        this.timestamp = date;
        this.memo = contact;
    }

    long timestamp;
    int reasonCode;
    String number;
    String memo;
}
