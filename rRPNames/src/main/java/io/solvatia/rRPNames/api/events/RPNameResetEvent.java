/*
 * Bukkit event announcing that a player's name is reset. It holds only the player, cannot be
 * cancelled, and shares one static HandlerList across instances, following Bukkit's getHandlerList
 * convention.
 */
package io.solvatia.rRPNames.api.events;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class RPNameResetEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final OfflinePlayer player;

    public RPNameResetEvent(@NotNull OfflinePlayer player) {
        this.player = player;
    }

    @NotNull
    public OfflinePlayer getPlayer() {
        return player;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    @NotNull
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
