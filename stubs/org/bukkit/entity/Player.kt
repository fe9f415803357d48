// Stand-in for the Bukkit server API's Player, which no reachable registry serves.
package org.bukkit.entity

import java.util.UUID

class Player(val name: String, val uniqueId: UUID, private val permissions: Set<String>) {

    var kickMessage: String? = null
        private set

    fun hasPermission(name: String): Boolean = name in permissions

    /**
     * Bukkit disconnects the player; this stub only records the message.
     */
    fun kickPlayer(message: String) {
        kickMessage = message
    }
}
