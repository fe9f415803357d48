// Stand-ins for the Bukkit server API's event types, which no reachable registry serves.
package org.bukkit.event

abstract class Event

interface Listener

enum class EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }

@Target(AnnotationTarget.FUNCTION)
annotation class EventHandler(val priority: EventPriority = EventPriority.NORMAL)
