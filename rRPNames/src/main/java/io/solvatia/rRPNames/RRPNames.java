/*
 * Bukkit plugin entry point that builds the shared services once in onEnable and exposes them to
 * other classes through getters. Enabling creates settings, profile storage, name validation and
 * setup handling, registers the connection listener and the rpname command, and hooks placeholders
 * when PlaceholderAPI is present. It then loads profiles for players already online, starts the
 * update check and publishes the API as a Bukkit service. Disabling writes every cached profile
 * back to disk.
 */
package io.solvatia.rRPNames;

import io.solvatia.rRPNames.api.RRPNamesAPI;
import io.solvatia.rRPNames.commands.RPNameAdminCommand;
import io.solvatia.rRPNames.config.Settings;
import io.solvatia.rRPNames.data.PlayerManager;
import io.solvatia.rRPNames.data.RPProfile;
import io.solvatia.rRPNames.impl.RRPNamesAPIImpl;
import io.solvatia.rRPNames.listeners.PlayerConnectionListener;
import io.solvatia.rRPNames.logic.NameValidator;
import io.solvatia.rRPNames.logic.SetupManager;
import io.solvatia.rRPNames.logic.UpdateChecker;
import io.solvatia.rRPNames.placeholders.NamePlaceholders;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class RRPNames extends JavaPlugin {

    private Settings settings;
    private PlayerManager playerManager;
    private NameValidator nameValidator;
    private SetupManager setupManager;
    private RRPNamesAPI api;

    @Override
    public void onEnable() {


        this.settings = new Settings(this);
        this.playerManager = new PlayerManager(this);
        this.nameValidator = new NameValidator(this);
        this.setupManager = new SetupManager(this);

        Bukkit.getPluginManager().registerEvents(new PlayerConnectionListener(this), this);

        getCommand("rpname").setExecutor(new RPNameAdminCommand(this));

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new NamePlaceholders(this).register();
            getLogger().info("Successfully hooked into PlaceholderAPI.");
        } else {
            getLogger().warning("PlaceholderAPI not found. This plugin's primary function is to provide placeholders.");
        }

        // Players already online (e.g. after a reload) get their profiles loaded here
        for (Player player : Bukkit.getOnlinePlayers()) {
            playerManager.loadProfile(player);
            RPProfile profile = playerManager.getProfile(player.getUniqueId());
            // A profile without a name sends the player straight into setup; the null check guards
            // the lookup made just after loading.
            if (profile != null && !profile.hasName()) {
                setupManager.startSetup(player);
            }
        }

        UpdateChecker updateChecker = new UpdateChecker(this, "exampledev/RRPNames");
        updateChecker.check();
        // The checker is also an event listener, and it is registered after its check has been
        // started.
        getServer().getPluginManager().registerEvents(updateChecker, this);

        // The implementation copies the player manager and name validator from the getters in its
        // constructor, so it must be created after both are assigned; creating it earlier would
        // capture nulls.
        this.api = new RRPNamesAPIImpl(this);
        getServer().getServicesManager().register(RRPNamesAPI.class, this.api, this, ServicePriority.Normal);

        getLogger().info("RRPNames (v" + getDescription().getVersion() + ") has been enabled.");

    }

    @Override
    public void onDisable() {

        // The manager is null when enabling stopped before it was created, so saving is skipped
        // instead of failing during shutdown.
        if (playerManager != null) {
            playerManager.saveAllOnlinePlayers();
        }

        getLogger().info("RRPNames has been disabled!");
    }

    public Settings getSettings() { return settings; }
    public PlayerManager getPlayerManager() { return playerManager; }
    public NameValidator getNameValidator() { return nameValidator; }
    public SetupManager getSetupManager() { return setupManager; }

    public RRPNamesAPI getApi() {
        return api;
    }
}
