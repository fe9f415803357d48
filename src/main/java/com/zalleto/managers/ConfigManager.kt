/*
 * Loads the version-filter settings and answers whether a protocol number may connect. reload
 * re-reads the config into the mode, range list, kick message and flags that VersionListener reads
 * on each event. Until reload runs, the defaults are whitelist with no ranges, so every protocol
 * is denied. Range entries are turned into protocol bounds via parseVersionRange and
 * versionToProtocol, and bad entries are logged and skipped.
 */
package com.zalleto.managers

import com.zalleto.ZalleTo
import com.zalleto.models.VersionRange
import org.bukkit.ChatColor

class ConfigManager(private val plugin: ZalleTo) {

    enum class Mode {
        WHITELIST, BLACKLIST
    }

    var mode: Mode = Mode.WHITELIST
        private set

    val versionRanges: MutableList<VersionRange> = mutableListOf()
    var kickMessage: String = ""
        private set
    var debug: Boolean = false
        private set
    var checkOnPrelogin: Boolean = true
        private set

    fun reload() {
        plugin.reloadConfig()
        val config = plugin.config

        // Load mode
        mode = try {
            // The value is upper-cased first, so "blacklist" and "Blacklist" both match; any other
            // text makes valueOf throw and falls back to WHITELIST.
            Mode.valueOf(config.getString("mode", "whitelist")!!.uppercase())
        } catch (e: IllegalArgumentException) {
            plugin.logger.warning("Invalid mode in config, defaulting to WHITELIST")
            Mode.WHITELIST
        }

        // Load version ranges
        versionRanges.clear()
        // The list was cleared just before, so ranges from an earlier reload never linger; an
        // absent key leaves it empty.
        val rangeStrings = config.getStringList("version-ranges")

        for (rangeString in rangeStrings) {
            try {
                val range = parseVersionRange(rangeString)
                versionRanges.add(range)
                if (debug) {
                    plugin.logger.info("Loaded range: $rangeString -> Protocol ${range.minProtocol}-${range.maxProtocol}")
                }
            } catch (e: Exception) {
                // One bad entry, such as an unknown release name, is skipped here while the
                // remaining entries still load.
                plugin.logger.warning("Failed to parse version range: $rangeString - ${e.message}")
            }
        }

        // Load kick message
        kickMessage = ChatColor.translateAlternateColorCodes(
            '&',
            config.getString("kick-message", "Your version is not allowed on this server!")!!
        )

        // Load other settings
        debug = config.getBoolean("debug", false)
        checkOnPrelogin = config.getBoolean("check-on-prelogin", true)
    }

    /**
     * Pure digits and digit pairs are tested before the generic hyphen case, so "763-764" is read
     * as protocols, while "1.20-1.20.2" becomes 763 and 764 through versionToProtocol. The trimmed
     * text is kept as the label.
     */
    private fun parseVersionRange(range: String): VersionRange {
        val trimmed = range.trim()
        return when {
            // Single protocol number: "763"
            trimmed.matches(Regex("\\d+")) -> {
                val protocol = trimmed.toInt()
                VersionRange(protocol, protocol, trimmed)
            }
            // Single protocol range: "763-764"
            trimmed.matches(Regex("\\d+-\\d+")) -> {
                val parts = trimmed.split("-")
                VersionRange(parts[0].toInt(), parts[1].toInt(), trimmed)
            }
            // Version range: "1.20-1.20.2"
            trimmed.contains("-") -> {
                val parts = trimmed.split("-")
                val minVersion = parts[0].trim()
                val maxVersion = parts[1].trim()
                val minProtocol = versionToProtocol(minVersion)
                val maxProtocol = versionToProtocol(maxVersion)
                VersionRange(minProtocol, maxProtocol, trimmed)
            }
            // Single version: "1.20.1"
            else -> {
                val protocol = versionToProtocol(trimmed)
                VersionRange(protocol, protocol, trimmed)
            }
        }
    }

    /**
     * Several releases share a protocol, e.g. "1.20" and "1.20.1" both give 763; unknown names
     * throw, which reload catches.
     */
    private fun versionToProtocol(version: String): Int {
        return when (version) {
            "1.12" -> 335
            "1.12.1" -> 338
            "1.12.2" -> 340
            "1.13" -> 393
            "1.13.1" -> 401
            "1.13.2" -> 404
            "1.14" -> 477
            "1.14.1" -> 480
            "1.14.2" -> 485
            "1.14.3" -> 490
            "1.14.4" -> 498
            "1.15" -> 573
            "1.15.1" -> 575
            "1.15.2" -> 578
            "1.16" -> 735
            "1.16.1" -> 736
            "1.16.2" -> 751
            "1.16.3" -> 753
            "1.16.4", "1.16.5" -> 754
            "1.17" -> 755
            "1.17.1" -> 756
            "1.18", "1.18.1" -> 757
            "1.18.2" -> 758
            "1.19" -> 759
            "1.19.1", "1.19.2" -> 760
            "1.19.3" -> 761
            "1.19.4" -> 762
            "1.20", "1.20.1" -> 763
            "1.20.2" -> 764
            "1.20.3", "1.20.4" -> 765
            "1.20.5", "1.20.6" -> 766
            "1.21", "1.21.1" -> 767
            "1.21.2", "1.21.3" -> 768
            "1.21.4" -> 769
            else -> throw IllegalArgumentException("Unknown version: $version")
        }
    }

    /**
     * With one range 763..764 in BLACKLIST mode, 763 is denied and 765 allowed; with no ranges,
     * whitelist denies all and blacklist allows all.
     */
    fun isVersionAllowed(protocol: Int): Boolean {
        val inRange = versionRanges.any { it.contains(protocol) }
        return when (mode) {
            Mode.WHITELIST -> inRange
            Mode.BLACKLIST -> !inRange
        }
    }

    /**
     * Colour codes were translated in reload, so text substituted here is inserted as is.
     */
    fun formatKickMessage(version: String, protocol: Int): String {
        return kickMessage
            .replace("{version}", version)
            .replace("{protocol}", protocol.toString())
    }
}
