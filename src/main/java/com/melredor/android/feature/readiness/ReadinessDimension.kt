package com.melredor.android.feature.readiness

/** A single dimension in the readiness breakdown. */
data class ReadinessDimension(
    val key: String,
    val label: String,
    val weight: Int,
    val score: Int,
    val detail: String,
    /** `false` = no data from the backend, not a real 0/100. */
    val evaluable: Boolean,
)
