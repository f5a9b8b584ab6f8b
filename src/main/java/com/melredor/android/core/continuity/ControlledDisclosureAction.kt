/*
 * Lists the user actions on the controlled-disclosure surfaces and pairs each routed one with a
 * single route intent. The companion splits the entries into routed and local-only sets, both kept
 * in declaration order, and maps an intent back to its action.
 */
package com.melredor.android.core.continuity

/**
 * User interaction vocabulary for the controlled-disclosure surface family.
 *
 * Routed actions map to a route intent; local-only actions have none.
 */
enum class ControlledDisclosureAction(
    val routeIntent: ControlledDisclosureRouteIntent?,
) {
    SaveExecutor(ControlledDisclosureRouteIntent.UpsertExecutor),
    RefreshExecutor(ControlledDisclosureRouteIntent.GetExecutor),
    RemoveExecutor(ControlledDisclosureRouteIntent.RemoveExecutor),
    RefreshExecutorTasks(ControlledDisclosureRouteIntent.ListExecutorTasks),
    CreateExecutorTask(ControlledDisclosureRouteIntent.CreateExecutorTask),
    UpdateExecutorTask(ControlledDisclosureRouteIntent.UpdateExecutorTask),
    UpdateExecutorTaskStatus(ControlledDisclosureRouteIntent.UpdateExecutorTaskStatus),
    DeleteExecutorTask(ControlledDisclosureRouteIntent.DeleteExecutorTask),

    SaveEmergencyAccess(ControlledDisclosureRouteIntent.UpsertEmergencyAccess),
    RefreshEmergencyAccess(ControlledDisclosureRouteIntent.GetEmergencyAccess),
    RevokeEmergencyAccess(ControlledDisclosureRouteIntent.RevokeEmergencyAccess),
    CreateLivingShare(ControlledDisclosureRouteIntent.CreateLivingShare),
    RefreshLivingShares(ControlledDisclosureRouteIntent.ListLivingShares),
    RevokeLivingShare(ControlledDisclosureRouteIntent.RevokeLivingShare),
    InitiateOwnershipTransfer(ControlledDisclosureRouteIntent.InitiateOwnershipTransfer),
    RefreshOutgoingOwnershipTransfers(ControlledDisclosureRouteIntent.OutgoingOwnershipTransfers),
    RefreshIncomingOwnershipTransfers(ControlledDisclosureRouteIntent.IncomingOwnershipTransfers),
    OpenOwnershipTransfer(ControlledDisclosureRouteIntent.OwnershipTransferDetail),
    AcceptOwnershipTransfer(ControlledDisclosureRouteIntent.AcceptOwnershipTransfer),
    CancelOwnershipTransfer(ControlledDisclosureRouteIntent.CancelOwnershipTransfer),

    SendOutreach(ControlledDisclosureRouteIntent.SendOutreach),
    RefreshOutreach(ControlledDisclosureRouteIntent.ListOutreach),
    RevokeOutreach(ControlledDisclosureRouteIntent.RevokeOutreach),
    /**
     * The five entries from here on carry no route intent, so isRouted is false and they land only
     * in localOnlyActions.
     */
    DismissError(routeIntent = null),
    ClearForSessionChange(routeIntent = null),
    SelectSurface(routeIntent = null),
    MarkReleaseCodeAvailable(routeIntent = null),
    MarkTransferCodeAvailable(routeIntent = null);

    val isRouted: Boolean get() = routeIntent != null

    companion object {
        /**
         * Built once when the companion initialises; the linked set keeps enum declaration order,
         * which decides which entry routedFor finds first.
         */
        val routedActions: Set<ControlledDisclosureAction> =
            values().filterTo(linkedSetOf()) { it.isRouted }

        val localOnlyActions: Set<ControlledDisclosureAction> =
            values().filterTo(linkedSetOf()) { !it.isRouted }

        /**
         * Scans routedActions in declaration order and returns the first entry whose routeIntent
         * equals the given one, so GetExecutor yields RefreshExecutor. Each listed intent appears
         * on exactly one entry, so the match is unique. An intent with no entry throws
         * IllegalArgumentException.
         */
        fun routedFor(intent: ControlledDisclosureRouteIntent): ControlledDisclosureAction =
            routedActions.firstOrNull { it.routeIntent == intent }
                ?: throw IllegalArgumentException("No controlled-disclosure state action maps to $intent.")
    }
}
