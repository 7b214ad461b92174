// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Carries no action, item or block, unlike Bukkit.
 */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    public PlayerInteractEvent(Player player) {
        super(player);
    }
}
