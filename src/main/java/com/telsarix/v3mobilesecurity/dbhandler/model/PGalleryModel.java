/*
 * Persists one gallery entry as a SugarRecord row: two pairs of file and thumbnail paths, an
 * integer degree, a name, a time, a pin code and a file type. PGalleryItem parses time with
 * Long.parseLong, so it must hold a decimal number string.
 */
package com.telsarix.v3mobilesecurity.dbhandler.model;

import com.orm.SugarRecord;

public class PGalleryModel extends SugarRecord {

    public String pgoripath;
    public String pgthumbnailpath;
    public String oripath;
    public String tumbnailpath;
    public int degree;
    public String name;
    public String time;
    public String pincode;
    public int filetype;

    /**
     * Left empty so the ORM can create instances when it loads rows.
     */
    public PGalleryModel() {
    }

    public PGalleryModel(String pgoripath, String pgthumbnailpath, String oripath, String tumbnailpath,
                         int degree, String name, String time, String pincode, int filetype) {
        this.pgoripath = pgoripath;
        this.pgthumbnailpath = pgthumbnailpath;
        this.oripath = oripath;
        this.tumbnailpath = tumbnailpath;
        this.degree = degree;
        this.name = name;
        this.time = time;
        this.pincode = pincode;
        this.filetype = filetype;
    }
}
