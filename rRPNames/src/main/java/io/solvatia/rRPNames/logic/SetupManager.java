/*
 * Runs the chat-based naming flow for a player. startSetup marks the player as in setup and shows
 * a title, optionally repeating it on a timer. handleChatInput then takes that player's chat
 * lines, formats and validates them, and stores a valid name on the profile. finishSetup ends the
 * flow. The playersInSetup map is the shared state: a key's presence means "in setup", and
 * finishSetup removes the key and cancels any repeating task.
 */
package io.solvatia.rRPNames.logic;

import io.solvatia.rRPNames.RRPNames;
import io.solvatia.rRPNames.config.Settings;
import io.solvatia.rRPNames.data.PlayerManager;
import io.solvatia.rRPNames.data.RPProfile;
import io.solvatia.rRPNames.utils.ChatUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class SetupManager {

    private final RRPNames plugin;
    private final Settings settings;
    private final PlayerManager playerManager;
    private final NameValidator nameValidator;
    /**
     * The value is null when title looping is off, so membership must be tested with containsKey,
     * never by checking get for null.
     */
    private final Map<UUID, BukkitTask> playersInSetup = new HashMap<>();

    public SetupManager(RRPNames plugin) {
        this.plugin = plugin;
        this.settings = plugin.getSettings();
        this.playerManager = plugin.getPlayerManager();
        this.nameValidator = plugin.getNameValidator();
    }

    public void startSetup(Player player) {
        // Ignoring repeat calls prevents a second timer from being scheduled for the same player.
        if (isInSetup(player.getUniqueId())) {
            return;
        }

        sendSetupTitle(player);

        if (settings.SETUP_LOOP_TITLE) {
            BukkitTask task = new BukkitRunnable() {
                @Override
                public void run() {
                    // The task cancels itself once the player is offline or no longer in the map.
                    if (!player.isOnline() || !playersInSetup.containsKey(player.getUniqueId())) {
                        this.cancel();
                        return;
                    }
                    sendSetupTitle(player);
                }
            }.runTaskTimer(plugin, settings.SETUP_LOOP_INTERVAL_SECONDS * 20L, settings.SETUP_LOOP_INTERVAL_SECONDS * 20L);
            playersInSetup.put(player.getUniqueId(), task);
        } else {
            playersInSetup.put(player.getUniqueId(), null);
        }
    }

    /**
     * Returns true whenever the player is in setup, even when input is rejected, so the caller can
     * tell the message was consumed. It returns false only for players not in setup.
     */
    public boolean handleChatInput(Player player, String message) {
        if (!isInSetup(player.getUniqueId())) {
            return false;
        }

        // Splits at the first run of whitespace into at most two parts. A single word gives one
        // part and an invalid-format error. With three or more words, everything after the first
        // is kept whole as the last name and goes to validation.
        String[] parts = message.trim().split("\\s+", 2);
        if (parts.length != 2) {
            sendMessage(player, "error-invalid-format");
            return true;
        }

        // Formatting happens before validation, so the length, duplicate and character checks see
        // the capitalized form.
        String firstName = nameValidator.formatNamePart(parts[0]);
        String lastName = nameValidator.formatNamePart(parts[1]);

        ValidationResult result = nameValidator.validate(firstName, lastName);

        if (result != ValidationResult.SUCCESS) {
            // The key comes from the enum name, for example LASTNAME_TOO_LONG becomes
            // "error-lastname-too-long".
            String key = "error-" + result.name().toLowerCase().replace("_", "-");
            // The last-name limits fill %min% and %max% only for last-name length errors. Every
            // other error gets the first-name limits.
            boolean lastNameError = result == ValidationResult.LASTNAME_TOO_SHORT || result == ValidationResult.LASTNAME_TOO_LONG;
            int min = lastNameError ? settings.VALIDATION_MIN_LASTNAME_LENGTH : settings.VALIDATION_MIN_FIRSTNAME_LENGTH;
            int max = lastNameError ? settings.VALIDATION_MAX_LASTNAME_LENGTH : settings.VALIDATION_MAX_FIRSTNAME_LENGTH;
            sendMessage(player, key, "%min%", String.valueOf(min), "%max%", String.valueOf(max));
            return true;
        }

        RPProfile profile = playerManager.getProfile(player.getUniqueId());
        profile.setFirstName(firstName);
        profile.setLastName(lastName);

        finishSetup(player.getUniqueId());

        sendMessage(player, "success-name-set", "%name%", profile.getFullName());
        return true;
    }

    public void finishSetup(UUID playerUUID) {
        BukkitTask task = playersInSetup.remove(playerUUID);
        if (task != null) {
            task.cancel();
        }
    }

    public boolean isInSetup(UUID playerUUID) {
        return playersInSetup.containsKey(playerUUID);
    }

    private void sendSetupTitle(Player player) {
        String title = ChatUtil.colorize(settings.getMessage("setup-title", "&fУстановите имя"));
        String subtitle = ChatUtil.colorize(settings.getMessage("setup-subtitle", "&7Напишите в чат: Имя Фамилия"));
        // The stay time is the loop interval in ticks minus 20, for the 10-tick fade-in plus
        // 10-tick fade-out. With 5 seconds that is 10 + 80 + 10 = 100 ticks, matching the timer
        // period so the titles follow one after another.
        player.sendTitle(title, subtitle, 10, (settings.SETUP_LOOP_INTERVAL_SECONDS * 20) - 20, 10);
    }

    /**
     * Replacements are read as placeholder/value pairs. A trailing unpaired element is ignored by
     * the bounds check.
     */
    private void sendMessage(Player player, String key, String... replacements) {
        String message = settings.getMessage(key, "&cСообщение не найдено: " + key);
        for (int i = 0; i < replacements.length; i += 2) {
            if (i + 1 < replacements.length) {
                message = message.replace(replacements[i], replacements[i + 1]);
            }
        }
        // Prefix and message are joined with a space before colorizing, so color codes in either
        // part take effect.
        player.sendMessage(ChatUtil.colorize(settings.PLUGIN_PREFIX + " " + message));
    }
}
