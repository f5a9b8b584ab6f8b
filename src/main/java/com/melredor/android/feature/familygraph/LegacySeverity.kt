package com.melredor.android.feature.familygraph

/**
 * Severity levels of a finding, and the order they sort by.
 *
 * The severity arrives as a plain string, so an unrecognised level degrades to "sorted last"
 * instead of throwing.
 */
object LegacySeverity {

    const val CRITICAL = "CRITICAL"
    const val WARNING = "WARNING"
    const val INFO = "INFO"

    private val ORDER = listOf(CRITICAL, WARNING, INFO)

    /** Lower is more urgent; anything unrecognised sorts after the known levels. */
    fun rank(severity: String): Int = ORDER.indexOf(severity.trim().uppercase()).let {
        // indexOf gives -1 for unknown levels, so they rank 3, after INFO's 2. Because input is
        // trimmed and uppercased, " warning " still ranks 1.
        if (it < 0) ORDER.size else it
    }
}
