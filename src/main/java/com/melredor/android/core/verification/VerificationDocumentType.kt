/*
 * Supporting-document categories; each constant carries an uppercase snake-case wire name spelled
 * from its Kotlin name, for example IdProof maps to "ID_PROOF".
 */
package com.melredor.android.core.verification

enum class VerificationDocumentType(val wireName: String) {
    DeathCertificate("DEATH_CERTIFICATE"),
    HospitalRecord("HOSPITAL_RECORD"),
    LegalDocument("LEGAL_DOCUMENT"),
    Obituary("OBITUARY"),
    PoliceReport("POLICE_REPORT"),
    IdProof("ID_PROOF"),
    RelationshipProof("RELATIONSHIP_PROOF"),
    CourtDocument("COURT_DOCUMENT"),
    InsuranceDocument("INSURANCE_DOCUMENT"),
    Other("OTHER"),
}
