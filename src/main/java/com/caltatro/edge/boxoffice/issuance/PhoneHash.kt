package com.caltatro.edge.boxoffice.issuance

import java.security.MessageDigest

/** Attendee-phone hashing: the lowercase SHA-256 hex digest of the trimmed phone number. */
object PhoneHash {
    /**
     * Trimmed first, so surrounding spaces don't change the hash; each byte becomes two hex
     * digits.
     */
    fun sha256Hex(phone: String): String = MessageDigest.getInstance("SHA-256")
        .digest(phone.trim().toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
