/*
 * Shared constants for the adviser: intent extra keys, rule file names, the request code passed to
 * startActivityForResult, and two result code values.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

public class PersonalAdviserConst {

	static public String SelectedCategory = "selected_category";
	static public String SelectedApp = "selected_app";
	
	static public String NewFile = "v3mobilep.v3d.new";
	static public String RuleFile = "v3mobilep.v3d";
	static public String Cur_RuleFile = "v3mobilep_cur.v3d";
	
	static public int REQ_ACT_SATUS = 10;
	static public int RESULT_SUCCESS = 100;
	static public int RESULT_NEED_TO_UPDATE = 200;
}
