/*
 * Fills 16 random bytes, writes the millisecond clock into the first six, sets version and variant
 * bits, and returns the hyphenated UUID text.
 */
package com.caltatro.edge.apiclient

import java.security.SecureRandom
import java.util.UUID

/** Time-ordered UUID version 7 strings: a 48-bit Unix-millisecond prefix, then random bits. */
object UuidV7 {
    private val random = SecureRandom()

    fun generate(): String {
        val bytes = ByteArray(16).also(random::nextBytes)
        val nowMs = System.currentTimeMillis()
        // Big-endian low 48 clock bits: i=0 shifts by 40 and i=5 by 0, so later milliseconds sort
        // higher.
        for (i in 0 until 6) bytes[i] = (nowMs ushr (40 - 8 * i)).toByte()
        bytes[6] = (bytes[6].toInt() and 0x0f or 0x70).toByte() // version 7
        bytes[8] = (bytes[8].toInt() and 0x3f or 0x80).toByte() // IETF variant
        var msb = 0L
        var lsb = 0L
        for (i in 0 until 8) msb = (msb shl 8) or (bytes[i].toLong() and 0xff)
        for (i in 8 until 16) lsb = (lsb shl 8) or (bytes[i].toLong() and 0xff)
        return UUID(msb, lsb).toString()
    }
}
