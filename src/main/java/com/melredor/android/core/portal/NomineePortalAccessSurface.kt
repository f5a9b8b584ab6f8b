/*
 * Screens of the nominee portal. beginAction and completeAction move a snapshot to the route
 * plan's surface, and selectSurface sets one directly.
 */
package com.melredor.android.core.portal

enum class NomineePortalAccessSurface {
    PortalHome,
    AssignedAssets,
    WorkflowTimeline,
    VerificationStart,
    VerificationUpload,
    DocumentAccess,
    KeyRelease,
    ClaimList,
    ClaimDetail,
    ClaimUpload,
}
