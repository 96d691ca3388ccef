/*
 * Shared constants for the rule parser: integer status codes, JSON tag names, and the rule
 * category enum.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

public class RuleConst {

    public static final int SUCCESS = 0;

    /**
     * SUCCESS is 0, PARSE_NOTING is the only positive code, and every failure code is negative, so
     * a result below 0 means failure. RuleParser.parse returns only SUCCESS or PARSE_FILE_ERR.
     */
    public static final int PARSE_NOTING = 1;
    public static final int PARSE_FILE_ERR = -1;
    public static final int PARSE_SYNTAX_ERR = -2;
    public static final int PARSE_JSONIO_ERR = -3;
    public static final int PARSE_ETC_ERR = -4;
    public static final int PARSE_IO_ERR = -5;
    public static final int FAILED = -6;


    public static final String RULE_PATH = "";
    //Json tags
    public static final String TAG_VERSION = "version";
    public static final String TAG_REVISION = "revision";
    public static final String TAG_CATEGORY = "category";
    /**
     * TAG_NAME, TAG_BASE and TAG_ITEM are the keys operationDeserializer reads from each operation
     * object.
     */
    public static final String TAG_NAME = "name";
    public static final String TAG_OPERATION = "operation";
    public static final String TAG_BASE = "base";
    public static final String TAG_ITEM = "item";
    public static final String TAG_ID = "id";


    /**
     * Each constant's index equals its declaration position, from 0 for deviceadmin to 15 for
     * bookmark, so getIndex() matches ordinal(). A new constant must take the next number to keep
     * that true.
     */
    public static enum CategoryName {
        deviceadmin(0),
        eavesdropping(1),
        stealshot(2),
        inappbilling(3),
        installapp(4),
        contacts(5),
        calendar(6),
        location(7),
        call(8),
        message(9),
        deviceinfo(10),
        booting(11),
        account(12),
        accesibility(13),
        advertise(14),
        bookmark(15);

        private int index;

        private CategoryName(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

}
