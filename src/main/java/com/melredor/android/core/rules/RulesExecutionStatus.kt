/*
 * Gives the four values a RulesExecutionSummary can carry in its status field.
 */
package com.melredor.android.core.rules

enum class RulesExecutionStatus {
    Success,
    Failed,
    Retrying,
    DeadLettered,
}
