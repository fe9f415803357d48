/*
 * Enables the plugin: copies the default config if none exists, builds and reloads ConfigManager,
 * then registers VersionListener with the server's plugin manager.
 */
package com.zalleto

import com.zalleto.listeners.VersionListener
import com.zalleto.managers.ConfigManager
import org.bukkit.plugin.java.JavaPlugin

class ZalleTo : JavaPlugin() {

    lateinit var configManager: ConfigManager
        private set

    override fun onEnable() {
        saveDefaultConfig()
        configManager = ConfigManager(this)
        configManager.reload()
        server.pluginManager.registerEvents(VersionListener(this), this)
    }
}
