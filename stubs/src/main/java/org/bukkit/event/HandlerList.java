// Stand-in for the Bukkit API: the stand-in server matches @EventHandler methods by their parameter type, so this list holds nothing.
package org.bukkit.event;

public class HandlerList {
}
