/*
 * Small helpers for the platform configuration: lenient parsing of instants and dotted version
 * strings, a catalog key normalizer, and checks that accept null or blank values.
 */
package com.melredor.android.core.platformconfig

import java.time.Instant

internal fun String.parseInstantOrNull(): Instant? = runCatching { Instant.parse(this) }.getOrNull()

/**
 * Keeps only the text after the last dot, so " app.dark-mode " becomes "DARK_MODE".
 */
internal fun String.catalogKeyToken(): String {
    val afterPrefix = trim().substringAfterLast('.')
    return afterPrefix.replace('-', '_').uppercase()
}

/**
 * Missing trailing parts count as 0, so "1.2" vs "1.10" is Before and "1.0" vs "1" is Same; if
 * either side is unparseable, the result is Unknown.
 */
internal fun compareVersions(left: String?, right: String?): VersionOrder {
    val leftParts = left.versionPartsOrNull() ?: return VersionOrder.Unknown
    val rightParts = right.versionPartsOrNull() ?: return VersionOrder.Unknown
    val maxCount = maxOf(leftParts.size, rightParts.size)
    for (index in 0 until maxCount) {
        val leftPart = leftParts.getOrElse(index) { 0 }
        val rightPart = rightParts.getOrElse(index) { 0 }
        if (leftPart < rightPart) return VersionOrder.Before
        if (leftPart > rightPart) return VersionOrder.After
    }
    return VersionOrder.Same
}

/**
 * Each dot segment contributes its leading digits, so "2-beta" yields 2, but a segment without
 * them, like "x", makes the whole result null.
 */
internal fun String?.versionPartsOrNull(): List<Int>? {
    val normalized = this?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return normalized.split(".").map { part ->
        Regex("^\\d+").find(part)?.value?.toIntOrNull() ?: return null
    }
}

internal fun String?.isNullOrParseableVersion(): Boolean = this == null || trim().isEmpty() || versionPartsOrNull() != null

internal fun String?.isNullOrKnownUpdateMode(): Boolean = this == null ||
    trim().isEmpty() ||
    trim().uppercase() in setOf("OPTIONAL", "RECOMMENDED", "MANDATORY")

internal fun String?.isNullOrHttpsUrl(): Boolean = this == null || trim().isEmpty() || trim().startsWith("https://")
