/*
 * Bukkit event carrying a player's old and new first and last names. The old parts are fixed,
 * while listeners may rewrite the new parts or cancel through the Cancellable flag. One static
 * HandlerList is shared by every instance and returned by both getHandlers and getHandlerList, as
 * Bukkit's handler registration expects.
 */
package io.solvatia.rRPNames.api.events;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RPNameChangeEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final OfflinePlayer player;
    private final String oldFirstName;
    private final String oldLastName;

    private String newFirstName;
    private String newLastName;

    private boolean isCancelled;

    public RPNameChangeEvent(@NotNull OfflinePlayer player, @Nullable String oldFirstName, @Nullable String oldLastName, @NotNull String newFirstName, @NotNull String newLastName) {
        this.player = player;
        this.oldFirstName = oldFirstName;
        this.oldLastName = oldLastName;
        this.newFirstName = newFirstName;
        this.newLastName = newLastName;
    }

    @NotNull
    public OfflinePlayer getPlayer() {
        return player;
    }

    @Nullable
    public String getOldFullName() {
        // Yields null unless both old parts are set: old "Anna" with a null last name gives null,
        // while "Anna" and "Berg" give "Anna Berg".
        return (oldFirstName != null && oldLastName != null) ? oldFirstName + " " + oldLastName : null;
    }

    @NotNull
    public String getNewFullName() {
        // Joined on every call, so it reflects any change made through setNewFirstName or
        // setNewLastName by earlier listeners.
        return newFirstName + " " + newLastName;
    }

    @NotNull
    public String getNewFirstName() {
        return newFirstName;
    }

    public void setNewFirstName(@NotNull String newFirstName) {
        this.newFirstName = newFirstName;
    }

    @NotNull
    public String getNewLastName() {
        return newLastName;
    }

    public void setNewLastName(@NotNull String newLastName) {
        this.newLastName = newLastName;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.isCancelled = cancel;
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
