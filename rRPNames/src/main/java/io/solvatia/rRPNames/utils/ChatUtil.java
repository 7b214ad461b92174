/*
 * A static helper that turns &-prefixed colour and format codes into § codes for chat.
 */
package io.solvatia.rRPNames.utils;

import org.bukkit.ChatColor;

public final class ChatUtil {

    private ChatUtil() {
    }

    // Translates & colour codes, e.g. "&aText"
    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
