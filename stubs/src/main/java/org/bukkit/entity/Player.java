// Stand-in for the Bukkit API: an online player; what it is sent is printed with its name.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    public Player(String name) {
        super(name);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().out.println("[" + getName() + "] " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " | " + subtitle);
    }

    /** Op players hold every permission, others none. */
    @Override
    public boolean hasPermission(String permission) {
        return isOp();
    }
}
