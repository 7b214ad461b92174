/*
 * Keeps one RPProfile per online player in a concurrent map keyed by UUID and persists each
 * profile as playerdata/<uuid>.yml with firstname and lastname keys. Profiles enter the cache
 * through loadProfile and leave it through saveAndUnloadProfile. Other methods save profiles that
 * are not cached, check names across the cache and the files, or reset a profile. File saves go
 * through one synchronized method, so two saves never write at the same time.
 */
package io.solvatia.rRPNames.data;

import io.solvatia.rRPNames.RRPNames;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerManager {

    private final RRPNames plugin;
    private final File playerDataFolder;
    private final Map<UUID, RPProfile> profileCache = new ConcurrentHashMap<>();

    public PlayerManager(RRPNames plugin) {
        this.plugin = plugin;
        this.playerDataFolder = new File(plugin.getDataFolder(), "playerdata");
        if (!playerDataFolder.exists()) {
            playerDataFolder.mkdirs();
        }
    }

    public void loadProfile(Player player) {
        // A player with no file gets a profile built only from the UUID.
        File playerFile = new File(playerDataFolder, player.getUniqueId() + ".yml");

        RPProfile profile = new RPProfile(player.getUniqueId());

        if (playerFile.exists()) {
            FileConfiguration data = YamlConfiguration.loadConfiguration(playerFile);
            profile.setFirstName(data.getString("firstname"));
            profile.setLastName(data.getString("lastname"));
        }

        profileCache.put(player.getUniqueId(), profile);
    }

    public void saveAndUnloadProfile(UUID uuid) {
        RPProfile profile = profileCache.get(uuid);
        // Unknown UUIDs are ignored, so a second call for the same player saves nothing.
        if (profile == null) return;

        saveProfileToFile(profile);
        profileCache.remove(uuid);
    }

    public void saveOfflineProfile(RPProfile profile) {
        saveProfileToFile(profile);
    }

    private synchronized void saveProfileToFile(RPProfile profile) {
        File playerFile = new File(playerDataFolder, profile.getUuid() + ".yml");
        // Loading the existing file first keeps any other keys it holds; only the two name keys
        // are overwritten.
        FileConfiguration data = YamlConfiguration.loadConfiguration(playerFile);

        data.set("firstname", profile.getFirstName());
        data.set("lastname", profile.getLastName());

        try {
            data.save(playerFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save profile for " + profile.getUuid(), e);
        }
    }

    public RPProfile getProfile(UUID uuid) {
        return profileCache.get(uuid);
    }

    public void saveAllOnlinePlayers() {
        // Saves without removing anything, so the cache stays usable if the plugin keeps running.
        for (UUID uuid : profileCache.keySet()) {
            saveProfileToFile(profileCache.get(uuid));
        }
    }


    // Checks cached profiles first, then the stored files of players not in the cache
    public boolean isNameTaken(String fullName) {
        for (RPProfile profile : profileCache.values()) {
            if (fullName.equalsIgnoreCase(profile.getFullName())) {
                return true;
            }
        }

        File[] files = playerDataFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files != null) {
            for (File file : files) {
                // Files of cached players are skipped because the cached copy, checked above, can
                // hold newer names than the disk.
                if (profileCache.containsKey(UUID.fromString(file.getName().replace(".yml", "")))) continue;

                FileConfiguration data = YamlConfiguration.loadConfiguration(file);
                // Missing parts become empty and trim drops the leftover space, so a file with
                // only firstname Ann matches "Ann".
                String storedName = data.getString("firstname", "") + " " + data.getString("lastname", "");
                if (fullName.equalsIgnoreCase(storedName.trim())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clears the names on the given object and deletes its file; a cached profile stays in the
     * cache.
     */
    public void resetProfile(RPProfile profile) {
        profile.setFirstName(null);
        profile.setLastName(null);
        File playerFile = new File(playerDataFolder, profile.getUuid() + ".yml");
        if (playerFile.exists()) {
            playerFile.delete();
        }
    }
}
