package com.caltatro.edge.syncengine

/** Abstraction over the transport used to exchange gossip packets with nearby devices. */
interface GossipTransport {
  /** Returns a packet received from a nearby device, or null if none is available. */
  fun receive(): GossipPayload?

  fun send(payload: GossipPayload)

  companion object {
    // Shared no-op transport: receive always returns null and send discards every payload.
    val NoOp: GossipTransport = object : GossipTransport {
      override fun receive(): GossipPayload? = null

      override fun send(payload: GossipPayload) {}
    }
  }
}
