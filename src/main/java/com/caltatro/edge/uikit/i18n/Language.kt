package com.caltatro.edge.uikit.i18n

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * The UI languages the app can switch between.
 */
enum class Language { EN, MY }

/**
 * The active [Language] for the screen; read anywhere via `LocalLanguage.current`.
 * Defaults to [Language.EN].
 */
val LocalLanguage: ProvidableCompositionLocal<Language> = compositionLocalOf { Language.EN }

/**
 * Resolve a bilingual string to whichever side matches the active language.
 *
 * Point-of-need usage:
 * ```
 * Text(lang.pick("Search community cards…", "ဖလာ ရှာပါ…"))
 * ```
 */
fun Language.pick(en: String, my: String): String = when (this) {
    // The when has no else branch, so adding a Language constant stops compiling until it gets a
    // branch here.
    Language.MY -> my
    Language.EN -> en
}
