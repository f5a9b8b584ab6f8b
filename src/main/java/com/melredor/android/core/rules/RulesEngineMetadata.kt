/*
 * Holds the client-side contract for the rules-engine feature as fixed data: one route plan per
 * intent, the guardrails each plan carries, the body fields treated as sensitive, the
 * death-related actions and triggers, and a list of route signatures that are parked. Callers look
 * up plans with routePlan, turn rule ids into path parameters with rulePathParameters, and check
 * user input with validateRuleDraft and validateSimulationDraft, which return lists of issues
 * rather than throwing. validationIssues checks the tables against each other and against the
 * shared contract-drift register. isParkedRouteSignature matches a "METHOD /path" string against
 * the parked list, using wildcard and template rules.
 */
package com.melredor.android.core.rules

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorContractDriftRegister
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import java.util.UUID

object RulesEngineMetadata {
    const val BacklogId: String = "AND-FEAT-004"
    /**
     * Scope name kept as a constant; in this object, simulation checks use it only as a caller
     * flag in the draft, never as this string.
     */
    const val InternalRuleEvaluateScope: String = "rule:evaluate"

    /**
     * Each id here must also be in the contract-drift register's backlog gates, or
     * validationIssues reports MissingContractGate.
     */
    val contractGateIds: Set<String> = setOf(
        "rule-trigger-mapping",
        "api-envelope-raw-response",
        "user-id-type-drift",
    )

    /**
     * Request body fields whose values are treated as sensitive; ConditionJson, ActionJson and
     * EventPayload line up with the Redact guardrails on the route plans.
     */
    val sensitiveFields: Set<RulesEngineBodyField> = setOf(
        RulesEngineBodyField.ConditionJson,
        RulesEngineBodyField.ActionJson,
        RulesEngineBodyField.EventPayload,
        RulesEngineBodyField.OwnerId,
    )

    /**
     * JSON property names, held as plain strings, of response fields treated as sensitive.
     */
    val sensitiveResponseFields: Set<String> = setOf(
        "conditionJson",
        "actionJson",
        "actionsDispatched",
        "errorMessage",
    )

    /**
     * Actions allowed only under a death-confirmed trigger; validateRuleDraft finds them by
     * searching the action JSON for each one's wire name.
     */
    val deathSensitiveActions: Set<RulesActionType> = setOf(
        RulesActionType.NotifyNominee,
        RulesActionType.ReleaseKeyShare,
        RulesActionType.GrantVaultAccess,
    )

    /**
     * The only triggers under which a draft may use a death-sensitive action.
     */
    val deathConfirmedTriggers: Set<RulesTriggerEvent> = setOf(
        RulesTriggerEvent.DeathVerified,
        RulesTriggerEvent.SharesReleased,
    )

    /**
     * Backend symbols, each given by repository, file path and symbol name, that the enums and
     * guardrails here are matched against; nothing in this object reads them.
     */
    val sourceReferences: List<RulesSourceReference> = listOf(
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/rules/controller/RuleEngineController.java", "RuleEngineController"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/rules/service/RuleEngineService.java", "RuleEngineService.validateActionTriggerCompatibility"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/rules/service/ActionDispatcher.java", "ActionDispatcher.dispatch"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/rules/dto/CreateRuleRequest.java", "CreateRuleRequest"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/rules/dto/UpdateRuleRequest.java", "UpdateRuleRequest"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/rules/dto/SimulateRuleRequest.java", "SimulateRuleRequest"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/rules/dto/ExecutionLogResponse.java", "ExecutionLogResponse"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/rules/model/TriggerEvent.java", "TriggerEvent"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/rules/model/ActionType.java", "ActionType"),
        source("digitalvaultbe", "api-gateway/src/main/java/com/example/digitalvault/config/StepUpAuthFilter.java", "StepUpAuthFilter"),
        source("digitalvaultbe", "common/src/main/java/com/example/digitalvault/common/security/SecurityConstants.java", "SecurityConstants.SCOPE_INTERNAL_RULE_EVALUATE"),
    )

    /**
     * Kotlin initialises object properties in textual order, so these guardrail sets must stay
     * above routePlans; moved below it, they would still be null when routePlans is built.
     */
    private val commonOwnerGuardrails: Set<RulesEngineGuardrail> = setOf(
        RulesEngineGuardrail.OwnerBearerRequired,
        RulesEngineGuardrail.JwtSubjectSelfScoped,
        RulesEngineGuardrail.PlainJsonControllerResponse,
        RulesEngineGuardrail.BlockPayloadDtos,
        RulesEngineGuardrail.SourceBackedEnumsOnly,
    )

    /**
     * Set union, so duplicates between the common set and the authoring extras collapse.
     */
    private val authoringGuardrails: Set<RulesEngineGuardrail> = commonOwnerGuardrails + setOf(
        RulesEngineGuardrail.RedactConditionJson,
        RulesEngineGuardrail.RedactActionJson,
        RulesEngineGuardrail.DeathSensitiveActionsRequireDeathVerifiedOrSharesReleased,
        RulesEngineGuardrail.ActivationCooldownObserved,
        RulesEngineGuardrail.NoClientSideRuleExecution,
    )

    /**
     * Exactly one plan per RulesEngineRouteIntent is expected; validationIssues compares the set
     * of intents with the enum, and routePlan returns the first match if an intent appears twice.
     */
    val routePlans: List<RulesEngineRoutePlan> = listOf(
        route(
            intent = RulesEngineRouteIntent.CreateRule,
            surface = RulesEngineSurface.RuleBuilder,
            endpoint = MelreDorEndpointCatalog.RulesEngine.createTemplate,
            pathParameters = emptySet(),
            bodyFields = setOf(
                RulesEngineBodyField.Name,
                RulesEngineBodyField.TriggerEvent,
                RulesEngineBodyField.ConditionJson,
                RulesEngineBodyField.ActionJson,
                RulesEngineBodyField.Priority,
            ),
            guardrails = authoringGuardrails + RulesEngineGuardrail.CreateRuleGatewayStepUpCoverageGap,
            blockedPayloads = setOf("CreateRuleRequest", "RuleResponse"),
        ),
        route(
            intent = RulesEngineRouteIntent.ListRules,
            surface = RulesEngineSurface.RuleList,
            endpoint = MelreDorEndpointCatalog.RulesEngine.listTemplate,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonOwnerGuardrails,
            blockedPayloads = setOf("List<RuleResponse>"),
        ),
        route(
            intent = RulesEngineRouteIntent.RuleDetail,
            surface = RulesEngineSurface.RuleDetail,
            endpoint = MelreDorEndpointCatalog.RulesEngine.detailTemplate,
            pathParameters = setOf(RulesEnginePathParameter.RuleId),
            bodyFields = emptySet(),
            guardrails = commonOwnerGuardrails + RulesEngineGuardrail.RuleUuidPathRequired,
            blockedPayloads = setOf("RuleResponse"),
        ),
        route(
            intent = RulesEngineRouteIntent.UpdateRule,
            surface = RulesEngineSurface.RuleBuilder,
            endpoint = MelreDorEndpointCatalog.RulesEngine.updateTemplate,
            pathParameters = setOf(RulesEnginePathParameter.RuleId),
            bodyFields = setOf(
                RulesEngineBodyField.Name,
                RulesEngineBodyField.TriggerEvent,
                RulesEngineBodyField.ConditionJson,
                RulesEngineBodyField.ActionJson,
                RulesEngineBodyField.Priority,
                RulesEngineBodyField.Status,
            ),
            guardrails = authoringGuardrails + setOf(
                RulesEngineGuardrail.RuleUuidPathRequired,
                RulesEngineGuardrail.GatewayStepUpRequiredForNestedMutations,
            ),
            blockedPayloads = setOf("UpdateRuleRequest", "RuleResponse"),
        ),
        route(
            intent = RulesEngineRouteIntent.DeleteRule,
            surface = RulesEngineSurface.RuleDetail,
            endpoint = MelreDorEndpointCatalog.RulesEngine.deleteTemplate,
            pathParameters = setOf(RulesEnginePathParameter.RuleId),
            bodyFields = emptySet(),
            guardrails = commonOwnerGuardrails + setOf(
                RulesEngineGuardrail.RuleUuidPathRequired,
                RulesEngineGuardrail.ActivationCooldownObserved,
                RulesEngineGuardrail.GatewayStepUpRequiredForNestedMutations,
            ),
            blockedPayloads = setOf("OperationResponse"),
        ),
        route(
            intent = RulesEngineRouteIntent.SimulateRules,
            surface = RulesEngineSurface.Simulation,
            endpoint = MelreDorEndpointCatalog.RulesEngine.simulateTemplate,
            pathParameters = emptySet(),
            bodyFields = setOf(
                RulesEngineBodyField.TriggerEvent,
                RulesEngineBodyField.EventPayload,
                RulesEngineBodyField.OwnerId,
            ),
            guardrails = commonOwnerGuardrails + setOf(
                RulesEngineGuardrail.RedactEventPayload,
                RulesEngineGuardrail.GatewayStepUpRequiredForNestedMutations,
                RulesEngineGuardrail.NoClientSideRuleExecution,
                RulesEngineGuardrail.InternalRuleEvaluateScopeRequiredForCrossOwnerSimulation,
                RulesEngineGuardrail.OwnerIdIgnoredForNormalSimulation,
                RulesEngineGuardrail.SimulationOwnerIdMustNotBeSentByCustomerAndroid,
            ),
            blockedPayloads = setOf("SimulateRuleRequest", "SimulateRuleResponse"),
        ),
        route(
            intent = RulesEngineRouteIntent.ExecutionHistory,
            surface = RulesEngineSurface.ExecutionHistory,
            endpoint = MelreDorEndpointCatalog.RulesEngine.executionsTemplate,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonOwnerGuardrails + RulesEngineGuardrail.RedactExecutionDetails,
            blockedPayloads = setOf("List<ExecutionLogResponse>"),
        ),
    )

    val parkedRouteSignatures: Set<String> = setOf(
        "ALL /internal/rules/**",
        "ALL /api/v1/ops/rules/**",
        "ALL /ops/rules/**",
        "ALL /rules/admin/**",
        "ALL /rules/scheduler/**",
        "POST /workflows/start",
        "POST /workflows/{workflowId}/signal",
        "POST /workflows/{workflowId}/cancel",
        "POST /workflows/simulate",
        "POST /vault/items/{id}/release",
        "POST /documents/{id}/release",
        "POST /shares/release",
        "POST /kms/release-share",
    )

    /**
     * Linear scan over the seven plans; an unregistered intent throws IllegalArgumentException
     * instead of returning null.
     */
    fun routePlan(intent: RulesEngineRouteIntent): RulesEngineRoutePlan =
        routePlans.firstOrNull { it.intent == intent }
            ?: throw IllegalArgumentException("No rules-engine route plan registered for $intent.")

    /**
     * Throws IllegalArgumentException from ruleUuid when the id is blank, contains '/', or is not
     * a UUID; on success the map key is the RuleId parameter's wire name.
     */
    fun rulePathParameters(ruleId: String): Map<String, String> =
        mapOf(RulesEnginePathParameter.RuleId.wireName to ruleUuid(ruleId))

    /**
     * Collects every issue found instead of stopping at the first, so the list can be empty,
     * meaning valid, or hold several codes together.
     */
    fun validateRuleDraft(draft: RulesRuleDraft): List<RulesEngineDraftIssue> {
        val issues = mutableListOf<RulesEngineDraftIssue>()
        if (draft.name.isBlank()) issues += RulesEngineDraftIssue.BlankName
        val trigger = draft.triggerEvent
        if (trigger == null) issues += RulesEngineDraftIssue.MissingTriggerEvent
        if (draft.actionJson.isBlank()) issues += RulesEngineDraftIssue.BlankActionJson
        // A null priority counts as 0 and passes; only values below zero are flagged.
        if ((draft.priority ?: 0) < 0) issues += RulesEngineDraftIssue.NegativePriority
        // Runs only when a trigger is set. Example: trigger InactivityDetected with actionJson
        // containing "NOTIFY_NOMINEE" yields DeathSensitiveActionBlockedForTrigger, while the same
        // JSON under DeathVerified passes. The match is a plain substring test on the raw JSON,
        // not a parse.
        if (trigger != null && !isDeathConfirmedTrigger(trigger) && containsDeathSensitiveAction(draft.actionJson)) {
            issues += RulesEngineDraftIssue.DeathSensitiveActionBlockedForTrigger
        }
        return issues
    }

    /**
     * Checks a simulation draft in the same collect-all style as validateRuleDraft; a blank or
     * null owner id adds no owner-related issue.
     */
    fun validateSimulationDraft(draft: RulesSimulationDraft): List<RulesEngineDraftIssue> {
        val issues = mutableListOf<RulesEngineDraftIssue>()
        if (draft.triggerEvent == null) issues += RulesEngineDraftIssue.MissingTriggerEvent
        if (draft.eventPayloadJson.isBlank()) issues += RulesEngineDraftIssue.BlankSimulationPayload
        // Any non-blank owner id is flagged: customer clients must not send it at all.
        draft.ownerId?.takeIf(String::isNotBlank)?.let { ownerId ->
            if (!isValidUuid(ownerId)) issues += RulesEngineDraftIssue.InvalidSimulationOwnerId
            // Added for every non-blank owner id, even a valid UUID; a value like "abc" therefore
            // yields both InvalidSimulationOwnerId and this issue, plus the scope issue when the
            // caller lacks the internal scope.
            issues += RulesEngineDraftIssue.CustomerSimulationMustNotSendOwnerId
            if (!draft.callerHasInternalRuleEvaluateScope) {
                issues += RulesEngineDraftIssue.CrossOwnerSimulationRequiresInternalScope
            }
        }
        return issues
    }

    /**
     * Checks the static tables against each other; a linked set keeps codes in check order and
     * reports each code at most once, however many routes or gates fail.
     */
    fun validationIssues(): Set<RulesEngineValidationCode> {
        val issues = linkedSetOf<RulesEngineValidationCode>()
        contractGateIds.forEach { gateId ->
            if (gateId !in MelreDorContractDriftRegister.backlogContractGateIds) {
                issues += RulesEngineValidationCode.MissingContractGate
            }
        }
        // Set comparison, so a missing intent is caught but a second plan with a repeated intent
        // is not.
        if (routePlans.map { it.intent }.toSet() != RulesEngineRouteIntent.values().toSet()) {
            issues += RulesEngineValidationCode.MissingRoutePlan
        }
        if (routePlans.any { it.endpoint.family != EndpointFamily.RulesEngine }) {
            issues += RulesEngineValidationCode.WrongEndpointFamily
        }
        if (routePlans.any { it.endpoint.responseShape != ResponseShape.PlainJson }) {
            issues += RulesEngineValidationCode.WrongResponseShape
        }
        // A plan whose endpoint takes a Raw body counts as allowing payload DTOs, which the
        // BlockPayloadDtos guardrail rules out.
        if (routePlans.any { it.endpoint.bodyKind == BodyKind.Raw }) {
            issues += RulesEngineValidationCode.PayloadDtosAllowed
        }
        if (routePlans.any { RulesEngineGuardrail.JwtSubjectSelfScoped !in it.guardrails }) {
            issues += RulesEngineValidationCode.MissingOwnerSelfScope
        }
        // CreateRule is left out of the step-up set on purpose; the next check requires it to
        // carry the coverage-gap guardrail instead.
        val stepUpRoutes = routePlans.filter { it.intent in StepUpCoveredIntents }
        if (stepUpRoutes.any { RulesEngineGuardrail.GatewayStepUpRequiredForNestedMutations !in it.guardrails }) {
            issues += RulesEngineValidationCode.MissingStepUpGuard
        }
        // routePlan throws if CreateRule has no plan, so removing that plan makes this method
        // throw instead of returning MissingRoutePlan.
        if (RulesEngineGuardrail.CreateRuleGatewayStepUpCoverageGap !in routePlan(RulesEngineRouteIntent.CreateRule).guardrails) {
            issues += RulesEngineValidationCode.MissingCreateStepUpCoverageGap
        }
        // Every plan that takes a RuleId path parameter must also carry RuleUuidPathRequired.
        if (routePlans.filter { RulesEnginePathParameter.RuleId in it.pathParameters }
                .any { RulesEngineGuardrail.RuleUuidPathRequired !in it.guardrails }) {
            issues += RulesEngineValidationCode.MissingRuleUuidGuard
        }
        // Like the CreateRule check above, this throws if SimulateRules has no plan.
        if (routePlan(RulesEngineRouteIntent.SimulateRules).guardrails
                .none { it == RulesEngineGuardrail.InternalRuleEvaluateScopeRequiredForCrossOwnerSimulation }) {
            issues += RulesEngineValidationCode.MissingSimulationScopeGuard
        }
        // Every plan whose body can carry actionJson must also carry the death-trigger guardrail;
        // in the current table those are CreateRule and UpdateRule, both through
        // authoringGuardrails.
        if (routePlans.filter { RulesEngineBodyField.ActionJson in it.bodyFields }
                .any { RulesEngineGuardrail.DeathSensitiveActionsRequireDeathVerifiedOrSharesReleased !in it.guardrails }) {
            issues += RulesEngineValidationCode.MissingDeathSensitiveActionGuard
        }
        // Exact string membership, not pattern matching, so each required entry must appear in
        // parkedRouteSignatures written exactly the same way.
        if (!RequiredParkedInternalRoutes.all { it in parkedRouteSignatures }) {
            issues += RulesEngineValidationCode.MissingParkedInternalRoute
        }
        return issues
    }

    fun isParkedRouteSignature(signature: String): Boolean {
        val route = parseSignature(signature)
        return parkedRouteSignatures.any { parked ->
            val parkedRoute = parseSignature(parked)
            (parkedRoute.method == "ALL" || route.method == parkedRoute.method) &&
                pathMatches(parkedRoute.path, route.path)
        }
    }

    /**
     * The when has no else branch, so adding a RulesTriggerEvent constant fails compilation until
     * its wire name is added here.
     */
    fun triggerWireName(trigger: RulesTriggerEvent): String = when (trigger) {
        RulesTriggerEvent.InactivityDetected -> "INACTIVITY_DETECTED"
        RulesTriggerEvent.AliveCheckMissed -> "ALIVE_CHECK_MISSED"
        RulesTriggerEvent.DeathVerified -> "DEATH_VERIFIED"
        RulesTriggerEvent.VerificationTriggered -> "VERIFICATION_TRIGGERED"
        RulesTriggerEvent.UserCreated -> "USER_CREATED"
        RulesTriggerEvent.UserStatusChanged -> "USER_STATUS_CHANGED"
        RulesTriggerEvent.VaultItemCreated -> "VAULT_ITEM_CREATED"
        RulesTriggerEvent.VaultItemReleased -> "VAULT_ITEM_RELEASED"
        RulesTriggerEvent.SharesReleased -> "SHARES_RELEASED"
        RulesTriggerEvent.Manual -> "MANUAL"
    }

    /**
     * Exhaustive in the same way as triggerWireName; containsDeathSensitiveAction depends on these
     * strings matching the action names used in the action JSON.
     */
    fun actionWireName(action: RulesActionType): String = when (action) {
        RulesActionType.NotifyContact -> "NOTIFY_CONTACT"
        RulesActionType.NotifyNominee -> "NOTIFY_NOMINEE"
        RulesActionType.StartVerification -> "START_VERIFICATION"
        RulesActionType.ReleaseKeyShare -> "RELEASE_KEY_SHARE"
        RulesActionType.GrantVaultAccess -> "GRANT_VAULT_ACCESS"
        RulesActionType.RevokeVaultAccess -> "REVOKE_VAULT_ACCESS"
        RulesActionType.TriggerEscalation -> "TRIGGER_ESCALATION"
        RulesActionType.SendNotification -> "SEND_NOTIFICATION"
    }

    /**
     * Declared below routePlans but read only inside validationIssues, so its place in the
     * initialisation order does not matter.
     */
    private val StepUpCoveredIntents: Set<RulesEngineRouteIntent> = setOf(
        RulesEngineRouteIntent.UpdateRule,
        RulesEngineRouteIntent.DeleteRule,
        RulesEngineRouteIntent.SimulateRules,
    )

    /**
     * Must be a subset of parkedRouteSignatures, in the same exact spelling.
     */
    private val RequiredParkedInternalRoutes: Set<String> = setOf(
        "ALL /internal/rules/**",
        "ALL /api/v1/ops/rules/**",
        "ALL /ops/rules/**",
        "POST /workflows/simulate",
        "POST /shares/release",
        "POST /kms/release-share",
    )

    /**
     * Fills featureId with RULES_ENGINE, so every plan built here belongs to the rules-engine
     * feature.
     */
    private fun route(
        intent: RulesEngineRouteIntent,
        surface: RulesEngineSurface,
        endpoint: EndpointSpec,
        pathParameters: Set<RulesEnginePathParameter>,
        bodyFields: Set<RulesEngineBodyField>,
        guardrails: Set<RulesEngineGuardrail>,
        blockedPayloads: Set<String>,
    ): RulesEngineRoutePlan = RulesEngineRoutePlan(
        intent = intent,
        surface = surface,
        featureId = MelreDorFeatureId.RULES_ENGINE,
        endpoint = endpoint,
        pathParameters = pathParameters,
        bodyFields = bodyFields,
        guardrails = guardrails,
        blockedPayloads = blockedPayloads,
    )

    /**
     * Trims, then rejects blank ids and ids containing '/' before parsing; UUID.fromString throws
     * IllegalArgumentException on anything else it cannot parse, and toString returns the
     * lowercase canonical form, so upper-case input is normalised.
     */
    private fun ruleUuid(ruleId: String): String {
        val normalized = ruleId.trim()
        require(normalized.isNotBlank()) { "Rule id cannot be blank." }
        require('/' !in normalized) { "Rule id cannot contain path separators." }
        return UUID.fromString(normalized).toString()
    }

    /**
     * Trims like ruleUuid does and turns the parse exception into false instead of throwing.
     */
    private fun isValidUuid(value: String): Boolean = runCatching { UUID.fromString(value.trim()) }.isSuccess

    private fun containsDeathSensitiveAction(actionJson: String): Boolean =
        deathSensitiveActions.any { actionJson.contains(actionWireName(it)) }

    private fun isDeathConfirmedTrigger(trigger: RulesTriggerEvent): Boolean = trigger in deathConfirmedTriggers

    private fun pathMatches(parkedPath: String, routePath: String): Boolean =
        if (parkedPath.endsWith("/**")) {
            val prefix = parkedPath.removeSuffix("/**")
            routePath == prefix || routePath.startsWith("$prefix/")
        } else {
            parkedPath == routePath || templatePathMatches(parkedPath, routePath)
        }

    /**
     * Leading and trailing slashes are trimmed before splitting, so "/a/{id}" and "a/x/" compare
     * as equal-length segment lists. Segment counts must be equal; a "{...}" segment matches any
     * non-blank route segment, and all other segments must be equal exactly.
     */
    private fun templatePathMatches(templatePath: String, routePath: String): Boolean {
        val templateSegments = templatePath.trim('/').split('/')
        val routeSegments = routePath.trim('/').split('/')
        if (templateSegments.size != routeSegments.size) return false
        return templateSegments.zip(routeSegments).all { (templateSegment, routeSegment) ->
            templateSegment == routeSegment || (
                templateSegment.startsWith("{") &&
                    templateSegment.endsWith("}") &&
                    routeSegment.isNotBlank()
            )
        }
    }

    /**
     * Splits at the first space: the method is uppercased and the path is the rest. The require
     * rejects strings with no space, a leading space after trimming, or nothing after the space;
     * for example, "POST" and "POST " both throw IllegalArgumentException.
     */
    private fun parseSignature(signature: String): RouteSignature {
        val normalized = signature.trim()
        val separatorIndex = normalized.indexOf(' ')
        require(separatorIndex > 0 && separatorIndex < normalized.lastIndex) {
            "Route signature must be formatted as METHOD /path."
        }
        return RouteSignature(
            method = normalized.substring(0, separatorIndex).uppercase(),
            path = normalized.substring(separatorIndex + 1),
        )
    }

    private fun source(repository: String, path: String, symbol: String): RulesSourceReference =
        RulesSourceReference(repository = repository, path = path, symbol = symbol)

    private data class RouteSignature(
        val method: String,
        val path: String,
    )
}
