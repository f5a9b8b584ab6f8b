/*
 * Names three workflow status surfaces: list, detail and step timeline.
 */
package com.melredor.android.core.workflow

enum class WorkflowStatusSurface {
    StatusList,
    StatusDetail,
    StepTimeline,
}
