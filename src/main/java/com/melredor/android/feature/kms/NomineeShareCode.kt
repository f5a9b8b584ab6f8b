package com.melredor.android.feature.kms

/**
 * toString leaves out both nomineeName and the share code.
 */
data class NomineeShareCode(
    val nomineeId: String,
    val nomineeName: String,
    val shareIndex: Int,
    val shareCode: String,
) {
    // The share code is kept out of the string form.
    override fun toString(): String = "NomineeShareCode(nomineeId=$nomineeId, shareIndex=$shareIndex, shareCode=[REDACTED])"
}
