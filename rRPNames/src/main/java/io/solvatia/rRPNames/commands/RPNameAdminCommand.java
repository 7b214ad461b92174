/*
 * Handles the admin command. After a permission check, reload re-reads the settings, while reset
 * and set act on a player who is online or has played before. Any other argument shape prints the
 * configured help lines. Reset and set go through the plug-in's API, which returns futures. The
 * reset reply is sent when its future completes. Set results are moved onto the main thread, where
 * setup is ended and a success or error message is sent.
 */
package io.solvatia.rRPNames.commands;

import io.solvatia.rRPNames.RRPNames;
import io.solvatia.rRPNames.config.Settings;
import io.solvatia.rRPNames.logic.NameValidator;
import io.solvatia.rRPNames.logic.ValidationResult;
import io.solvatia.rRPNames.utils.ChatUtil;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * /rpname reload | set <player> <first> <last> | reset <player>; anything else shows the help lines.
 */
public class RPNameAdminCommand implements CommandExecutor {

    private final RRPNames plugin;

    public RPNameAdminCommand(RRPNames plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        Settings settings = plugin.getSettings();
        if (!sender.hasPermission("rrpnames.admin")) {
            settings.sendMessage(sender, "no-permission");
            return true;
        }

        // With no arguments the command acts as help. Only the subcommand is lower-cased, so SET
        // matches set, while the player name and name parts keep their case.
        String subcommand = args.length > 0 ? args[0].toLowerCase() : "help";
        if (subcommand.equals("reload") && args.length == 1) {
            settings.reload();
            settings.sendMessage(sender, "config-reloaded");
            return true;
        }
        // The argument count is checked together with the subcommand: set needs exactly four
        // arguments (set, player, first, last) and reset exactly two. For example, "set Steve
        // Анна" has three arguments and falls through to help, as does reload with anything after
        // it.
        if (!(subcommand.equals("set") && args.length == 4) && !(subcommand.equals("reset") && args.length == 2)) {
            for (String line : settings.getMessageList("help")) {
                sender.sendMessage(ChatUtil.colorize(line));
            }
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        // Bukkit.getOfflinePlayer returns an object for any name, so a name never seen on this
        // server is rejected here instead of acting on an empty player.
        if (!target.isOnline() && !target.hasPlayedBefore()) {
            settings.sendMessage(sender, "player-not-found", "%player%", args[1]);
            return true;
        }

        if (subcommand.equals("reset")) {
            // The confirmation is sent only after the reset future completes, from the thread that
            // completes it.
            plugin.getApi().resetName(target).thenRun(() -> settings.sendMessage(sender, "name-reset", "%player%", args[1]));
            return true;
        }

        // The result is handled back on the main thread, which never waits for it.
        plugin.getApi().setValidatedName(target, args[2], args[3]).thenAccept(result -> Bukkit.getScheduler().runTask(plugin, () -> {
            if (result == ValidationResult.SUCCESS) {
                NameValidator validator = plugin.getNameValidator();
                // A successful set also ends any setup still running for the target, so that
                // player is released at once.
                plugin.getSetupManager().finishSetup(target.getUniqueId());
                // Each part goes through formatNamePart, so with forced capitalisation "анна берг"
                // is echoed as "Анна Берг".
                settings.sendMessage(sender, "name-set", "%player%", args[1], "%name%", validator.formatNamePart(args[2]) + " " + validator.formatNamePart(args[3]));
                return;
            }
            // The same bounds as in setup: last-name bounds for last-name length errors, else first-name bounds.
            boolean lastNameError = result == ValidationResult.LASTNAME_TOO_SHORT || result == ValidationResult.LASTNAME_TOO_LONG;
            int min = lastNameError ? settings.VALIDATION_MIN_LASTNAME_LENGTH : settings.VALIDATION_MIN_FIRSTNAME_LENGTH;
            int max = lastNameError ? settings.VALIDATION_MAX_LASTNAME_LENGTH : settings.VALIDATION_MAX_FIRSTNAME_LENGTH;
            // The message key comes from the enum name, for example LASTNAME_TOO_SHORT gives
            // "error-lastname-too-short". The %min% and %max% values are passed for every error;
            // errors that are not about length get the first-name bounds.
            settings.sendMessage(sender, "error-" + result.name().toLowerCase().replace("_", "-"), "%min%", String.valueOf(min), "%max%", String.valueOf(max));
        }));
        return true;
    }
}
