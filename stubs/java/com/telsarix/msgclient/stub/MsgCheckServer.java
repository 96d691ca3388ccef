/*
 * Stand-in for the message check server (https://safemessage.example, https://scube.example;
 * not available): POST /msg_analyze.do on 127.0.0.1 with the protocol MsgAnalyzer speaks. The
 * body is RN=<session key>&RT=<command>&PI=<client id>&PV=2.0&MD=<data>; the first 32 characters
 * of RN are the AES key of the encrypted data (URL-safe Base64), and RN interleaves the device's
 * session id with the date. Commands: 1 batch and 3 link check (plain JSON), 2 message check,
 * 4 device registration, 5 URL check after the download test, 6 feedback (encrypted JSON).
 * Verdicts come from the lists below: a bad host or a message pattern is smishing (1), a link to
 * an .apk is to be tested for a download (6), anything else is clean (100). Checks from a device
 * that has not registered are refused with 20100, another protocol version with 20200.
 * MsgAnalyzer is pointed at it with the system property msgclient.server.url (getUrl()).
 * Run: java -cp target/classes:gson-2.8.5.jar com.telsarix.msgclient.stub.MsgCheckServer <port>
 */
package com.telsarix.msgclient.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MsgCheckServer {
    static final String[] BAD_HOSTS = {"smish.example", "parcel-fee.example", "bank-verify.example"};
    static final Pattern[] MESSAGE_PATTERNS = {
            Pattern.compile("(?i)\\b(parcel|delivery)\\b.*\\b(fee|customs)\\b"),
            Pattern.compile("(?i)\\bverify your (account|card)\\b"),
    };
    /** Sent with batch answers as the version of the rules above. */
    static final long RULES_VERSION = 20240601000000L;

    static final String MALICIOUS = "001";
    static final String DOWNLOAD = "006";
    static final String CLEAN = "100";
    static final int UNKNOWN_DEVICE = 20100;
    static final int UNSUPPORTED_VERSION = 20200;
    static final int BAD_REQUEST = 20300;
    /** UrlChecker's status of a download that began with "PK" (an APK). */
    static final int DOWNLOAD_SUCCESS = 100;

    private final HttpServer server;
    /** session id -> client header of each registered device */
    private final Map<String, String> devices = new HashMap<String, String>();
    private final List<String> feedback = new ArrayList<String>();

    public MsgCheckServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/msg_analyze.do", this::handle);
        server.start();
    }

    /** The base URL for the msgclient.server.url setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The client header a device registered with, null when it did not register. */
    public synchronized String clientOf(String sessionId) {
        return devices.get(sessionId);
    }

    /** Feedback received, as the decrypted JSON. */
    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : readBody(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String answer;
        try {
            answer = answer(params, exchange.getRequestHeaders().getFirst("client"));
        } catch (Exception e) {
            status = 400;
            answer = "0|" + BAD_REQUEST;
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private synchronized String answer(Map<String, String> params, String client) throws Exception {
        String key = params.get("RN");
        int command = Integer.parseInt(params.get("RT"));
        String data = params.get("MD");
        String sessionId = sessionIdOf(key);

        if (!"2.0".equals(params.get("PV"))) {
            return "0|" + UNSUPPORTED_VERSION;
        }
        if (command == 4) {
            json(decrypt(data, key));
            devices.put(sessionId, client);
            return "1|0";
        }
        if (!devices.containsKey(sessionId)) {
            return "0|" + UNKNOWN_DEVICE;
        }

        switch (command) {
            case 1: {
                StringBuilder codes = new StringBuilder();
                boolean matched = false;
                for (JsonElement item : json(data).getAsJsonArray("MI")) {
                    String code = urlVerdict(string(item.getAsJsonObject(), "MU"));
                    matched |= code.equals(MALICIOUS);
                    codes.append(chunk(code));
                }
                return "1|" + RULES_VERSION + "|" + (matched ? 1 : 2) + "|" + codes;
            }
            case 2: {
                String text = string(json(decrypt(data, key)), "OM");
                return "1|" + (isBadText(text) ? MALICIOUS : CLEAN);
            }
            case 3: {
                String code = urlVerdict(string(json(data), "LU"));
                return "1|" + RULES_VERSION + "|" + (code.equals(MALICIOUS) ? 1 : 2) + "|" + chunk(code);
            }
            case 5: {
                JsonObject found = json(decrypt(data, key));
                JsonArray urls = found.getAsJsonArray("MU");
                JsonArray ended = found.getAsJsonArray("RU");
                JsonArray statuses = found.getAsJsonArray("RS");
                StringBuilder codes = new StringBuilder();
                for (int i = 0; i < urls.size(); i++) {
                    boolean bad = isBadHost(urls.get(i).getAsString())
                            || (ended != null && i < ended.size() && isBadHost(ended.get(i).getAsString()))
                            || (statuses != null && i < statuses.size() && statuses.get(i).getAsInt() == DOWNLOAD_SUCCESS);
                    codes.append(chunk(bad ? MALICIOUS : CLEAN));
                }
                return "1|" + codes;
            }
            case 6:
                feedback.add(json(decrypt(data, key)).toString());
                return "1|0";
            default:
                return "0|" + BAD_REQUEST;
        }
    }

    /** code (3 digits), flagged (1 or 0), score (3 digits) */
    private static String chunk(String code) {
        return code.equals(MALICIOUS) ? code + "1100" : code + "0000";
    }

    private static String urlVerdict(String url) {
        if (isBadHost(url)) {
            return MALICIOUS;
        }
        String path = url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[?#].*$", "");
        return path.toLowerCase().endsWith(".apk") ? DOWNLOAD : CLEAN;
    }

    private static boolean isBadText(String text) {
        for (Pattern pattern : MESSAGE_PATTERNS) {
            if (pattern.matcher(text).find()) {
                return true;
            }
        }
        for (String word : text.split("\\s+")) {
            if (isBadHost(word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBadHost(String url) {
        String host = url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[/?#:].*$", "").toLowerCase();
        for (String bad : BAD_HOSTS) {
            if (host.equals(bad) || host.endsWith("." + bad)) {
                return true;
            }
        }
        return false;
    }

    /** RN = sid[0,4) d[0,2) sid[4,8) d[2,4) ... sid[20,24) d[10,12) sid[24,40) */
    private static String sessionIdOf(String key) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append(key, i * 6, i * 6 + 4);
        }
        return id.append(key.substring(36)).toString();
    }

    private static String decrypt(String data, String key) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(data.replace('-', '+').replace('_', '/'));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 32).getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(bytes), "UTF-8");
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null ? "" : value.getAsString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        MsgCheckServer s = new MsgCheckServer(Integer.parseInt(args[0]));
        System.out.println("Message check server stand-in at " + s.getUrl());
    }
}
