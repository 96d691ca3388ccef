/*
 * Runs MsgAnalyzer against a MsgCheckServer started on a free port, whose URL reaches the analyzer
 * through a system property. setUp registers the device with reportMessage and expects status 200,
 * so every test starts from a registered device; tearDown stops the server and clears the
 * property. In the answers, id 1 comes with isFlagged true, and 100 is what clean text and links
 * get.
 */
package com.telsarix.msgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsarix.msgclient.result.ResultHolder;
import com.telsarix.msgclient.stub.MsgCheckServer;
import com.telsarix.msgclient.urlcheck.UrlCheckResponse;
import com.telsarix.msgclient.urlcheck.UrlChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** MsgAnalyzer's requests against the stand-in check server, from a registered device. */
@RunWith(RobolectricTestRunner.class)
public class MsgAnalyzerTest {
    static final String DEVICE = "0123456789abcdef0123456789abcdef01234567";
    static final String BAD_URL = "http://login.smish.example/kr";
    static final String CLEAN_URL = "https://www.example.com/news";

    private MsgCheckServer server;
    private MsgAnalyzer analyzer;

    @Before
    public void setUp() throws Exception {
        server = new MsgCheckServer(0);
        // Set before the analyzer is constructed, and cleared in tearDown, so no later test
        // inherits this server's URL.
        System.setProperty(MsgAnalyzer.SERVER_URL_PROPERTY, server.getUrl());
        analyzer = new MsgAnalyzer("10001", DEVICE, "com.telsarix.v3mobilesecurity");
        assertEquals(200, analyzer.reportMessage("KT", "SM-G930", "8.0.0", null, ""));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(MsgAnalyzer.SERVER_URL_PROPERTY);
    }

    @Test
    public void checkMessageFlagsSmishingText() throws Exception {
        // Both texts carry the same date string; only the text and the sender number differ.
        CheckResult bad = analyzer.checkMessage("Your parcel is held: pay the customs fee now", "20240601", "1588");
        CheckResult clean = analyzer.checkMessage("See you at seven", "20240601", "01012345678");

        assertEquals(0, bad.getStatus());
        assertEquals(Arrays.asList(1), bad.getIds());
        assertEquals(Arrays.asList(100), clean.getIds());
    }

    @Test
    public void checkBatchGivesVerdictPerUrlAndSkipsMessagesWithoutUrls() {
        List<CheckResult> results = analyzer.checkBatch(Arrays.asList(
                holder("m1", BAD_URL), holder("m2", CLEAN_URL, "http://files.example.net/app.apk"), holder("m3")));

        // checkBatch returns one result per holder, in input order.
        assertEquals(Arrays.asList(1), results.get(0).getIds());
        assertTrue(results.get(0).isFlagged());
        // Ids follow the holder's URLs in order, 100 for the clean page and 6 for the APK link; a
        // 6 next to a 100 does not flag the message.
        assertEquals(Arrays.asList(100, 6), results.get(1).getIds());
        assertFalse(results.get(1).isFlagged());
        // A holder with null items still gets a result, the clean id 100, rather than being
        // dropped.
        assertEquals(Arrays.asList(100), results.get(2).getIds());
    }

    @Test
    public void checkLinkFlagsBadHost() {
        CheckResult bad = analyzer.checkLink(BAD_URL, "com.android.mms", null);
        CheckResult clean = analyzer.checkLink(CLEAN_URL, "com.android.mms", "Chrome");

        assertEquals(Arrays.asList(1), bad.getIds());
        assertTrue(bad.isFlagged());
        assertEquals(Arrays.asList(100), clean.getIds());
    }

    @Test
    public void checkLinkJudgesALinkWithQuotes() {
        // Quotes in the query string do not stop the host from being judged, still id 1.
        CheckResult bad = analyzer.checkLink(BAD_URL + "?name=\"Kim\"", "com.android.mms", null);

        assertEquals(Arrays.asList(1), bad.getIds());
    }

    @Test
    public void checkUrlsJudgesWhatTheDownloadTestFound() throws Exception {
        // An APK download that the test reported as STATUS_SUCCESS is flagged, while a page with
        // STATUS_CHECKED gets status 0 and the clean id.
        CheckResult apk = analyzer.checkUrls(Collections.singletonList(
                found("http://files.example.net/app.apk", UrlChecker.STATUS_SUCCESS))).get(0);
        CheckResult page = analyzer.checkUrls(Collections.singletonList(
                found(CLEAN_URL, UrlChecker.STATUS_CHECKED))).get(0);

        assertEquals(Arrays.asList(1), apk.getIds());
        assertTrue(apk.isFlagged());
        assertEquals(0, page.getStatus());
        assertEquals(Arrays.asList(100), page.getIds());
    }

    @Test
    public void sendFeedbackSendsOnlyValidFeedback() throws Exception {
        analyzer.sendFeedback("5f1c0e2d9a", "1.0.3", 1000);
        // A score of 1000 sends nothing, while 3 is sent. The server records exactly one JSON
        // body, with all three values as strings.
        analyzer.sendFeedback("5f1c0e2d9a", "1.0.3", 3);

        assertEquals(Collections.singletonList("{\"MH\":\"5f1c0e2d9a\",\"FV\":\"1.0.3\",\"FS\":\"3\"}"),
                server.feedback());
    }

    static ResultHolder holder(String label, String... urls) {
        ResultHolder holder = new ResultHolder();
        holder.setLabel(label);
        // No URLs become null items, not an empty list, which is how m3 reaches checkBatch.
        holder.setItems(urls.length == 0 ? null : Arrays.asList(urls));
        return holder;
    }

    private static UrlCheckResponse found(String url, int status) {
        UrlCheckResponse response = new UrlCheckResponse();
        // Each list is a mutable ArrayList holding one URL or status at index 0, so urls,
        // resultUrls and statuses line up.
        response.setUrls(new ArrayList<String>(Collections.singletonList(url)));
        response.setResultUrls(new ArrayList<String>(Collections.singletonList(url)));
        response.setStatuses(new ArrayList<Integer>(Collections.singletonList(status)));
        return response;
    }
}
