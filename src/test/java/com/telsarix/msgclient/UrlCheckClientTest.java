/*
 * Runs UrlCheckClient against an in-process MsgCheckServer. setUp starts a fresh server on a free
 * port and sets the URL property before building the client, so each test begins with an
 * unregistered device; tearDown stops the server and clears the property. The tests cover the
 * order of registration and reporting and the per-URL results of checkUrls.
 */
package com.telsarix.msgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsarix.msgclient.stub.MsgCheckServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's client: device registration, reports and URL lists against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UrlCheckClientTest {
    private static final String PACKAGE = "com.telsarix.v3mobilesecurity";

    private MsgCheckServer server;
    private UrlCheckClient client;

    @Before
    public void setUp() throws Exception {
        server = new MsgCheckServer(0);
        System.setProperty(MsgAnalyzer.SERVER_URL_PROPERTY, server.getUrl());
        client = new UrlCheckClient("10001", MsgAnalyzerTest.DEVICE, PACKAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(MsgAnalyzer.SERVER_URL_PROPERTY);
    }

    @Test
    public void unregisteredDeviceIsAskedToRegisterThenItsReportIsAccepted() throws Exception {
        // This report is sent before registerDevice, so its code must be one ErrorChecker classes
        // as needing registration.
        int refused = client.report(MsgAnalyzerTest.BAD_URL, 1717200000000L, "com.android.mms");
        assertTrue(ErrorChecker.needsDeviceRegistration(refused));

        assertEquals(200, client.registerDevice("KT", "SM-G930", "8.0.0", null, ""));
        // The same report returns 0 once registered, showing the earlier refusal came only from
        // the missing registration.
        assertEquals(0, client.report(MsgAnalyzerTest.BAD_URL, 1717200000000L, "com.android.mms"));

        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(PACKAGE.getBytes("UTF-8"));
        // %040x pads the hex SHA-1 of the package name to 40 digits, keeping leading zeros that
        // BigInteger alone would drop.
        assertEquals(String.format("%040x", new java.math.BigInteger(1, sha1)), server.clientOf(MsgAnalyzerTest.DEVICE));
    }

    @Test
    public void checkUrlsGivesOneResultPerUrlInOrder() throws Exception {
        client.registerDevice("KT", "SM-G930", "8.0.0", null, "");

        List<CheckResult> results = client.checkUrls(new ArrayList<String>(
                Arrays.asList(MsgAnalyzerTest.CLEAN_URL, MsgAnalyzerTest.BAD_URL)));

        // Results follow input order: the clean URL gets id 100 and the bad URL id 1.
        assertEquals(Arrays.asList(100), results.get(0).getIds());
        assertEquals(Arrays.asList(1), results.get(1).getIds());
        // checkUrls also sets the regex flag and version on the client, read back here.
        assertTrue(client.isRegexMatch());
        assertEquals(20240601000000L, client.getRegexVersion());
    }
}
