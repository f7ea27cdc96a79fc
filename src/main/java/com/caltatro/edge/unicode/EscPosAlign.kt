package com.caltatro.edge.unicode

/** Alignment modifier for text mode. */
enum class EscPosAlign(val n: Byte) {
    LEFT(0x00),
    CENTER(0x01),
    RIGHT(0x02)
}
