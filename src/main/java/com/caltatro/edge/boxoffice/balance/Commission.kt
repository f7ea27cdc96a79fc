package com.caltatro.edge.boxoffice.balance

/**
 * On-device commission estimates.
 *
 * Rates are expressed in BASIS POINTS of the ticket face value:
 *   100 bps = 1%. e.g. 500 bps = 5% commission.
 *
 * Basis-points math stays in exact Long MMK instead of floating point.
 */
object Commission {
    /** Per-tier credit commission, in basis points of the ticket face value. */
    const val STARTER_BPS: Int = 500 // 5%

    const val PRO_BPS: Int = 300 // 3%
    const val GROWTH_BPS: Int = 400 // 4%
    const val ENTERPRISE_BPS: Int = 200 // 2%

    /**
     * Whole-MMK commission for an order of [faceValueMmk] at
     * [rateBasisPoints]. Rounded down.
     */
    fun estimateMmk(
        faceValueMmk: Long,
        rateBasisPoints: Int,
    ): Long {
        // E.g. 12345 MMK at PRO_BPS: 12345 * 300 / 10000 = 370, with the .35 dropped.
        require(faceValueMmk >= 0L) { "faceValueMmk must be >= 0, was $faceValueMmk" }
        // Capping at 10000 bps keeps the commission at or below the face value.
        require(rateBasisPoints in 0..10_000) { "rateBasisPoints must be 0..10000, was $rateBasisPoints" }
        // 10_000 bps == 100%. Divide LAST so we round-to-floor exactly once.
        return (faceValueMmk * rateBasisPoints) / 10_000L
    }
}
