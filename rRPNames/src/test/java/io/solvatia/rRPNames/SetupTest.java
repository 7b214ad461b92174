/*
 * Walks a player through naming in chat. It covers setup titles on join, blocked movement and
 * interaction until a valid name is typed, and release afterwards. It also checks that the name
 * survives a quit and a server restart, and that wrong input keeps the player in setup.
 */
package io.solvatia.rRPNames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SetupTest extends ServerTestBase {

    @Test
    void playerChoosesNameInChat() throws Exception {
        start(true);
        console("join Steve");
        for (int i = 0; i < 100; i++) {
            server.tick();
        }
        assertEquals(2, count("[Steve] title: §fУстановите имя | §7Напишите в чат: Имя Фамилия"));

        // The lower-case input is stored capitalised, and chat after setup is broadcast again as a
        // normal line.
        console("move Steve", "interact Steve", "chat Steve иван петров", "move Steve", "interact Steve", "chat Steve привет");
        assertTrue(output().contains("move Steve: cancelled\ninteract Steve: cancelled\n[Steve] §d§lRP §8»§r §aВаше имя: §fИван Петров\nmove Steve: allowed\ninteract Steve: allowed\n<Steve> привет"));
        for (int i = 0; i < 200; i++) {
            server.tick();
        }
        // No further titles appear once the name is set, even after 200 more ticks.
        assertEquals(2, count("[Steve] title:"));

        console("quit Steve");
        assertEquals("Иван", stored("Steve").getString("firstname"));
        assertEquals("Петров", stored("Steve").getString("lastname"));
        server.stop();
        // A fresh server starts over the same folder while the output buffer keeps its earlier
        // content. Because the name is saved, joining shows no new title, and the count stays at
        // two.
        start(true);
        console("join Steve");
        assertEquals(2, count("[Steve] title:"));
    }

    @Test
    void wrongInputKeepsPlayerInSetupWithActionsUnblocked() throws Exception {
        start(true, "validation.min-lastname-length", 4, "setup.block-actions-before-setup", false);
        // One input per refusal: a single word, a first name that is too short, a last name one
        // below the raised minimum of 4, and Latin letters under the default language.
        console("join Alex", "move Alex", "interact Alex", "chat Alex Ivan", "chat Alex Ян Ли", "chat Alex Анна Бер", "chat Alex Ivan Petrov");
        assertTrue(output().contains("move Alex: allowed\ninteract Alex: allowed"));
        assertTrue(output().contains("§cНапишите имя и фамилию через пробел"));
        assertTrue(output().contains("§cИмя слишком короткое: от 3 до 15 символов"));
        assertTrue(output().contains("§cФамилия слишком короткая: от 4 до 15 символов"));
        assertTrue(output().contains("§cИмя и фамилия содержат недопустимые символы"));
        // No setup input is broadcast, whether it is accepted or refused.
        assertFalse(output().contains("<Alex>"));
        assertTrue(plugin.getSetupManager().isInSetup(player("Alex").getUniqueId()));
    }
}
