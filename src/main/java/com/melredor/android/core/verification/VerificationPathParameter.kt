/*
 * Route path placeholders, each paired with its camelCase parameter name string.
 */
package com.melredor.android.core.verification

enum class VerificationPathParameter(val wireName: String) {
    CaseId("caseId"),
    CaseReference("caseReference"),
    UserId("userId"),
    DocumentId("documentId"),
    DisputeId("disputeId"),
}
