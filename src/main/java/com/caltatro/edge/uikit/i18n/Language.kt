package com.caltatro.edge.uikit.i18n

/**
 * The UI languages the app can switch between.
 */
enum class Language { EN, MY }
