/*
 * Reads config.yml into public fields and formats chat messages from its messages section. The
 * constructor writes the default config if none exists, then calls reload, which re-reads the file
 * and refreshes every field. Callers that copied a field value only see changes if they read the
 * field again. Messages are looked up under the messages. prefix, placeholders are substituted
 * pairwise, and the plugin prefix is placed in front before colorizing.
 */
package io.solvatia.rRPNames.config;

import io.solvatia.rRPNames.RRPNames;
import io.solvatia.rRPNames.utils.ChatUtil;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class Settings {
    private final RRPNames plugin;
    /**
     * Replaced on each reload, and getMessage and getMessageList read from it, so message changes
     * apply as soon as reload finishes.
     */
    private FileConfiguration config;

    public String PLUGIN_PREFIX;
    public boolean SETUP_LOOP_TITLE;
    public int SETUP_LOOP_INTERVAL_SECONDS;
    public boolean SETUP_BLOCK_ACTIONS_BEFORE_SETUP;
    public NameLanguage VALIDATION_LANGUAGE;
    public boolean VALIDATION_ALLOW_NUMBERS;
    public boolean VALIDATION_ALLOW_HYPHENS;
    public int VALIDATION_MIN_FIRSTNAME_LENGTH;
    public int VALIDATION_MAX_FIRSTNAME_LENGTH;
    public int VALIDATION_MIN_LASTNAME_LENGTH;
    public int VALIDATION_MAX_LASTNAME_LENGTH;
    public boolean VALIDATION_PREVENT_DUPLICATES;
    public boolean VALIDATION_FORCE_CAPITALIZATION;
    public String DISPLAY_PLACEHOLDER_NOT_SET;

    public Settings(RRPNames plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
        reload();
    }

    /**
     * The constructor and any later reload both go through here; reloadConfig must come before
     * getConfig, or the old in-memory copy would be read again.
     */
    public void reload() {
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        loadValues();
    }

    private void loadValues() {
        PLUGIN_PREFIX = config.getString("plugin-prefix", "&d&lRP &8»&r");

        SETUP_LOOP_TITLE = config.getBoolean("setup.loop-title", true);
        SETUP_LOOP_INTERVAL_SECONDS = config.getInt("setup.loop-interval-seconds", 5);
        SETUP_BLOCK_ACTIONS_BEFORE_SETUP = config.getBoolean("setup.block-actions-before-setup", true);

        // The value is uppercased before lookup, so "latin" selects LATIN; an unknown value such
        // as "greek" makes valueOf throw, which logs a warning and falls back to CYRILLIC.
        try {
            VALIDATION_LANGUAGE = NameLanguage.valueOf(config.getString("validation.language", "CYRILLIC").toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid language in config.yml! Defaulting to CYRILLIC.");
            VALIDATION_LANGUAGE = NameLanguage.CYRILLIC;
        }

        VALIDATION_ALLOW_NUMBERS = config.getBoolean("validation.allow-numbers", false);
        VALIDATION_ALLOW_HYPHENS = config.getBoolean("validation.allow-hyphens", true);
        VALIDATION_MIN_FIRSTNAME_LENGTH = config.getInt("validation.min-firstname-length", 3);
        VALIDATION_MAX_FIRSTNAME_LENGTH = config.getInt("validation.max-firstname-length", 15);
        VALIDATION_MIN_LASTNAME_LENGTH = config.getInt("validation.min-lastname-length", 3);
        VALIDATION_MAX_LASTNAME_LENGTH = config.getInt("validation.max-lastname-length", 15);
        VALIDATION_PREVENT_DUPLICATES = config.getBoolean("validation.prevent-duplicates", true);
        VALIDATION_FORCE_CAPITALIZATION = config.getBoolean("validation.force-capitalization", true);

        DISPLAY_PLACEHOLDER_NOT_SET = config.getString("display.placeholders.name-not-set-text", "Незнакомец");
    }

    public String getMessage(String key, String defaultValue) {
        return config.getString("messages." + key, defaultValue);
    }

    // Replacements are given as pairs: placeholder, value
    public void sendMessage(CommandSender sender, String key, String... replacements) {
        // A missing key still produces a visible error text that names the key, rather than null.
        String message = getMessage(key, "&cСообщение не найдено: " + key);
        // Each step consumes one placeholder and its value; with ("%p%", "Ann", "%q%") every %p%
        // becomes Ann, and the unpaired %q% is skipped by the bounds check.
        for (int i = 0; i < replacements.length; i += 2) {
            if (i + 1 < replacements.length) {
                message = message.replace(replacements[i], replacements[i+1]);
            }
        }
        // Prefix and message are joined with a space and passed to ChatUtil.colorize as one
        // string.
        sender.sendMessage(ChatUtil.colorize(PLUGIN_PREFIX + " " + message));
    }

    /**
     * Each constant gives a regex class matching one character. ANY's class matches any character
     * except line breaks.
     */
    public enum NameLanguage {
        CYRILLIC("[а-яА-ЯЁё]"),
        LATIN("[a-zA-Z]"),
        ANY("[^\\r\\n]");

        private final String regexPart;

        NameLanguage(String regexPart) {
            this.regexPart = regexPart;
        }

        public String getRegexPart() {
            return regexPart;
        }
    }

    public List<String> getMessageList(String key) {
        return config.getStringList("messages." + key);
    }
}
