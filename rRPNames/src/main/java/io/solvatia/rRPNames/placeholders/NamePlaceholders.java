/*
 * Registers a PlaceholderAPI expansion under the identifier "rrpnames". It answers fullname,
 * firstname, lastname and initials from the player's profile. Players without a name get the
 * configured not-set text for those four. Any other parameter returns null, which PlaceholderAPI
 * leaves unreplaced.
 */
package io.solvatia.rRPNames.placeholders;

import io.solvatia.rRPNames.RRPNames;
import io.solvatia.rRPNames.data.RPProfile;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NamePlaceholders extends PlaceholderExpansion {

    private final RRPNames plugin;

    public NamePlaceholders(RRPNames plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "rrpnames";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        // The version comes from the plugin's description.
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        if (player == null) {
            return null;
        }

        RPProfile profile = plugin.getPlayerManager().getProfile(player.getUniqueId());

        if (profile != null && profile.hasName()) {
            // Parameters are matched case-insensitively.
            switch (params.toLowerCase()) {
                case "fullname":
                    return profile.getFullName();
                case "firstname":
                    return profile.getFirstName();
                case "lastname":
                    return profile.getLastName();
                case "initials":
                    // Shows the first name in full plus the last name's first letter, so "Anna
                    // Smith" becomes "Anna S.".
                    return profile.getFirstName() + " " + profile.getLastName().charAt(0) + ".";
            }
        } else {
            // A missing profile and an unnamed profile are treated alike.
            switch (params.toLowerCase()) {
                case "fullname":
                case "firstname":
                case "lastname":
                case "initials":
                    return plugin.getSettings().DISPLAY_PLACEHOLDER_NOT_SET;
            }
        }

        // Reached for any unrecognized parameter, named or not.
        return null;
    }
}
