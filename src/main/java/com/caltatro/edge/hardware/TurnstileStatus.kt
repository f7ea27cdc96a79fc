package com.caltatro.edge.hardware

/** Status of the turnstile gate. */
enum class TurnstileStatus { LOCKED, OPEN, FAULT, UNKNOWN }
