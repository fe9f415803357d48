// Stand-in for the Bukkit server API's ChatColor, which no reachable registry serves; it hands on to
// the ChatColor of bungeecord-chat.
package org.bukkit

object ChatColor {

    fun translateAlternateColorCodes(altColorChar: Char, textToTranslate: String): String =
        net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate)
}
