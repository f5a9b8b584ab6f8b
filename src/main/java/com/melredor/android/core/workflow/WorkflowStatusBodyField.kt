/*
 * Maps each body field to its camelCase wire name, e.g. UserId to "userId".
 */
package com.melredor.android.core.workflow

enum class WorkflowStatusBodyField(val wireName: String) {
    Signal("signal"),
    Message("message"),
    WorkflowType("workflowType"),
    UserId("userId"),
    DaysInactive("daysInactive"),
    Reason("reason"),
}
