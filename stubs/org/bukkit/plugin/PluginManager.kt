// Stand-in for the Bukkit server API's PluginManager, which no reachable registry serves: it calls
// the @EventHandler methods that take a fired event, in priority order.
package org.bukkit.plugin

import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin
import java.lang.reflect.Method

class PluginManager {

    private val handlers = mutableListOf<Pair<Listener, Method>>()

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        handlers += listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) }.map { listener to it }
        handlers.sortBy { it.second.getAnnotation(EventHandler::class.java).priority }
    }

    fun callEvent(event: Event) {
        // A throwing handler aborts the rest here; Bukkit logs it and calls the others.
        handlers.filter { it.second.parameterTypes[0].isInstance(event) }.forEach { (listener, method) -> method.invoke(listener, event) }
    }
}
