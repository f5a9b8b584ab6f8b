package com.melredor.android.feature.readiness

/** Number of rules in total and how many of them are active. */
data class RuleCounts(val total: Int, val active: Int)
