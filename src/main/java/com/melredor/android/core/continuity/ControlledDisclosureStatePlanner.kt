/*
 * Drives the controlled-disclosure screens as pure functions over an immutable snapshot. It never
 * changes state in place: each call returns a copied snapshot. validateAction and availableActions
 * check session, in-flight, route and selection preconditions. beginAction then marks an action in
 * flight and Loading, and exactly one of completeAction or failAction must follow with the same
 * action to take it out of flight again. completeAction prefers server values from the completion
 * and otherwise applies a local change. The draft validators check user input before a request,
 * and validateContract cross-checks the routed action table against route metadata, Redactor and
 * the feature catalog.
 */
package com.melredor.android.core.continuity

import java.util.UUID
import com.melredor.android.core.feature.FeatureContractReadiness
import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor

/**
 * The HTTP method name, one space, then the endpoint path; this is the form passed to the
 * metadata's parked-route check.
 */
internal val ControlledDisclosureRoutePlan.signature: String
    get() = "${endpoint.method.name} ${endpoint.path}"

/**
 * Throws IllegalArgumentException with "<label> must be a UUID." when the value does not parse.
 */
internal fun requireUuid(label: String, value: String) {
    require(value.isUuid()) { "$label must be a UUID." }
}

/**
 * Trims before parsing, so surrounding whitespace is tolerated; any parse exception yields false
 * rather than propagating.
 */
internal fun String.isUuid(): Boolean =
    runCatching { UUID.fromString(trim()) }.isSuccess

/**
 * A loose shape check only: after trimming, the value must be non-blank, contain '@' and contain
 * no slash or backslash, so "x@y" passes and "x@y/z" fails.
 */
internal fun String.isValidEmail(): Boolean {
    val normalized = trim()
    return normalized.isNotBlank() &&
        '@' in normalized &&
        !normalized.hasPathSeparator()
}

/**
 * True for either a forward slash or a backslash anywhere in the string.
 */
internal fun String.hasPathSeparator(): Boolean = '/' in this || '\\' in this

object ControlledDisclosureStatePlanner {
    const val BacklogId = "AND-LEG-006B"
    const val MetadataBacklogId = "AND-LEG-006A"
    /**
     * Fallback shown by safeErrorMessage whenever redaction leaves nothing readable.
     */
    const val GenericFailureMessage = "Controlled disclosure request failed"

    /**
     * Every route intent; validateContract requires the routed actions to cover exactly this set.
     */
    val requiredMetadataIntents = ControlledDisclosureRouteIntent.entries.toSet()

    /**
     * Built once when the object initialises, in routedActions order, and that order carries
     * through to availableActions; a routed action whose routeIntent is null makes requireNotNull
     * throw here.
     */
    val actionPlans: List<ControlledDisclosureActionPlan> =
        ControlledDisclosureAction.routedActions.map { action ->
            val intent = requireNotNull(action.routeIntent)
            val routePlan = ControlledDisclosureMetadata.routePlan(intent)
            ControlledDisclosureActionPlan(
                action = action,
                intent = intent,
                routePlan = routePlan,
                requiredIssuesWhenUnavailable = issuesWhenUnavailable(action),
            )
        }

    /**
     * Insertion-ordered set, so two actions sharing one intent count once in the coverage check.
     */
    val actionIntents: Set<ControlledDisclosureRouteIntent> =
        actionPlans.mapTo(linkedSetOf()) { it.intent }

    val parkedRouteSignatures = ControlledDisclosureMetadata.parkedRouteSignatures

    /**
     * The metadata's sensitive fields plus four locally handled secrets; validateContract flags
     * any name that Redactor.isSensitiveKey does not recognise.
     */
    val sensitiveResponseFields =
        ControlledDisclosureMetadata.sensitiveResponseFields +
            setOf("executorPhone", "breakGlassCode", "transferCode", "releaseCode")

    /**
     * An action is offered only when validateAction reports nothing for it. Without an owner
     * session it returns an empty set at once, and in-flight actions are dropped before validation
     * runs.
     */
    fun availableActions(snapshot: ControlledDisclosureSnapshot): Set<ControlledDisclosureAction> {
        if (!snapshot.hasOwnerSession) return emptySet()
        return actionPlans
            .asSequence()
            .map { it.action }
            .filterNot { it in snapshot.inFlightActions }
            .filter { validateAction(snapshot, it).isEmpty() }
            .toCollection(linkedSetOf())
    }

    /**
     * Null for local-only actions, which have no routeIntent.
     */
    fun routePlan(action: ControlledDisclosureAction): ControlledDisclosureRoutePlan? =
        action.routeIntent?.let { ControlledDisclosureMetadata.routePlan(it) }

    /**
     * Collects every failing precondition rather than stopping at the first. The order is session,
     * in-flight, route, then the action-specific checks, and beginAction shows copy for the first
     * entry only. For example, with no session and no selected task, DeleteExecutorTask yields
     * MissingOwnerSession first.
     */
    fun validateAction(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): List<ControlledDisclosureStateIssue> {
        // Local-only actions never report issues, so they must not be passed to beginAction or
        // completeAction, which throw for them.
        if (!action.isRouted) return emptyList()

        val issues = mutableListOf<ControlledDisclosureStateIssue>()
        val plan = routePlan(action)

        if (!snapshot.hasOwnerSession) {
            issues += ControlledDisclosureStateIssue.MissingOwnerSession
        }
        if (action in snapshot.inFlightActions) {
            issues += ControlledDisclosureStateIssue.ActionAlreadyInFlight
        }
        // The parked check runs only when a plan exists; a missing plan and a parked plan are
        // never both reported.
        if (plan == null) {
            issues += ControlledDisclosureStateIssue.MissingRoutePlan
        } else if (ControlledDisclosureMetadata.isParkedRouteSignature(plan.signature)) {
            issues += ControlledDisclosureStateIssue.ParkedByContract
        }

        // Action-specific checks; these branches must stay in step with the sets that
        // issuesWhenUnavailable lists for each action.
        when (action) {
            ControlledDisclosureAction.UpdateExecutorTask,
            ControlledDisclosureAction.UpdateExecutorTaskStatus,
            ControlledDisclosureAction.DeleteExecutorTask,
            -> {
                if (snapshot.selectedTask == null) {
                    issues += ControlledDisclosureStateIssue.TaskSelectionRequired
                }
            }
            ControlledDisclosureAction.SaveEmergencyAccess,
            ControlledDisclosureAction.CreateLivingShare,
            -> {
                // A locally available release code is needed before a request; completeAction
                // consumes it again afterwards.
                if (!snapshot.releaseCodeAvailable) {
                    issues += ControlledDisclosureStateIssue.ReleaseCodeRequired
                }
            }
            ControlledDisclosureAction.RevokeLivingShare -> {
                val grant = snapshot.selectedLivingShare
                if (grant == null) {
                    issues += ControlledDisclosureStateIssue.LivingShareSelectionRequired
                } else if (grant.isRevoked) {
                    issues += ControlledDisclosureStateIssue.LivingShareAlreadyRevoked
                }
            }
            ControlledDisclosureAction.InitiateOwnershipTransfer -> {
                if (!snapshot.transferCodeAvailable) {
                    issues += ControlledDisclosureStateIssue.TransferCodeRequired
                }
            }
            ControlledDisclosureAction.OpenOwnershipTransfer -> {
                if (snapshot.selectedTransfer == null) {
                    issues += ControlledDisclosureStateIssue.TransferSelectionRequired
                }
            }
            // The checks run independently, so one transfer can fail several at once. For example,
            // an outgoing, non-pending transfer whose recipient party is verified and which has a
            // code reports TransferNotPending and TransferDirectionMismatch.
            ControlledDisclosureAction.AcceptOwnershipTransfer -> {
                val transfer = snapshot.selectedTransfer
                if (transfer == null) {
                    issues += ControlledDisclosureStateIssue.TransferSelectionRequired
                } else {
                    if (!transfer.isPending) issues += ControlledDisclosureStateIssue.TransferNotPending
                    if (transfer.direction != OwnershipTransferDirection.Incoming) {
                        issues += ControlledDisclosureStateIssue.TransferDirectionMismatch
                    }
                    if (!transfer.isRecipientPartyVerified) {
                        issues += ControlledDisclosureStateIssue.TransferAcceptPartyCheckRequired
                    }
                    // Both a local transfer code and a wrapped payload on the transfer are
                    // required; a lack of either reports the same issue.
                    if (!snapshot.transferCodeAvailable || !transfer.hasWrappedPayload) {
                        issues += ControlledDisclosureStateIssue.TransferCodeRequired
                    }
                }
            }
            // Cancelling applies only to a pending outgoing transfer and needs no local code.
            ControlledDisclosureAction.CancelOwnershipTransfer -> {
                val transfer = snapshot.selectedTransfer
                if (transfer == null) {
                    issues += ControlledDisclosureStateIssue.TransferSelectionRequired
                } else {
                    if (!transfer.isPending) issues += ControlledDisclosureStateIssue.TransferNotPending
                    if (transfer.direction != OwnershipTransferDirection.Outgoing) {
                        issues += ControlledDisclosureStateIssue.TransferDirectionMismatch
                    }
                }
            }
            ControlledDisclosureAction.RevokeOutreach -> {
                val outreach = snapshot.selectedOutreach
                if (outreach == null) {
                    issues += ControlledDisclosureStateIssue.OutreachSelectionRequired
                } else if (outreach.isRevoked) {
                    issues += ControlledDisclosureStateIssue.OutreachAlreadyRevoked
                }
            }
            else -> Unit
        }

        // Keeps first-seen order, so the first issue still decides the error copy.
        return issues.distinct()
    }

    /**
     * Two outcomes. On failure, only the error fields change: the message is cleared and the copy
     * key comes from the first issue, while loadState and inFlightActions stay as they were. On
     * success, the snapshot switches to the plan's surface, enters Loading and records the action
     * as in flight. Until completeAction or failAction runs, availableActions keeps excluding that
     * action.
     */
    fun beginAction(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): ControlledDisclosureActionResult {
        val issues = validateAction(snapshot, action)
        if (issues.isNotEmpty()) {
            return ControlledDisclosureActionResult(
                snapshot = snapshot.copy(
                    errorMessage = null,
                    errorCopyKey = errorCopyFor(issues.first()),
                ),
                issues = issues,
            )
        }

        // Reached only for actions that validated cleanly; a local-only action throws here,
        // because validateAction returns no issues for it.
        val plan = requireNotNull(routePlan(action)) {
            "Controlled-disclosure action $action is local-only and cannot start a routed request."
        }
        return ControlledDisclosureActionResult(
            snapshot = snapshot.copy(
                surface = plan.surface,
                loadState = ControlledDisclosureLoadState.Loading,
                inFlightActions = snapshot.inFlightActions + action,
                errorMessage = null,
                errorCopyKey = null,
            ),
        )
    }

    /**
     * Each field takes the completion's value when it is non-null, otherwise a local change
     * derived from the pre-call snapshot. Because of the elvis fallback, a completion cannot set a
     * field to null or clear a selection. With an empty completion, RevokeLivingShare marks the
     * grant whose id equals selectedGrantId as revoked, keeps it in the list, and clears
     * selectedGrantId. Throws for local-only actions.
     */
    fun completeAction(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
        completion: ControlledDisclosureCompletion = ControlledDisclosureCompletion(),
    ): ControlledDisclosureSnapshot {
        // Every derivation below reads the incoming snapshot, so the argument order cannot change
        // the result.
        val plan = requireNotNull(routePlan(action)) {
            "Controlled-disclosure action $action is local-only and cannot complete a routed request."
        }
        return snapshot.copy(
            surface = plan.surface,
            loadState = ControlledDisclosureLoadState.Content,
            inFlightActions = snapshot.inFlightActions - action,
            hasExecutor = completion.hasExecutor ?: completedExecutorState(snapshot, action),
            executorTasks = completion.executorTasks ?: completedExecutorTasks(snapshot, action),
            selectedTaskId = completion.selectedTaskId ?: completedSelectedTaskId(snapshot, action),
            emergencyConfigured = completion.emergencyConfigured ?: completedEmergencyState(snapshot, action),
            livingShares = completion.livingShares ?: completedLivingShares(snapshot, action),
            selectedGrantId = completion.selectedGrantId ?: completedSelectedGrantId(snapshot, action),
            transfers = completion.transfers ?: completedTransfers(snapshot, action),
            selectedTransferId = completion.selectedTransferId ?: snapshot.selectedTransferId,
            outreach = completion.outreach ?: completedOutreach(snapshot, action),
            selectedOutreachId = completion.selectedOutreachId ?: completedSelectedOutreachId(snapshot, action),
            releaseCodeAvailable = completion.releaseCodeAvailable ?: completedReleaseCodeAvailability(snapshot, action),
            transferCodeAvailable = completion.transferCodeAvailable ?: completedTransferCodeAvailability(snapshot, action),
            errorMessage = null,
            errorCopyKey = null,
        )
    }

    /**
     * Leaves the surface and all data untouched. Without an owner session the state drops to Idle
     * instead of Error, and the raw message is always redacted before it is stored.
     */
    fun failAction(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
        rawMessage: String? = null,
        errorCopyKey: ControlledDisclosureErrorCopyKey = ControlledDisclosureErrorCopyKey.RequestFailed,
    ): ControlledDisclosureSnapshot {
        return snapshot.copy(
            loadState = if (snapshot.hasOwnerSession) ControlledDisclosureLoadState.Error else ControlledDisclosureLoadState.Idle,
            inFlightActions = snapshot.inFlightActions - action,
            errorMessage = safeErrorMessage(rawMessage),
            errorCopyKey = errorCopyKey,
        )
    }

    /**
     * Only Error falls back to Idle; Loading, Content and the other states are kept as they are.
     */
    fun dismissError(snapshot: ControlledDisclosureSnapshot): ControlledDisclosureSnapshot {
        return snapshot.copy(
            errorMessage = null,
            errorCopyKey = null,
            loadState = if (snapshot.loadState == ControlledDisclosureLoadState.Error) {
                ControlledDisclosureLoadState.Idle
            } else {
                snapshot.loadState
            },
        )
    }

    /**
     * No validation or data change; only the visible surface moves.
     */
    fun selectSurface(
        snapshot: ControlledDisclosureSnapshot,
        surface: ControlledDisclosureSurface,
    ): ControlledDisclosureSnapshot {
        return snapshot.copy(surface = surface)
    }

    /**
     * Every list, selection and code flag returns to the snapshot constructor's defaults. The load
     * state is then forced to Idle with a session or Empty without one.
     */
    fun clearForSessionChange(hasOwnerSession: Boolean = false): ControlledDisclosureSnapshot {
        val cleared = ControlledDisclosureSnapshot(hasOwnerSession = hasOwnerSession)
        return cleared.copy(
            loadState = if (hasOwnerSession) ControlledDisclosureLoadState.Idle else ControlledDisclosureLoadState.Empty,
        )
    }

    /**
     * Needed again before each SaveEmergencyAccess or CreateLivingShare, because completing either
     * one resets the flag to false.
     */
    fun markReleaseCodeAvailable(
        snapshot: ControlledDisclosureSnapshot,
    ): ControlledDisclosureSnapshot = snapshot.copy(
        releaseCodeAvailable = true,
        errorMessage = null,
        errorCopyKey = null,
    )

    /**
     * Needed again before each InitiateOwnershipTransfer or AcceptOwnershipTransfer, because
     * completing either one resets the flag to false.
     */
    fun markTransferCodeAvailable(
        snapshot: ControlledDisclosureSnapshot,
    ): ControlledDisclosureSnapshot = snapshot.copy(
        transferCodeAvailable = true,
        errorMessage = null,
        errorCopyKey = null,
    )

    /**
     * Redacts first, then trims, so whitespace left after redaction also counts as empty. A null
     * result or a blank one such as "   " yields GenericFailureMessage.
     */
    fun safeErrorMessage(rawMessage: String?): String {
        return Redactor.redactText(rawMessage)
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?: GenericFailureMessage
    }

    /**
     * Returns all problems in a fixed order, and an empty list means the draft is acceptable. A
     * blank name with email "x" yields BlankExecutorName and InvalidExecutorEmail. The phone is
     * only checked for slashes, and a time lock of zero days is allowed.
     */
    fun validateExecutorDraft(draft: ExecutorDraft): List<ExecutorDraftIssue> {
        val issues = mutableListOf<ExecutorDraftIssue>()
        if (draft.executorName.isBlank()) issues += ExecutorDraftIssue.BlankExecutorName
        if (!draft.executorEmail.isValidEmail()) issues += ExecutorDraftIssue.InvalidExecutorEmail
        if (draft.executorPhone?.hasPathSeparator() == true) {
            issues += ExecutorDraftIssue.ExecutorPhoneContainsPathSeparator
        }
        if (draft.timeLockDays != null && draft.timeLockDays < 0) {
            issues += ExecutorDraftIssue.NegativeTimeLockDays
        }
        return issues
    }

    /**
     * The blank and length checks are independent: a title of 300 spaces reports both BlankTitle
     * and TitleTooLong. A null category skips its limit, and the due date is checked only for
     * slashes, not for format.
     */
    fun validateExecutorTaskDraft(draft: ExecutorTaskDraft): List<ExecutorTaskDraftIssue> {
        val issues = mutableListOf<ExecutorTaskDraftIssue>()
        if (draft.title.isBlank()) issues += ExecutorTaskDraftIssue.BlankTitle
        if (draft.title.length > ExecutorTaskTitleMaxLength) issues += ExecutorTaskDraftIssue.TitleTooLong
        if (draft.category != null && draft.category.length > ExecutorTaskCategoryMaxLength) {
            issues += ExecutorTaskDraftIssue.CategoryTooLong
        }
        if (draft.dueDate?.hasPathSeparator() == true) {
            issues += ExecutorTaskDraftIssue.DueDateContainsPathSeparator
        }
        return issues
    }

    /**
     * The contact email is optional but must pass the loose email check when present. An empty
     * scope reports only MissingScope, since the separator check finds no entries, and both
     * secrets must be non-blank.
     */
    fun validateEmergencyAccessDraft(draft: EmergencyAccessDraft): List<EmergencyAccessDraftIssue> {
        val issues = mutableListOf<EmergencyAccessDraftIssue>()
        if (draft.contactName.isBlank()) issues += EmergencyAccessDraftIssue.BlankContactName
        if (draft.contactEmail != null && !draft.contactEmail.isValidEmail()) {
            issues += EmergencyAccessDraftIssue.ContactEmailInvalid
        }
        if (draft.scope.isEmpty()) issues += EmergencyAccessDraftIssue.MissingScope
        if (draft.scope.any { it.hasPathSeparator() }) issues += EmergencyAccessDraftIssue.ScopeContainsPathSeparator
        if (draft.breakGlassCodeHash.isNullOrBlank()) issues += EmergencyAccessDraftIssue.MissingBreakGlassCodeHash
        if (draft.wrappedKeys.isNullOrBlank()) issues += EmergencyAccessDraftIssue.MissingWrappedKeys
        return issues
    }

    /**
     * The recipient id must parse as a UUID after trimming. Expiry may be omitted, but zero is
     * rejected, unlike the executor time lock where zero passes.
     */
    fun validateLivingShareDraft(draft: LivingShareDraft): List<LivingShareDraftIssue> {
        val issues = mutableListOf<LivingShareDraftIssue>()
        if (!draft.recipientId.isUuid()) issues += LivingShareDraftIssue.InvalidRecipientId
        if (draft.keyCategory.isBlank()) issues += LivingShareDraftIssue.BlankCategory
        if (draft.wrappedKey.isNullOrBlank()) issues += LivingShareDraftIssue.MissingWrappedKey
        if (draft.expiryDays != null && draft.expiryDays <= 0) {
            issues += LivingShareDraftIssue.NonPositiveExpiryDays
        }
        return issues
    }

    /**
     * The note shares the 1,000-character limit with outreach personal notes.
     */
    fun validateOwnershipTransferDraft(draft: OwnershipTransferDraft): List<OwnershipTransferDraftIssue> {
        val issues = mutableListOf<OwnershipTransferDraftIssue>()
        if (!draft.recipientEmail.isValidEmail()) issues += OwnershipTransferDraftIssue.InvalidRecipientEmail
        if (draft.assetRef.isBlank()) issues += OwnershipTransferDraftIssue.BlankAssetRef
        if (draft.assetName.isBlank()) issues += OwnershipTransferDraftIssue.BlankAssetName
        if (draft.assetCategory.isBlank()) issues += OwnershipTransferDraftIssue.BlankAssetCategory
        if (draft.wrappedPayload.isNullOrBlank()) issues += OwnershipTransferDraftIssue.MissingWrappedPayload
        if (draft.note != null && draft.note.length > OutreachNoteMaxLength) {
            issues += OwnershipTransferDraftIssue.NoteTooLong
        }
        return issues
    }

    /**
     * Name and note are optional but length-limited when present; a nominee id, when given, must
     * parse as a UUID.
     */
    fun validateFamilyOutreachDraft(draft: FamilyOutreachDraft): List<FamilyOutreachDraftIssue> {
        val issues = mutableListOf<FamilyOutreachDraftIssue>()
        if (!draft.recipientEmail.isValidEmail()) issues += FamilyOutreachDraftIssue.InvalidRecipientEmail
        if (draft.recipientName != null && draft.recipientName.length > RecipientNameMaxLength) {
            issues += FamilyOutreachDraftIssue.RecipientNameTooLong
        }
        if (draft.nomineeId != null && !draft.nomineeId.isUuid()) {
            issues += FamilyOutreachDraftIssue.InvalidNomineeId
        }
        if (draft.personalNote != null && draft.personalNote.length > OutreachNoteMaxLength) {
            issues += FamilyOutreachDraftIssue.PersonalNoteTooLong
        }
        return issues
    }

    /**
     * Exhaustive when with no else, so a new status constant fails to compile until it is given a
     * wire name here.
     */
    fun executorTaskStatusWireName(status: ExecutorTaskStatus): String = when (status) {
        ExecutorTaskStatus.Pending -> "PENDING"
        ExecutorTaskStatus.InProgress -> "IN_PROGRESS"
        ExecutorTaskStatus.Done -> "DONE"
    }

    fun ownershipTransferStatusWireName(status: OwnershipTransferStatus): String = when (status) {
        OwnershipTransferStatus.Initiated -> "INITIATED"
        OwnershipTransferStatus.Accepted -> "ACCEPTED"
        OwnershipTransferStatus.Cancelled -> "CANCELLED"
        OwnershipTransferStatus.Expired -> "EXPIRED"
    }

    fun familyOutreachStatusWireName(status: FamilyOutreachStatus): String = when (status) {
        FamilyOutreachStatus.Sent -> "SENT"
        FamilyOutreachStatus.Acknowledged -> "ACKNOWLEDGED"
        FamilyOutreachStatus.Declined -> "DECLINED"
        FamilyOutreachStatus.Revoked -> "REVOKED"
    }

    // Self-check of the routed action table against the route metadata and feature catalog.
    fun validateContract(): Set<ControlledDisclosureStateValidationCode> {
        // A set, so a code appears once however many plans trip it; an empty result means every
        // check passed.
        val issues = mutableSetOf<ControlledDisclosureStateValidationCode>()

        // Set equality ignores order and flags any intent that no routed action covers.
        if (actionIntents != requiredMetadataIntents) {
            issues += ControlledDisclosureStateValidationCode.MissingRoutePlan
        }

        actionPlans.forEach { actionPlan ->
            val plan = actionPlan.routePlan
            if (plan.endpoint.family != EndpointFamily.ControlledDisclosure) {
                issues += ControlledDisclosureStateValidationCode.WrongEndpointFamily
            }
            // A PortalBearer plan fails both this check and the next one, so it reports two codes.
            if (plan.endpoint.authScope != AuthScope.OwnerBearer) {
                issues += ControlledDisclosureStateValidationCode.MissingOwnerBearer
            }
            if (plan.endpoint.authScope == AuthScope.PortalBearer) {
                issues += ControlledDisclosureStateValidationCode.PortalBearerLeak
            }
            // The three outreach intents expect plain JSON; every other intent expects the API
            // envelope.
            if (plan.endpoint.responseShape != expectedResponseShape(actionPlan.intent)) {
                issues += ControlledDisclosureStateValidationCode.WrongResponseShape
            }
            // A raw body, or a plan that blocks no payloads, counts as allowing payload DTOs.
            if (
                plan.endpoint.bodyKind == BodyKind.Raw ||
                plan.blockedPayloads.isEmpty()
            ) {
                issues += ControlledDisclosureStateValidationCode.PayloadDtosAllowed
            }
            // Any path parameter requires the UUID path guardrail on that plan.
            if (
                plan.pathParameters.isNotEmpty() &&
                ControlledDisclosureGuardrail.UuidPathRequired !in plan.guardrails
            ) {
                issues += ControlledDisclosureStateValidationCode.MissingUuidGuard
            }
            if (ControlledDisclosureMetadata.isParkedRouteSignature(plan.signature)) {
                issues += ControlledDisclosureStateValidationCode.ParkedRouteMappedAsAction
            }
        }

        // This check and the next inspect the declared issuesWhenUnavailable table, not the
        // branches of validateAction; both failures share one code.
        val releaseAccessActions = setOf(
            ControlledDisclosureAction.SaveEmergencyAccess,
            ControlledDisclosureAction.CreateLivingShare,
        )
        if (releaseAccessActions.any { ControlledDisclosureStateIssue.ReleaseCodeRequired !in issuesWhenUnavailable(it) }) {
            issues += ControlledDisclosureStateValidationCode.MissingLocalCodeGuard
        }
        val transferCodeActions = setOf(
            ControlledDisclosureAction.InitiateOwnershipTransfer,
            ControlledDisclosureAction.AcceptOwnershipTransfer,
        )
        if (transferCodeActions.any { ControlledDisclosureStateIssue.TransferCodeRequired !in issuesWhenUnavailable(it) }) {
            issues += ControlledDisclosureStateValidationCode.MissingLocalCodeGuard
        }
        val transferAccept = ControlledDisclosureMetadata.routePlan(ControlledDisclosureRouteIntent.AcceptOwnershipTransfer)
        if (ControlledDisclosureGuardrail.TransferAcceptPartyCheckRequired !in transferAccept.guardrails) {
            issues += ControlledDisclosureStateValidationCode.MissingTransferAcceptGuard
        }

        if (sensitiveResponseFields.any { !Redactor.isSensitiveKey(it) }) {
            issues += ControlledDisclosureStateValidationCode.MissingSensitiveRedactionField
        }

        // Feature ids are de-duplicated first. A feature fails when it is not metadata-only and
        // its readiness allows payload DTOs.
        val featureIds = actionPlans.mapTo(linkedSetOf()) { it.routePlan.featureId }
        if (
            featureIds.any {
                MelreDorFeatureCatalog.requireFeature(it).contractReadiness != FeatureContractReadiness.MetadataOnlyNoDto &&
                    MelreDorFeatureCatalog.requireFeature(it).contractReadiness.allowsPayloadDtos
            }
        ) {
            issues += ControlledDisclosureStateValidationCode.FeatureAllowsPayloadDtos
        }

        return issues
    }

    // Issues that can keep a routed action out of availableActions for the current snapshot.
    private fun issuesWhenUnavailable(action: ControlledDisclosureAction): Set<ControlledDisclosureStateIssue> {
        // Lists only action-specific issues. Session, in-flight and route issues apply to every
        // action and are left out, so these sets must be kept in step with validateAction by hand.
        return when (action) {
            ControlledDisclosureAction.UpdateExecutorTask,
            ControlledDisclosureAction.UpdateExecutorTaskStatus,
            ControlledDisclosureAction.DeleteExecutorTask,
            -> setOf(ControlledDisclosureStateIssue.TaskSelectionRequired)
            ControlledDisclosureAction.SaveEmergencyAccess,
            ControlledDisclosureAction.CreateLivingShare,
            -> setOf(ControlledDisclosureStateIssue.ReleaseCodeRequired)
            ControlledDisclosureAction.RevokeLivingShare -> setOf(
                ControlledDisclosureStateIssue.LivingShareSelectionRequired,
                ControlledDisclosureStateIssue.LivingShareAlreadyRevoked,
            )
            ControlledDisclosureAction.InitiateOwnershipTransfer -> setOf(
                ControlledDisclosureStateIssue.TransferCodeRequired,
            )
            ControlledDisclosureAction.OpenOwnershipTransfer -> setOf(
                ControlledDisclosureStateIssue.TransferSelectionRequired,
            )
            ControlledDisclosureAction.AcceptOwnershipTransfer -> setOf(
                ControlledDisclosureStateIssue.TransferSelectionRequired,
                ControlledDisclosureStateIssue.TransferNotPending,
                ControlledDisclosureStateIssue.TransferDirectionMismatch,
                ControlledDisclosureStateIssue.TransferCodeRequired,
                ControlledDisclosureStateIssue.TransferAcceptPartyCheckRequired,
            )
            ControlledDisclosureAction.CancelOwnershipTransfer -> setOf(
                ControlledDisclosureStateIssue.TransferSelectionRequired,
                ControlledDisclosureStateIssue.TransferNotPending,
                ControlledDisclosureStateIssue.TransferDirectionMismatch,
            )
            ControlledDisclosureAction.RevokeOutreach -> setOf(
                ControlledDisclosureStateIssue.OutreachSelectionRequired,
                ControlledDisclosureStateIssue.OutreachAlreadyRevoked,
            )
            else -> emptySet()
        }
    }

    private fun errorCopyFor(issue: ControlledDisclosureStateIssue): ControlledDisclosureErrorCopyKey {
        // Exhaustive with no else, so a new issue must be mapped here before the code compiles.
        // Selection issues share one copy key, and state that forbids the action shares another.
        return when (issue) {
            ControlledDisclosureStateIssue.MissingOwnerSession -> ControlledDisclosureErrorCopyKey.OwnerSessionRequired
            ControlledDisclosureStateIssue.ParkedByContract,
            ControlledDisclosureStateIssue.MissingRoutePlan,
            -> ControlledDisclosureErrorCopyKey.ContractBlocked
            ControlledDisclosureStateIssue.ReleaseCodeRequired -> ControlledDisclosureErrorCopyKey.ReleaseCodeRequired
            ControlledDisclosureStateIssue.TransferCodeRequired -> ControlledDisclosureErrorCopyKey.TransferCodeRequired
            ControlledDisclosureStateIssue.TransferAcceptPartyCheckRequired -> ControlledDisclosureErrorCopyKey.TransferPartyCheckRequired
            ControlledDisclosureStateIssue.TaskSelectionRequired,
            ControlledDisclosureStateIssue.LivingShareSelectionRequired,
            ControlledDisclosureStateIssue.TransferSelectionRequired,
            ControlledDisclosureStateIssue.OutreachSelectionRequired,
            -> ControlledDisclosureErrorCopyKey.SelectionRequired
            ControlledDisclosureStateIssue.ActionAlreadyInFlight,
            ControlledDisclosureStateIssue.LivingShareAlreadyRevoked,
            ControlledDisclosureStateIssue.TransferNotPending,
            ControlledDisclosureStateIssue.TransferDirectionMismatch,
            ControlledDisclosureStateIssue.OutreachAlreadyRevoked,
            -> ControlledDisclosureErrorCopyKey.ReadOnlyState
        }
    }

    private fun completedExecutorState(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): Boolean {
        // Save sets the flag and remove clears it; every other action keeps the current value.
        return when (action) {
            ControlledDisclosureAction.SaveExecutor -> true
            ControlledDisclosureAction.RemoveExecutor -> false
            else -> snapshot.hasExecutor
        }
    }

    private fun completedExecutorTasks(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): List<ExecutorTaskSummary> {
        return when (action) {
            // Drops the task matching the selection that validateAction required for this action.
            ControlledDisclosureAction.DeleteExecutorTask -> snapshot.executorTasks.filterNot { it.taskId == snapshot.selectedTaskId }
            else -> snapshot.executorTasks
        }
    }

    private fun completedSelectedTaskId(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): String? {
        // Deleting a task clears the selection, because the task it pointed at is gone.
        return if (action == ControlledDisclosureAction.DeleteExecutorTask) null else snapshot.selectedTaskId
    }

    private fun completedEmergencyState(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): Boolean {
        // Save turns emergency access on and revoke turns it off; every other action keeps the
        // current value.
        return when (action) {
            ControlledDisclosureAction.SaveEmergencyAccess -> true
            ControlledDisclosureAction.RevokeEmergencyAccess -> false
            else -> snapshot.emergencyConfigured
        }
    }

    private fun completedLivingShares(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): List<LivingShareSummary> {
        return when (action) {
            // The revoked grant stays in the list, flagged rather than removed.
            ControlledDisclosureAction.RevokeLivingShare -> snapshot.livingShares.map { grant ->
                if (grant.grantId == snapshot.selectedGrantId) grant.copy(isRevoked = true) else grant
            }
            else -> snapshot.livingShares
        }
    }

    private fun completedSelectedGrantId(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): String? {
        return if (action == ControlledDisclosureAction.RevokeLivingShare) null else snapshot.selectedGrantId
    }

    private fun completedTransfers(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): List<OwnershipTransferSummary> {
        // Only the selected transfer changes status; the rest are returned as they are.
        return when (action) {
            ControlledDisclosureAction.AcceptOwnershipTransfer -> snapshot.transfers.map { transfer ->
                if (transfer.transferId == snapshot.selectedTransferId) {
                    transfer.copy(status = OwnershipTransferStatus.Accepted)
                } else {
                    transfer
                }
            }
            ControlledDisclosureAction.CancelOwnershipTransfer -> snapshot.transfers.map { transfer ->
                if (transfer.transferId == snapshot.selectedTransferId) {
                    transfer.copy(status = OwnershipTransferStatus.Cancelled)
                } else {
                    transfer
                }
            }
            else -> snapshot.transfers
        }
    }

    private fun completedOutreach(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): List<FamilyOutreachSummary> {
        return when (action) {
            // The outreach entry stays in the list with status Revoked, and the selection is then
            // cleared.
            ControlledDisclosureAction.RevokeOutreach -> snapshot.outreach.map { outreach ->
                if (outreach.outreachId == snapshot.selectedOutreachId) {
                    outreach.copy(status = FamilyOutreachStatus.Revoked)
                } else {
                    outreach
                }
            }
            else -> snapshot.outreach
        }
    }

    private fun completedSelectedOutreachId(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): String? {
        return if (action == ControlledDisclosureAction.RevokeOutreach) null else snapshot.selectedOutreachId
    }

    private fun completedReleaseCodeAvailability(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): Boolean {
        // A release code is single-use: both actions that require it reset the flag once they
        // complete.
        return when (action) {
            ControlledDisclosureAction.SaveEmergencyAccess,
            ControlledDisclosureAction.CreateLivingShare,
            -> false
            else -> snapshot.releaseCodeAvailable
        }
    }

    private fun completedTransferCodeAvailability(
        snapshot: ControlledDisclosureSnapshot,
        action: ControlledDisclosureAction,
    ): Boolean {
        // A transfer code is single-use in the same way for initiate and accept.
        return when (action) {
            ControlledDisclosureAction.InitiateOwnershipTransfer,
            ControlledDisclosureAction.AcceptOwnershipTransfer,
            -> false
            else -> snapshot.transferCodeAvailable
        }
    }

    private fun expectedResponseShape(intent: ControlledDisclosureRouteIntent): ResponseShape {
        return if (intent in PlainJsonOutreachIntents) ResponseShape.PlainJson else ResponseShape.ApiEnvelope
    }

    private val PlainJsonOutreachIntents = setOf(
        ControlledDisclosureRouteIntent.SendOutreach,
        ControlledDisclosureRouteIntent.ListOutreach,
        ControlledDisclosureRouteIntent.RevokeOutreach,
    )

    /**
     * Length limits count UTF-16 code units, since they compare String.length.
     */
    private const val ExecutorTaskTitleMaxLength = 255
    private const val ExecutorTaskCategoryMaxLength = 40
    /**
     * Shared by ownership-transfer notes and outreach personal notes.
     */
    private const val OutreachNoteMaxLength = 1_000
    private const val RecipientNameMaxLength = 200
}
