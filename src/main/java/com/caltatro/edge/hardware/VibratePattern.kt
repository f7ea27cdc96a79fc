package com.caltatro.edge.hardware

/** Vibration pattern for operator feedback. */
enum class VibratePattern { SUCCESS, ERROR }
