/*
 * Stand-in for the message check server (https://safemessage.example, https://scube.example;
 * not available): POST /msg_analyze.do on 127.0.0.1 with the protocol MsgAnalyzer speaks. The
 * body is RN=<session key>&RT=<command>&PI=<client id>&PV=2.0&MD=<data>; the first 32 characters
 * of RN are the AES key of the encrypted data (URL-safe Base64), and RN interleaves the device's
 * session id with the date. Commands: 1 batch and 3 link check (plain JSON), 2 message check,
 * 4 device registration, 5 URL check after the download test, 6 feedback (encrypted JSON);
 * command 0 fetches field texts: those kept under the name whose SHA-1 is the request's client
 * header, as {name:[{"FT":text},...]} encrypted with AES/ECB/PKCS5 under the SHA-256 of the name,
 * URL-safe Base64. POST /NOTICE/<client id> answers with the headers notice_revision (when this
 * server started, yyyyMMddHHmmss GMT) and black_count (how many bad hosts it lists); POST
 * /BV/<client id> answers with its engine version, the version of its lists.
 * Verdicts come from the lists below: a bad host or a message pattern is smishing (1), a link to
 * an .apk is to be tested for a download (6), anything else is clean (100). Checks from a device
 * that has not registered are refused with 20100, another protocol version with 20200.
 * MsgAnalyzer is pointed at it with the system property msgclient.server.url (getUrl()). It
 * speaks HTTP/1.1 on a plain socket, one request per connection, since MsgAnalyzer reads the
 * header names as sent (notice_revision) and the JDK's HttpServer capitalises them.
 * Run: java -cp target/classes:gson-2.8.5.jar com.telsarix.msgclient.stub.MsgCheckServer <port>
 */
package com.telsarix.msgclient.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MsgCheckServer {
    static final String[] BAD_HOSTS = {"smish.example", "parcel-fee.example", "bank-verify.example"};
    static final Pattern[] MESSAGE_PATTERNS = {
            Pattern.compile("(?i)\\b(parcel|delivery)\\b.*\\b(fee|customs)\\b"),
            Pattern.compile("(?i)\\bverify your (account|card)\\b"),
    };
    /** Sent with batch answers as the version of the rules above; also the engine version (/BV/). */
    static final long RULES_VERSION = 20240601000000L;

    static final String MALICIOUS = "001";
    static final String DOWNLOAD = "006";
    static final String CLEAN = "100";
    static final int UNKNOWN_DEVICE = 20100;
    static final int UNSUPPORTED_VERSION = 20200;
    static final int BAD_REQUEST = 20300;
    /** UrlChecker's status of a download that began with "PK" (an APK). */
    static final int DOWNLOAD_SUCCESS = 100;

    private final ServerSocket socket;
    /** session id -> client header of each registered device */
    private final Map<String, String> devices = new HashMap<String, String>();
    private final List<String> feedback = new ArrayList<String>();
    /** client header (SHA-1 of the name) -> name and its field texts */
    private final Map<String, JsonObject> fieldTexts = new HashMap<String, JsonObject>();
    private final String noticeRevision;

    public MsgCheckServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        noticeRevision = format.format(new Date());
        new Thread(this::accept, "MsgCheckServer").start();
    }

    /** The base URL for the msgclient.server.url setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    /** The client header a device registered with, null when it did not register. */
    public synchronized String clientOf(String sessionId) {
        return devices.get(sessionId);
    }

    /** Feedback received, as the decrypted JSON. */
    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    /** Keeps field texts under a name; a client whose token is that name fetches them (command 0). */
    public synchronized void putFieldTexts(String name, String... texts) throws Exception {
        JsonArray items = new JsonArray();
        for (String text : texts) {
            JsonObject item = new JsonObject();
            item.addProperty("FT", text);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add(name, items);
        fieldTexts.put(hex(MessageDigest.getInstance("SHA-1").digest(name.getBytes("UTF-8"))), answer);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket connection = socket.accept();
                Thread thread = new Thread(() -> exchange(connection));
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Reads the request line, the headers and a body of Content-Length bytes, answers and closes. */
    private void exchange(Socket connection) {
        try (Socket open = connection; InputStream in = new BufferedInputStream(open.getInputStream())) {
            String path = line(in).split(" ")[1];
            Map<String, String> headers = new HashMap<String, String>();
            for (String header; !(header = line(in)).isEmpty(); ) {
                int colon = header.indexOf(':');
                headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            if (path.equals("/msg_analyze.do")) {
                handle(open, new String(body, "UTF-8"), headers.get("client"));
            } else if (path.startsWith("/NOTICE/")) {
                send(open, 200, "notice_revision: " + noticeRevision + "\r\nblack_count: " + BAD_HOSTS.length + "\r\n", "");
            } else if (path.startsWith("/BV/")) {
                send(open, 200, "", String.valueOf(RULES_VERSION));
            } else {
                send(open, 404, "", "");
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void handle(Socket connection, String body, String client) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String answer;
        try {
            answer = answer(params, client);
        } catch (Exception e) {
            status = 400;
            answer = "0|" + BAD_REQUEST;
        }
        send(connection, status, "", answer);
    }

    /** headers: lines of "name: value\r\n", the names as MsgAnalyzer reads them */
    private static void send(Socket connection, int status, String headers, String answer) throws IOException {
        byte[] body = answer.getBytes("UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n" + headers + "Content-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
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
            case 0: {
                JsonObject texts = fieldTexts.get(client);
                if (texts == null) {
                    return "0|" + BAD_REQUEST;
                }
                String name = texts.keySet().iterator().next();
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                        MessageDigest.getInstance("SHA-256").digest(name.getBytes("UTF-8")), "AES"));
                return Base64.getUrlEncoder().encodeToString(cipher.doFinal(texts.toString().getBytes("UTF-8")));
            }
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

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null ? "" : value.getAsString();
    }

    /** One line of the request head, without its CR LF. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new IOException("request ended early");
            }
            out.write(b);
        }
        return out.toString("ISO-8859-1").replaceFirst("\\r$", "");
    }

    public static void main(String[] args) throws IOException {
        MsgCheckServer s = new MsgCheckServer(Integer.parseInt(args[0]));
        System.out.println("Message check server stand-in at " + s.getUrl());
    }
}
