/*
 * Keeps the rules-engine screen state as an immutable RulesEngineSnapshot: every public function
 * takes a snapshot and returns a new copy passed through normalized(), so callers must always keep
 * the returned value. Requests follow a fixed order: validateAction decides eligibility,
 * beginAction marks the action in flight and Loading, and completeAction or failAction, called
 * with the same action, removes it again. Route plans come from RulesEngineMetadata once, at
 * object initialization, in actionPlans, and validateContract checks those plans against the
 * required guardrails. Error text shown to users first passes through Redactor and then through
 * the key redaction at the bottom of this file.
 */
package com.melredor.android.core.rules

import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor
import com.melredor.android.core.network.EndpointSpec
import java.util.UUID

object RulesEngineStatePlanner {
    const val BacklogId = "AND-FEAT-004A"

    /**
     * Holds every entry of the intent enum. validateContract compares actionIntents against it, so
     * each intent must be reached by at least one routed action.
     */
    val requiredMetadataIntents: Set<RulesEngineRouteIntent> = RulesEngineRouteIntent.entries.toSet()

    /**
     * Built once when the object initializes. requireNotNull assumes every routed action has a
     * routeIntent, and a null one makes initialization throw. Plan order follows routedActions,
     * and availableActions keeps that order.
     */
    val actionPlans: List<RulesEngineActionPlan> = RulesEngineAction.routedActions.map { action ->
        val intent = requireNotNull(action.routeIntent)
        val routePlan = RulesEngineMetadata.routePlan(intent)
        RulesEngineActionPlan(
            action = action,
            intent = intent,
            routePlan = routePlan,
            requiredIssuesWhenUnavailable = issuesWhenUnavailable(action)
        )
    }

    /**
     * A linked set removes duplicates when two actions share one intent and keeps first-seen
     * order.
     */
    val actionIntents: Set<RulesEngineRouteIntent> = actionPlans
        .mapTo(linkedSetOf()) { plan -> plan.intent }

    val parkedRouteSignatures: Set<String> = RulesEngineMetadata.parkedRouteSignatures

    /**
     * These names also build RulesEngineSensitiveKeys further down. Keys are compared only after
     * stripping non-alphanumerics and lowercasing, so a key such as event_payload still matches
     * eventPayload.
     */
    val sensitiveResponseFields: Set<String> = RulesEngineMetadata.sensitiveResponseFields + setOf(
        "ownerId",
        "eventPayload",
        "eventPayloadJson",
        "ruleId",
        "executionId",
        "executionDetails",
        "backendMessage",
        "stepUpToken"
    )

    const val MetadataBacklogId = "AND-FEAT-004"
    const val GenericFailureMessage = "Rules engine request failed"
    /**
     * Used only by validateContract. CreateRule is left out here because the create-rule
     * coverage-gap guardrail is checked on its own.
     */
    private val StepUpRequiredIntents = setOf(
        RulesEngineRouteIntent.UpdateRule,
        RulesEngineRouteIntent.DeleteRule,
        RulesEngineRouteIntent.SimulateRules
    )

    /**
     * Goes through actionPlans in order and keeps only actions that validateAction passes.
     * validateAction always reports the coverage-gap issue for CreateRule, so CreateRule never
     * appears in this set.
     */
    fun availableActions(snapshot: RulesEngineSnapshot): Set<RulesEngineAction> {
        if (!snapshot.hasOwnerSession) {
            return emptySet()
        }
        return actionPlans
            .asSequence()
            .map { it.action }
            .filterNot(snapshot.inFlightActions::contains)
            .filter { action -> validateAction(snapshot, action).isEmpty() }
            .toCollection(linkedSetOf())
    }

    /**
     * Returns null for local-only actions, which have no routeIntent.
     */
    fun routePlan(action: RulesEngineAction): RulesEngineRoutePlan? {
        val intent = action.routeIntent ?: return null
        return RulesEngineMetadata.routePlan(intent)
    }

    /**
     * Unrouted actions always get an empty list, so callers must not read an empty result as
     * permission to start a request. Issues are added in a fixed order, and beginAction uses the
     * first one for the error copy.
     */
    fun validateAction(
        snapshot: RulesEngineSnapshot,
        action: RulesEngineAction
    ): List<RulesEngineStateIssue> {
        if (!action.isRouted) {
            return emptyList()
        }
        val routePlan = routePlan(action)
        val issues = buildList {
            if (!snapshot.hasOwnerSession) {
                add(RulesEngineStateIssue.MissingOwnerSession)
            }
            if (action in snapshot.inFlightActions) {
                add(RulesEngineStateIssue.ActionAlreadyInFlight)
            }
            if (routePlan == null) {
                add(RulesEngineStateIssue.MissingRoutePlan)
            } else if (RulesEngineMetadata.isParkedRouteSignature(routePlan.endpoint.signature)) {
                add(RulesEngineStateIssue.ParkedByContract)
            }
            // hasSelectedRule also accepts a selection made while the rule list is still empty.
            if (action.requiresSelectedRule && !hasSelectedRule(snapshot)) {
                add(RulesEngineStateIssue.RuleSelectionRequired)
            }
            if (action.requiresAuthoringStepUp && !snapshot.authoringStepUpAvailable) {
                add(RulesEngineStateIssue.AuthoringStepUpRequired)
            }
            // Added on every validation of CreateRule, whatever the snapshot holds, so that action
            // can never pass.
            if (action == RulesEngineAction.CreateRule) {
                add(RulesEngineStateIssue.CreateRuleGatewayStepUpCoverageGap)
            }
        }
        return issues.distinct()
    }

    /**
     * On rejection the snapshot keeps its loadState, surface and in-flight set, and only the error
     * copy changes. For example, no session plus an in-flight action gives OwnerSessionRequired,
     * because that issue is added first. On success the action joins inFlightActions until
     * completeAction or failAction removes it.
     */
    fun beginAction(
        snapshot: RulesEngineSnapshot,
        action: RulesEngineAction
    ): RulesEngineActionResult {
        val issues = validateAction(snapshot, action)
        if (issues.isNotEmpty()) {
            return RulesEngineActionResult(
                snapshot = snapshot.copy(
                    errorCopyKey = errorCopyFor(issues.first()),
                    errorMessage = null
                ).normalized(),
                issues = issues
            )
        }
        // Reached only for unrouted actions, because validateAction returns no issues for them.
        val routePlan = requireNotNull(routePlan(action)) {
            "Rules-engine action $action is local-only and cannot start a routed request."
        }
        return RulesEngineActionResult(
            snapshot = snapshot.copy(
                surface = routePlan.surface,
                loadState = RulesEngineLoadState.Loading,
                inFlightActions = snapshot.inFlightActions + action,
                errorCopyKey = null,
                errorMessage = null
            ).normalized()
        )
    }

    /**
     * Does not check that the action was started, and it clears the action from the in-flight set
     * either way. Any non-null field of completion overrides the value this function would
     * otherwise derive, and the error state is always cleared.
     */
    fun completeAction(
        snapshot: RulesEngineSnapshot,
        action: RulesEngineAction,
        completion: RulesEngineCompletion = RulesEngineCompletion()
    ): RulesEngineSnapshot {
        val routePlan = requireNotNull(routePlan(action)) {
            "Rules-engine action $action is local-only and cannot complete a routed request."
        }
        // A non-null completion.rules replaces the whole list, and the single completion.rule is
        // then ignored for the list.
        val nextRules = completion.rules ?: completedRules(snapshot, action, completion.rule)
        val nextExecutions = completion.executions ?: completedExecutions(snapshot, action)
        val surface = routePlan.surface
        // The load state is judged only on the data that belongs to the plan's surface. For
        // example, the RuleList surface with nextRules empty gives Empty, and with one rule gives
        // Content.
        val state = loadStateFor(surface, nextRules, nextExecutions, completion.simulation ?: snapshot.lastSimulation)

        return snapshot.copy(
            surface = surface,
            loadState = state,
            rules = nextRules,
            selectedRuleId = completion.selectedRuleId ?: completedSelectedRuleId(snapshot, action, completion.rule),
            executions = nextExecutions,
            lastSimulation = completion.simulation ?: completedSimulation(snapshot, action),
            authoringStepUpAvailable = if (action.consumesAuthoringStepUp) {
                false
            } else {
                snapshot.authoringStepUpAvailable
            },
            inFlightActions = snapshot.inFlightActions - action,
            errorCopyKey = null,
            errorMessage = null
        ).normalized()
    }

    /**
     * Keeps the surface and all loaded data and only clears the in-flight entry. safeErrorMessage
     * never returns null, so a null rawMessage still leaves GenericFailureMessage in errorMessage.
     */
    fun failAction(
        snapshot: RulesEngineSnapshot,
        action: RulesEngineAction,
        rawMessage: String? = null,
        errorCopyKey: RulesEngineErrorCopyKey = RulesEngineErrorCopyKey.RequestFailed
    ): RulesEngineSnapshot {
        return snapshot.copy(
            loadState = if (snapshot.hasOwnerSession) RulesEngineLoadState.Error else RulesEngineLoadState.Idle,
            inFlightActions = snapshot.inFlightActions - action,
            errorCopyKey = errorCopyKey,
            errorMessage = safeErrorMessage(rawMessage)
        ).normalized()
    }

    /**
     * Only an Error state drops to Idle; Loading, Content and Empty stay as they are.
     */
    fun dismissError(snapshot: RulesEngineSnapshot): RulesEngineSnapshot {
        return snapshot.copy(
            loadState = if (snapshot.loadState == RulesEngineLoadState.Error) {
                RulesEngineLoadState.Idle
            } else {
                snapshot.loadState
            },
            errorCopyKey = null,
            errorMessage = null
        ).normalized()
    }

    fun selectSurface(
        snapshot: RulesEngineSnapshot,
        surface: RulesEngineSurface
    ): RulesEngineSnapshot {
        return snapshot.copy(surface = surface).normalized()
    }

    fun selectRule(
        snapshot: RulesEngineSnapshot,
        ruleId: String?
    ): RulesEngineSnapshot {
        return snapshot.copy(selectedRuleId = ruleId).normalized()
    }

    fun markAuthoringStepUpAvailable(
        snapshot: RulesEngineSnapshot,
        isAvailable: Boolean = true
    ): RulesEngineSnapshot {
        return snapshot.copy(authoringStepUpAvailable = isAvailable).normalized()
    }

    /**
     * Starts from the snapshot's default values. copy then sets Idle when there is a session and
     * Empty when there is none, replacing the default load state.
     */
    fun clearForSessionChange(hasOwnerSession: Boolean = false): RulesEngineSnapshot {
        return RulesEngineSnapshot(hasOwnerSession = hasOwnerSession).copy(
            loadState = if (hasOwnerSession) RulesEngineLoadState.Idle else RulesEngineLoadState.Empty
        )
    }

    /**
     * Throws IllegalArgumentException for a local-only action or a missing session. For
     * rule-scoped intents it also throws when hasSelectedRule is false.
     */
    fun pathParametersFor(
        snapshot: RulesEngineSnapshot,
        action: RulesEngineAction
    ): Map<String, String> {
        val intent = requireNotNull(action.routeIntent) {
            "Rules-engine action $action is local-only and has no path parameters."
        }
        require(snapshot.hasOwnerSession) { "An authenticated owner session is required." }
        // The when over the intent enum is exhaustive, so a new intent fails to compile until it
        // is mapped here.
        return when (intent) {
            RulesEngineRouteIntent.CreateRule,
            RulesEngineRouteIntent.ListRules,
            RulesEngineRouteIntent.SimulateRules,
            RulesEngineRouteIntent.ExecutionHistory -> emptyMap()
            RulesEngineRouteIntent.RuleDetail,
            RulesEngineRouteIntent.UpdateRule,
            RulesEngineRouteIntent.DeleteRule -> RulesEngineMetadata.rulePathParameters(
                requireSelectedRuleId(snapshot)
            )
        }
    }

    fun validateRuleDraft(draft: RulesRuleDraft): List<RulesEngineDraftIssue> {
        return RulesEngineMetadata.validateRuleDraft(draft)
    }

    fun validateSimulationDraft(draft: RulesSimulationDraft): List<RulesEngineDraftIssue> {
        return RulesEngineMetadata.validateSimulationDraft(draft)
    }

    /**
     * Redactor runs first and the local key redaction second, then the text is trimmed. A null
     * message, or one that is blank after trimming such as three spaces, becomes
     * GenericFailureMessage.
     */
    fun safeErrorMessage(rawMessage: String?): String {
        val redacted = Redactor
            .redactText(rawMessage)
            ?.redactRulesEngineFields()
            ?.trim()
            .orEmpty()
        return redacted.ifBlank { GenericFailureMessage }
    }

    /**
     * Returns an empty set when the contract holds. The linked set reports each code at most once,
     * in order of first detection, even when several plans break the same rule.
     */
    fun validateContract(): Set<RulesEngineStateValidationCode> {
        val issues = linkedSetOf<RulesEngineStateValidationCode>()
        // actionIntents can only hold enum entries, so this inequality means at least one intent
        // has no routed action.
        if (actionIntents != requiredMetadataIntents) {
            issues += RulesEngineStateValidationCode.MissingRoutePlan
        }
        if (RulesEngineMetadata.validationIssues().isNotEmpty()) {
            issues += RulesEngineStateValidationCode.MetadataValidationIssue
        }
        actionPlans.forEach { action ->
            val routePlan = action.routePlan
            if (routePlan.endpoint.family != EndpointFamily.RulesEngine) {
                issues += RulesEngineStateValidationCode.WrongEndpointFamily
            }
            if (routePlan.endpoint.responseShape != ResponseShape.PlainJson) {
                issues += RulesEngineStateValidationCode.WrongResponseShape
            }
            if (routePlan.endpoint.authScope != AuthScope.OwnerBearer) {
                issues += RulesEngineStateValidationCode.MissingOwnerBearer
            }
            // Flags a plan that has no blocked payloads or that lacks the BlockPayloadDtos
            // guardrail.
            if (routePlan.blockedPayloads.isEmpty() ||
                RulesEngineGuardrail.BlockPayloadDtos !in routePlan.guardrails
            ) {
                issues += RulesEngineStateValidationCode.MissingBlockedPayload
            }
            if (RulesEngineGuardrail.JwtSubjectSelfScoped !in routePlan.guardrails) {
                issues += RulesEngineStateValidationCode.MissingOwnerSelfScope
            }
            if (action.intent in StepUpRequiredIntents &&
                RulesEngineGuardrail.GatewayStepUpRequiredForNestedMutations !in routePlan.guardrails
            ) {
                issues += RulesEngineStateValidationCode.MissingStepUpGuard
            }
            if (action.intent == RulesEngineRouteIntent.CreateRule &&
                RulesEngineGuardrail.CreateRuleGatewayStepUpCoverageGap !in routePlan.guardrails
            ) {
                issues += RulesEngineStateValidationCode.MissingCreateStepUpCoverageGap
            }
            if (RulesEnginePathParameter.RuleId in routePlan.pathParameters &&
                RulesEngineGuardrail.RuleUuidPathRequired !in routePlan.guardrails
            ) {
                issues += RulesEngineStateValidationCode.MissingRuleUuidGuard
            }
            if (action.intent in setOf(
                    RulesEngineRouteIntent.CreateRule,
                    RulesEngineRouteIntent.UpdateRule,
                    RulesEngineRouteIntent.SimulateRules
                ) &&
                RulesEngineGuardrail.NoClientSideRuleExecution !in routePlan.guardrails
            ) {
                issues += RulesEngineStateValidationCode.MissingNoExecutionGuard
            }
            if (action.intent == RulesEngineRouteIntent.SimulateRules &&
                (
                    RulesEngineGuardrail.InternalRuleEvaluateScopeRequiredForCrossOwnerSimulation !in routePlan.guardrails ||
                        RulesEngineGuardrail.SimulationOwnerIdMustNotBeSentByCustomerAndroid !in routePlan.guardrails
                    )
            ) {
                issues += RulesEngineStateValidationCode.MissingSimulationScopeGuard
            }
            if (RulesEngineBodyField.ActionJson in routePlan.bodyFields &&
                RulesEngineGuardrail.DeathSensitiveActionsRequireDeathVerifiedOrSharesReleased !in routePlan.guardrails
            ) {
                issues += RulesEngineStateValidationCode.MissingDeathSensitiveActionGuard
            }
            if (!routePlan.hasSensitiveRedactionGuard()) {
                issues += RulesEngineStateValidationCode.MissingSensitiveRedaction
            }
            if (RulesEngineMetadata.isParkedRouteSignature(routePlan.endpoint.signature)) {
                issues += RulesEngineStateValidationCode.ParkedRouteMappedAsAction
            }
            // Any feature whose contract readiness allows payload DTOs is flagged for every plan
            // that points to it.
            if (MelreDorFeatureCatalog.requireFeature(routePlan.featureId).contractReadiness.allowsPayloadDtos) {
                issues += RulesEngineStateValidationCode.FeatureAllowsPayloadDtos
            }
        }
        // conditionJson, actionJson, actionsDispatched and errorMessage are not among the local
        // additions above, so they must come from RulesEngineMetadata.sensitiveResponseFields.
        if (!sensitiveResponseFields.containsAll(
                setOf(
                    "conditionJson",
                    "actionJson",
                    "eventPayload",
                    "ownerId",
                    "actionsDispatched",
                    "errorMessage"
                )
            )
        ) {
            issues += RulesEngineStateValidationCode.MissingSensitiveRedaction
        }
        return issues
    }

    /**
     * Create and update need both condition and action redaction, simulation needs event-payload
     * redaction and history needs execution-detail redaction. List, detail and delete need none,
     * and the exhaustive when forces a decision for every new intent.
     */
    private fun RulesEngineRoutePlan.hasSensitiveRedactionGuard(): Boolean {
        return when (intent) {
            RulesEngineRouteIntent.CreateRule,
            RulesEngineRouteIntent.UpdateRule -> RulesEngineGuardrail.RedactConditionJson in guardrails &&
                RulesEngineGuardrail.RedactActionJson in guardrails
            RulesEngineRouteIntent.SimulateRules -> RulesEngineGuardrail.RedactEventPayload in guardrails
            RulesEngineRouteIntent.ExecutionHistory -> RulesEngineGuardrail.RedactExecutionDetails in guardrails
            RulesEngineRouteIntent.ListRules,
            RulesEngineRouteIntent.RuleDetail,
            RulesEngineRouteIntent.DeleteRule -> true
        }
    }

    /**
     * With a null rule, upsert leaves the list unchanged. Delete removes the entry matching the
     * selection held at completion time, so changing the selection between begin and complete
     * changes which entry goes.
     */
    private fun completedRules(
        snapshot: RulesEngineSnapshot,
        action: RulesEngineAction,
        rule: RulesRuleSummary?
    ): List<RulesRuleSummary> {
        return when (action) {
            RulesEngineAction.CreateRule,
            RulesEngineAction.OpenRuleDetail,
            RulesEngineAction.UpdateRule -> snapshot.orderedRules.upsert(rule)
            RulesEngineAction.DeleteRule -> snapshot.orderedRules.filterNot {
                it.normalizedRuleId == snapshot.normalizedSelectedRuleId
            }
            else -> snapshot.orderedRules
        }
    }

    /**
     * RefreshRules drops the loaded executions, and completedSimulation drops the last simulation
     * in the same way.
     */
    private fun completedExecutions(
        snapshot: RulesEngineSnapshot,
        action: RulesEngineAction
    ): List<RulesExecutionSummary> {
        return when (action) {
            RulesEngineAction.RefreshRules -> emptyList()
            else -> snapshot.orderedExecutions
        }
    }

    private fun completedSimulation(
        snapshot: RulesEngineSnapshot,
        action: RulesEngineAction
    ): RulesSimulationSummary? {
        return when (action) {
            RulesEngineAction.RefreshRules -> null
            else -> snapshot.lastSimulation
        }
    }

    /**
     * After create, open or update, the returned rule's id wins, and without it the old selection
     * stays. Delete always clears the selection.
     */
    private fun completedSelectedRuleId(
        snapshot: RulesEngineSnapshot,
        action: RulesEngineAction,
        rule: RulesRuleSummary?
    ): String? {
        return when (action) {
            RulesEngineAction.CreateRule,
            RulesEngineAction.OpenRuleDetail,
            RulesEngineAction.UpdateRule -> rule?.normalizedRuleId ?: snapshot.selectedRuleId
            RulesEngineAction.DeleteRule -> null
            else -> snapshot.selectedRuleId
        }
    }

    /**
     * Lists the issues that may block an action based only on its kind, without reading any
     * snapshot, so it can be stored in each plan when the object initializes.
     */
    private fun issuesWhenUnavailable(action: RulesEngineAction): Set<RulesEngineStateIssue> {
        return buildSet {
            if (action.requiresSelectedRule) {
                add(RulesEngineStateIssue.RuleSelectionRequired)
            }
            if (action.requiresAuthoringStepUp) {
                add(RulesEngineStateIssue.AuthoringStepUpRequired)
            }
            if (action == RulesEngineAction.CreateRule) {
                add(RulesEngineStateIssue.CreateRuleGatewayStepUpCoverageGap)
            }
        }
    }

    /**
     * All five rule surfaces share the rules list. History is judged on executions, and Simulation
     * is Content only when a simulation summary exists.
     */
    private fun loadStateFor(
        surface: RulesEngineSurface,
        rules: List<RulesRuleSummary>,
        executions: List<RulesExecutionSummary>,
        simulation: RulesSimulationSummary?
    ): RulesEngineLoadState {
        return when (surface) {
            RulesEngineSurface.RuleList,
            RulesEngineSurface.RuleDetail,
            RulesEngineSurface.RuleBuilder,
            RulesEngineSurface.ConflictReview,
            RulesEngineSurface.PriorityReview -> {
                if (rules.isEmpty()) RulesEngineLoadState.Empty else RulesEngineLoadState.Content
            }
            RulesEngineSurface.ExecutionHistory -> {
                if (executions.isEmpty()) RulesEngineLoadState.Empty else RulesEngineLoadState.Content
            }
            RulesEngineSurface.Simulation -> {
                if (simulation == null) RulesEngineLoadState.Empty else RulesEngineLoadState.Content
            }
        }
    }

    /**
     * Both step-up issues map to the same StepUpRequired copy. The exhaustive when forces every
     * new issue to be given a copy key.
     */
    private fun errorCopyFor(issue: RulesEngineStateIssue): RulesEngineErrorCopyKey {
        return when (issue) {
            RulesEngineStateIssue.MissingOwnerSession -> RulesEngineErrorCopyKey.OwnerSessionRequired
            RulesEngineStateIssue.ActionAlreadyInFlight -> RulesEngineErrorCopyKey.RequestInFlight
            RulesEngineStateIssue.MissingRoutePlan,
            RulesEngineStateIssue.ParkedByContract -> RulesEngineErrorCopyKey.ContractBlocked
            RulesEngineStateIssue.RuleSelectionRequired -> RulesEngineErrorCopyKey.SelectionRequired
            RulesEngineStateIssue.AuthoringStepUpRequired,
            RulesEngineStateIssue.CreateRuleGatewayStepUpCoverageGap -> RulesEngineErrorCopyKey.StepUpRequired
        }
    }

    /**
     * A null normalized id means no selection. With rules [a, b], a selected c fails, while with
     * an empty list any selected id passes.
     */
    private fun hasSelectedRule(snapshot: RulesEngineSnapshot): Boolean {
        val selectedRuleId = snapshot.normalizedSelectedRuleId ?: return false
        return snapshot.orderedRules.isEmpty() || snapshot.orderedRules.any { rule ->
            rule.normalizedRuleId == selectedRuleId
        }
    }

    /**
     * The require call throws before requireNotNull can, so the not-null check is only a type
     * narrowing.
     */
    private fun requireSelectedRuleId(snapshot: RulesEngineSnapshot): String {
        require(hasSelectedRule(snapshot)) { "A selected rule id is required." }
        return requireNotNull(snapshot.normalizedSelectedRuleId)
    }

    /**
     * Only OpenRuleDetail, UpdateRule and DeleteRule need a selected rule.
     */
    private val RulesEngineAction.requiresSelectedRule: Boolean
        get() = this == RulesEngineAction.OpenRuleDetail ||
            this == RulesEngineAction.UpdateRule ||
            this == RulesEngineAction.DeleteRule

    private val RulesEngineAction.requiresAuthoringStepUp: Boolean
        get() = this == RulesEngineAction.CreateRule ||
            this == RulesEngineAction.UpdateRule ||
            this == RulesEngineAction.DeleteRule ||
            this == RulesEngineAction.SimulateRules

    /**
     * Defined as equal to requiresAuthoringStepUp, so every action that needs the step-up also
     * uses it up on completion.
     */
    private val RulesEngineAction.consumesAuthoringStepUp: Boolean
        get() = requiresAuthoringStepUp
}

/**
 * Normalized the same way as isRulesEngineSensitiveKey, so keys such as ownerId, owner_id and
 * OWNER-ID all become ownerid.
 */
private val RulesEngineSensitiveKeys = RulesEngineStatePlanner.sensitiveResponseFields
    .map { field -> field.filter { it.isLetterOrDigit() }.lowercase() }
    .toSet()

/**
 * Matches only string-valued JSON members, including escaped quotes inside the value. Numbers,
 * booleans, objects and arrays under sensitive keys are not matched.
 */
private val RulesEngineJsonFieldPattern = Regex(
    pattern = "\"([A-Za-z][A-Za-z0-9_.-]*)\"\\s*:\\s*\"(?:[^\"\\\\]|\\\\.)*\"",
)

/**
 * A value runs until the next comma, semicolon or whitespace, so a value containing spaces is only
 * partly covered.
 */
private val RulesEngineKeyValuePattern = Regex(
    pattern = "\\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\\s]+)",
)

/**
 * Removes every entry with the same normalized id and appends the replacement at the end. For
 * example, [a, b, c] upserted with b2 gives [a, c, b2], and a null rule returns the receiver
 * unchanged.
 */
internal fun List<RulesRuleSummary>.upsert(rule: RulesRuleSummary?): List<RulesRuleSummary> =
    rule?.let { replacement ->
        filterNot { existing ->
            existing.normalizedRuleId == replacement.normalizedRuleId
        } + replacement
    } ?: this

/**
 * The JSON pass runs first and rewrites matched members without whitespace around the colon. The
 * key=value pass then covers plain text, so ownerId=42, becomes ownerId=[REDACTED], and
 * non-sensitive keys stay as they were.
 */
internal fun String.redactRulesEngineFields(): String {
    val withJsonFieldsRedacted = RulesEngineJsonFieldPattern.replace(this) { match ->
        val key = match.groupValues[1]
        if (key.isRulesEngineSensitiveKey()) "\"$key\":\"[REDACTED]\"" else match.value
    }
    return RulesEngineKeyValuePattern.replace(withJsonFieldsRedacted) { match ->
        val key = match.groupValues[1]
        if (key.isRulesEngineSensitiveKey()) "$key=[REDACTED]" else match.value
    }
}

/**
 * Case, underscores, dots and dashes are ignored, so owner.id counts as sensitive.
 */
internal fun String.isRulesEngineSensitiveKey(): Boolean =
    filter { it.isLetterOrDigit() }.lowercase() in RulesEngineSensitiveKeys

/**
 * UUID.fromString throws on malformed input, and runCatching turns that into false. Surrounding
 * whitespace is trimmed before parsing.
 */
internal fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value.trim()) }.isSuccess

/**
 * Throws IllegalArgumentException on malformed input. UUID.toString gives the lowercase hyphenated
 * form, so ids that differ only in letter case normalize to the same string.
 */
internal fun String.normalizedUuid(): String = UUID.fromString(trim()).toString()

/**
 * Builds the HTTP method name, a space and then the path, which is the form checked against the
 * parked route signatures.
 */
internal val EndpointSpec.signature: String
    get() = "${method.name} $path"
