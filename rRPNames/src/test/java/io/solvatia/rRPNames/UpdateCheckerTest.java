/*
 * Tests the update check against a local HTTP server that answers with a newer release tag, and
 * against a port where nothing listens.
 */
package io.solvatia.rRPNames;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class UpdateCheckerTest extends ServerTestBase {

    @Test
    void newerVersionIsToldToAdminsOnJoin() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into the config.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/repos/exampledev/RRPNames/releases/latest", exchange -> {
            byte[] body = "{\"tag_name\":\"v9.9.9\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            start(true, "update-checker.api-url", "http://127.0.0.1:" + http.getAddress().getPort());
            awaitOutput("[WARNING] [RRPNames] A new version of RRPNames is available: v9.9.9 (running v1.0).");
        } finally {
            // The HTTP server stops once the warning appears. The new version is already kept, so
            // the later joins need no network.
            http.stop(0);
        }
        console("op Admin", "join Admin", "join Steve");
        assertTrue(output().contains("[Admin] §d§lRP §8»§r §eДоступна новая версия RRPNames: §f9.9.9"));
        // Steve is not an operator, so he lacks rrpnames.admin and gets no notice.
        assertFalse(output().contains("[Steve] §d§lRP §8»§r §eДоступна"));
    }

    @Test
    void failedCheckWarnsAndPluginRuns() throws Exception {
        start(true);
        awaitOutput("[WARNING] [RRPNames] Could not check for updates");
        assertNotNull(api());
    }
}
