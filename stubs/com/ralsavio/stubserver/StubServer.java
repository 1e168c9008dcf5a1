/*
 * Stand-in for the platform's server (not part of the app, and not the real platform): a small
 * HTTP server on 127.0.0.1 that answers every REST route of the app's network/*Api interfaces,
 * the captcha image and the contract pages, from state held in memory (see Platform). Run it on
 * its own with `main [port]` (default 18080), or start and stop it inside a test.
 */
package com.ralsavio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StubServer implements HttpHandler {

    private final int mRequestedPort;
    private HttpServer mServer;
    private Platform mPlatform;

    /**
     * @param port the port to listen on; 0 takes a free one (see getPort)
     */
    public StubServer(int port) {
        mRequestedPort = port;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080).start();
        System.out.println("[stub-server] platform stand-in on http://127.0.0.1:" + server.getPort());
    }

    /**
     * Binds 127.0.0.1, seeds a fresh catalogue (no members) and starts answering.
     */
    public StubServer start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mRequestedPort), 0);
        mServer.createContext("/", this);
        mPlatform = new Platform("http://127.0.0.1:" + mServer.getAddress().getPort());
        mServer.start();
        return this;
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /**
     * The port bound by start().
     */
    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * http://127.0.0.1:port, the value for the app's platform.host setting.
     */
    public String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * The last SMS code "sent" to the mobile (register, bind, change, resets and payments), or null.
     */
    public String lastSmsCode(String mobile) {
        synchronized (mPlatform) {
            return mPlatform.lastSmsCode(mobile);
        }
    }

    /**
     * The text of the captcha issued under the token (the Captcha-Token cookie), or null.
     */
    public String captchaText(String token) {
        synchronized (mPlatform) {
            return mPlatform.captchaText(token);
        }
    }

    /**
     * Creates a member the way the platform's web site does (username and md5 password; the mobile
     * may be null), with the gifts of a registration.
     *
     * @return the member's uuid
     */
    public String addMember(String username, String passwordMd5, String mobile) {
        synchronized (mPlatform) {
            return mPlatform.addMember(username, passwordMd5, mobile);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("form-urlencoded")) {
                parse(body, params);
            }
            Platform.Reply reply;
            synchronized (mPlatform) {
                reply = mPlatform.handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        params, exchange.getRequestHeaders());
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            if (reply.cookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
