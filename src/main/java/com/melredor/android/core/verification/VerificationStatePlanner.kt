/*
 * Drives the verification screen as a pure state machine over immutable VerificationSnapshot
 * values. Each public transition takes a snapshot and returns a copy, so callers must keep the
 * returned snapshot and pass it to the next call. A routed request goes through validateAction,
 * then beginAction, which adds the action to inFlightActions and sets Loading. It then ends in
 * either completeAction or failAction, both of which remove the in-flight mark. Route plans come
 * from VerificationMetadata, keyed by each action's route intent, and pathParametersFor and
 * startDraftFor read the owner and selected ids from the same snapshot the guards checked.
 * File-level helpers redact sensitive keys from error text and merge returned summaries into lists
 * by id.
 */
package com.melredor.android.core.verification

import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor
import java.util.UUID

object VerificationStatePlanner {
    const val BacklogId: String = "AND-LEG-003B"
    const val MetadataBacklogId: String = "AND-LEG-003A"
    /**
     * Returned by safeErrorMessage whenever the redacted message is null or blank.
     */
    const val GenericFailureMessage: String = "Verification request failed"

    /**
     * Every route intent the enum declares. validateContract reports MissingRoutePlan unless
     * actionIntents equals this set exactly, so every intent must be reached by some routed
     * action.
     */
    val requiredMetadataIntents: Set<VerificationRouteIntent> = VerificationRouteIntent.values().toSet()
    /**
     * One plan per routed action, in routedActions order. Each plan pairs the action with its
     * intent, the metadata route plan and the issues from issuesWhenUnavailable. availableActions
     * walks this list, so this is the order in which actions are offered.
     */
    val actionPlans: List<VerificationActionPlan> = VerificationAction.routedActions.map { action ->
        val intent = requireNotNull(action.routeIntent)
        val plan = VerificationMetadata.routePlan(intent)
        VerificationActionPlan(action, intent, plan, issuesWhenUnavailable(action))
    }
    /**
     * Linked set in first-seen order. Two actions sharing an intent collapse to one entry, which
     * still satisfies the equality check in validateContract.
     */
    val actionIntents: Set<VerificationRouteIntent> = actionPlans.mapTo(linkedSetOf()) { it.intent }
    val parkedRouteSignatures: Set<String> = VerificationMetadata.parkedRouteSignatures
    /**
     * Metadata fields plus identifiers, URLs and backend text that must be masked in error
     * messages. VerificationSensitiveKeys normalises this set for redaction. Of the four names
     * that validateContract requires, only ownerUserId is added here, so verificationToken,
     * supportingDocs and originalFilename must arrive from VerificationMetadata.sensitiveFields.
     */
    val sensitiveResponseFields: Set<String> = VerificationMetadata.sensitiveFields + setOf(
        "ownerUserId",
        "userId",
        "ownerId",
        "caseId",
        "caseReference",
        "contactId",
        "documentId",
        "disputeId",
        "documentUrl",
        "downloadUrl",
        "backendMessage",
    )

    /**
     * Offers an action only if it passes every guard in validateAction; without both an owner
     * session and an owner id the result is empty at once. Example: with a session, an owner id
     * and no case selected, RefreshCase is dropped for CaseSelectionRequired, while actions with
     * no selection rule stay as long as their route plan exists and is not parked.
     */
    fun availableActions(snapshot: VerificationSnapshot): Set<VerificationAction> {
        if (!snapshot.hasOwnerSession || snapshot.ownerUserId == null) {
            return emptySet()
        }
        // The linked set keeps actionPlans order. The in-flight filter runs first, so
        // validateAction is not evaluated for running actions, though it would reject them too.
        return actionPlans
            .asSequence()
            .map { it.action }
            .filterNot { it in snapshot.inFlightActions }
            .filter { action -> validateAction(snapshot, action).isEmpty() }
            .toCollection(linkedSetOf())
    }

    /**
     * Null for local-only actions, meaning those with no route intent; otherwise it is whatever
     * VerificationMetadata plans for the intent.
     */
    fun routePlan(action: VerificationAction): VerificationRoutePlan? =
        action.routeIntent?.let(VerificationMetadata::routePlan)

    /**
     * Returns guard issues in a fixed priority: session, owner identity, in-flight, route plan,
     * then per-action selections. beginAction shows copy only for the first issue, so this order
     * decides which message the user sees. Example: RefreshCase with no session and no case
     * selected gives [MissingOwnerSession, CaseSelectionRequired], shown as OwnerSessionRequired.
     */
    fun validateAction(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
    ): List<VerificationStateIssue> {
        // Local-only actions pass with no issues, even without a session. beginAction and
        // completeAction then reject them through their requireNotNull on the route plan.
        if (!action.isRouted) {
            return emptyList()
        }

        val issues = mutableListOf<VerificationStateIssue>()
        val plan = routePlan(action)

        if (!snapshot.hasOwnerSession) {
            issues += VerificationStateIssue.MissingOwnerSession
        }
        // Identity is reported only when a session exists, so a signed-out snapshot yields
        // MissingOwnerSession alone rather than both issues.
        if (snapshot.hasOwnerSession && snapshot.ownerUserId == null) {
            issues += VerificationStateIssue.MissingOwnerIdentity
        }
        if (action in snapshot.inFlightActions) {
            issues += VerificationStateIssue.ActionAlreadyInFlight
        }
        // A parked signature still has a plan, but it is blocked just like a missing one;
        // errorCopyFor maps both to ContractBlocked.
        if (plan == null) {
            issues += VerificationStateIssue.MissingRoutePlan
        } else if (VerificationMetadata.isParkedRouteSignature(plan.routeSignature)) {
            issues += VerificationStateIssue.ParkedByContract
        }

        // Per-action input rules, matching the sets that issuesWhenUnavailable lists for each
        // plan. Actions not named here need only the checks above.
        when (action) {
            VerificationAction.RefreshCase,
            VerificationAction.RefreshCaseContacts,
            VerificationAction.RefreshPendingContacts,
            VerificationAction.RefreshCaseDocuments,
            VerificationAction.RefreshCaseAudit,
            VerificationAction.RaiseDispute,
            VerificationAction.RefreshCaseDisputes -> {
                if (snapshot.selectedCaseId == null) {
                    issues += VerificationStateIssue.CaseSelectionRequired
                }
            }

            VerificationAction.SubmitContactResponse -> {
                if (snapshot.selectedCaseId == null) {
                    issues += VerificationStateIssue.CaseSelectionRequired
                }
                if (snapshot.selectedContactId == null) {
                    issues += VerificationStateIssue.ContactSelectionRequired
                }
                // The token flag is one-shot: completeAction clears it after
                // SubmitContactResponse, so another submission needs
                // markContactResponseTokenAvailable first.
                if (!snapshot.contactResponseTokenAvailable) {
                    issues += VerificationStateIssue.ContactResponseTokenRequired
                }
            }

            VerificationAction.RefreshCaseByReference -> {
                // Checks safeCaseReferenceQuery rather than caseReferenceQuery. pathParametersFor
                // reads the same property, so the guard and the request agree.
                if (snapshot.safeCaseReferenceQuery == null) {
                    issues += VerificationStateIssue.CaseReferenceRequired
                }
            }

            VerificationAction.OpenDocument -> {
                if (snapshot.selectedDocumentId == null) {
                    issues += VerificationStateIssue.DocumentSelectionRequired
                }
            }

            VerificationAction.OpenDispute -> {
                if (snapshot.selectedCaseId == null) {
                    issues += VerificationStateIssue.CaseSelectionRequired
                }
                if (snapshot.selectedDisputeId == null) {
                    issues += VerificationStateIssue.DisputeSelectionRequired
                }
            }

            else -> Unit
        }

        // distinct keeps first occurrences, which preserves the priority order above.
        return issues.distinct()
    }

    /**
     * Starts a routed request. On any guard issue, the snapshot keeps its load state and in-flight
     * set and only gains the copy key for the first issue. On success it switches to the plan's
     * surface, sets Loading and marks the action in flight, which blocks a second start until
     * completeAction or failAction runs.
     */
    fun beginAction(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
    ): VerificationActionResult {
        val guardIssues = validateAction(snapshot, action)
        if (guardIssues.isNotEmpty()) {
            // errorMessage is cleared so that earlier backend text does not sit beside the new
            // guard copy.
            return VerificationActionResult(
                snapshot = snapshot.copy(
                    errorCopyKey = errorCopyFor(guardIssues.first()),
                    errorMessage = null,
                ).normalized(),
                issues = guardIssues,
            )
        }

        // Reached only by a local-only action, because validateAction lets those through with no
        // issues. Routed actions with no plan were already stopped by MissingRoutePlan.
        val plan = requireNotNull(routePlan(action)) {
            "Verification action $action is local-only and cannot start a routed request."
        }
        return VerificationActionResult(
            snapshot = snapshot.copy(
                surface = plan.surface,
                loadState = VerificationLoadState.Loading,
                inFlightActions = snapshot.inFlightActions + action,
                errorCopyKey = null,
                errorMessage = null,
            ).normalized(),
        )
    }

    /**
     * Finishes a routed request. A list or selection supplied in completion replaces the
     * snapshot's; a null field is derived by the completed* helpers, which upsert the single
     * returned summary for the matching actions and otherwise keep the current value. The load
     * state is recomputed from the lists on the plan's surface, and errors and the in-flight mark
     * are cleared. Removing an action that was not in flight leaves the set unchanged, and
     * local-only actions throw IllegalArgumentException.
     */
    fun completeAction(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        completion: VerificationCompletion = VerificationCompletion(),
    ): VerificationSnapshot {
        val plan = requireNotNull(routePlan(action)) {
            "Verification action $action is local-only and cannot complete a routed request."
        }
        val completedCases = completion.cases ?: completedCases(snapshot, action, completion.case)
        val completedContacts = completion.contacts ?: completedContacts(snapshot, action, completion.contact)
        val completedPendingContacts = completion.pendingContacts
            ?: completedPendingContacts(snapshot, action, completion.contact)
        val completedDocuments = completion.documents
            ?: completedDocuments(snapshot, action, completion.document)
        // Audit events have no completed* helper; they change only when completion supplies them.
        val completedAuditEvents = completion.auditEvents ?: snapshot.orderedAuditEvents
        val completedDisputes = completion.disputes ?: completedDisputes(snapshot, action, completion.dispute)

        return snapshot.copy(
            surface = plan.surface,
            loadState = loadStateFor(
                surface = plan.surface,
                cases = completedCases,
                contacts = completedContacts,
                pendingContacts = completedPendingContacts,
                documents = completedDocuments,
                auditEvents = completedAuditEvents,
                disputes = completedDisputes,
            ),
            cases = completedCases,
            selectedCaseId = completion.selectedCaseId ?: completedSelectedCaseId(snapshot, action, completion.case),
            contacts = completedContacts,
            pendingContacts = completedPendingContacts,
            selectedContactId =
                completion.selectedContactId ?: completedSelectedContactId(snapshot, action, completion.contact),
            documents = completedDocuments,
            selectedDocumentId =
                completion.selectedDocumentId ?: completedSelectedDocumentId(snapshot, action, completion.document),
            auditEvents = completedAuditEvents,
            disputes = completedDisputes,
            selectedDisputeId =
                completion.selectedDisputeId ?: completedSelectedDisputeId(snapshot, action, completion.dispute),
            contactResponseTokenAvailable =
                if (action == VerificationAction.SubmitContactResponse) {
                    // A submitted response consumes the token proof, so the next submission fails
                    // with ContactResponseTokenRequired until the token is marked available again.
                    false
                } else {
                    snapshot.contactResponseTokenAvailable
                },
            inFlightActions = snapshot.inFlightActions - action,
            errorCopyKey = null,
            errorMessage = null,
        ).normalized()
    }

    /**
     * Ends a request with an error. The load state becomes Error only while an owner session
     * exists, otherwise Idle. Raw text is stored only after safeErrorMessage redacts it, falling
     * back to GenericFailureMessage. Lists and selections are kept, so content loaded earlier
     * stays in the snapshot.
     */
    fun failAction(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        rawMessage: String? = null,
        errorCopyKey: VerificationErrorCopyKey = VerificationErrorCopyKey.RequestFailed,
    ): VerificationSnapshot = snapshot.copy(
        loadState = if (snapshot.hasOwnerSession) VerificationLoadState.Error else VerificationLoadState.Idle,
        inFlightActions = snapshot.inFlightActions - action,
        errorCopyKey = errorCopyKey,
        errorMessage = safeErrorMessage(rawMessage),
    ).normalized()

    /**
     * Clears the error. Only an Error load state falls back to Idle, so dismissing during Loading
     * keeps Loading.
     */
    fun dismissError(snapshot: VerificationSnapshot): VerificationSnapshot = snapshot.copy(
        loadState = if (snapshot.loadState == VerificationLoadState.Error) {
            VerificationLoadState.Idle
        } else {
            snapshot.loadState
        },
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    /**
     * These setters, like every snapshot-returning method here except clearForSessionChange, end
     * in normalized(). A null id or query clears that value.
     */
    fun selectSurface(
        snapshot: VerificationSnapshot,
        surface: VerificationSurface,
    ): VerificationSnapshot = snapshot.copy(surface = surface).normalized()

    fun selectCase(
        snapshot: VerificationSnapshot,
        caseId: Long?,
    ): VerificationSnapshot = snapshot.copy(selectedCaseId = caseId).normalized()

    fun selectContact(
        snapshot: VerificationSnapshot,
        contactId: Long?,
    ): VerificationSnapshot = snapshot.copy(selectedContactId = contactId).normalized()

    fun selectDocument(
        snapshot: VerificationSnapshot,
        documentId: Long?,
    ): VerificationSnapshot = snapshot.copy(selectedDocumentId = documentId).normalized()

    fun selectDispute(
        snapshot: VerificationSnapshot,
        disputeId: String?,
    ): VerificationSnapshot = snapshot.copy(selectedDisputeId = disputeId).normalized()

    fun setCaseReferenceQuery(
        snapshot: VerificationSnapshot,
        caseReference: String?,
    ): VerificationSnapshot = snapshot.copy(caseReferenceQuery = caseReference).normalized()

    /**
     * Records whether token proof for a contact response is on hand; passing false withdraws it.
     */
    fun markContactResponseTokenAvailable(
        snapshot: VerificationSnapshot,
        isAvailable: Boolean = true,
    ): VerificationSnapshot = snapshot.copy(contactResponseTokenAvailable = isAvailable).normalized()

    /**
     * Builds a fresh snapshot from constructor defaults, carrying nothing over from the previous
     * snapshot. With a session the state is Idle, ready to load; without one it is Empty. Unlike
     * the other transitions, it does not pass through normalized().
     */
    fun clearForSessionChange(hasOwnerSession: Boolean = false): VerificationSnapshot =
        VerificationSnapshot(hasOwnerSession = hasOwnerSession).copy(
            loadState = if (hasOwnerSession) VerificationLoadState.Idle else VerificationLoadState.Empty,
        )

    /**
     * Builds path parameters for the action's route from the snapshot. The when has no else
     * branch, so a new route intent fails to compile until it is mapped here. Missing inputs throw
     * IllegalArgumentException, so callers are expected to have passed validateAction first.
     */
    fun pathParametersFor(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
    ): Map<String, String> = when (requireNotNull(action.routeIntent) {
        "Verification action $action is local-only and has no path parameters."
    }) {
        // Owner routes take the session owner id, which requireOwnerUserId also requires to parse
        // as a UUID.
        VerificationRouteIntent.OwnerCases -> {
            VerificationMetadata.ownerPathParameters(requireOwnerUserId(snapshot))
        }

        VerificationRouteIntent.StartCase,
        VerificationRouteIntent.SubmitContactResponse,
        -> emptyMap()

        VerificationRouteIntent.CaseDetail,
        VerificationRouteIntent.CaseContacts,
        VerificationRouteIntent.PendingContacts,
        VerificationRouteIntent.CaseDocuments,
        VerificationRouteIntent.CaseAudit,
        VerificationRouteIntent.RaiseDispute,
        VerificationRouteIntent.CaseDisputes,
        -> {
            VerificationMetadata.casePathParameters(requireSelectedCaseId(snapshot))
        }

        // Uses the same safeCaseReferenceQuery the guard checked; null throws.
        VerificationRouteIntent.CaseByReference -> {
            VerificationMetadata.caseReferencePathParameters(
                requireNotNull(snapshot.safeCaseReferenceQuery) { "A verification case reference is required." },
            )
        }

        VerificationRouteIntent.DocumentDetail -> {
            VerificationMetadata.documentPathParameters(
                requireNotNull(snapshot.selectedDocumentId) { "A selected verification document is required." },
            )
        }

        VerificationRouteIntent.DisputeDetail -> {
            VerificationMetadata.disputePathParameters(
                requireSelectedCaseId(snapshot),
                requireNotNull(snapshot.selectedDisputeId) { "A selected verification dispute is required." },
            )
        }
    }

    /**
     * The owner comes from the session through requireOwnerUserId, since there is no owner
     * parameter. This throws without a session or when the owner id is not a UUID.
     */
    fun startDraftFor(
        snapshot: VerificationSnapshot,
        trigger: VerificationTriggerType?,
        reason: String,
        reportedBy: String? = null,
        jurisdiction: String? = null,
    ): VerificationStartDraft = VerificationStartDraft(
        ownerUserId = requireOwnerUserId(snapshot),
        trigger = trigger,
        reason = reason,
        reportedBy = reportedBy,
        jurisdiction = jurisdiction,
    )

    /**
     * Reports InvalidOwnerUserId when the draft carries any non-blank owner id. It then validates
     * a copy whose owner is replaced by the session owner, or by null without a session.
     */
    fun validateStartDraft(
        snapshot: VerificationSnapshot,
        draft: VerificationStartDraft,
    ): List<VerificationDraftIssue> {
        // takeIf drops the owner id when there is no session, so metadata sees a null owner rather
        // than the snapshot's id.
        val sessionOwnerUserId = snapshot.ownerUserId.takeIf { snapshot.hasOwnerSession }
        val validatedDraft = draft.copy(ownerUserId = sessionOwnerUserId)
        val callerOwnerIssue = if (draft.ownerUserId.isNullOrBlank()) {
            emptyList()
        } else {
            listOf(VerificationDraftIssue.InvalidOwnerUserId)
        }
        // The owner issue comes first, and distinct drops a repeat if metadata reports the same
        // issue.
        return (callerOwnerIssue + VerificationMetadata.validateStartDraft(validatedDraft)).distinct()
    }

    /**
     * Contact-response and dispute drafts need no snapshot data, so they go straight to
     * VerificationMetadata.
     */
    fun validateContactResponseDraft(
        draft: VerificationContactResponseDraft,
    ): List<VerificationDraftIssue> = VerificationMetadata.validateContactResponseDraft(draft)

    fun validateDisputeDraft(
        draft: VerificationDisputeDraft,
    ): List<VerificationDraftIssue> = VerificationMetadata.validateDisputeDraft(draft)

    /**
     * Runs two passes: the shared Redactor first, then the verification field redaction below. The
     * result is trimmed, and a null or blank result is replaced by GenericFailureMessage.
     */
    fun safeErrorMessage(rawMessage: String?): String {
        val redacted = Redactor.redactText(rawMessage)
            ?.let(String::redactVerificationFields)
            ?.trim()
            ?.takeIf { it.isNotBlank() }
        return redacted ?: GenericFailureMessage
    }

    /**
     * Audits the static action plans and returns each failing code at most once, in the order
     * first found. Example: if two plans both use a non-Verification endpoint family,
     * WrongEndpointFamily appears once.
     */
    fun validateContract(): Set<VerificationStateValidationCode> {
        val issues = linkedSetOf<VerificationStateValidationCode>()

        if (actionIntents != requiredMetadataIntents) {
            issues += VerificationStateValidationCode.MissingRoutePlan
        }
        if (VerificationMetadata.validationIssues().isNotEmpty()) {
            issues += VerificationStateValidationCode.MetadataValidationIssue
        }

        // Each plan must use the Verification family, the ApiEnvelope shape and owner bearer auth.
        // It must also forbid payload DTOs, cite sources, list blocked payloads and not be parked.
        // Its feature's contract readiness must forbid payload DTOs as well.
        actionPlans.forEach { actionPlan ->
            val plan = actionPlan.routePlan
            if (plan.endpoint.family != EndpointFamily.Verification) {
                issues += VerificationStateValidationCode.WrongEndpointFamily
            }
            if (plan.endpoint.responseShape != ResponseShape.ApiEnvelope) {
                issues += VerificationStateValidationCode.WrongResponseShape
            }
            if (plan.endpoint.authScope != AuthScope.OwnerBearer) {
                issues += VerificationStateValidationCode.MissingOwnerBearer
            }
            if (plan.allowsPayloadDtos) {
                issues += VerificationStateValidationCode.PayloadDtosAllowed
            }
            if (plan.sourceReferences.isEmpty()) {
                issues += VerificationStateValidationCode.MissingSourceReference
            }
            if (plan.blockedPayloads.isEmpty()) {
                issues += VerificationStateValidationCode.MissingBlockedPayload
            }
            if (VerificationMetadata.isParkedRouteSignature(plan.routeSignature)) {
                issues += VerificationStateValidationCode.ParkedRouteMappedAsAction
            }
            if (MelreDorFeatureCatalog.requireFeature(plan.featureId).contractReadiness.allowsPayloadDtos) {
                issues += VerificationStateValidationCode.FeatureAllowsPayloadDtos
            }
            validateGuardrails(actionPlan, issues)
        }

        if (!sensitiveResponseFields.containsAll(
                setOf("verificationToken", "supportingDocs", "originalFilename", "ownerUserId"),
            )
        ) {
            issues += VerificationStateValidationCode.MissingSensitiveRedactionField
        }

        return issues
    }

    /**
     * Adds intent-specific guardrail codes to the shared set. Owner routes need both
     * owner-derivation guardrails, and StartCase also needs both start-ownership drift guardrails.
     * Case-scoped routes need positive long case ids, document detail needs positive document ids,
     * and dispute detail needs both positive case ids and UUID dispute ids.
     */
    private fun validateGuardrails(
        actionPlan: VerificationActionPlan,
        issues: MutableSet<VerificationStateValidationCode>,
    ) {
        val guardrails = actionPlan.routePlan.guardrails
        when (actionPlan.intent) {
            VerificationRouteIntent.StartCase -> {
                if (!guardrails.contains(VerificationGuardrail.DeriveOwnerUserIdFromAuthenticatedOwner) ||
                    !guardrails.contains(VerificationGuardrail.RejectCallerSuppliedOwnerUserId)
                ) {
                    issues += VerificationStateValidationCode.MissingOwnerDerivationGuard
                }
                if (!guardrails.contains(VerificationGuardrail.StartOwnershipCheckMissingInBackend) ||
                    !guardrails.contains(VerificationGuardrail.RejectLegacyLongUserIdForOwnerStart)
                ) {
                    issues += VerificationStateValidationCode.MissingStartOwnershipDriftGuard
                }
            }

            VerificationRouteIntent.OwnerCases -> {
                if (!guardrails.contains(VerificationGuardrail.DeriveOwnerUserIdFromAuthenticatedOwner) ||
                    !guardrails.contains(VerificationGuardrail.RejectCallerSuppliedOwnerUserId)
                ) {
                    issues += VerificationStateValidationCode.MissingOwnerDerivationGuard
                }
            }

            VerificationRouteIntent.CaseDetail,
            VerificationRouteIntent.SubmitContactResponse,
            VerificationRouteIntent.CaseContacts,
            VerificationRouteIntent.PendingContacts,
            VerificationRouteIntent.CaseDocuments,
            VerificationRouteIntent.CaseAudit,
            VerificationRouteIntent.RaiseDispute,
            VerificationRouteIntent.CaseDisputes,
            -> {
                if (!guardrails.contains(VerificationGuardrail.UsePositiveLongCaseIds)) {
                    issues += VerificationStateValidationCode.MissingPositiveCaseIdGuard
                }
            }

            VerificationRouteIntent.DocumentDetail -> {
                if (!guardrails.contains(VerificationGuardrail.UsePositiveLongDocumentIds)) {
                    issues += VerificationStateValidationCode.MissingPositiveDocumentIdGuard
                }
            }

            VerificationRouteIntent.DisputeDetail -> {
                if (!guardrails.contains(VerificationGuardrail.UsePositiveLongCaseIds)) {
                    issues += VerificationStateValidationCode.MissingPositiveCaseIdGuard
                }
                if (!guardrails.contains(VerificationGuardrail.UseUuidDisputeIds)) {
                    issues += VerificationStateValidationCode.MissingUuidDisputeGuard
                }
            }

            else -> Unit
        }

        // Checked after the when, so SubmitContactResponse must carry all three token guardrails
        // on top of the case-id guardrail required above.
        if (actionPlan.intent == VerificationRouteIntent.SubmitContactResponse &&
            (!guardrails.contains(VerificationGuardrail.VerificationTokenProofRequired) ||
                !guardrails.contains(VerificationGuardrail.ContactResponseTokenIsSensitive) ||
                !guardrails.contains(VerificationGuardrail.DoNotLogVerificationTokens))
        ) {
            issues += VerificationStateValidationCode.MissingTokenGuard
        }

        // RaiseDispute likewise needs supporting-docs redaction in addition to its case-id
        // guardrail.
        if (actionPlan.intent == VerificationRouteIntent.RaiseDispute &&
            !guardrails.contains(VerificationGuardrail.SupportingDocsMustBeRedacted)
        ) {
            issues += VerificationStateValidationCode.MissingSupportingDocsRedactionGuard
        }
    }

    /**
     * Only actions that return one case merge it in, matched by caseId. Other actions, and a null
     * summary, keep the list as it is.
     */
    private fun completedCases(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        summary: VerificationCaseSummary?,
    ): List<VerificationCaseSummary> = when (action) {
        VerificationAction.RefreshCase,
        VerificationAction.RefreshCaseByReference,
        VerificationAction.StartCase,
        -> snapshot.orderedCases.upsert(summary)

        else -> snapshot.orderedCases
    }

    private fun completedContacts(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        contact: VerificationContactResponseSummary?,
    ): List<VerificationContactResponseSummary> = when (action) {
        VerificationAction.SubmitContactResponse -> {
            snapshot.orderedContacts.upsert(contact)
        }

        else -> snapshot.orderedContacts
    }

    /**
     * After a submission, the answered contact leaves the pending list. The id comes from the
     * returned contact, else from the selected one; with neither, nothing is removed. Example:
     * pending ids [3, 5], selected 5 and contact null gives [3].
     */
    private fun completedPendingContacts(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        contact: VerificationContactResponseSummary?,
    ): List<VerificationContactResponseSummary> = when (action) {
        VerificationAction.SubmitContactResponse -> {
            val selectedId = contact?.contactId ?: snapshot.selectedContactId
            snapshot.orderedPendingContacts.filterNot { pending ->
                selectedId != null && pending.contactId == selectedId
            }
        }

        else -> snapshot.orderedPendingContacts
    }

    private fun completedDocuments(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        document: VerificationDocumentSummary?,
    ): List<VerificationDocumentSummary> = when (action) {
        VerificationAction.OpenDocument -> snapshot.orderedDocuments.upsert(document)
        else -> snapshot.orderedDocuments
    }

    private fun completedDisputes(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        dispute: VerificationDisputeSummary?,
    ): List<VerificationDisputeSummary> = when (action) {
        VerificationAction.OpenDispute,
        VerificationAction.RaiseDispute,
        -> snapshot.orderedDisputes.upsert(dispute)

        else -> snapshot.orderedDisputes
    }

    /**
     * Actions that return a case select it; with no summary, the previous selection stays.
     */
    private fun completedSelectedCaseId(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        summary: VerificationCaseSummary?,
    ): Long? = when (action) {
        VerificationAction.RefreshCase,
        VerificationAction.RefreshCaseByReference,
        VerificationAction.StartCase,
        -> summary?.caseId ?: snapshot.selectedCaseId

        else -> snapshot.selectedCaseId
    }

    private fun completedSelectedContactId(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        contact: VerificationContactResponseSummary?,
    ): Long? = when (action) {
        VerificationAction.SubmitContactResponse ->
            contact?.contactId ?: snapshot.selectedContactId

        else -> snapshot.selectedContactId
    }

    private fun completedSelectedDocumentId(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        document: VerificationDocumentSummary?,
    ): Long? = when (action) {
        VerificationAction.OpenDocument ->
            document?.documentId ?: snapshot.selectedDocumentId

        else -> snapshot.selectedDocumentId
    }

    /**
     * Dispute selection uses normalizedDisputeId, the same property the dispute upsert matches on,
     * so the selection and the list use one key.
     */
    private fun completedSelectedDisputeId(
        snapshot: VerificationSnapshot,
        action: VerificationAction,
        dispute: VerificationDisputeSummary?,
    ): String? = when (action) {
        VerificationAction.OpenDispute,
        VerificationAction.RaiseDispute,
        ->
            dispute?.normalizedDisputeId
                ?: snapshot.selectedDisputeId

        else -> snapshot.selectedDisputeId
    }

    /**
     * Static set of the input issues each action can raise, stored in its plan. It lists the same
     * requirements as the when in validateAction, so a change to one should be made in the other
     * to keep them equal.
     */
    private fun issuesWhenUnavailable(action: VerificationAction): Set<VerificationStateIssue> =
        when (action) {
            VerificationAction.RefreshCase,
            VerificationAction.RefreshCaseContacts,
            VerificationAction.RefreshPendingContacts,
            VerificationAction.RefreshCaseDocuments,
            VerificationAction.RefreshCaseAudit,
            VerificationAction.RaiseDispute,
            VerificationAction.RefreshCaseDisputes,
            -> {
                setOf(VerificationStateIssue.CaseSelectionRequired)
            }

            VerificationAction.SubmitContactResponse -> {
                setOf(
                    VerificationStateIssue.CaseSelectionRequired,
                    VerificationStateIssue.ContactSelectionRequired,
                    VerificationStateIssue.ContactResponseTokenRequired,
                )
            }

            VerificationAction.RefreshCaseByReference -> {
                setOf(VerificationStateIssue.CaseReferenceRequired)
            }

            VerificationAction.OpenDocument -> {
                setOf(VerificationStateIssue.DocumentSelectionRequired)
            }

            VerificationAction.OpenDispute -> {
                setOf(
                    VerificationStateIssue.CaseSelectionRequired,
                    VerificationStateIssue.DisputeSelectionRequired,
                )
            }

            else -> emptySet()
        }

    /**
     * Chooses Content or Empty for the surface being shown, judged only by the lists that surface
     * displays. Example: on Contacts, no responses but one pending contact gives Content; on
     * Cases, loaded documents do not count.
     */
    private fun loadStateFor(
        surface: VerificationSurface,
        cases: List<VerificationCaseSummary>,
        contacts: List<VerificationContactResponseSummary>,
        pendingContacts: List<VerificationContactResponseSummary>,
        documents: List<VerificationDocumentSummary>,
        auditEvents: List<VerificationAuditSummary>,
        disputes: List<VerificationDisputeSummary>,
    ): VerificationLoadState = when (surface) {
        VerificationSurface.Cases -> {
            if (cases.isEmpty()) VerificationLoadState.Empty else VerificationLoadState.Content
        }

        VerificationSurface.Contacts -> {
            if (contacts.isEmpty() && pendingContacts.isEmpty()) VerificationLoadState.Empty else VerificationLoadState.Content
        }

        VerificationSurface.Documents -> {
            if (documents.isEmpty()) VerificationLoadState.Empty else VerificationLoadState.Content
        }

        VerificationSurface.Audit -> {
            if (auditEvents.isEmpty()) VerificationLoadState.Empty else VerificationLoadState.Content
        }

        VerificationSurface.Disputes -> {
            if (disputes.isEmpty()) VerificationLoadState.Empty else VerificationLoadState.Content
        }
    }

    /**
     * Exhaustive over the issue enum. Several issues share one copy key, so the key alone does not
     * say which selection is missing.
     */
    private fun errorCopyFor(issue: VerificationStateIssue): VerificationErrorCopyKey =
        when (issue) {
            VerificationStateIssue.MissingOwnerSession -> VerificationErrorCopyKey.OwnerSessionRequired
            VerificationStateIssue.MissingOwnerIdentity -> VerificationErrorCopyKey.OwnerIdentityRequired
            VerificationStateIssue.ActionAlreadyInFlight -> VerificationErrorCopyKey.RequestInFlight
            VerificationStateIssue.MissingRoutePlan,
            VerificationStateIssue.ParkedByContract,
            -> {
                VerificationErrorCopyKey.ContractBlocked
            }

            VerificationStateIssue.CaseReferenceRequired -> VerificationErrorCopyKey.CaseReferenceRequired
            VerificationStateIssue.ContactResponseTokenRequired -> VerificationErrorCopyKey.TokenProofRequired
            VerificationStateIssue.CaseSelectionRequired,
            VerificationStateIssue.ContactSelectionRequired,
            VerificationStateIssue.DocumentSelectionRequired,
            VerificationStateIssue.DisputeSelectionRequired,
            -> {
                VerificationErrorCopyKey.SelectionRequired
            }
        }

    /**
     * Returns the session owner id, trimmed, in canonical lowercase UUID form. Without a session
     * or owner id, requireNotNull throws; a non-UUID id throws from UUID.fromString; both throw
     * IllegalArgumentException. Example: " 123E4567-E89B-12D3-A456-426614174000 " becomes
     * "123e4567-e89b-12d3-a456-426614174000".
     */
    private fun requireOwnerUserId(snapshot: VerificationSnapshot): String {
        val ownerUserId = snapshot.ownerUserId.takeIf { snapshot.hasOwnerSession }?.trim()
        return requireNotNull(ownerUserId?.let { UUID.fromString(it).toString() }) {
            "An authenticated owner session and UUID are required."
        }
    }

    private fun requireSelectedCaseId(snapshot: VerificationSnapshot): Long =
        requireNotNull(snapshot.selectedCaseId) { "A selected verification case is required." }
}

/**
 * Lookup form of sensitiveResponseFields, reduced to letters and digits and lowercased. So
 * ownerUserId, owner_user_id and OWNER-USER-ID all become owneruserid.
 */
private val VerificationSensitiveKeys: Set<String> =
    VerificationStatePlanner.sensitiveResponseFields.mapTo(linkedSetOf()) { field ->
        field.filter(Char::isLetterOrDigit).lowercase()
    }
/**
 * Matches a quoted key, a colon and a quoted string value, allowing backslash escapes inside the
 * value; group 1 is the key.
 */
private val VerificationJsonFieldPattern =
    Regex("\"([A-Za-z][A-Za-z0-9_.-]*)\"\\s*:\\s*\"(?:[^\"\\\\]|\\\\.)*\"")
/**
 * Matches key=value pairs; the value runs up to the next comma, semicolon or whitespace.
 */
private val VerificationKeyValuePattern =
    Regex("\\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\\s]+)")

/**
 * Redacts JSON-style pairs first, then key=value pairs in the result. Example: "caseId" : "A-7"
 * becomes "caseId":"[REDACTED]", dropping the spaces around the colon, and documentId=17;ok
 * becomes documentId=[REDACTED];ok. Non-sensitive keys keep their original text.
 */
internal fun String.redactVerificationFields(): String {
    val jsonRedacted = VerificationJsonFieldPattern.replace(this) { match ->
        if (match.groupValues[1].isVerificationSensitiveKey()) {
            "\"${match.groupValues[1]}\":\"[REDACTED]\""
        } else {
            match.value
        }
    }
    return VerificationKeyValuePattern.replace(jsonRedacted) { match ->
        if (match.groupValues[1].isVerificationSensitiveKey()) {
            "${match.groupValues[1]}=[REDACTED]"
        } else {
            match.value
        }
    }
}

/**
 * Normalises the key the same way as VerificationSensitiveKeys, so spelling variants match.
 */
internal fun String.isVerificationSensitiveKey(): Boolean {
    val normalized = filter(Char::isLetterOrDigit).lowercase()
    return normalized in VerificationSensitiveKeys
}

/**
 * True when the trimmed value parses; runCatching turns any parse exception into false.
 */
internal fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value.trim()) }.isSuccess

/**
 * Throws IllegalArgumentException for a non-UUID; otherwise returns the lowercase canonical form.
 */
internal fun String.normalizedUuid(): String =
    UUID.fromString(this.trim()).toString()

/**
 * A reference is accepted exactly when metadata can build path parameters from it without
 * throwing.
 */
internal fun isSafeVerificationCaseReference(value: String): Boolean =
    runCatching { VerificationMetadata.caseReferencePathParameters(value) }.isSuccess

/**
 * Removes any entry with the same caseId and appends the new summary last, so an updated case
 * moves to the end of this list; null leaves the list untouched. The other upsert overloads below
 * follow the same rule with their own id.
 */
private fun List<VerificationCaseSummary>.upsert(summary: VerificationCaseSummary?): List<VerificationCaseSummary> =
    if (summary == null) {
        this
    } else {
        filterNot { it.caseId == summary.caseId } + summary
    }

private fun List<VerificationContactResponseSummary>.upsert(
    contact: VerificationContactResponseSummary?,
): List<VerificationContactResponseSummary> =
    if (contact == null) {
        this
    } else {
        filterNot { it.contactId == contact.contactId } + contact
    }

private fun List<VerificationDocumentSummary>.upsert(
    document: VerificationDocumentSummary?,
): List<VerificationDocumentSummary> =
    if (document == null) {
        this
    } else {
        filterNot { it.documentId == document.documentId } + document
    }

private fun List<VerificationDisputeSummary>.upsert(
    dispute: VerificationDisputeSummary?,
): List<VerificationDisputeSummary> =
    if (dispute == null) {
        this
    } else {
        filterNot { it.normalizedDisputeId == dispute.normalizedDisputeId } + dispute
    }
