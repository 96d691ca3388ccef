/*
 * Persists one card record as a SugarRecord row with nine public columns; time and lasttime are
 * kept as strings. CardItem copies every column and the record id into a mutable in-memory item.
 */
package com.telsarix.v3mobilesecurity.dbhandler.model;

import com.orm.SugarRecord;

public class CardModel extends SugarRecord {

    public int category;
    public String time;
    public int type;
    public String result;
    public int kind;
    public int state;
    public String path;
    public int weakpoint;
    public String lasttime;;

    /**
     * Left empty so the ORM can create instances when it loads rows.
     */
    public CardModel() {
    }

    public CardModel(int category, String time, int type, String result, int kind, int state, String path, int weakpoint, String lasttime) {
        this.category = category;
        this.time = time;
        this.type = type;
        this.result = result;
        this.kind = kind;
        this.state = state;
        this.path = path;
        this.weakpoint = weakpoint;
        this.lasttime = lasttime;
    }
}
