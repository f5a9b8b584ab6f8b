/*
 * Verification route targets as bare constants, carrying no arguments, paths or wire names.
 */
package com.melredor.android.core.verification

enum class VerificationRouteIntent {
    StartCase,
    CaseDetail,
    CaseByReference,
    OwnerCases,
    SubmitContactResponse,
    CaseContacts,
    PendingContacts,
    CaseDocuments,
    DocumentDetail,
    CaseAudit,
    RaiseDispute,
    CaseDisputes,
    DisputeDetail,
}
