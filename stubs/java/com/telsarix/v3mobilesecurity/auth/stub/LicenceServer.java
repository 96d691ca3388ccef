/*
 * Stand-in for the licence (auth) server, which can't be had: a small HTTP server on 127.0.0.1
 * (default port 8766) that reads each request as the app sends it and always refuses.
 *  - GET /auth (VMS_AUTH_SERVER, the status check of AuthServerRequest) and GET /dst with no
 *    licence key (AuthRequest, pay type 1): the expired answer, ResultCode 70 with ServerDate
 *    today and ExpireDate yesterday.
 *  - GET /dst with a licence key (AuthRequest, pay type 0) or a pay type 2, 3 or 4
 *    (InAppAuthRequest: purchase, renewal, restore): ResultCode 21, refused.
 *  - GET /help: a plain help page (VMS_HELP_SERVER).
 * The data= parameter is read back the way ModeQueryBuilder makes it: Base64, then AES/ECB/PKCS5
 * under the first 32 characters of package + "-0315" (the key CryptoFacade mode 4 takes), then
 * URL-decoding.
 * Run: java -cp target/classes com.telsarix.v3mobilesecurity.auth.stub.LicenceServer [port]
 *
 * The app finds it through src/main/assets/ams.dsr, made from stubs/licence-server/ams.ini in the
 * app's protected format: the 32-byte SHA-256 of the INI text, followed by the INI text encrypted
 * with AES/ECB/PKCS5Padding under the key SecureFileLoader.permuteKey makes from that hash (see
 * seal() in src/test/java/com/telsarix/mobilecommon/SecureFileLoaderTest.java). To rebuild it,
 * run that seal() on the bytes of ams.ini and write the result to src/main/assets/ams.dsr.
 */
package com.telsarix.v3mobilesecurity.auth.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LicenceServer {
    public static final int DEFAULT_PORT = 8766;
    public static final String EXPIRED = "70";
    public static final String REFUSED = "21";

    private final HttpServer server;
    /** Every request read so far: its path, its parameters and the decrypted data= parameters. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> request = read(exchange.getRequestURI().getRawQuery());
        request.put("path", path);
        requests.add(request);
        String body;
        if (path.equals("/help")) {
            body = "<html><body>Help</body></html>";
        } else if (path.equals("/auth") || (path.equals("/dst") && isBlank(request.get("formal")))) {
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
            long now = System.currentTimeMillis();
            body = "[Telsarix]\nResultCode=" + EXPIRED + "\nServerDate=" + day.format(new Date(now))
                    + "\nExpireDate=" + day.format(new Date(now - 24L * 60 * 60 * 1000)) + "\n";
        } else {
            body = "[Telsarix]\nResultCode=" + REFUSED + "\n";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    /** The query's parameters; data= is decrypted and its own parameters are added as data.*. */
    static Map<String, String> read(String rawQuery) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String data = params.get("data");
        String pkg = params.get("pkg");
        if (data != null && !data.isEmpty() && pkg != null) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec((pkg + "-0315").substring(0, 32).getBytes("UTF-8"), "AES"));
                byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(data));
                String inner = URLDecoder.decode(new String(plain, "UTF-8"), "UTF-8");
                for (String pair : inner.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put("data." + pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            } catch (Exception e) {
                params.put("data.error", e.toString());
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("licence server stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT));
    }
}
