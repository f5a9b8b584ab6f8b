package com.melredor.android.feature.verification

/** The dispute statuses gating the review actions. */
object DisputeStatuses {
    const val OPEN = "OPEN"
    const val UNDER_REVIEW = "UNDER_REVIEW"
    /**
     * Only UPHELD and REJECTED are final; isPending counts every other value, even null or unknown
     * strings, as pending.
     */
    const val UPHELD = "UPHELD"
    const val REJECTED = "REJECTED"

    /** A dispute still awaiting a decision — anything not yet UPHELD or REJECTED. */
    fun isPending(status: String?): Boolean = status != UPHELD && status != REJECTED

}
