package com.caltatro.edge.unicode

/**
 * Zawgyi 감지 결과를 기반으로 입력의 유니코드 신뢰도를 판정하는 가드.
 *
 * Zawgyi 가 감지된 경우 호출자가 입력을 리젝할 수 있도록 확률값을 함께 반환.
 */
class ZawgyiGuard(
    private val detector: ZawgyiDetector = MyanmarToolsZawgyiDetector(),
    private val threshold: Double = DEFAULT_THRESHOLD,
) {
    /** 입력 검증 결과 */
    sealed interface Result {
        /**
         * Both variants carry the probability, so callers can read it without checking which one
         * they got.
         */
        val probability: Double

        data class Accepted(override val probability: Double) : Result
        data class Rejected(override val probability: Double) : Result
    }

    /** [text] 의 Zawgyi 확률이 threshold 이상이면 true. */
    fun isLikelyZawgyi(text: String): Boolean =
        detector.zawgyiProbability(text) >= threshold

    /**
     * [text] 를 검증하여 [Result] 로 반환.
     * Zawgyi 확률이 threshold 를 초과하면 Rejected, 이하면 Accepted.
     */
    fun guard(text: String): Result {
        val probability = detector.zawgyiProbability(text)
        // Strictly greater, so a probability exactly equal to threshold is Accepted here, even
        // though isLikelyZawgyi returns true for it.
        return if (probability > threshold) {
            Result.Rejected(probability)
        } else {
            Result.Accepted(probability)
        }
    }

    companion object {
        /** 기본 임계값 — Zawgyi 확률 0.5 초과 시 거부 */
        const val DEFAULT_THRESHOLD: Double = 0.5
    }
}
