/*
 * Covers how MsgAnalyzer and its helpers handle failing or malformed server replies, empty and
 * oversized input, error-code classes, reply parsing and the Base642 codec. Tests that need a
 * server call analyzerFor, which starts a loopback HttpServer with one fixed status and body and
 * points MsgAnalyzer at it through a system property. tearDown stops that server and clears the
 * property after every test. The remaining tests call static helpers and need no server.
 */
package com.telsarix.msgclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telsarix.msgclient.result.ResponseLookup;
import com.telsarix.msgclient.result.ResultHolder;
import com.telsarix.msgclient.urlcheck.UrlCheckResponse;
import com.telsarix.msgclient.util.Base642;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Error paths and the rules the requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class MsgRulesTest {
    /**
     * Left null by tests that never call analyzerFor, which is why tearDown checks it before
     * stopping.
     */
    private HttpServer broken;

    @After
    public void tearDown() {
        if (broken != null) {
            broken.stop(0);
        }
        // Cleared after each test so the URL of a stopped port does not carry over to later tests
        // in the same JVM.
        System.clearProperty(MsgAnalyzer.SERVER_URL_PROPERTY);
    }

    /** A server that answers every request with this status and text. */
    private MsgAnalyzer analyzerFor(int status, String reply) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler ignores path and method, so every request gets the same status and body.
        broken.createContext("/", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            // For the empty reply body.length is 0, which HttpServer treats as a chunked response
            // with no data rather than a fixed length.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        System.setProperty(MsgAnalyzer.SERVER_URL_PROPERTY, "http://127.0.0.1:" + broken.getAddress().getPort());
        return new MsgAnalyzer("10001", MsgAnalyzerTest.DEVICE, "com.telsarix.v3mobilesecurity");
    }

    @Test
    public void serverErrorGivesNoAnswerStatus() throws Exception {
        // The body has the shape of a normal reply, so the status asserted below comes from the
        // 500 code alone.
        MsgAnalyzer analyzer = analyzerFor(500, "1|1000000");

        assertEquals(10100, analyzer.checkLink(MsgAnalyzerTest.CLEAN_URL, null, null).getStatus());
    }

    @Test
    public void replyOfWrongLengthIsRejected() throws Exception {
        // Status 200, but the second field is one digit shorter than the reply in the server-error
        // test, so the length by itself causes the 10200 result.
        MsgAnalyzer analyzer = analyzerFor(200, "1|100000");

        List<CheckResult> results = analyzer.checkBatch(
                Collections.singletonList(MsgAnalyzerTest.holder("m1", MsgAnalyzerTest.CLEAN_URL)));

        assertEquals(10200, results.get(0).getStatus());
        assertNull(results.get(0).getIds());
    }

    @Test
    public void emptyAndOversizedInputsSendNothing() throws Exception {
        // With a 500 server, a request that did go out would come back as 10100, so getting 10300
        // for 101 URLs shows the list was refused before sending.
        MsgAnalyzer analyzer = analyzerFor(500, "");
        UrlCheckResponse tooMany = new UrlCheckResponse();
        tooMany.setUrls(new ArrayList<String>(Collections.nCopies(101, MsgAnalyzerTest.CLEAN_URL)));

        // An empty batch gives an empty list, not a result with an error status.
        assertTrue(analyzer.checkBatch(new ArrayList<>()).isEmpty());
        assertEquals(10300, analyzer.checkUrls(Collections.singletonList(tooMany)).get(0).getStatus());
    }

    @Test
    public void errorCheckerClassifiesCodes() {
        assertTrue(ErrorChecker.needsDeviceRegistration(20100));
        assertTrue(ErrorChecker.isPermanentError(20200));
        assertTrue(ErrorChecker.isFatalError(20300));
        assertFalse(ErrorChecker.isFatalError(10100));
        assertTrue(ErrorChecker.isCriticalError(30000));
        assertFalse(ErrorChecker.isCriticalError(20200));
        // 6 passes through unchanged, while 8 and the negative -1 both fall back to 100.
        assertEquals(6, ErrorChecker.toCategory(6));
        assertEquals(100, ErrorChecker.toCategory(8));
        assertEquals(100, ErrorChecker.toCategory(-1));
    }

    @Test
    public void resultStringGivesLabelUrlsAndTheirTypes() throws Exception {
        String raw = "{\"10001\":\"com.example.sms\",\"http://a.example/app.apk\":6,\"http://b.example/\":2}";
        UrlCheckResponse response = new UrlCheckResponse("http://a.example/app.apk", raw);

        // Passing the same "10001" key makes that entry the label and leaves it out of the items.
        ResultHolder holder = ResponseLookup.parse(response.getRawResponse(), "10001");
        response.setUrls((ArrayList<String>) holder.getItems());

        assertEquals("com.example.sms", holder.getLabel());
        assertEquals(Arrays.asList("http://a.example/app.apk", "http://b.example/"), response.getUrls());
        // Only the URLs were set, yet getTypes gives 6 and 2 in URL order, so the types come from
        // the raw text given to the constructor.
        assertEquals(Arrays.asList(6, 2), response.getTypes());
        assertNull(ResponseLookup.getValue("plain message text", "10001"));
    }

    @Test
    public void base64RoundTripsAndMatchesJavaEncoders() {
        // Seed 7 makes the data the same on every run, so a failure can be repeated.
        Random random = new Random(7);
        // Lengths 0 to 199 hit each remainder mod 3, which sets the padding: 4 bytes encode to 8
        // characters ending in two '='.
        for (int len = 0; len < 200; len++) {
            byte[] data = new byte[len];
            random.nextBytes(data);
            String std = Base64.getEncoder().encodeToString(data);

            assertEquals(std, Base642.encodeToString(data, Base642.NO_WRAP));
            assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(data),
                    Base642.encodeToString(data, Base642.URL_SAFE | Base642.NO_WRAP | Base642.NO_PADDING));
            // CRLF is passed without NO_WRAP, so line breaks are expected, and removing them must
            // give the plain encoding.
            String wrapped = Base642.encodeToString(data, Base642.CRLF);
            assertEquals(std, wrapped.replace("\r\n", ""));
            assertTrue(len == 0 || wrapped.endsWith("\r\n"));
            // Each flag set is used for both encode and decode, since URL_SAFE output decodes only
            // with the same alphabet.
            for (int flags : new int[] {Base642.DEFAULT, Base642.URL_SAFE, Base642.NO_PADDING | Base642.CRLF}) {
                assertArrayEquals(data, Base642.decode(Base642.encode(data, flags), flags));
            }
        }
        try {
            Base642.decode("ab=c", Base642.DEFAULT);
            // AssertionError is not an IllegalArgumentException, so it escapes the catch and fails
            // the test if decode accepts the input.
            throw new AssertionError("bad base-64 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
