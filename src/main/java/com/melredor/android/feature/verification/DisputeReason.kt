/*
 * Enumerates dispute grounds; each constant's id string equals its own name.
 */
package com.melredor.android.feature.verification

enum class DisputeReason(val id: String) {
    I_AM_ALIVE("I_AM_ALIVE"),
    WRONG_PERSON("WRONG_PERSON"),
    EVIDENCE_INSUFFICIENT("EVIDENCE_INSUFFICIENT"),
    REPORTER_NOT_ENTITLED("REPORTER_NOT_ENTITLED"),
    OTHER("OTHER")
}
