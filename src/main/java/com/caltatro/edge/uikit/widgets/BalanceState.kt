package com.caltatro.edge.uikit.widgets

/** Visual state of the prepaid credit banner. */
enum class BalanceState { OK, LOW, EXHAUSTED }
