/*
 * Blocks clients whose protocol the config does not allow, at one of two points chosen by
 * checkOnPrelogin: onPreLogin refuses the connection during async pre-login, and onJoin kicks the
 * player after joining. Each handler tests the flag with opposite sense, so each connection is
 * checked by one handler. Both read the protocol number from ViaVersion by UUID, pass it to
 * configManager.isVersionAllowed, and build the kick text from protocolToVersion's label plus the
 * raw number.
 */
package com.zalleto.listeners

import com.zalleto.ZalleTo
import com.viaversion.viaversion.api.Via
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.AsyncPlayerPreLoginEvent
import org.bukkit.event.player.PlayerJoinEvent

/**
 * Holds the plugin only to reach its configManager and logger; settings are read on every event,
 * so a config reload applies to the next connection.
 */
class VersionListener(private val plugin: ZalleTo) : Listener {

    @EventHandler(priority = EventPriority.HIGHEST)
    fun onPreLogin(event: AsyncPlayerPreLoginEvent) {
        if (!plugin.configManager.checkOnPrelogin) return

        val uuid = event.uniqueId
        val playerVersion = Via.getAPI().getPlayerVersion(uuid)

        if (plugin.configManager.debug) {
            plugin.logger.info("Player ${event.name} ($uuid) connecting with protocol: $playerVersion")
        }

        if (!plugin.configManager.isVersionAllowed(playerVersion)) {
            val versionString = protocolToVersion(playerVersion)
            val kickMessage = plugin.configManager.formatKickMessage(versionString, playerVersion)

            // KICK_OTHER refuses the login with the formatted text as the reason, so a refused
            // player never reaches onJoin.
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, kickMessage)

            if (plugin.configManager.debug) {
                plugin.logger.info("Blocked ${event.name} - Protocol $playerVersion not allowed")
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    fun onJoin(event: PlayerJoinEvent) {
        if (plugin.configManager.checkOnPrelogin) return

        val player = event.player
        // Only the join path honours zalleto.bypass, because a permission can be tested on a
        // Player but not on a pre-login event.
        if (player.hasPermission("zalleto.bypass")) {
            if (plugin.configManager.debug) {
                plugin.logger.info("Player ${player.name} bypassed version check (has permission)")
            }
            return
        }

        val playerVersion = Via.getAPI().getPlayerVersion(player.uniqueId)

        if (plugin.configManager.debug) {
            plugin.logger.info("Checking ${player.name} with protocol: $playerVersion")
        }

        if (!plugin.configManager.isVersionAllowed(playerVersion)) {
            val versionString = protocolToVersion(playerVersion)
            val kickMessage = plugin.configManager.formatKickMessage(versionString, playerVersion)

            // Unlike the pre-login path, this runs after the join event has fired, so the player
            // has already joined when kicked.
            player.kickPlayer(kickMessage)

            if (plugin.configManager.debug) {
                plugin.logger.info("Kicked ${player.name} - Protocol $playerVersion not allowed")
            }
        }
    }

    /**
     * Gives the readable label for {version}; some protocols cover several releases, so labels
     * such as "1.16.4-1.16.5" name them all, and any unlisted number becomes "Unknown (n)", e.g.
     * 999 gives "Unknown (999)". ConfigManager.versionToProtocol keeps its own table, so a new
     * release must be added to both.
     */
    private fun protocolToVersion(protocol: Int): String {
        return when (protocol) {
            335 -> "1.12"
            338 -> "1.12.1"
            340 -> "1.12.2"
            393 -> "1.13"
            401 -> "1.13.1"
            404 -> "1.13.2"
            477 -> "1.14"
            480 -> "1.14.1"
            485 -> "1.14.2"
            490 -> "1.14.3"
            498 -> "1.14.4"
            573 -> "1.15"
            575 -> "1.15.1"
            578 -> "1.15.2"
            735 -> "1.16"
            736 -> "1.16.1"
            751 -> "1.16.2"
            753 -> "1.16.3"
            754 -> "1.16.4-1.16.5"
            755 -> "1.17"
            756 -> "1.17.1"
            757 -> "1.18-1.18.1"
            758 -> "1.18.2"
            759 -> "1.19"
            760 -> "1.19.1-1.19.2"
            761 -> "1.19.3"
            762 -> "1.19.4"
            763 -> "1.20-1.20.1"
            764 -> "1.20.2"
            765 -> "1.20.3-1.20.4"
            766 -> "1.20.5-1.20.6"
            767 -> "1.21-1.21.1"
            768 -> "1.21.2-1.21.3"
            769 -> "1.21.4"
            else -> "Unknown ($protocol)"
        }
    }
}
