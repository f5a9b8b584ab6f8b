/*
 * Enumerates 23 data-free operations that fall into executor, executor task, emergency access,
 * living share, ownership transfer and outreach groups.
 */
package com.melredor.android.core.continuity

/**
 * Ownership transfer has separate outgoing and incoming list intents, in addition to its detail,
 * accept and cancel intents.
 */
enum class ControlledDisclosureRouteIntent {
    UpsertExecutor,
    GetExecutor,
    RemoveExecutor,
    ListExecutorTasks,
    CreateExecutorTask,
    UpdateExecutorTask,
    UpdateExecutorTaskStatus,
    DeleteExecutorTask,
    UpsertEmergencyAccess,
    GetEmergencyAccess,
    RevokeEmergencyAccess,
    CreateLivingShare,
    ListLivingShares,
    RevokeLivingShare,
    InitiateOwnershipTransfer,
    OutgoingOwnershipTransfers,
    IncomingOwnershipTransfers,
    OwnershipTransferDetail,
    AcceptOwnershipTransfer,
    CancelOwnershipTransfer,
    SendOutreach,
    ListOutreach,
    RevokeOutreach,
}
