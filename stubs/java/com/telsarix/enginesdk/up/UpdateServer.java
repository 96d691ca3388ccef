/*
 * Stand-in for the engine update server (not available): a small HTTP server on this machine that
 * serves the signature files of one folder, and update.lst, made from each file's "version=N"
 * line. The updater stand-in finds it through the setting in SUarez/conf/update.cfg.
 * Run: java -cp target/classes com.telsarix.enginesdk.up.UpdateServer <folder> <port>
 */
package com.telsarix.enginesdk.up;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;
    private final File root;

    public UpdateServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for the update.cfg setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        if (name.equals("update.lst")) {
            StringBuilder list = new StringBuilder();
            File[] files = root.listFiles();
            for (File f : files == null ? new File[0] : files) {
                long version = EngineManagerWrapper.installedVersion(f);
                if (version > 0) {
                    list.append(f.getName()).append(' ').append(version).append('\n');
                }
            }
            body = list.toString().getBytes("UTF-8");
        } else if (!name.contains("/") && new File(root, name).isFile()) {
            body = Files.readAllBytes(new File(root, name).toPath());
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        UpdateServer s = new UpdateServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Update server stand-in at " + s.getUrl());
    }
}
