/*
 * Lists the outcome states a rule execution record can carry.
 */
package com.melredor.android.feature.rules

enum class ExecutionStatus {
    SUCCESS,
    FAILED,
    RETRYING,
    DEAD_LETTERED,
}
