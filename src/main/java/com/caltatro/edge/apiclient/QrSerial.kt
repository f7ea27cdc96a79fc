package com.caltatro.edge.apiclient

import java.security.SecureRandom

/**
 * 16-char QR serial generator.
 *
 * Format: "RT" + 14 body chars drawn with [SecureRandom] from a 36-symbol
 * uppercase alphanumeric alphabet, 16 total.
 */
object QrSerial {

    /**
     * 36 symbols, all uppercase, so isValid rejects lowercase input. "R" and "T" are in the set,
     * so the prefix also passes the character check.
     */
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    private const val BODY_LEN = 14

    private const val PREFIX = "RT"

    private val random = SecureRandom()

    /** A new random 16-char serial ("RT" + 14 random alphanumeric chars). */
    fun generate(): String {
        val body = StringBuilder(PREFIX.length + BODY_LEN).append(PREFIX)
        repeat(BODY_LEN) {
            // nextInt(36) is uniform. 14 draws give 36^14, about 2^72 possible bodies.
            body.append(ALPHABET[random.nextInt(ALPHABET.length)])
        }
        return body.toString()
    }

    /** True if [serial] is a well-formed 16-char upper-alphanumeric serial. */
    fun isValid(serial: String): Boolean =
        serial.length == PREFIX.length + BODY_LEN &&
            serial.startsWith(PREFIX) &&
            serial.all { it in ALPHABET }
}
