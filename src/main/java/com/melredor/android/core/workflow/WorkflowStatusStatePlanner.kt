/*
 * Drives a workflow-status screen as an immutable state machine: each function takes a
 * WorkflowStatusSnapshot and returns a new one built with copy(...).normalized(), never changing
 * the input. Routed actions are paired with metadata route plans once at object init, and
 * validateAction gates them on owner session, in-flight set, parked routes and workflow selection.
 * The expected order is validateAction or availableActions, then beginAction (Loading, action
 * added to inFlightActions), then completeAction or failAction (action removed). Error text is
 * passed through the shared Redactor and then through this file's regex redaction, keyed on
 * sensitiveResponseFields. validateContract checks the route metadata statically rather than any
 * snapshot.
 */
package com.melredor.android.core.workflow

import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor
import com.melredor.android.core.network.EndpointSpec
import java.util.UUID

object WorkflowStatusStatePlanner {
    const val BacklogId = "AND-FEAT-005B"
    const val MetadataBacklogId = "AND-FEAT-005"
    const val GenericFailureMessage = "Workflow status request failed"

    /**
     * Covers every route intent; validateContract compares actionIntents against it, so an intent
     * that no routed action uses is reported as MissingRoutePlan.
     */
    val requiredMetadataIntents: Set<WorkflowStatusRouteIntent> = WorkflowStatusRouteIntent.entries.toSet()

    /**
     * Built eagerly when the object is first used; requireNotNull throws if routedActions yields
     * an action without a routeIntent, which fails object initialization. Plan order follows
     * routedActions and sets the order of availableActions results.
     */
    val actionPlans: List<WorkflowStatusActionPlan> = WorkflowStatusAction.routedActions
        .map { action ->
            val intent = requireNotNull(action.routeIntent)
            val routePlan = WorkflowStatusMetadata.routePlan(intent)
            WorkflowStatusActionPlan(
                action = action,
                intent = intent,
                routePlan = routePlan,
                requiredIssuesWhenUnavailable = issuesWhenUnavailable(action),
            )
        }

    /**
     * The linked set keeps plan order, and two actions sharing one intent collapse to a single
     * entry.
     */
    val actionIntents: Set<WorkflowStatusRouteIntent> = actionPlans.mapTo(linkedSetOf()) { it.intent }
    val parkedRouteSignatures: Set<String> = WorkflowStatusMetadata.parkedRouteSignatures
    /**
     * Union of the metadata fields and local extras; WorkflowStatusSensitiveKeys below normalizes
     * this set for message redaction.
     */
    val sensitiveResponseFields: Set<String> = WorkflowStatusMetadata.sensitiveResponseFields + setOf(
        "workflowId",
        "stepId",
        "eventId",
        "workflowContext",
        "executionContext",
        "stepResult",
        "stepError",
        "stackTrace",
        "backendMessage",
    )

    /**
     * In-flight actions are filtered out before validateAction runs, and the linked set keeps
     * actionPlans order in the result.
     */
    fun availableActions(snapshot: WorkflowStatusSnapshot): Set<WorkflowStatusAction> {
        if (!snapshot.hasOwnerSession) {
            return emptySet()
        }

        return actionPlans.asSequence()
            .map(WorkflowStatusActionPlan::action)
            .filterNot { action -> action in snapshot.inFlightActions }
            .filter { action -> validateAction(snapshot, action).isEmpty() }
            .toCollection(linkedSetOf())
    }

    fun routePlan(action: WorkflowStatusAction): WorkflowStatusRoutePlan? {
        return action.routeIntent?.let(WorkflowStatusMetadata::routePlan)
    }

    /**
     * Unrouted actions always get an empty list, so they are never blocked here. Checks accumulate
     * instead of stopping early, and their order matters because beginAction shows only the first
     * issue. For example, no session plus OpenWorkflowDetail without a selection gives
     * [MissingOwnerSession, WorkflowSelectionRequired], so OwnerSessionRequired is shown.
     */
    fun validateAction(
        snapshot: WorkflowStatusSnapshot,
        action: WorkflowStatusAction,
    ): List<WorkflowStatusStateIssue> {
        if (!action.isRouted) {
            return emptyList()
        }

        val issues = mutableListOf<WorkflowStatusStateIssue>()
        val routePlan = action.routeIntent?.let(WorkflowStatusMetadata::routePlan)

        if (!snapshot.hasOwnerSession) {
            issues += WorkflowStatusStateIssue.MissingOwnerSession
        }

        if (action in snapshot.inFlightActions) {
            issues += WorkflowStatusStateIssue.ActionAlreadyInFlight
        }

        // A parked signature is only checked when a plan exists, so one action cannot report both
        // MissingRoutePlan and ParkedByContract.
        if (routePlan == null) {
            issues += WorkflowStatusStateIssue.MissingRoutePlan
        } else if (WorkflowStatusMetadata.isParkedRouteSignature(routePlan.endpoint.signature)) {
            issues += WorkflowStatusStateIssue.ParkedByContract
        }

        if (action == WorkflowStatusAction.OpenWorkflowDetail && !snapshot.hasSelectedWorkflow()) {
            issues += WorkflowStatusStateIssue.WorkflowSelectionRequired
        }

        return issues.distinct()
    }

    fun beginAction(
        snapshot: WorkflowStatusSnapshot,
        action: WorkflowStatusAction,
    ): WorkflowStatusActionResult {
        // On rejection only the error key changes; loadState, surface and inFlightActions stay as
        // they were, so a rejected duplicate tap does not disturb the running request.
        val issues = validateAction(snapshot, action)
        if (issues.isNotEmpty()) {
            return WorkflowStatusActionResult(
                snapshot = snapshot.copy(
                    errorCopyKey = issues.first().errorCopyKey,
                    safeErrorMessage = null,
                ).normalized(),
                issues = issues,
            )
        }

        // Unrouted actions pass validateAction with no issues, so this is the point where they are
        // rejected with IllegalArgumentException.
        val routePlan = requireNotNull(routePlan(action)) {
            "Workflow-status action $action is local-only and cannot start a routed request."
        }
        // Adding the action to inFlightActions makes any further beginAction for it return
        // ActionAlreadyInFlight until completeAction or failAction removes it.
        return WorkflowStatusActionResult(
            snapshot = snapshot.copy(
                activeSurface = routePlan.surface,
                loadState = WorkflowStatusLoadState.Loading,
                inFlightActions = snapshot.inFlightActions + action,
                errorCopyKey = null,
                safeErrorMessage = null,
            ).normalized(),
        )
    }

    /**
     * Each non-null completion field overrides the snapshot; each null field falls back to a value
     * derived from the action and the current snapshot.
     */
    fun completeAction(
        snapshot: WorkflowStatusSnapshot,
        action: WorkflowStatusAction,
        completion: WorkflowStatusCompletion = WorkflowStatusCompletion(),
    ): WorkflowStatusSnapshot {
        val routePlan = requireNotNull(routePlan(action)) {
            "Workflow-status action $action is local-only and cannot complete a routed request."
        }
        // For OpenWorkflowDetail, completion.workflow is upserted into the existing list; other
        // actions keep the list as it is.
        val workflows = completion.workflows
            ?: snapshot.completedWorkflows(action, completion.workflow)
        // RefreshWorkflows clears steps and events, so detail data from an earlier load is not
        // shown next to the refreshed list.
        val steps = completion.steps ?: snapshot.completedSteps(action)
        val events = completion.events ?: snapshot.completedEvents(action)
        val nextSurface = routePlan.surface
        // Load state depends on the route's surface and the final lists. For example, StatusList
        // with no workflows becomes Empty even if steps remain.
        val nextLoadState = nextSurface.loadStateFor(
            workflows = workflows,
            steps = steps,
            events = events,
        )

        return snapshot.copy(
            activeSurface = nextSurface,
            loadState = nextLoadState,
            workflows = workflows,
            selectedWorkflowId = completion.selectedWorkflowId
                ?: snapshot.completedSelectedWorkflowId(action, completion.workflow),
            steps = steps,
            events = events,
            inFlightActions = snapshot.inFlightActions - action,
            errorCopyKey = null,
            safeErrorMessage = null,
        ).normalized()
    }

    /**
     * Surface and data lists stay as they were. Load state becomes Error only while a session
     * exists, otherwise Idle. The action is removed from inFlightActions so it can be retried, and
     * the message is never null because safeErrorMessage falls back to the generic text.
     */
    fun failAction(
        snapshot: WorkflowStatusSnapshot,
        action: WorkflowStatusAction,
        rawMessage: String? = null,
        errorCopyKey: WorkflowStatusErrorCopyKey = WorkflowStatusErrorCopyKey.RequestFailed,
    ): WorkflowStatusSnapshot {
        return snapshot.copy(
            loadState = if (snapshot.hasOwnerSession) WorkflowStatusLoadState.Error else WorkflowStatusLoadState.Idle,
            inFlightActions = snapshot.inFlightActions - action,
            errorCopyKey = errorCopyKey,
            safeErrorMessage = safeErrorMessage(rawMessage),
        ).normalized()
    }

    /**
     * Only Error drops back to Idle; Loading, Content or Empty are left alone, so dismissing does
     * not hide an active request.
     */
    fun dismissError(snapshot: WorkflowStatusSnapshot): WorkflowStatusSnapshot {
        return snapshot.copy(
            loadState = if (snapshot.loadState == WorkflowStatusLoadState.Error) {
                WorkflowStatusLoadState.Idle
            } else {
                snapshot.loadState
            },
            errorCopyKey = null,
            safeErrorMessage = null,
        ).normalized()
    }

    /**
     * No check is made here that the surface has data; the load state is left as it was.
     */
    fun selectSurface(
        snapshot: WorkflowStatusSnapshot,
        surface: WorkflowStatusSurface,
    ): WorkflowStatusSnapshot {
        return snapshot.copy(activeSurface = surface).normalized()
    }

    /**
     * The id is not checked against loaded workflows here; validateAction checks it later, when
     * OpenWorkflowDetail is attempted.
     */
    fun selectWorkflow(
        snapshot: WorkflowStatusSnapshot,
        workflowId: String?,
    ): WorkflowStatusSnapshot {
        return snapshot.copy(selectedWorkflowId = workflowId).normalized()
    }

    /**
     * Starts from a fresh snapshot, so all lists, selection, in-flight actions and errors are
     * dropped. Load state is Idle with a session and Empty without one. Unlike the other
     * transitions, this result is not passed through normalized().
     */
    fun clearForSessionChange(hasOwnerSession: Boolean = false): WorkflowStatusSnapshot {
        return WorkflowStatusSnapshot(hasOwnerSession = hasOwnerSession).copy(
            loadState = if (hasOwnerSession) WorkflowStatusLoadState.Idle else WorkflowStatusLoadState.Empty,
        )
    }

    /**
     * Throws IllegalArgumentException for unrouted actions, for a missing session, and for
     * WorkflowDetail without a valid selection. The when is exhaustive over intents, so adding an
     * intent forces a new branch here.
     */
    fun pathParametersFor(
        snapshot: WorkflowStatusSnapshot,
        action: WorkflowStatusAction,
    ): Map<String, String> {
        val intent = requireNotNull(action.routeIntent) {
            "Workflow-status action $action is local-only and has no path parameters."
        }

        require(snapshot.hasOwnerSession) { "An authenticated owner session is required." }

        return when (intent) {
            WorkflowStatusRouteIntent.ListOwnerWorkflows -> emptyMap()
            WorkflowStatusRouteIntent.WorkflowDetail -> {
                WorkflowStatusMetadata.workflowPathParameters(
                    workflowId = snapshot.requireSelectedWorkflowId(),
                )
            }
        }
    }

    fun validateSignalDraft(draft: WorkflowSignalDraft): List<WorkflowSignalDraftIssue> {
        return WorkflowStatusMetadata.validateSignalDraft(draft)
    }

    fun validateSimulationDraft(draft: WorkflowSimulationDraft): List<WorkflowSimulationDraftIssue> {
        return WorkflowStatusMetadata.validateSimulationDraft(draft)
    }

    /**
     * Two redaction passes run: the shared Redactor first, then the workflow-specific field
     * patterns. A result that is null or blank after trimming becomes GenericFailureMessage.
     */
    fun safeErrorMessage(rawMessage: String?): String {
        val redacted = Redactor.redactText(rawMessage)?.redactWorkflowStatusFields()?.trim()
        return redacted?.takeIf { it.isNotBlank() } ?: GenericFailureMessage
    }

    /**
     * Uses a linked set, so each code appears once in first-found order even when several plans
     * fail the same check.
     */
    fun validateContract(): Set<WorkflowStatusStateValidationCode> {
        val issues = linkedSetOf<WorkflowStatusStateValidationCode>()

        // Set equality flags both intents that have no action and action intents the metadata does
        // not require.
        if (actionIntents != requiredMetadataIntents) {
            issues += WorkflowStatusStateValidationCode.MissingRoutePlan
        }

        if (WorkflowStatusMetadata.validationIssues().isNotEmpty()) {
            issues += WorkflowStatusStateValidationCode.MetadataValidationIssue
        }

        actionPlans.forEach { plan ->
            val routePlan = plan.routePlan
            if (routePlan.endpoint.family != EndpointFamily.WorkflowStatus) {
                issues += WorkflowStatusStateValidationCode.WrongEndpointFamily
            }
            if (routePlan.endpoint.responseShape != ResponseShape.ApiEnvelope) {
                issues += WorkflowStatusStateValidationCode.WrongResponseShape
            }
            if (routePlan.endpoint.authScope != AuthScope.OwnerBearer) {
                issues += WorkflowStatusStateValidationCode.MissingOwnerBearer
            }
            // Any request body kind or declared body field is flagged, so every mapped route must
            // stay body-less.
            if (routePlan.endpoint.bodyKind != BodyKind.None || routePlan.bodyFields.isNotEmpty()) {
                issues += WorkflowStatusStateValidationCode.PayloadDtosAllowed
            }
            if (routePlan.blockedPayloads.isEmpty()) {
                issues += WorkflowStatusStateValidationCode.MissingBlockedPayload
            }
            if (WorkflowStatusGuardrail.JwtSubjectSelfScoped !in routePlan.guardrails) {
                issues += WorkflowStatusStateValidationCode.MissingOwnerSelfScope
            }
            // The UUID guard is only required when the route's path carries a workflow id.
            if (
                WorkflowStatusPathParameter.WorkflowId in routePlan.pathParameters &&
                WorkflowStatusGuardrail.WorkflowUuidPathRequired !in routePlan.guardrails
            ) {
                issues += WorkflowStatusStateValidationCode.MissingUuidGuard
            }
            if (WorkflowStatusGuardrail.NoClientSideWorkflowExecution !in routePlan.guardrails) {
                issues += WorkflowStatusStateValidationCode.MissingNoExecutionGuard
            }
            // The phantom-enum check does not depend on the plan, but the set keeps repeated hits
            // to one code.
            if (
                WorkflowStatusGuardrail.SourceBackedEnumsOnly !in routePlan.guardrails ||
                WorkflowStatusMetadata.phantomEnumWireNames().isNotEmpty()
            ) {
                issues += WorkflowStatusStateValidationCode.MissingSourceBackedEnumsGuard
            }
            if (
                WorkflowStatusGuardrail.RedactWorkflowContextJson !in routePlan.guardrails ||
                WorkflowStatusGuardrail.RedactStepResultJson !in routePlan.guardrails ||
                WorkflowStatusGuardrail.RedactStepErrorMessage !in routePlan.guardrails
            ) {
                issues += WorkflowStatusStateValidationCode.MissingSensitiveRedaction
            }
            if (WorkflowStatusMetadata.isParkedRouteSignature(routePlan.endpoint.signature)) {
                issues += WorkflowStatusStateValidationCode.ParkedRouteMappedAsAction
            }

            val feature = MelreDorFeatureCatalog.requireFeature(routePlan.featureId)
            if (feature.contractReadiness.allowsPayloadDtos) {
                issues += WorkflowStatusStateValidationCode.FeatureAllowsPayloadDtos
            }
        }

        // A fixed minimum set of fields must be redacted. workflowId is always present because it
        // is added above, so the others must come from the metadata set.
        if (
            !sensitiveResponseFields.containsAll(
                setOf("userId", "contextJson", "resultJson", "errorMessage", "workflowId"),
            )
        ) {
            issues += WorkflowStatusStateValidationCode.MissingSensitiveRedaction
        }

        return issues
    }

    private fun WorkflowStatusSnapshot.completedWorkflows(
        action: WorkflowStatusAction,
        workflow: WorkflowStatusSummary?,
    ): List<WorkflowStatusSummary> {
        return when (action) {
            WorkflowStatusAction.OpenWorkflowDetail -> orderedWorkflows.upsert(workflow)
            else -> orderedWorkflows
        }
    }

    private fun WorkflowStatusSnapshot.completedSteps(
        action: WorkflowStatusAction,
    ): List<WorkflowStepSummary> {
        return when (action) {
            WorkflowStatusAction.RefreshWorkflows -> emptyList()
            else -> orderedSteps
        }
    }

    private fun WorkflowStatusSnapshot.completedEvents(
        action: WorkflowStatusAction,
    ): List<WorkflowEventSummary> {
        return when (action) {
            WorkflowStatusAction.RefreshWorkflows -> emptyList()
            else -> orderedEvents
        }
    }

    /**
     * With no workflow in the completion, the current selection is kept instead of being cleared.
     */
    private fun WorkflowStatusSnapshot.completedSelectedWorkflowId(
        action: WorkflowStatusAction,
        workflow: WorkflowStatusSummary?,
    ): String? {
        return when (action) {
            WorkflowStatusAction.OpenWorkflowDetail -> workflow?.normalizedWorkflowId ?: selectedWorkflowId
            else -> selectedWorkflowId
        }
    }

    /**
     * Only feeds requiredIssuesWhenUnavailable on each plan; validateAction does not read it.
     */
    private fun issuesWhenUnavailable(action: WorkflowStatusAction): Set<WorkflowStatusStateIssue> {
        return when (action) {
            WorkflowStatusAction.OpenWorkflowDetail -> setOf(WorkflowStatusStateIssue.WorkflowSelectionRequired)
            else -> emptySet()
        }
    }

    /**
     * StatusList looks only at workflows; detail and timeline surfaces count as Content if any of
     * the three lists has entries.
     */
    private fun WorkflowStatusSurface.loadStateFor(
        workflows: List<WorkflowStatusSummary>,
        steps: List<WorkflowStepSummary>,
        events: List<WorkflowEventSummary>,
    ): WorkflowStatusLoadState {
        return when (this) {
            WorkflowStatusSurface.StatusList -> {
                if (workflows.isEmpty()) WorkflowStatusLoadState.Empty else WorkflowStatusLoadState.Content
            }

            WorkflowStatusSurface.StatusDetail,
            WorkflowStatusSurface.StepTimeline,
            -> {
                if (workflows.isEmpty() && steps.isEmpty() && events.isEmpty()) {
                    WorkflowStatusLoadState.Empty
                } else {
                    WorkflowStatusLoadState.Content
                }
            }
        }
    }

    /**
     * Both MissingRoutePlan and ParkedByContract show the same ContractBlocked copy.
     */
    private val WorkflowStatusStateIssue.errorCopyKey: WorkflowStatusErrorCopyKey
        get() = when (this) {
            WorkflowStatusStateIssue.MissingOwnerSession -> WorkflowStatusErrorCopyKey.OwnerSessionRequired
            WorkflowStatusStateIssue.ActionAlreadyInFlight -> WorkflowStatusErrorCopyKey.RequestInFlight
            WorkflowStatusStateIssue.MissingRoutePlan,
            WorkflowStatusStateIssue.ParkedByContract,
            -> WorkflowStatusErrorCopyKey.ContractBlocked

            WorkflowStatusStateIssue.WorkflowSelectionRequired -> WorkflowStatusErrorCopyKey.SelectionRequired
        }

    // With no workflows loaded yet, any non-blank selected id is accepted.
    private fun WorkflowStatusSnapshot.hasSelectedWorkflow(): Boolean {
        // A selection that is null, or that normalizes to null, is never a valid selection.
        val selectedId = normalizedSelectedWorkflowId ?: return false
        // For example, a selected id "a" with loaded workflows [b] returns false, while the same
        // id with nothing loaded returns true.
        return if (orderedWorkflows.isNotEmpty()) {
            orderedWorkflows.any { workflow -> workflow.normalizedWorkflowId == selectedId }
        } else {
            true
        }
    }

    /**
     * pathParametersFor relies on this check, so an invalid selection throws
     * IllegalArgumentException before any path is built.
     */
    private fun WorkflowStatusSnapshot.requireSelectedWorkflowId(): String {
        require(hasSelectedWorkflow()) { "A selected workflow id is required." }
        return requireNotNull(normalizedSelectedWorkflowId)
    }
}

/**
 * Removes every entry with the same normalized id, then appends, so an updated workflow moves to
 * the end. For example, [A, B, C] upserting B' gives [A, C, B']. A null workflow returns the
 * receiver list unchanged.
 */
internal fun List<WorkflowStatusSummary>.upsert(
    workflow: WorkflowStatusSummary?,
): List<WorkflowStatusSummary> {
    if (workflow == null) {
        return this
    }
    return filterNot { existing -> existing.normalizedWorkflowId == workflow.normalizedWorkflowId } +
        workflow
}

/**
 * The JSON pass matches only quoted string values and rewrites a match without spaces, so "stepId"
 * : "x" becomes "stepId":"[REDACTED]". The key=value pass then runs on the JSON pass's output.
 */
internal fun String.redactWorkflowStatusFields(): String {
    val redactedJson = WorkflowStatusJsonFieldPattern.replace(this) { match ->
        val field = match.groupValues[1]
        if (field.isWorkflowStatusSensitiveKey()) {
            "\"$field\":\"[REDACTED]\""
        } else {
            match.value
        }
    }
    // A value ends at a comma, semicolon or whitespace. For example, "workflowId=123, ok=1"
    // becomes "workflowId=[REDACTED], ok=1".
    return WorkflowStatusKeyValuePattern.replace(redactedJson) { match ->
        val field = match.groupValues[1]
        if (field.isWorkflowStatusSensitiveKey()) {
            "$field=[REDACTED]"
        } else {
            match.value
        }
    }
}

// Keys are compared by their letters and digits only, case-insensitively.
internal fun String.isWorkflowStatusSensitiveKey(): Boolean {
    // For example, "step_id" and "STEP-ID" both normalize to "stepid" and match the stepId entry.
    val normalized = filter { it.isLetterOrDigit() }.lowercase()
    return normalized in WorkflowStatusSensitiveKeys
}

/**
 * Returns false instead of throwing when UUID.fromString rejects the trimmed value.
 */
internal fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value.trim()) }.isSuccess

/**
 * Throws IllegalArgumentException for an invalid value; valid input comes back in UUID.toString's
 * lowercase canonical form.
 */
internal fun String.normalizedUuid(): String =
    UUID.fromString(trim()).toString()

/**
 * Method name plus path, the format matched against parked route signatures.
 */
internal val EndpointSpec.signature: String
    get() = "${method.name} $path"

/**
 * Computed once from the planner's set and normalized the same way as
 * isWorkflowStatusSensitiveKey, so lookups compare like with like.
 */
private val WorkflowStatusSensitiveKeys: Set<String> =
    WorkflowStatusStatePlanner.sensitiveResponseFields
        .mapTo(mutableSetOf()) { field -> field.filter { it.isLetterOrDigit() }.lowercase() }

/**
 * Group 1 is a key starting with a letter; the value part accepts escaped characters, so an
 * escaped quote does not end the match early.
 */
private val WorkflowStatusJsonFieldPattern =
    Regex("""\"([A-Za-z][A-Za-z0-9_.-]*)\"\s*:\s*\"(?:[^\"\\]|\\.)*\"""")

private val WorkflowStatusKeyValuePattern =
    Regex("""\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\s]+)""")
