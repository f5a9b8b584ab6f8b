/*
 * Defines workflow-status actions, where only entries given a route intent count as routed; the
 * companion splits all entries into routed and local-only sets and finds the routed action for an
 * intent.
 */
package com.melredor.android.core.workflow

enum class WorkflowStatusAction(
    val routeIntent: WorkflowStatusRouteIntent? = null,
) {
    RefreshWorkflows(
        routeIntent = WorkflowStatusRouteIntent.ListOwnerWorkflows,
    ),
    OpenWorkflowDetail(
        routeIntent = WorkflowStatusRouteIntent.WorkflowDetail,
    ),
    DismissError,
    ClearForSessionChange,
    SelectSurface,
    SelectWorkflow,
    ;

    val isRouted: Boolean
        get() = routeIntent != null

    companion object {
        /**
         * linkedSetOf keeps declaration order, so if two entries share an intent, routedFor
         * returns the one declared first.
         */
        val routedActions: Set<WorkflowStatusAction> =
            WorkflowStatusAction.entries
                .filterTo(linkedSetOf()) { it.isRouted }

        val localOnlyActions: Set<WorkflowStatusAction> =
            WorkflowStatusAction.entries
                .filterTo(linkedSetOf()) { !it.isRouted }

        /**
         * Throws IllegalArgumentException when no routed entry carries the intent.
         */
        fun routedFor(intent: WorkflowStatusRouteIntent): WorkflowStatusAction =
            routedActions.firstOrNull { it.routeIntent == intent }
                ?: throw IllegalArgumentException(
                    "No workflow-status state action maps to $intent.",
                )
    }
}
