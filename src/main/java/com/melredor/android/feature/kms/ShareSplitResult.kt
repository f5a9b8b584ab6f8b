/*
 * Output of split: threshold, share total and per-nominee codes.
 */
package com.melredor.android.feature.kms

data class ShareSplitResult(
    val threshold: Int,
    val total: Int,
    val codes: List<NomineeShareCode>,
)
