/*
 * Ties each player's connection to the profile and setup managers. On join the profile is loaded,
 * and setup starts when either name part is missing. On quit, setup is ended before the profile is
 * saved and unloaded. Chat is first offered to setup, and move and interact events are cancelled
 * while setup runs if the settings ask for it.
 */
package io.solvatia.rRPNames.listeners;

import io.solvatia.rRPNames.RRPNames;
import io.solvatia.rRPNames.data.PlayerManager;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Loads profiles on join and saves them on quit; players without a name go through setup.
 */
public class PlayerConnectionListener implements Listener {

    private final RRPNames plugin;

    public PlayerConnectionListener(RRPNames plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PlayerManager playerManager = plugin.getPlayerManager();
        playerManager.loadProfile(player);
        if (!playerManager.getProfile(player.getUniqueId()).hasName()) {
            plugin.getSetupManager().startSetup(player);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // Setup is ended before the save, so no setup state is left behind for a player who has
        // left.
        plugin.getSetupManager().finishSetup(uuid);
        plugin.getPlayerManager().saveAndUnloadProfile(uuid);
    }

    // The name typed during setup is cancelled, so it is not broadcast.
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        if (plugin.getSetupManager().handleChatInput(event.getPlayer(), event.getMessage())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        blockBeforeSetup(event.getPlayer(), event);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        blockBeforeSetup(event.getPlayer(), event);
    }

    private void blockBeforeSetup(Player player, Cancellable event) {
        // The flag is read from the current settings on every event, so a config reload changes
        // the blocking without re-registering the listener.
        if (plugin.getSettings().SETUP_BLOCK_ACTIONS_BEFORE_SETUP && plugin.getSetupManager().isInSetup(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
