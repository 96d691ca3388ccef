/*
 * Checks that HelpActivity opens the help page named in an encrypted ams.dsr, using a local HTTP
 * server, and how it treats load errors, retry and back. The settings file is written before the
 * activity is built, because the test expects setup to have already loaded the URL taken from it.
 * The later checks call the WebView's client callbacks directly to drive error and recovery.
 */
package com.telsarix.v3mobilesecurity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.telsarix.mobilecommon.AuthManager.SecureFileLoader;
import com.telsarix.v3mobilesecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Online help (HelpActivity): the help server named in ams.dsr, here a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Writes ams.dsr as the app reads it: SHA-256 of the text, then the text in AES under the permuted hash. */
    private void writeSettings(String text) throws Exception {
        byte[] plain = text.getBytes("UTF-8");
        // SHA-256 gives 32 bytes, written first, so the file is those 32 hash bytes followed by
        // the ciphertext.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(plain);
        // permuteKey is private and is invoked with a null receiver, so it is static; reflection
        // gives the same key the app's loader derives.
        Method permute = SecureFileLoader.class.getDeclaredMethod("permuteKey", byte[].class);
        permute.setAccessible(true);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((byte[]) permute.invoke(null, (Object) hash), "AES"));
        // MODE_PRIVATE replaces any ams.dsr already in the app's files directory.
        try (FileOutputStream out = context.openFileOutput("ams.dsr", Context.MODE_PRIVATE)) {
            out.write(hash);
            out.write(cipher.doFinal(plain));
        }
    }

    @Test
    public void helpOpensTheHelpServerPageAndRetriesItAfterALoadError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context paths match by prefix and the query is not part of the path, so
        // "/help?seq=1&locale=en_us" reaches this handler.
        server.createContext("/help", exchange -> {
            byte[] page = "<html><body>Help</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/help";
            writeSettings("[VMS_HELP_SERVER]\nURL=" + base + "\n");
            // setup runs create, start and resume, so the first loadUrl has already happened.
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            String url = shadowOf(help.webView).getLastLoadedUrl();
            // The activity adds seq and locale parameters to the configured URL; the test runner's
            // default English (US) locale gives en_us.
            assertEquals(base + "?seq=1&locale=en_us", url);
            // The shadow WebView fetches nothing, so the loaded URL is requested directly to show
            // that it reaches the server.
            assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

            // a failed load shows the error view, also after onPageFinished; retry reloads the page
            WebViewClient client = shadowOf(help.webView).getWebViewClient();
            View errorView = help.findViewById(R.id.conErrView);
            client.onReceivedError(help.webView, WebViewClient.ERROR_CONNECT, "refused", url);
            // onPageFinished still arrives after a failed load, and it must not hide the error
            // view again.
            client.onPageFinished(help.webView, url);
            assertEquals(View.VISIBLE, errorView.getVisibility());
            assertEquals(View.GONE, help.webView.getVisibility());
            // Without this blank load the last loaded URL would already equal url, and the retry
            // assertion would pass even if retry did nothing.
            help.webView.loadUrl("about:blank");
            help.findViewById(R.id.retryBtn).performClick();
            assertEquals(url, shadowOf(help.webView).getLastLoadedUrl());
            // A load that starts and finishes with no error in between shows the page again and
            // hides the error view.
            client.onPageStarted(help.webView, url, null);
            client.onPageFinished(help.webView, url);
            assertEquals(View.VISIBLE, help.webView.getVisibility());
            assertEquals(View.GONE, errorView.getVisibility());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void backLeavesTheHelpPageWhenItHasNoHistory() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String url = shadowOf(help.webView).getLastLoadedUrl();
        // The shadow WebView has no history, so back has nothing to go back to.
        shadowOf(help.webView).getWebViewClient().onPageStarted(help.webView, url, null);
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void aFailedPictureLeavesTheLoadedPageShown() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String url = shadowOf(help.webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(help.webView).getWebViewClient();
        client.onPageStarted(help.webView, url, null);
        // isForMainFrame returns false, so this is the failure of one resource, such as an image,
        // and not of the page.
        client.onReceivedError(help.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url + "/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
        client.onPageFinished(help.webView, url);
        assertEquals(View.VISIBLE, help.webView.getVisibility());
    }
}
