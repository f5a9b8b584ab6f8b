/*
 * Fetches the caller's workflows through the API client and converts them into core workflow
 * summaries. The list response is decoded as List<WorkflowDto>, and a single workflow as one
 * WorkflowDto. The extension functions map the server's type and status strings through fixed
 * lookup tables, ignoring case. Unrecognized values either drop the whole summary or drop just the
 * affected step.
 */
package com.melredor.android.feature.workflow

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.workflow.WorkflowRunStatus
import com.melredor.android.core.workflow.WorkflowStatusSummary
import com.melredor.android.core.workflow.WorkflowStepStatus
import com.melredor.android.core.workflow.WorkflowStepSummary
import com.melredor.android.core.workflow.WorkflowType
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Locale

class WorkflowRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {

    /**
     * Without this parameterized type, the erased List::class.java could not tell the decoder what
     * element type to build.
     */
    private val listType = Types.newParameterizedType(List::class.java, WorkflowDto::class.java)

    fun listMine(): ApiResult<List<WorkflowDto>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Workflows.list,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    fun detail(workflowId: String): ApiResult<WorkflowDto> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Workflows.detail(workflowId),
                responseType = WorkflowDto::class.java,
            ),
        )
}

/**
 * The keys are uppercase. Lookups uppercase the input with Locale.ROOT, so "inactivity" matches
 * and the result does not depend on device-locale case rules.
 */
private val WORKFLOW_TYPES =
    mapOf(
        "INACTIVITY" to WorkflowType.Inactivity,
        "INHERITANCE_RELEASE" to WorkflowType.InheritanceRelease,
        "RECOVERY" to WorkflowType.Recovery,
    )

private val RUN_STATUSES =
    mapOf(
        "RUNNING" to WorkflowRunStatus.Running,
        "WAITING" to WorkflowRunStatus.Waiting,
        "COMPLETED" to WorkflowRunStatus.Completed,
        "FAILED" to WorkflowRunStatus.Failed,
        "CANCELLED" to WorkflowRunStatus.Cancelled,
    )

private val STEP_STATUSES =
    mapOf(
        "PENDING" to WorkflowStepStatus.Pending,
        "IN_PROGRESS" to WorkflowStepStatus.InProgress,
        "COMPLETED" to WorkflowStepStatus.Completed,
        "FAILED" to WorkflowStepStatus.Failed,
    )

/**
 * Returns null when the workflow type or run status is missing or unknown. A step with an unknown
 * status does not fail the summary; it is simply left out of both counts.
 */
internal fun WorkflowDto.toSummary(): WorkflowStatusSummary? {
    val type = workflowType?.uppercase(Locale.ROOT)?.let(WORKFLOW_TYPES::get)
        ?: return null
    val status = status?.uppercase(Locale.ROOT)?.let(RUN_STATUSES::get) ?: return null
    val stepStatuses =
        steps.mapNotNull { step ->
            step.status?.uppercase(Locale.ROOT)?.let(STEP_STATUSES::get)
        }
    // If constructing the summary throws, the workflow yields null instead of an exception.
    return runCatching {
        WorkflowStatusSummary(
            workflowId = workflowId,
            type = type,
            status = status,
            pendingStepCount = stepStatuses.count {
                // Example: steps PENDING, in_progress, FAILED and BOGUS give pendingStepCount 2
                // and failedStepCount 1, with BOGUS ignored.
                it == WorkflowStepStatus.Pending || it == WorkflowStepStatus.InProgress
            },
            failedStepCount = stepStatuses.count { it == WorkflowStepStatus.Failed },
        )
    }.getOrNull()
}

/**
 * Each name is trimmed. A step is skipped when its name is blank, contains '/', or its status is
 * unknown.
 */
internal fun WorkflowDto.toStepSummaries(): List<WorkflowStepSummary> =
    steps.mapNotNull { step ->
        val name =
            step.stepName?.trim()?.takeIf { it.isNotEmpty() && '/' !in it } ?: return@mapNotNull null
        val status = step.status?.uppercase(Locale.ROOT)
            ?.let(STEP_STATUSES::get) ?: return@mapNotNull null
        // A step whose construction throws is dropped alone, and the rest of the list is kept.
        runCatching { WorkflowStepSummary(name, status) }.getOrNull()
    }
