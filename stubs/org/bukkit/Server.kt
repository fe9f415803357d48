// Stand-in for a Minecraft server: not the game, only the host's part that a plug-in sees. It loads
// the plug-in that plugin.yml names, enables it, and lets players connect.
package org.bukkit

import com.viaversion.viaversion.api.Via
import org.bukkit.entity.Player
import org.bukkit.event.player.AsyncPlayerPreLoginEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.util.UUID

class Server(pluginsFolder: File) {

    val pluginManager = PluginManager()

    init {
        val description = Yaml().load<Map<String, Any>>(javaClass.getResourceAsStream("/plugin.yml"))
        val plugin = Class.forName(description["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.server = this
        plugin.dataFolder = File(pluginsFolder, description["name"] as String)
        plugin.onEnable()
    }

    /** Connects a client of the given protocol and tells whether it joined, was refused or was kicked. */
    fun connect(name: String, protocol: Int, permissions: Set<String> = emptySet()): String {
        val uuid = UUID.nameUUIDFromBytes(name.toByteArray())
        Via.getAPI().versions[uuid] = protocol
        val login = AsyncPlayerPreLoginEvent(name, uuid)
        // This stub fires the pre-login event on the calling thread; Bukkit fires it off the main
        // thread.
        pluginManager.callEvent(login)
        if (login.loginResult != AsyncPlayerPreLoginEvent.Result.ALLOWED) return "$name refused: ${login.kickMessage}"
        val player = Player(name, uuid, permissions)
        pluginManager.callEvent(PlayerJoinEvent(player))
        return player.kickMessage?.let { "$name kicked: $it" } ?: "$name joined"
    }
}

/** Players as NAME:PROTOCOL, or NAME:PROTOCOL:bypass for one who holds zalleto.bypass. */
fun main(args: Array<String>) {
    val server = Server(File("plugins"))
    for (arg in args) {
        val parts = arg.split(":")
        println(server.connect(parts[0], parts[1].toInt(), parts.drop(2).map { "zalleto.$it" }.toSet()))
    }
}
