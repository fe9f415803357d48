// Stand-in for the Bukkit server API's JavaPlugin, which no reachable registry serves.
package org.bukkit.plugin.java

import org.bukkit.Server
import org.bukkit.configuration.file.FileConfiguration
import java.io.File
import java.nio.file.Files
import java.util.logging.Logger

abstract class JavaPlugin {

    lateinit var server: Server
        internal set
    lateinit var dataFolder: File
        internal set
    lateinit var config: FileConfiguration
        private set
    val logger: Logger = Logger.getLogger(javaClass.simpleName)

    open fun onEnable() {}

    /** Copies the jar's config.yml to the data folder unless one is there already. */
    fun saveDefaultConfig() {
        val file = File(dataFolder, "config.yml")
        if (file.exists()) return
        dataFolder.mkdirs()
        javaClass.getResourceAsStream("/config.yml")!!.use { Files.copy(it, file.toPath()) }
    }

    fun reloadConfig() {
        // Unlike Bukkit, no jar defaults back missing keys here.
        config = FileConfiguration(File(dataFolder, "config.yml"))
    }
}
