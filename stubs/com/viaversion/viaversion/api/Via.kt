// Stand-in for ViaVersion's API, which no reachable registry serves: it answers the protocol that the
// stand-in server recorded when the player's client connected.
package com.viaversion.viaversion.api

import java.util.UUID

object Via {

    private val api = ViaAPI()

    fun getAPI(): ViaAPI = api
}

class ViaAPI {

    val versions = HashMap<UUID, Int>()

    fun getPlayerVersion(uuid: UUID): Int = versions.getValue(uuid)
}
