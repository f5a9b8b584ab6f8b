/*
 * Holds nominee details without an id; email and verification status may be absent.
 */
package com.melredor.android.core.contacts

data class OwnerNomineeDraft(
    val name: String,
    val relationship: String,
    val phone: String,
    val email: String? = null,
    val verificationStatus: NomineeVerificationStatus? = null,
)
