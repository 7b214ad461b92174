// Stand-in for the Bukkit API: a player known by name, with an offline-mode UUID.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.entity.Player;

public class OfflinePlayer {
    private final String name;
    private final UUID uuid;

    public OfflinePlayer(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public Player getPlayer() { return Bukkit.server.online.get(name); }
    /**
     * Compares by identity, so another OfflinePlayer of an online name gives false, unlike Bukkit.
     */
    public boolean isOnline() { return Bukkit.server.online.get(name) == this; }
    public boolean hasPlayedBefore() { return Bukkit.server.played.contains(name); }
    public boolean isOp() { return Bukkit.server.ops.contains(name); }
}
