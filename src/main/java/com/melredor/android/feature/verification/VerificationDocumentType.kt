/*
 * Enumerates the ten fixed kinds of uploaded verification document; each constant's ordinal
 * follows its declaration order.
 */
package com.melredor.android.feature.verification

/** Type of an uploaded verification document. */
@Suppress("EnumEntryName")
enum class VerificationDocumentType {
    DEATH_CERTIFICATE,
    HOSPITAL_RECORD,
    LEGAL_DOCUMENT,
    OBITUARY,
    POLICE_REPORT,
    ID_PROOF,
    RELATIONSHIP_PROOF,
    COURT_DOCUMENT,
    INSURANCE_DOCUMENT,
    OTHER,
}
