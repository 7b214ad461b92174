/*
 * Drives the admin command through console actions on the test server. It checks chat output,
 * setup state, placeholders and the player's data file.
 */
package io.solvatia.rRPNames;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class AdminCommandTest extends ServerTestBase {

    @Test
    void adminSetsResetsAndReloads() throws Exception {
        start(true);
        // The names are typed in lower case, so the echoed and placeholder values show the
        // capitalisation applied on set.
        console("op Admin", "join Admin", "join Steve", "cmd Admin rpname set Steve анна берг");
        awaitOutput("[Admin] §d§lRP §8»§r §aИгроку Steve установлено имя §fАнна Берг");
        assertFalse(plugin.getSetupManager().isInSetup(player("Steve").getUniqueId()));
        console("papi Steve %rrpnames_fullname%");
        assertTrue(output().contains("\nАнна Берг\n"));

        File file = new File(plugin.getDataFolder(), "playerdata/" + player("Steve").getUniqueId() + ".yml");
        assertTrue(file.exists());
        console("cmd Admin rpname reset Steve");
        awaitOutput("[Admin] §d§lRP §8»§r §aИмя игрока Steve сброшено");
        // The reset's effect is awaited through Steve's setup titles before the data file is
        // expected to be gone.
        tickUntil(() -> count("[Steve] title:") == 2);
        assertFalse(file.exists());

        // Only config.yml is edited here. The reload command must pick up the new prefix, as the
        // next message shows.
        configure("plugin-prefix", "&6Имена");
        console("cmd console rpname reload");
        assertTrue(output().contains("\n§6Имена §aКонфигурация перезагружена\n"));
    }

    @Test
    void refusalsAndHelp() throws Exception {
        start(true);
        // Covers each refusal path in turn: a non-admin sender, an unknown player, a last name
        // that is too short, and a set with missing arguments that falls back to help.
        console("join Steve", "cmd Steve rpname reload", "cmd console rpname reset Nobody", "cmd console rpname set Steve Анна Б", "cmd console rpname set Steve");
        assertTrue(output().contains("[Steve] §d§lRP §8»§r §cУ вас нет прав на эту команду"));
        assertTrue(output().contains("§cИгрок Nobody не найден"));
        assertTrue(output().contains("§d/rpname reload §7— перезагрузить конфигурацию\n§d/rpname set"));
        awaitOutput("§cФамилия слишком короткая: от 3 до 15 символов");
        // The failed set leaves Steve in setup.
        assertTrue(plugin.getSetupManager().isInSetup(player("Steve").getUniqueId()));
    }
}
