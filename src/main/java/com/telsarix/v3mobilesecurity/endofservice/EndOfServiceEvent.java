/*
 * Exposes two methods to JavaScript in the EosDialog WebView, which registers this object under
 * the name EndOfServiceEvent. Each method writes the boolean under EosPrefs.showStateKey: false
 * hides the dialog from then on and true shows it again.
 */
package com.telsarix.v3mobilesecurity.endofservice;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

public class EndOfServiceEvent {
    private PreferenceStore prefs = null;
    public EndOfServiceEvent(Context context){
        prefs = new PreferenceStore(context);
    }

    @JavascriptInterface
    public void noShowEosDialog(){
        prefs.putBoolean(EosPrefs.showStateKey, false);
    }

    @JavascriptInterface
    public void showEosDialog(){
        prefs.putBoolean(EosPrefs.showStateKey, true);
    }
}
