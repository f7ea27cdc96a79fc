/*
 * Lists the thermal ticket layouts; TicketTemplate assigns one to each category.
 */
package com.caltatro.edge.unicode

enum class ThermalLayout {
    BANNER_LOGO_QR,
    STRIPED_QR,
    SCOREBOARD_QR,
    CLEAN_QR,
    ORNATE_QR,
    PLAYFUL_QR,
    MINIMAL_QR
}
