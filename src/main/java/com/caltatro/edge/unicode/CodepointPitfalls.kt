package com.caltatro.edge.unicode

object CodepointPitfalls {
    /**
     * Returns `true` if [text] contains any Myanmar-script codepoint. ASCII-only
     * input returns `false`, signaling the caller can safely use text mode.
     *
     * @param text the string to inspect
     * @return `true` iff at least one codepoint is in a Myanmar range
     */
    fun containsMyanmar(text: String): Boolean =
        text.codePoints().anyMatch { isMyanmar(it) }

    fun isMyanmar(codepoint: Int): Boolean =
        codepoint in 0x1000..0x109F ||
        codepoint in 0xAA60..0xAA7F ||
        codepoint in 0xA9E0..0xA9FF

    val known: Set<Int> = emptySet()
}
