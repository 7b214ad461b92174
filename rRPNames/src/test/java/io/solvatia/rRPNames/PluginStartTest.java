/*
 * Checks that the plug-in enables with and without PlaceholderAPI, registers its API, and survives
 * a server reload and stop.
 */
package io.solvatia.rRPNames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PluginStartTest extends ServerTestBase {

    @Test
    void enablesReloadsAndDisables() throws Exception {
        start(true);
        assertTrue(output().contains("[INFO] [RRPNames] Successfully hooked into PlaceholderAPI."));
        assertTrue(output().contains("RRPNames (v1.0) has been enabled."));
        assertNotNull(api());

        console("join Steve", "reload");
        assertEquals(2, count("[Steve] title:"));
        server.stop();
        // Two disables are expected: one from the reload and one from the stop.
        assertEquals(2, count("RRPNames has been disabled!"));
    }

    @Test
    void enablesWithoutPlaceholderApi() throws Exception {
        start(false);
        assertTrue(output().contains("[WARNING] [RRPNames] PlaceholderAPI not found."));
        assertTrue(output().contains("has been enabled."));
    }
}
