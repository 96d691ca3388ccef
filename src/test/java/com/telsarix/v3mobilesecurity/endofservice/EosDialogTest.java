/*
 * Drives EosDialog the way EulaSupportActivity shows it. answer() feeds the activity a
 * ServerResponse with a chosen result code, then idles the main looper so the dialog appears. The
 * first test follows the don't-show flag, which the page sets through its script bridge, across
 * three answers. The second builds the dialog straight over a bare Activity and passes URLs to its
 * WebViewClient to see which start an activity and which load in place.
 */
package com.telsarix.v3mobilesecurity.endofservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.guidewizard.EulaSupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The end-of-service page (EosDialog) as the EULA screen opens it on the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class EosDialogTest {
    /**
     * Only the URL string matters here: it is checked as handed to the WebView, not fetched.
     */
    private static final String EOS_URL = "http://127.0.0.1:9/eos";

    private static EulaSupportActivity answer(String resultCode) {
        EulaSupportActivity activity = Robolectric.buildActivity(EulaSupportActivity.class).setup().get();
        ServerResponse response = new ServerResponse();
        response.setResultCode(resultCode);
        response.setPatchVersion("0");
        response.setPatchOption("0");
        activity.onServerAuthResult(response);
        // Lets the dialog that the answer posts actually show before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pageShowsUntilDontShowAgainButEndOfServiceAlwaysShowsIt() {
        // The dialog loads the URL saved under endofservice_url in the default preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("endofservice_url", EOS_URL).commit();
        EulaSupportActivity first = answer("52");
        EosDialog dialog = (EosDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(EOS_URL, shadowOf(dialog.webView).getLastLoadedUrl());

        // the page's "don't show again" calls the script bridge, then the user closes
        ((EndOfServiceEvent) shadowOf(dialog.webView).getJavascriptInterface("EndOfServiceEvent")).noShowEosDialog();
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
        // Closing also finishes the EULA activity.
        assertTrue(first.isFinishing());

        // With the flag set, code 52 finishes the activity without a dialog, so only one dialog
        // has been shown.
        assertTrue(answer("52").isFinishing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // result 73 (service ended) shows the page whatever the flag says
        answer("73");
        // Code 73 adds a second dialog despite the flag.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof EosDialog);
    }

    /**
     * Set by the second test before follow() reads started activities from it.
     */
    private Activity activity;

    private Intent follow(WebView web, String url) {
        // true means the client took the URL over; the intent it started is then the next started
        // activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageLinksOpenAppOrStoreDialerAndMailAndWebLinksStayInThePage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built over a plain Activity, so the intents the page starts are recorded on it.
        WebView web = new EosDialog(activity, EOS_URL, false).webView;
        // app not installed: its store page
        assertEquals("market://details?id=com.example.app",
                follow(web, "intent://open#Intent;scheme=demo;package=com.example.app;end").getDataString());
        // installed (this app): the page's intent, held to browsable activities, without the named component
        Intent intent = follow(web, "intent://open#Intent;scheme=demo;package=" + activity.getPackageName()
                + ";component=" + activity.getPackageName() + "/.main.DummyMain;end");
        assertEquals("demo://open", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The named component is dropped, so the intent resolves only through its data and
        // category.
        assertNull(intent.getComponent());

        intent = follow(web, "market://details?id=com.example.app");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // tel opens the dialer and mailto a send-to intent.
        assertEquals(Intent.ACTION_DIAL, follow(web, "tel://0101234").getAction());
        assertEquals(Intent.ACTION_SENDTO, follow(web, "mailto://help@example.com").getAction());

        // A web link returns false, loads inside the WebView and starts nothing.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:9/faq"));
        assertEquals("http://127.0.0.1:9/faq", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
