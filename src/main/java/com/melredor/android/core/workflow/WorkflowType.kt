/*
 * Names the three kinds of workflow a WorkflowStatusSummary describes.
 */
package com.melredor.android.core.workflow

enum class WorkflowType {
    Inactivity,
    InheritanceRelease,
    Recovery,
}
