package com.caltatro.edge.uikit.widgets

/**
 * UI summary of a chip verification — the *display* layer only.
 */
enum class ChipStatus { PASS, FAIL, OVERRIDE, PENDING }
