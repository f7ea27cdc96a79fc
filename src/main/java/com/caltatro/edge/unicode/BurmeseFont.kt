/*
 * Names the font choices for Burmese text, including an ASCII transliteration option.
 */
package com.caltatro.edge.unicode

enum class BurmeseFont {
    PYIDAUNGSU,
    NOTO_SANS_MYANMAR,
    ASCII_TRANSLITERATION
}
