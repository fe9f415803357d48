// Stand-ins for the Bukkit server API's player events, which no reachable registry serves.
package org.bukkit.event.player

import org.bukkit.entity.Player
import org.bukkit.event.Event
import java.util.UUID

class AsyncPlayerPreLoginEvent(val name: String, val uniqueId: UUID) : Event() {

    /**
     * Bukkit also has KICK_FULL, KICK_BANNED and KICK_WHITELIST; this stub has two.
     */
    enum class Result { ALLOWED, KICK_OTHER }

    var loginResult = Result.ALLOWED
        private set
    var kickMessage = ""
        private set

    fun disallow(result: Result, message: String) {
        loginResult = result
        kickMessage = message
    }
}

class PlayerJoinEvent(val player: Player) : Event()
