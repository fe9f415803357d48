package com.zalleto

import org.bukkit.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class ZalleToTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val log = mutableListOf<String>()
    /**
     * Same named logger that JavaPlugin gives the plugin, since its name comes from the class's
     * simple name.
     */
    private val logger = Logger.getLogger("ZalleTo")
    private val handler = object : Handler() {
        override fun publish(record: LogRecord) { log += "${record.level} ${record.message}" }
        override fun flush() {}
        override fun close() {}
    }.also { logger.addHandler(it) }

    /**
     * The logger is shared by name across tests, so each handler must be removed or later tests
     * would collect duplicate lines.
     */
    @After
    fun removeHandler() = logger.removeHandler(handler)

    private fun start(vararg lines: String): Server {
        // Written before the Server starts, so saveDefaultConfig sees the file and leaves it in
        // place; the folder must exist first or writeText fails.
        File(folder.root, "ZalleTo").mkdirs()
        File(folder.root, "ZalleTo/config.yml").writeText(lines.joinToString("\n"))
        return Server(folder.root)
    }

    @Test
    fun startWritesTheDefaultConfigAndChecksPlayers() {
        // No config is written here, so the bundled default is copied and used.
        val server = Server(folder.root)
        val default = javaClass.getResource("/config.yml")!!.readText()
        assertEquals(default, File(folder.root, "ZalleTo/config.yml").readText())
        assertEquals("Steve joined", server.connect("Steve", 763))
        assertTrue(server.connect("Alex", 340).startsWith("Alex refused: "))
    }

    @Test
    fun whitelistRefusesOtherVersionsWithTheFilledInMessage() {
        val server = start("version-ranges: ['763']", "kick-message: '&cNo {version} ({protocol}), {version}'")
        assertEquals("Steve joined", server.connect("Steve", 763))
        assertEquals("Alex refused: §cNo 1.12.2 (340), 1.12.2", server.connect("Alex", 340))
        // An unmapped protocol fills {version} with "Unknown (999)", and every occurrence of each
        // placeholder is replaced.
        assertEquals("Bob refused: §cNo Unknown (999) (999), Unknown (999)", server.connect("Bob", 999))
    }

    @Test
    fun blacklistModeIsMatchedWithoutCase() {
        val server = start("mode: BlackList", "version-ranges: ['340']")
        assertTrue(server.connect("Alex", 340).startsWith("Alex refused"))
        assertEquals("Steve joined", server.connect("Steve", 763))
    }

    @Test
    fun unknownModeFallsBackToWhitelistWithAWarning() {
        val server = start("mode: greylist", "version-ranges: ['340']")
        assertTrue(server.connect("Steve", 763).startsWith("Steve refused"))
        assertEquals("Alex joined", server.connect("Alex", 340))
        assertTrue("WARNING Invalid mode in config, defaulting to WHITELIST" in log)
    }

    @Test
    fun joinCheckKicksUnlessBypassed() {
        // With the pre-login check off, the refusal happens at join as a kick, which the bypass
        // permission skips.
        val server = start("check-on-prelogin: false", "version-ranges: ['763']", "kick-message: 'Old'")
        assertEquals("Steve joined", server.connect("Steve", 763))
        assertEquals("Alex kicked: Old", server.connect("Alex", 340))
        assertEquals("Op joined", server.connect("Op", 340, setOf("zalleto.bypass")))
    }

    @Test
    fun allFourRangeFormsLoadAndABadEntryIsSkipped() {
        // '1.99' and the unquoted 1.20, which YAML reads as a number, both fail to parse, giving
        // the two warnings checked below.
        val server = start("version-ranges: ['340', '393-401', '1.14.1', '1.15-1.15.2', '1.99', 1.20]")
        val joined = listOf(335, 340, 393, 401, 404, 477, 480, 485, 573, 578, 735).filter { server.connect("P", it) == "P joined" }
        // Ranges include both ends, so 393 and 401 join while 404 does not; 1.15-1.15.2 admits 573
        // and 578.
        assertEquals(listOf(340, 393, 401, 480, 573, 578), joined)
        assertEquals(2, log.count { it.startsWith("WARNING Failed to parse version range") })
    }

    @Test
    fun debugLogsProtocolsAndRefusals() {
        // Alex is refused at pre-login and Bob is kicked at join, covering both debug paths.
        start("debug: true", "version-ranges: ['763']").connect("Alex", 340)
        start("debug: true", "check-on-prelogin: false", "version-ranges: ['763']").connect("Bob", 340)
        assertTrue(log.any { it.endsWith("connecting with protocol: 340") })
        assertTrue("INFO Blocked Alex - Protocol 340 not allowed" in log)
        assertTrue("INFO Checking Bob with protocol: 340" in log)
        assertTrue("INFO Kicked Bob - Protocol 340 not allowed" in log)
    }
}
