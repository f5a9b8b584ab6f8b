/*
 * Pairs each path parameter with its wireName; WorkflowId is the only entry.
 */
package com.melredor.android.core.workflow

enum class WorkflowStatusPathParameter(val wireName: String) {
    WorkflowId("workflowId"),
}
