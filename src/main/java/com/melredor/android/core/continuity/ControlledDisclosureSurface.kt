/*
 * Screens a snapshot can show; the begin and complete calls switch to the plan's surface.
 */
package com.melredor.android.core.continuity

enum class ControlledDisclosureSurface {
    ExecutorConfig,
    ExecutorTaskCenter,
    EmergencyAccess,
    LivingShares,
    OwnershipTransfer,
    FamilyOutreach,
}
