// Stand-in for the Bukkit API: only what RRPNames calls. The server itself serves as plug-in manager, scheduler and services manager.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static Server getPluginManager() { return server; }
    public static Server getScheduler() { return server; }
    public static Server getServicesManager() { return server; }

    public static Collection<Player> getOnlinePlayers() {
        return List.copyOf(server.online.values());
    }

    /** The online player of that name when there is one. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player player = server.online.get(name);
        return player != null ? player : new OfflinePlayer(name);
    }
}
