/*
 * Holds the preference key that EndOfServiceEvent uses to store whether the end-of-service dialog
 * is shown.
 */
package com.telsarix.v3mobilesecurity.endofservice;

public class EosPrefs {
    public static String showStateKey = "pref_eosdlg_show_state";
}
