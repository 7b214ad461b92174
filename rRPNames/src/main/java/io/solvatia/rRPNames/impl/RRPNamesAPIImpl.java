/*
 * Implements the public name API on top of PlayerManager and NameValidator. Reads consult only the
 * profile cache, so they return null or false for players without a cached profile. Writes run on
 * CompletableFuture's default async executor, build a fresh profile for uncached players through
 * getOrCreateProfile, and save straight to file. Events are fired on the main thread through the
 * Bukkit scheduler.
 */
package io.solvatia.rRPNames.impl;

import io.solvatia.rRPNames.RRPNames;
import io.solvatia.rRPNames.api.RRPNamesAPI;
import io.solvatia.rRPNames.api.events.RPNameChangeEvent;
import io.solvatia.rRPNames.api.events.RPNameResetEvent;
import io.solvatia.rRPNames.data.PlayerManager;
import io.solvatia.rRPNames.data.RPProfile;
import io.solvatia.rRPNames.logic.NameValidator;
import io.solvatia.rRPNames.logic.ValidationResult;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RRPNamesAPIImpl implements RRPNamesAPI {

    private final RRPNames plugin;
    private final PlayerManager playerManager;
    private final NameValidator nameValidator;

    public RRPNamesAPIImpl(RRPNames plugin) {
        this.plugin = plugin;
        this.playerManager = plugin.getPlayerManager();
        this.nameValidator = plugin.getNameValidator();
    }

    @Override
    public boolean hasName(@NotNull OfflinePlayer player) {
        RPProfile profile = playerManager.getProfile(player.getUniqueId());
        return profile != null && profile.hasName();
    }

    @Override
    @Nullable
    public String getFullName(@NotNull OfflinePlayer player) {
        RPProfile profile = playerManager.getProfile(player.getUniqueId());
        return profile != null ? profile.getFullName() : null;
    }

    @Override
    @Nullable
    public String getFirstName(@NotNull OfflinePlayer player) {
        RPProfile profile = playerManager.getProfile(player.getUniqueId());
        return profile != null ? profile.getFirstName() : null;
    }

    @Override
    @Nullable
    public String getLastName(@NotNull OfflinePlayer player) {
        RPProfile profile = playerManager.getProfile(player.getUniqueId());
        return profile != null ? profile.getLastName() : null;
    }

    @Override
    @NotNull
    public CompletableFuture<Void> forceSetName(@NotNull OfflinePlayer player, @Nullable String firstName, @Nullable String lastName) {
        // Names are stored exactly as given, without formatting or validation, and no event is
        // fired; null parts are accepted.
        return CompletableFuture.runAsync(() -> {
            RPProfile profile = getOrCreateProfile(player);

            profile.setFirstName(firstName);
            profile.setLastName(lastName);

            playerManager.saveOfflineProfile(profile);
        });
    }

    @Override
    @NotNull
    public CompletableFuture<ValidationResult> setValidatedName(@NotNull OfflinePlayer player, @NotNull String firstName, @NotNull String lastName) {
        return CompletableFuture.supplyAsync(() -> {
            // Formatting runs before validation, so the checks apply to the names as they will be
            // stored.
            String formattedFirstName = nameValidator.formatNamePart(firstName);
            String formattedLastName = nameValidator.formatNamePart(lastName);

            ValidationResult result = nameValidator.validate(formattedFirstName, formattedLastName);
            if (result != ValidationResult.SUCCESS) {
                return result;
            }

            RPProfile profile = getOrCreateProfile(player);

            RPNameChangeEvent event = new RPNameChangeEvent(player, profile.getFirstName(), profile.getLastName(), formattedFirstName, formattedLastName);
            // This code runs in an async task, so the event is handed to the main thread through
            // the scheduler, and the task waits until it has been called.
            CompletableFuture.runAsync(() -> Bukkit.getPluginManager().callEvent(event), task -> Bukkit.getScheduler().runTask(plugin, task)).join();

            // A cancelled change is reported to the caller as NAME_TAKEN, and nothing is saved.
            if (event.isCancelled()) {
                return ValidationResult.NAME_TAKEN;
            }

            // The saved names are read back from the event after listeners have run, not taken
            // from the formatted locals.
            profile.setFirstName(event.getNewFirstName());
            profile.setLastName(event.getNewLastName());

            playerManager.saveOfflineProfile(profile);

            return ValidationResult.SUCCESS;
        });
    }

    @Override
    @NotNull
    public CompletableFuture<Void> resetName(@NotNull OfflinePlayer player) {
        return CompletableFuture.runAsync(() -> {
            RPProfile profile = getOrCreateProfile(player);

            // For an uncached player the reset acts on a fresh profile, so deleting the file is
            // its only lasting effect.
            playerManager.resetProfile(profile);

            // The event and the setup restart run on the main thread after the file is gone; setup
            // starts only if the player is online at that moment.
            Bukkit.getScheduler().runTask(plugin, () -> {
                Bukkit.getPluginManager().callEvent(new RPNameResetEvent(player));

                if (player.isOnline()) {
                    plugin.getSetupManager().startSetup(player.getPlayer());
                }
            });
        });
    }

    // Offline players have no cached profile, so a fresh one is created
    private RPProfile getOrCreateProfile(OfflinePlayer player) {
        // The fresh profile is never put into the cache, so later reads for that player still
        // return null until a profile is loaded.
        RPProfile profile = playerManager.getProfile(player.getUniqueId());
        if (profile == null) {
            profile = new RPProfile(player.getUniqueId());
        }
        return profile;
    }
}
