package com.melredor.android.feature.executor

/**
 * blockedCount counts non-actionable rows; it stays 0 whenever planUnavailable is set.
 */
data class DigitalExecutorContent(
    val executor: ExecutorConfigDTO? = null,
    val accounts: List<DigitalAccountRow> = emptyList(),
    // Plan sub-call degradation: the executor section stays usable with an explicit plan-unavailable
    // note instead of the whole screen failing.
    val planUnavailable: Boolean = false,
    val blockedCount: Int = 0,
) : DigitalExecutorState
