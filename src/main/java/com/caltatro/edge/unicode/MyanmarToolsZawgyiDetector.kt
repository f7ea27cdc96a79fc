/*
 * Wraps the myanmar-tools detector behind ZawgyiDetector, turning any thrown Throwable into a 0.0
 * probability.
 */
package com.caltatro.edge.unicode

class MyanmarToolsZawgyiDetector : ZawgyiDetector {
    override fun zawgyiProbability(text: String): Double =
        try {
            com.google.myanmartools.ZawgyiDetector().getZawgyiProbability(text)
        } catch (_: Throwable) {
            0.0
        }
}
