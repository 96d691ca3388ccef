/*
 * Persists one log entry as a SugarRecord row with eight public columns, with time kept as a
 * string. LogItem copies every column and the record id into a mutable in-memory item.
 */
package com.telsarix.v3mobilesecurity.dbhandler.model;

import com.orm.SugarRecord;

public class LogModel extends SugarRecord {

    public int category;
    public String time;
    public int state;
    public String malname;
    public int maltype;
    public String filepath;
    public String enginever;
    public String packagename;

    /**
     * Left empty so the ORM can create instances when it loads rows.
     */
    public LogModel() {
    }

    public LogModel(int category, String time, int state, String malname, int maltype, String filepath, String enginever, String packagename)
    {
        this.category = category;
        this.time = time;
        this.state = state;
        this.malname = malname;
        this.maltype = maltype;
        this.filepath = filepath;
        this.enginever = enginever;
        this.packagename = packagename;
    }
}
