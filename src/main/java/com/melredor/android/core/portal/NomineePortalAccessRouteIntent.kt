/*
 * Names the thirteen portal actions a route plan can target, held as the intent field of
 * NomineePortalAccessRoutePlan.
 */
package com.melredor.android.core.portal

enum class NomineePortalAccessRouteIntent {
    Dashboard,
    AssignedAssets,
    WorkflowStatus,
    StartVerification,
    UploadVerificationDocument,
    RequestDocumentAccess,
    DocumentAccessStatus,
    ReleasedKeys,
    ClaimList,
    CreateClaim,
    ClaimDetail,
    UploadClaimDocument,
    SubmitClaim,
}
