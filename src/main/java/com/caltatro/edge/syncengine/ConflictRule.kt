package com.caltatro.edge.syncengine

/**
 * Known conflict-resolution rules applied when the server's response overlaps with a local write.
 */
internal enum class ConflictRule {
    SERVER_WINS_VALIDITY,
    SERVER_WINS_INVENTORY,
    /**
     * Only entry whose name gives the local device's write precedence.
     */
    DEVICE_WINS_LOCAL_TIMESTAMP,
}
