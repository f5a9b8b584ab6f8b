package com.melredor.android.feature.datarights

/** Whether a legal hold is currently blocking this owner's account erasure. */
sealed interface LegalHoldStatus {
    /** A hold is active - erasure is blocked until it is released. */
    data class Held(val hold: OwnerLegalHold) : LegalHoldStatus

    /** Checked up front, and no hold is blocking erasure. */
    object NotHeld : LegalHoldStatus

    /**
     * The status could not be read. Erasure is not requested while it is unknown, and the message
     * is shown so the owner knows why the check is unavailable.
     */
    data class Unknown(val message: String) : LegalHoldStatus
}
