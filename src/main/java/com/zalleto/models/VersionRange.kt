package com.zalleto.models

/**
 * Protocol numbers from minProtocol to maxProtocol, both included; text is the config entry.
 */
class VersionRange(val minProtocol: Int, val maxProtocol: Int, val text: String) {

    /**
     * Both ends are included; with min above max, nothing is contained.
     */
    fun contains(protocol: Int): Boolean = protocol in minProtocol..maxProtocol
}
