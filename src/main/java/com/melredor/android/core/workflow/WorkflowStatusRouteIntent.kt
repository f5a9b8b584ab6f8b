/*
 * The two kinds of request a route plan can describe, carried as its intent.
 */
package com.melredor.android.core.workflow

enum class WorkflowStatusRouteIntent {
    ListOwnerWorkflows,
    WorkflowDetail,
}
