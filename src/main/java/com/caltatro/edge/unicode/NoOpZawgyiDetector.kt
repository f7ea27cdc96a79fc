/*
 * Detector that reports every text as having a 0.0 Zawgyi probability.
 */
package com.caltatro.edge.unicode

object NoOpZawgyiDetector : ZawgyiDetector {
    override fun zawgyiProbability(text: String): Double = 0.0
}
