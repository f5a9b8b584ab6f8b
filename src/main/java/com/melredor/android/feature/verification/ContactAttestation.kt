package com.melredor.android.feature.verification

/** Outcome of a trusted contact's confirmation. */
enum class ContactAttestation {
    /**
     * UNKNOWN and NO_RESPONSE are separate values; neither confirms safe or deceased.
     */
    CONFIRM_SAFE,
    CONFIRM_DECEASED,
    UNKNOWN,
    NO_RESPONSE,
}
