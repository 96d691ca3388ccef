/*
 * Runs a JDK HttpServer on a loopback port and points AuthManager and HttpDownloader at it. /auth
 * serves a fixed INI answer of two sections with CRLF line ends, and /down answers 503 with no
 * body. setUp starts the server before each test and tearDown stops it at once.
 */
package com.telsarix.mobilecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.telsarix.mobilecommon.UpdateMgmt.auth.AuthManager;
import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.mobilecommon.Util.HttpDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The auth server's INI answer fetched over HTTP (HttpDownloader) and parsed (AuthManager). */
@RunWith(RobolectricTestRunner.class)
public class AuthFetchTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth", exchange -> {
            byte[] body = ("[Telsarix]\r\nResultCode=62\r\nServerDate=20261216\r\nExpireDate=20270115\r\n"
                    + "PType=0\r\n[AhnPatch]\r\nPatchVersion=3.1.6\r\nPatchOption=0\r\n").getBytes("UTF-8");
            // The exact byte count is sent up front, so the body goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/down", exchange -> {
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void answerIsParsedIntoServerResponse() {
        // HttpServer routes by path, so the query string does not change which handler answers.
        // Values stay strings (ResultCode is "62"), and keys from both sections end up in one
        // ServerResponse.
        ServerResponse response = new AuthManager().fetch(base + "/auth?prod=0x01");
        assertEquals("62", response.getResultCode());
        assertEquals("20261216", response.getServerDate());
        assertEquals("20270115", response.getExpireDate());
        assertEquals("0", response.getPType());
        assertEquals("3.1.6", response.getPatchVersion());
        assertEquals("0", response.getPatchOption());
    }

    @Test
    public void serverErrorAndBadUrlGiveNoAnswer() throws Exception {
        // Both a 503 reply and a null URL make fetch return null rather than throw.
        assertNull(new AuthManager().fetch(base + "/down"));
        assertNull(new AuthManager().fetch(null));
        HttpDownloader downloader = new HttpDownloader();
        // open reports a URL it cannot use as -1 and a usable one as 0. connect then gives the
        // body, whose first byte is the '[' of the first section header.
        assertEquals(-1, downloader.open("not a url"));
        assertEquals(0, downloader.open(base + "/auth"));
        try (InputStream in = downloader.connect()) {
            assertEquals('[', in.read());
        }
        downloader.disconnect();
    }
}
