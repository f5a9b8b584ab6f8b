/*
 * Maps language tags and Locales onto a fixed list of eight tags, ignoring case and accepting
 * underscores.
 */
package com.melredor.android.core.i18n

import java.util.Locale

object SupportedLocales {
    val bcp47Tags: List<String> = listOf("en", "es", "fr", "de", "pt", "ar", "hi", "zh-CN")
    val rtlTags: Set<String> = setOf("ar")

    fun isSupported(tag: String): Boolean =
        tag.normalize() in bcp47Tags.map { it.lowercase(Locale.ROOT) }

    fun isRtl(tag: String): Boolean = tag.normalize().substringBefore('-') in rtlTags

    /**
     * Matching uses the language only, so any Chinese locale such as zh-TW resolves to zh-CN, and
     * unmatched languages give en.
     */
    fun resolve(locale: Locale): String {
        val language = locale.language.lowercase(Locale.ROOT)
        return bcp47Tags.firstOrNull { tag -> tag.substringBefore('-').lowercase(Locale.ROOT) == language }
            ?: "en"
    }

    private fun String.normalize(): String = replace('_', '-').lowercase(Locale.ROOT)
}
