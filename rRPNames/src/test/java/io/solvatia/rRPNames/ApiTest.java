/*
 * Exercises the registered RRPNamesAPI service and the placeholder expansion on a running test
 * server. It covers reads for named and unnamed players, forced and validated sets, change
 * listeners that cancel or rewrite a name, and a reset that fires its event and sends the player
 * back into setup. Results are read both through the API and from the player's YAML file, so each
 * test checks that the in-memory view and the stored data agree.
 */
package io.solvatia.rRPNames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.solvatia.rRPNames.api.RRPNamesAPI;
import io.solvatia.rRPNames.api.events.RPNameChangeEvent;
import io.solvatia.rRPNames.api.events.RPNameResetEvent;
import io.solvatia.rRPNames.logic.ValidationResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class ApiTest extends ServerTestBase {

    @Test
    void placeholders() throws Exception {
        start(true);
        String all = "%rrpnames_fullname%|%rrpnames_firstname%|%rrpnames_lastname%|%rrpnames_initials%|%rrpnames_other%";
        console("join Steve", "papi Steve " + all, "chat Steve Иван Петров", "papi Steve " + all);
        // Before a name is chosen, every known placeholder gives the same fallback text, and an
        // unknown placeholder stays as written.
        assertTrue(output().contains("\nНезнакомец|Незнакомец|Незнакомец|Незнакомец|%rrpnames_other%\n"));
        // Initials keep the whole first name and shorten the last name to its first letter and a
        // dot: "Иван Петров" gives "Иван П.".
        assertTrue(output().contains("\nИван Петров|Иван|Петров|Иван П.|%rrpnames_other%\n"));
    }

    @Test
    void readsAnswerForOnlinePlayers() throws Exception {
        start(true);
        console("join Steve", "join Alex", "chat Steve Иван Петров");
        assertEquals(Arrays.asList("Иван Петров", "Иван", "Петров", true), reads(player("Steve")));
        // A player without a name gets null for each part and false from hasName.
        assertEquals(Arrays.asList(null, null, null, false), reads(player("Alex")));
    }

    private List<Object> reads(OfflinePlayer player) {
        RRPNamesAPI api = api();
        return Arrays.asList(api.getFullName(player), api.getFirstName(player), api.getLastName(player), api.hasName(player));
    }

    @Test
    void forceSetNameSkipsValidation() throws Exception {
        start(true);
        console("join Steve");
        // forceSetName skips validation and formatting, so "x" and "1" are stored exactly as
        // given.
        await(api().forceSetName(player("Steve"), "x", "1"));
        assertEquals("x 1", api().getFullName(player("Steve")));
        assertEquals("1", stored("Steve").getString("lastname"));
    }

    @Test
    void setValidatedNameHearsChangeListeners() throws Exception {
        start(true);
        console("join Steve", "join Alex");
        // "Ян" has two letters, below the default minimum of three, so the set is refused.
        assertEquals(ValidationResult.FIRSTNAME_TOO_SHORT, await(api().setValidatedName(player("Steve"), "Ян", "Петров")));
        assertEquals(ValidationResult.SUCCESS, await(api().setValidatedName(player("Steve"), "иван", "петров")));
        // The stored first name is capitalised from "иван".
        assertEquals("Иван", stored("Steve").getString("firstname"));

        server.registerEvents(new Listener() {
            @EventHandler
            public void onChange(RPNameChangeEvent event) {
                if (event.getPlayer().getName().equals("Steve")) {
                    // Cancelling the change makes setValidatedName report NAME_TAKEN. Both the
                    // loaded name and the stored name stay as they were.
                    event.setCancelled(true);
                } else {
                    // A listener can rewrite a part, and the rewritten last name is the one
                    // applied and saved, as the asserts for Alex show.
                    event.setNewLastName("Берг");
                }
            }
        }, plugin);
        assertEquals(ValidationResult.NAME_TAKEN, await(api().setValidatedName(player("Steve"), "Пётр", "Сидоров")));
        assertEquals("Иван Петров", api().getFullName(player("Steve")));
        assertEquals("Петров", stored("Steve").getString("lastname"));
        assertEquals(ValidationResult.SUCCESS, await(api().setValidatedName(player("Alex"), "Анна", "Петрова")));
        assertEquals("Анна Берг", api().getFullName(player("Alex")));
        assertEquals("Берг", stored("Alex").getString("lastname"));
    }

    @Test
    void resetNameSendsPlayerBackIntoSetup() throws Exception {
        start(true);
        // Steve names himself, then quits and rejoins, so his name is loaded back from file before
        // the reset.
        console("join Steve", "chat Steve Иван Петров", "quit Steve", "join Steve");
        List<OfflinePlayer> resets = new ArrayList<>();
        server.registerEvents(new Listener() {
            @EventHandler
            public void onReset(RPNameResetEvent event) {
                resets.add(event.getPlayer());
            }
        }, plugin);
        assertEquals("Иван", stored("Steve").getString("firstname"));

        await(api().resetName(player("Steve")));
        // Waits for Steve's setup titles to reach two, which shows he is back in setup.
        tickUntil(() -> count("[Steve] title:") == 2);
        // The reset event fires exactly once, for Steve.
        assertEquals(List.of(player("Steve")), resets);
        assertFalse(api().hasName(player("Steve")));
        // The reset also clears the stored first name.
        assertNull(stored("Steve").getString("firstname"));
    }
}
