/*
 * Maps a ticket category to a thermal layout and an accent symbol; lookup by category name falls
 * back to CONCERT.
 */
package com.caltatro.edge.unicode

enum class TicketTemplate(val accentSymbol: String, val layout: ThermalLayout) {
    CONCERT("", ThermalLayout.BANNER_LOGO_QR),
    FESTIVAL("", ThermalLayout.STRIPED_QR),
    SPORTS("", ThermalLayout.SCOREBOARD_QR),
    CONFERENCE("", ThermalLayout.CLEAN_QR),
    GALA("", ThermalLayout.ORNATE_QR),
    THEME_PARK("", ThermalLayout.PLAYFUL_QR),
    FREE_ENTRY("", ThermalLayout.MINIMAL_QR);

    companion object {
        fun from(category: String): TicketTemplate {
            val name = category.uppercase()
            // Matching ignores case but not spacing: "gala" finds GALA, while "theme park" falls
            // back to CONCERT.
            return TicketTemplate.entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
                ?: CONCERT
        }
    }
}
