/*
 * Scores how likely a text is Zawgyi-encoded, returned as a Double probability.
 */
package com.caltatro.edge.unicode

interface ZawgyiDetector {
    fun zawgyiProbability(text: String): Double
}
