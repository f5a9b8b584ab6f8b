/*
 * Implements CapTableState with the per-company list plus a working flag and message, defaulting
 * to false and null.
 */
package com.melredor.android.feature.captable

/** The cap table grouped by company. */
internal data class CapTableContent(
    val companies: List<CapTableCompany>,
    val working: Boolean = false,
    val message: String? = null,
) : CapTableState {
    val isEmpty: Boolean get() = companies.isEmpty()
    /**
     * Companies with 2 and 3 entries give 5; an empty list gives 0.
     */
    val entryCount: Int get() = companies.sumOf { it.entries.size }
}
