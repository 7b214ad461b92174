/*
 * Fetches the latest release tag once, on a background thread, and compares it with the running
 * version. A differing tag is kept in a volatile field that the main-thread join handler reads to
 * notify holders of rrpnames.admin.
 */
package io.solvatia.rRPNames.logic;

import io.solvatia.rRPNames.RRPNames;

import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Asks the releases API for the latest tag of the repository and tells admins on join when it is another version.
 */
public class UpdateChecker implements Listener {

    private final RRPNames plugin;
    private final String repository;
    private volatile String newVersion;

    public UpdateChecker(RRPNames plugin, String repository) {
        this.plugin = plugin;
        this.repository = repository;
    }

    // Runs off the main thread; a failed request logs one warning and nothing else.
    public void check() {
        // The base URL comes from config, with GitHub's API as the default. The repository path is
        // appended to form the releases/latest endpoint.
        String url = plugin.getConfig().getString("update-checker.api-url", "https://api.github.com") + "/repos/" + repository + "/releases/latest";
        // The version is read from plugin.yml on the calling thread, before the background task
        // starts.
        String current = plugin.getDescription().getVersion();
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // The ten-second timeout limits how long the request waits for a response. A new
                // HttpClient is built for each check.
                HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).build();
                String body = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
                // A leading lower-case "v" is dropped, so the tag "v9.9.9" compares equal to
                // version "9.9.9". A body with no tag_name throws, and the catch below handles it.
                String latest = JsonParser.parseString(body).getAsJsonObject().get("tag_name").getAsString().replaceFirst("^v", "");
                if (latest.equals(current)) {
                    plugin.getLogger().info("RRPNames is up to date (v" + current + ").");
                } else {
                    // Written on the background thread; volatile makes the value visible to onJoin
                    // without locking. This class never clears it.
                    newVersion = latest;
                    plugin.getLogger().warning("A new version of RRPNames is available: v" + latest + " (running v" + current + ").");
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Could not check for updates: " + e);
            }
        });
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (newVersion != null && event.getPlayer().hasPermission("rrpnames.admin")) {
            plugin.getSettings().sendMessage(event.getPlayer(), "update-available", "%version%", newVersion);
        }
    }
}
