/*
 * Task status values with a lenient text parser.
 */
package com.melredor.android.feature.afterloss

enum class AfterLossStatus { PENDING, IN_PROGRESS, DONE, NOT_APPLICABLE;
    /**
     * Matches trimmed input ignoring case; null or unrecognised text yields PENDING rather than
     * throwing.
     */
    companion object { fun from(raw: String?) = values().firstOrNull { it.name.equals(raw?.trim(), true) } ?: PENDING }
}
