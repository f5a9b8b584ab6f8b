package com.melredor.android.feature.captable

import java.math.BigDecimal

/**
 * A per-company view of the cap table: its entries, the percentage it allocates, and whether it is balanced.
 */
internal data class CapTableCompany(
    val name: String,
    val entries: List<CapTableEntryDto>,
    val allocatedPercentage: BigDecimal?,
    val balanced: Boolean,
) {
    /** True when more than 100% is allocated. */
    val overAllocated: Boolean
        get() = allocatedPercentage != null && allocatedPercentage > OVER_ALLOCATION_LIMIT

    private companion object {
        /**
         * Compared with >, which uses compareTo and ignores scale, so 100.00 is not over; a null
         * percentage never is.
         */
        val OVER_ALLOCATION_LIMIT = BigDecimal("100")
    }
}
