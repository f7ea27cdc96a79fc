package com.caltatro.edge.unicode

/** Picks the first available font from the chain. */
object BurmeseFontFallback {
    /** First-choice ordering for the fallback chain. */
    val chain: List<BurmeseFont> = listOf(
        BurmeseFont.PYIDAUNGSU,
        BurmeseFont.NOTO_SANS_MYANMAR,
        BurmeseFont.ASCII_TRANSLITERATION
    )

    /** Returns the first font in [chain] contained in [available]. */
    fun pick(available: Set<BurmeseFont>): BurmeseFont =
        chain.firstOrNull { it in available } ?: BurmeseFont.ASCII_TRANSLITERATION
}
