/*
 * Shared harness for the plug-in tests. It builds a test server that writes to an in-memory buffer
 * and loads the compiled plug-in from target/classes. Helpers edit config.yml, send console
 * actions, search the output and tick until a condition holds. Everything runs on the test thread,
 * so scheduled work runs only when a helper ticks.
 */
package io.solvatia.rRPNames;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.solvatia.rRPNames.api.RRPNamesAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in on the stand-in server; the test thread is the main thread and ticks it.
 */
abstract class ServerTestBase {

    /**
     * JUnit gives each test a fresh temporary folder, so plug-in data and config do not carry over
     * between tests.
     */
    @TempDir
    File folder;
    /**
     * All server output collects here as UTF-8, so Cyrillic messages compare correctly.
     */
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    Server server;
    RRPNames plugin;

    // The update check goes to a closed port of this machine unless the config pairs say otherwise
    void start(boolean placeholderApi, Object... config) throws Exception {
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8), placeholderApi);
        plugin = (RRPNames) server.loadPlugin(new File("target/classes"));
        // The default config is written first, so configure has a file to edit, and the overrides
        // are in place before onEnable reads it.
        plugin.saveDefaultConfig();
        // Nothing listens on port 1 of localhost, so the check fails and logs the warning that
        // failedCheckWarnsAndPluginRuns waits for.
        configure("update-checker.api-url", "http://127.0.0.1:1");
        configure(config);
        server.enablePlugin(plugin);
    }

    // Edits config.yml as an admin would: key, value pairs
    void configure(Object... pairs) throws Exception {
        File file = new File(plugin.getDataFolder(), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) {
            config.set((String) pairs[i], pairs[i + 1]);
        }
        config.save(file);
    }

    void console(String... lines) throws Exception {
        for (String line : lines) {
            server.console(line);
        }
    }

    String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    int count(String text) {
        // Counts non-overlapping occurrences. A limit of -1 keeps trailing empty pieces, so "aXbX"
        // split on "X" gives 3 pieces and a count of 2.
        return output().split(Pattern.quote(text), -1).length - 1;
    }

    void tickUntil(BooleanSupplier condition) throws InterruptedException {
        // Ticks at most 400 times, at least four seconds with the sleeps. The sleep lets
        // background threads, such as the update check, make progress between ticks.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            server.tick();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean(), output());
    }

    void awaitOutput(String text) throws InterruptedException {
        tickUntil(() -> output().contains(text));
    }

    <T> T await(CompletableFuture<T> future) throws InterruptedException {
        tickUntil(future::isDone);
        // Once tickUntil has seen the future done, join returns its value or rethrows its failure.
        return future.join();
    }

    RRPNamesAPI api() {
        return Bukkit.getServicesManager().load(RRPNamesAPI.class);
    }

    OfflinePlayer player(String name) {
        return Bukkit.getOfflinePlayer(name);
    }

    YamlConfiguration stored(String name) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "playerdata/" + player(name).getUniqueId() + ".yml"));
    }
}
