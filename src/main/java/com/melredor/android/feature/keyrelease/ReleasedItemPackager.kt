package com.melredor.android.feature.keyrelease

/** Joins the trimmed, non-blank parts; null when none remain. */
private fun joinNonBlank(parts: List<String?>, separator: String): String? =
    parts.mapNotNull { it?.trim()?.takeIf { value -> value.isNotBlank() } }
        .takeIf { it.isNotEmpty() }
        ?.joinToString(separator)
