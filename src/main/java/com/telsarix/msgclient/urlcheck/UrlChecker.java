package com.telsarix.msgclient.urlcheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.telsarix.msgclient.result.ResponseLookup;
import com.telsarix.msgclient.result.ResultHolder;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class UrlChecker {
    public static final int STATUS_SUCCESS      =  100;
    public static final int STATUS_CHECKED      =  200;
    public static final int STATUS_TIMEOUT      = -100;
    public static final int STATUS_ERROR        = -200;
    public static final int STATUS_INVALID      = -300;

    public static final String EXTRA_RESPONSE = "UC_EXTRA_RESPONSE";

    private static final int TIMEOUT_FACTOR = 10;

    private static final String HTTP_PREFIX  = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String FTP_PREFIX   = "ftp://";
    private static final String SFTP_PREFIX  = "sftp://";
    private static final String RTSP_PREFIX  = "rtsp://";

    private String sourceTag;

    private long deadline;
    private WebView webView;
    private Context context;
    private boolean busy;

    int index;
    ArrayList<UrlEntry> entries;
    private UrlCheckResponse response;
    private Intent resultIntent;

    // Used in UrlWebViewClient & TimeoutWatchdog
    String currentUrl;
    boolean
            loadPending,
            finished,
            pageFinished,
            downloadStarted;

    // Used to post callback to the UI thread.
    //
    Handler handler;

    public UrlChecker(String sourceTag, Context context) {
        this.context = context;

        //
        // Initialize WebView settings.
        //
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlWebViewClient(this));
        webView.setDownloadListener(new DownloadWatcher(this));

        //
        // Initialize state variables.
        //
        busy = false;
        index = -1;
        entries = null;
        resultIntent = null;
        currentUrl = null;

        handler = new Handler(context.getMainLooper());

        this.sourceTag = sourceTag;
    }

    // This method ensures that the URL has a proper scheme.
    //
    private String withScheme(String url) {
        if (null == url) {
            return HTTP_PREFIX;
        }

        String lowerUrl = url.toLowerCase(Locale.getDefault());

        if ((lowerUrl.startsWith(HTTP_PREFIX) ||
                lowerUrl.startsWith(HTTPS_PREFIX)) ||
                lowerUrl.startsWith(FTP_PREFIX) ||
                lowerUrl.startsWith(SFTP_PREFIX) || lowerUrl.startsWith(RTSP_PREFIX)) {
            return url;
        } else {
            return HTTP_PREFIX + url;
        }
    }

    // This method advances the state machine and notifies the listener of
    // the results when appropriate.
    //
    final void advance() {
        index++;

        if (System.currentTimeMillis() > deadline) {
            //
            // At this point, we know the deadline has passed.
            //

            busy = false;
            finished = true;

            ArrayList<String> urls = new ArrayList<String>();
            ArrayList<Integer> states = new ArrayList<Integer>();

            for (UrlEntry urlEntry : entries) {
                if (null == urlEntry.redirectUrl) {
                    urls.add(urlEntry.url);
                } else {
                    urls.add(urlEntry.redirectUrl);
                }

                states.add(urlEntry.status);
            }

            if (urls.size() > 0) {
                response.setResultUrls(urls);
                response.setStatuses(states);

                resultIntent.putExtra(EXTRA_RESPONSE, response);
                context.sendBroadcast(resultIntent);
            }

            entries.clear();
            entries = null;
            response = null;
        } else {
            //
            // At this point, we know that we aren't finished.
            //

            if ((index >= 0) && (entries.size() > index)) {
                //
                // If we have another url to load
                //

                loadPending = true;

                if (finished) {
                    // If the last URL had timed out, we have to reset the watchdog.
                    //

                    loadPending = false;
                    finished = false;

                    new TimeoutWatchdog(this).start();
                }

                currentUrl = null;
                pageFinished = false;
                downloadStarted = false;

                String url = entries.get(index).getUrl();

                webView.loadUrl(withScheme(url));
            } else {
                //
                // If we're at the end of the list
                //

                finished = true;

                ArrayList<String> urls = new ArrayList<String>();
                ArrayList<Integer> states = new ArrayList<Integer>();

                for (UrlEntry urlEntry : entries) {
                    if (null == urlEntry.redirectUrl) {
                        urls.add(urlEntry.url);
                    } else {
                        urls.add(urlEntry.redirectUrl);
                    }

                    states.add(urlEntry.status);
                }

                if (urls.size() > 0) {
                    response.setResultUrls(urls);
                    response.setStatuses(states);

                    resultIntent.putExtra(EXTRA_RESPONSE, response);
                    context.sendBroadcast(resultIntent);
                } else {
                    entries.clear();
                    entries = null;
                    response = null;
                }

                busy = false;
            }
        }
    }

    final boolean hasCurrentEntry() {
        return (null != entries) && (index >= 0) && (entries.size() > index);
    }

    public void handleResponse(Intent resultIntent, UrlCheckResponse response) {
        if (null == resultIntent) {
            return;
        }

        if (null == response) {
            return;
        }

        if (busy) {
            return;
        }

        busy = true;

        String rtx = response.getRawResponse();
        if (null == rtx || 0 == rtx.length()) {
            busy = false;
            return;
        }

        ResultHolder rh;
        try {
            rh = ResponseLookup.parse(rtx, sourceTag);
        } catch (Exception e) {
            busy = false;
            return;
        }

        // If no response is received, we're done.
        //
        if (null == rh) {
            busy = false;
            return;
        }

        response.setLabel(rh.getLabel());
        response.setUrls((ArrayList<String>) rh.getItems());

        this.response = response;

        if ((null == this.response.getTypes()) || (0 == this.response.getTypes().size())) {
            busy = false;

            return;
        }

        if ((null == this.response.getUrls()) || (0 == this.response.getUrls().size())) {
            busy = false;
            return;
        }

        int size = this.response.getUrls().size();

        this.entries = new ArrayList<UrlEntry>();

        for (int i = 0; i < size; i++) {
            if (6 == this.response.getTypes().get(i)) {
                this.entries.add(new UrlEntry(UrlChecker.this, this.response.getUrls().get(i)));
            }
        }

        this.resultIntent = resultIntent;

        this.deadline = (this.entries.size() * 1000 * TIMEOUT_FACTOR) + System.currentTimeMillis();

        this.index = -1;
        this.loadPending = false;
        this.finished = false;

        new TimeoutWatchdog(this).start();

        advance();
    }

    public void requestCheck(Intent resultIntent, String url) {
        if ((null == resultIntent) || (null == url) || (0 == url.length())) {
            return;
        }

        if (busy) {
            return;
        }

        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);

        checkUrls(resultIntent, urls);
    }

    public void checkUrls(Intent resultIntent, ArrayList<String> urls) {
        if ((null == resultIntent) || (null == urls) || (0 == urls.size())) {
            return;
        }

        if (busy) {
            return;
        }

        busy = true;

        int size = urls.size();

        entries = new ArrayList<UrlEntry>();

        for (int i=0; i<size; i++) {
            entries.add(new UrlEntry(UrlChecker.this, urls.get(i)));
        }

        response = new UrlCheckResponse();
        response.setUrls(urls);

        this.resultIntent = resultIntent;

        this.deadline = (size * 1000 * TIMEOUT_FACTOR) + System.currentTimeMillis();

        this.index = -1;
        this.loadPending = false;
        this.finished = false;

        new TimeoutWatchdog(this).start();

        advance();
    }

}
