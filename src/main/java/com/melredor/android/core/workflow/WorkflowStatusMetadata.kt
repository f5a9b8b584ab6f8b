package com.melredor.android.core.workflow

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorContractDriftRegister
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import java.util.UUID

object WorkflowStatusMetadata {
    const val BacklogId = "AND-FEAT-005"

    /**
     * Each id must also appear in the drift register's backlog gate ids, or validationIssues
     * reports MissingContractGate.
     */
    val contractGateIds = setOf(
        "api-envelope-raw-response",
        "user-id-type-drift",
    )

    val sensitiveResponseFields = setOf(
        "userId",
        "message",
        "contextJson",
        "resultJson",
        "errorMessage",
        "summary",
    )

    /**
     * Wire names the backend enums define; phantomEnumWireNames subtracts these sets from the
     * client enums' wire names.
     */
    val sourceBackedWorkflowTypes = setOf("INACTIVITY", "INHERITANCE_RELEASE", "RECOVERY")
    val sourceBackedRunStatuses = setOf("RUNNING", "WAITING", "COMPLETED", "FAILED", "CANCELLED")
    val sourceBackedStepStatuses = setOf("PENDING", "IN_PROGRESS", "COMPLETED", "FAILED")
    val sourceBackedEventTypes = setOf(
        "WORKFLOW_STARTED",
        "WORKFLOW_STEP_COMPLETED",
        "WORKFLOW_STEP_FAILED",
        "WORKFLOW_COMPLETED",
        "WORKFLOW_FAILED",
        "WORKFLOW_CANCELLED",
        "WORKFLOW_WAITING",
        "WORKFLOW_RESUMED",
    )

    val sourceReferences = listOf(
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/controller/WorkflowController.java", "WorkflowController"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/service/WorkflowService.java", "WorkflowService.getWorkflow"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/service/WorkflowSimulationService.java", "WorkflowSimulationService.simulate"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/service/DisclosureGateService.java", "DisclosureGateService.evaluateOwnerEstate"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/dto/WorkflowResponse.java", "WorkflowResponse"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/dto/WorkflowStepResponse.java", "WorkflowStepResponse"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/dto/SignalWorkflowRequest.java", "SignalWorkflowRequest"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/dto/StartWorkflowRequest.java", "StartWorkflowRequest"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/model/WorkflowType.java", "WorkflowType"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/model/WorkflowStatus.java", "WorkflowStatus"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/model/StepStatus.java", "StepStatus"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/model/WorkflowEventType.java", "WorkflowEventType"),
    )

    /**
     * Shared by both route plans; the detail plan adds the UUID path guard on top of this set.
     */
    private val commonReadGuardrails = setOf(
        WorkflowStatusGuardrail.OwnerBearerRequired,
        WorkflowStatusGuardrail.JwtSubjectSelfScoped,
        WorkflowStatusGuardrail.ApiEnvelopeControllerResponse,
        WorkflowStatusGuardrail.BlockPayloadDtos,
        WorkflowStatusGuardrail.RedactWorkflowContextJson,
        WorkflowStatusGuardrail.RedactStepResultJson,
        WorkflowStatusGuardrail.RedactStepErrorMessage,
        WorkflowStatusGuardrail.SourceBackedEnumsOnly,
        WorkflowStatusGuardrail.NoClientSideWorkflowExecution,
    )

    /**
     * validationIssues expects exactly one plan per route intent, so a new intent needs a plan
     * here or MissingRoutePlan is raised.
     */
    val routePlans = listOf(
        route(
            intent = WorkflowStatusRouteIntent.ListOwnerWorkflows,
            surface = WorkflowStatusSurface.StatusList,
            endpoint = MelreDorEndpointCatalog.Workflows.listTemplate,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonReadGuardrails,
            blockedPayloads = setOf("List<WorkflowResponse>", "WorkflowStepResponse"),
        ),
        route(
            intent = WorkflowStatusRouteIntent.WorkflowDetail,
            surface = WorkflowStatusSurface.StepTimeline,
            endpoint = MelreDorEndpointCatalog.Workflows.detailTemplate,
            pathParameters = setOf(WorkflowStatusPathParameter.WorkflowId),
            bodyFields = emptySet(),
            guardrails = commonReadGuardrails + WorkflowStatusGuardrail.WorkflowUuidPathRequired,
            blockedPayloads = setOf("WorkflowResponse", "WorkflowStepResponse"),
        ),
    )

    val parkedPayloads = setOf(
        "StartWorkflowRequest",
        "SignalWorkflowRequest",
    )

    /**
     * Contains every entry of RequiredParkedRoutes plus extra ops, admin and scheduler prefixes;
     * validationIssues only demands the required ones.
     */
    val parkedRouteSignatures = setOf(
        "POST /workflows/start",
        "POST /workflows/{workflowId}/signal",
        "POST /workflows/{workflowId}/cancel",
        "ALL /internal/workflows/**",
        "ALL /api/v1/ops/workflows/**",
        "ALL /ops/workflows/**",
        "ALL /workflows/admin/**",
        "ALL /workflows/scheduler/**",
    )

    /**
     * Throws IllegalArgumentException for an intent with no plan; validationIssues flags that case
     * ahead of time as MissingRoutePlan.
     */
    fun routePlan(intent: WorkflowStatusRouteIntent): WorkflowStatusRoutePlan =
        routePlans.firstOrNull { it.intent == intent }
            ?: throw IllegalArgumentException("No workflow-status route plan registered for $intent.")

    /**
     * Throws if the id is blank, contains '/', or does not parse as a UUID, so a bad id never
     * reaches path expansion.
     */
    fun workflowPathParameters(workflowId: String): Map<String, String> =
        mapOf(WorkflowStatusPathParameter.WorkflowId.wireName to workflowUuid(workflowId))

    /**
     * The signal route is parked, so every result holds at least SignalRouteParked; a blank signal
     * with a bad id yields all three issues.
     */
    fun validateSignalDraft(draft: WorkflowSignalDraft): List<WorkflowSignalDraftIssue> = buildList {
        if (!isValidUuid(draft.workflowId)) {
            add(WorkflowSignalDraftIssue.InvalidWorkflowId)
        }
        if (draft.signal.isBlank()) {
            add(WorkflowSignalDraftIssue.BlankSignal)
        }
        add(WorkflowSignalDraftIssue.SignalRouteParked)
    }

    fun validateSimulationDraft(draft: WorkflowSimulationDraft): List<WorkflowSimulationDraftIssue> = buildList {
        if (draft.workflowType == null) {
            add(WorkflowSimulationDraftIssue.MissingWorkflowType)
        }
        when {
            // isNullOrBlank smart-casts userId to non-null for the UUID check on the next branch,
            // and a missing id is never also reported as invalid.
            draft.userId.isNullOrBlank() -> add(WorkflowSimulationDraftIssue.MissingUserId)
            !isValidUuid(draft.userId) -> add(WorkflowSimulationDraftIssue.InvalidUserId)
        }
        // A null day count counts as zero and passes; only explicit negatives are flagged.
        if ((draft.daysInactive ?: 0) < 0) {
            add(WorkflowSimulationDraftIssue.NegativeDaysInactive)
        }
    }

    /**
     * Each check adds at most one code, whatever the number of offending plans or routes.
     */
    fun validationIssues(): Set<WorkflowStatusValidationCode> = buildSet {
        val backlogGateIds = MelreDorContractDriftRegister.backlogContractGateIds
        if (contractGateIds.any { it !in backlogGateIds }) {
            add(WorkflowStatusValidationCode.MissingContractGate)
        }
        if (routePlans.map { it.intent }.toSet() != WorkflowStatusRouteIntent.values().toSet()) {
            add(WorkflowStatusValidationCode.MissingRoutePlan)
        }
        if (routePlans.any { it.endpoint.family != EndpointFamily.WorkflowStatus }) {
            add(WorkflowStatusValidationCode.WrongEndpointFamily)
        }
        if (routePlans.any { it.endpoint.responseShape != ResponseShape.ApiEnvelope }) {
            add(WorkflowStatusValidationCode.WrongResponseShape)
        }
        if (routePlans.any { it.endpoint.bodyKind != BodyKind.None }) {
            add(WorkflowStatusValidationCode.PayloadDtosAllowed)
        }
        if (routePlans.any { WorkflowStatusGuardrail.JwtSubjectSelfScoped !in it.guardrails }) {
            add(WorkflowStatusValidationCode.MissingOwnerSelfScope)
        }
        // Only plans that take a workflow id path parameter must carry the UUID guard; the list
        // plan has none and is skipped.
        routePlans
            .filter { WorkflowStatusPathParameter.WorkflowId in it.pathParameters }
            .takeIf { workflowPlans ->
                workflowPlans.any { WorkflowStatusGuardrail.WorkflowUuidPathRequired !in it.guardrails }
            }
            ?.let { add(WorkflowStatusValidationCode.MissingUuidGuard) }
        // Every plan must carry all three redaction guardrails; one missing guardrail on any plan
        // adds the code.
        routePlans
            .takeIf { plans -> plans.any { plan -> SensitiveReadGuardrails.any { it !in plan.guardrails } } }
            ?.let { add(WorkflowStatusValidationCode.MissingSensitiveRedaction) }
        if (RequiredParkedRoutes.any { required ->
                parkedRouteSignatures.none { parked ->
                    pathMatches(parseSignature(parked).path, parseSignature(required).path) &&
                        methodMatches(parked, required)
                }
            }
        ) {
            add(WorkflowStatusValidationCode.MissingParkedRoute)
        }
        // A non-empty phantom set means a client enum value has no backend counterpart.
        if (phantomEnumWireNames().isNotEmpty()) {
            add(WorkflowStatusValidationCode.PhantomEnumValue)
        }
    }

    // Wire names of client enum values that the backend enums do not define.
    fun phantomEnumWireNames(): Set<String> =
        (WorkflowType.values().map(::typeWireName) - sourceBackedWorkflowTypes).toSet() +
            (WorkflowRunStatus.values().map(::runStatusWireName) - sourceBackedRunStatuses) +
            (WorkflowStepStatus.values().map(::stepStatusWireName) - sourceBackedStepStatuses) +
            (WorkflowEventType.values().map(::eventTypeWireName) - sourceBackedEventTypes)

    fun isParkedRouteSignature(signature: String): Boolean {
        val route = parseSignature(signature)
        return parkedRouteSignatures.any { parked ->
            val parkedRoute = parseSignature(parked)
            (parkedRoute.method == "ALL" || route.method == parkedRoute.method) &&
                pathMatches(parkedRoute.path, route.path)
        }
    }

    /**
     * These when expressions have no else branch, so a new enum constant needs a wire name here
     * before it can build, and phantomEnumWireNames then checks that name against the backend set.
     */
    fun typeWireName(type: WorkflowType): String = when (type) {
        WorkflowType.Inactivity -> "INACTIVITY"
        WorkflowType.InheritanceRelease -> "INHERITANCE_RELEASE"
        WorkflowType.Recovery -> "RECOVERY"
    }

    fun runStatusWireName(status: WorkflowRunStatus): String = when (status) {
        WorkflowRunStatus.Running -> "RUNNING"
        WorkflowRunStatus.Waiting -> "WAITING"
        WorkflowRunStatus.Completed -> "COMPLETED"
        WorkflowRunStatus.Failed -> "FAILED"
        WorkflowRunStatus.Cancelled -> "CANCELLED"
    }

    fun stepStatusWireName(status: WorkflowStepStatus): String = when (status) {
        WorkflowStepStatus.Pending -> "PENDING"
        WorkflowStepStatus.InProgress -> "IN_PROGRESS"
        WorkflowStepStatus.Completed -> "COMPLETED"
        WorkflowStepStatus.Failed -> "FAILED"
    }

    fun eventTypeWireName(eventType: WorkflowEventType): String = when (eventType) {
        WorkflowEventType.WorkflowStarted -> "WORKFLOW_STARTED"
        WorkflowEventType.WorkflowStepCompleted -> "WORKFLOW_STEP_COMPLETED"
        WorkflowEventType.WorkflowStepFailed -> "WORKFLOW_STEP_FAILED"
        WorkflowEventType.WorkflowCompleted -> "WORKFLOW_COMPLETED"
        WorkflowEventType.WorkflowFailed -> "WORKFLOW_FAILED"
        WorkflowEventType.WorkflowCancelled -> "WORKFLOW_CANCELLED"
        WorkflowEventType.WorkflowWaiting -> "WORKFLOW_WAITING"
        WorkflowEventType.WorkflowResumed -> "WORKFLOW_RESUMED"
    }

    /**
     * Read only from validationIssues, not from any earlier initializer, so declaring it after the
     * public values is fine.
     */
    private val SensitiveReadGuardrails = setOf(
        WorkflowStatusGuardrail.RedactWorkflowContextJson,
        WorkflowStatusGuardrail.RedactStepResultJson,
        WorkflowStatusGuardrail.RedactStepErrorMessage,
    )

    /**
     * Minimum set of routes that parkedRouteSignatures must cover, checked in validationIssues.
     */
    private val RequiredParkedRoutes = setOf(
        "POST /workflows/start",
        "POST /workflows/{workflowId}/signal",
        "POST /workflows/{workflowId}/cancel",
        "ALL /internal/workflows/**",
        "ALL /api/v1/ops/workflows/**",
    )

    /**
     * Sets the feature id to WORKFLOW_STATUS for every plan, so callers pass only the
     * route-specific values.
     */
    private fun route(
        intent: WorkflowStatusRouteIntent,
        surface: WorkflowStatusSurface,
        endpoint: EndpointSpec,
        pathParameters: Set<WorkflowStatusPathParameter>,
        bodyFields: Set<WorkflowStatusBodyField>,
        guardrails: Set<WorkflowStatusGuardrail>,
        blockedPayloads: Set<String>,
    ): WorkflowStatusRoutePlan = WorkflowStatusRoutePlan(
        intent = intent,
        surface = surface,
        featureId = MelreDorFeatureId.WORKFLOW_STATUS,
        endpoint = endpoint,
        pathParameters = pathParameters,
        bodyFields = bodyFields,
        guardrails = guardrails,
        blockedPayloads = blockedPayloads,
    )

    /**
     * Trimming comes before the checks, so surrounding spaces are accepted, while an inner '/' is
     * rejected before parsing.
     */
    private fun workflowUuid(workflowId: String): String {
        val normalized = workflowId.trim()
        require(normalized.isNotBlank()) { "Workflow id cannot be blank." }
        require('/' !in normalized) { "Workflow id cannot contain path separators." }
        // UUID.fromString throws IllegalArgumentException on malformed input, and toString returns
        // the canonical lowercase form, so an uppercase id comes back lowercased.
        return UUID.fromString(normalized).toString()
    }

    /**
     * Uses the same trimming and parser as workflowUuid, but returns false instead of throwing.
     */
    private fun isValidUuid(value: String): Boolean =
        runCatching { UUID.fromString(value.trim()) }.isSuccess

    /**
     * Parses both strings again on each call; ALL on the parked side matches any required method,
     * never the other way round.
     */
    private fun methodMatches(parkedSignature: String, requiredSignature: String): Boolean {
        val parked = parseSignature(parkedSignature)
        val required = parseSignature(requiredSignature)
        return parked.method == "ALL" || parked.method == required.method
    }

    private fun pathMatches(parkedPath: String, routePath: String): Boolean =
        if (parkedPath.endsWith("/**")) {
            val prefix = parkedPath.removeSuffix("/**")
            routePath == prefix || routePath.startsWith("$prefix/")
        } else {
            parkedPath == routePath || templatePathMatches(parkedPath, routePath)
        }

    /**
     * Leading and trailing slashes are ignored, and segment counts must be equal; a brace segment
     * matches any non-blank segment, so "/workflows/42/cancel" matches
     * "/workflows/{workflowId}/cancel" but "/workflows//cancel" does not.
     */
    private fun templatePathMatches(templatePath: String, routePath: String): Boolean {
        val templateSegments = templatePath.trim('/').split('/')
        val routeSegments = routePath.trim('/').split('/')
        if (templateSegments.size != routeSegments.size) return false
        return templateSegments.zip(routeSegments).all { (templateSegment, routeSegment) ->
            templateSegment == routeSegment ||
                (templateSegment.startsWith("{") && templateSegment.endsWith("}") && routeSegment.isNotBlank())
        }
    }

    /**
     * Splits at the first space: "get /x" gives method GET and path "/x"; only the method is
     * uppercased.
     */
    private fun parseSignature(signature: String): RouteSignature {
        val normalized = signature.trim()
        val separatorIndex = normalized.indexOf(' ')
        // Rejects a string with no space, one that starts with a space after trimming, and one
        // whose only space is its last character, such as a bare "GET", by throwing
        // IllegalArgumentException.
        require(separatorIndex > 0 && separatorIndex < normalized.lastIndex) {
            "Route signature must be formatted as METHOD /path."
        }
        return RouteSignature(
            method = normalized.substring(0, separatorIndex).uppercase(),
            path = normalized.substring(separatorIndex + 1),
        )
    }

    private fun source(
        repository: String,
        path: String,
        symbol: String,
    ): WorkflowStatusSourceReference = WorkflowStatusSourceReference(
        repository = repository,
        path = path,
        symbol = symbol,
    )

    /**
     * Holds one parsed signature, used only inside this object for matching.
     */
    private data class RouteSignature(
        val method: String,
        val path: String,
    )
}
