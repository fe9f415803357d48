// Stand-in for the Bukkit server API's FileConfiguration, which no reachable registry serves; it reads
// the top-level keys of a YAML file.
package org.bukkit.configuration.file

import org.yaml.snakeyaml.Yaml
import java.io.File

class FileConfiguration(file: File) {

    private val values: Map<String, Any?> = Yaml().load(file.readText()) ?: emptyMap()

    fun getString(path: String, def: String?): String? = values[path]?.toString() ?: def

    /**
     * Unlike Bukkit, every item becomes text here, null and maps included.
     */
    fun getStringList(path: String): List<String> = (values[path] as? List<*>).orEmpty().map { it.toString() }

    fun getBoolean(path: String, def: Boolean): Boolean = values[path] as? Boolean ?: def
}
