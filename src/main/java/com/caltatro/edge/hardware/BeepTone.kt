package com.caltatro.edge.hardware

/** Beep tone: success vs. error. */
enum class BeepTone { SUCCESS, ERROR }
