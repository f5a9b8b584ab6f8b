/*
 * Decides which nominee portal actions a snapshot allows and moves the snapshot through each
 * routed request. availableActions and beginAction both rely on validateAction, which checks the
 * session, the in-flight set, the route plan and then per-action claim or verification state. A
 * caller is expected to run beginAction, then completeAction or failAction with the same action,
 * because only those two remove it from inFlightActions. Every function returns a new snapshot
 * through copy. The route plans are built once from NomineePortalAccessMetadata when the object is
 * first used, and validateContract checks that those plans keep the expected endpoint, auth,
 * payload, guardrail and redaction settings.
 */
package com.melredor.android.core.portal

import java.util.UUID
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor

/**
 * Six document access states, from Requested through KeyReleased, grouped as already pending or
 * granted.
 */
internal val pendingOrGrantedDocumentAccessStates: Set<NomineeDocumentAccessState> =
    setOf(
        NomineeDocumentAccessState.Requested,
        NomineeDocumentAccessState.DeathVerified,
        NomineeDocumentAccessState.ConsentValidated,
        NomineeDocumentAccessState.RuleApproved,
        NomineeDocumentAccessState.AccessGranted,
        NomineeDocumentAccessState.KeyReleased,
    )

/**
 * Only these two claim statuses are grouped as allowing document changes.
 */
internal val claimDocumentMutationStatuses: Set<NomineeClaimStatus> =
    setOf(
        NomineeClaimStatus.DocumentsPending,
        NomineeClaimStatus.MoreInfoRequested,
    )

/**
 * Trims, then turns any exception from UUID.fromString into false, so blank or malformed input
 * returns false instead of throwing. UUID.fromString also accepts some short non-canonical forms,
 * so true does not guarantee a 36-character id.
 */
internal fun isUuid(value: String): Boolean =
    runCatching {
        UUID.fromString(value.trim())
    }.isSuccess

/**
 * Throws IllegalArgumentException with the label in its message when isUuid rejects the value.
 */
internal fun requireUuid(
    label: String,
    value: String,
) {
    require(isUuid(value)) { "$label must be a UUID." }
}

object NomineePortalAccessStatePlanner {
    const val BacklogId = "AND-LEG-005B"
    const val MetadataBacklogId = "AND-LEG-005A"

    /**
     * Fallback text that safeErrorMessage uses when redaction leaves nothing usable.
     */
    const val GenericFailureMessage = "Nominee portal request failed"

    /**
     * Every route intent. validateContract requires actionIntents to equal this set, so each
     * intent needs a routed action.
     */
    val requiredMetadataIntents: Set<NomineePortalAccessRouteIntent> =
        NomineePortalAccessRouteIntent.entries.toSet()

    /**
     * One plan per routed action, in routedActions order. requireNotNull makes object
     * initialisation fail if a routed action has no routeIntent. The metadata routePlan call used
     * here takes an intent and yields a plan whose fields are read without null checks, unlike
     * this object's routePlan(action).
     */
    val actionPlans: List<NomineePortalAccessActionPlan> =
        NomineePortalAccessAction.routedActions.map { action ->
            val intent = requireNotNull(action.routeIntent)
            val routePlan = NomineePortalAccessMetadata.routePlan(intent)
            NomineePortalAccessActionPlan(
                action = action,
                intent = intent,
                routePlan = routePlan,
                requiredIssuesWhenUnavailable = issuesWhenUnavailable(action),
            )
        }

    /**
     * linkedSetOf keeps plan order. Two actions that share an intent collapse into one entry.
     */
    val actionIntents: Set<NomineePortalAccessRouteIntent> =
        actionPlans.mapTo(linkedSetOf()) { it.intent }

    val parkedRouteSignatures: Set<String> =
        NomineePortalAccessMetadata.parkedRouteSignatures

    /**
     * The metadata's field names plus three added here. validateContract needs five names to be
     * present, and releaseCode is the only one of those five that this set adds itself.
     */
    val sensitiveResponseFields: Set<String> =
        NomineePortalAccessMetadata.sensitiveResponseFields +
            setOf("releaseCode", "claimDocumentMetadata", "documentUrl")

    /**
     * Returns an empty set without a session. Otherwise it keeps actionPlans order and drops any
     * action already in flight or with any validateAction issue. The in-flight filter only skips
     * the validation call, because validateAction would reject that action anyway.
     */
    fun availableActions(snapshot: NomineePortalAccessSnapshot): Set<NomineePortalAccessAction> {
        if (!snapshot.hasPortalSession) return emptySet()

        return actionPlans
            .asSequence()
            .map { it.action }
            .filterNot { it in snapshot.inFlightActions }
            .filter { validateAction(snapshot, it).isEmpty() }
            .toCollection(linkedSetOf())
    }

    /**
     * Null only for an action without a routeIntent; beginAction and completeAction turn that null
     * into an exception.
     */
    fun routePlan(action: NomineePortalAccessAction): NomineePortalAccessRoutePlan? =
        action.routeIntent?.let { NomineePortalAccessMetadata.routePlan(it) }

    /**
     * Collects every issue instead of stopping at the first, in a fixed order: session, in-flight,
     * route, then the action's own checks. beginAction shows only the first one. A non-routed
     * action always gets an empty list.
     */
    fun validateAction(
        snapshot: NomineePortalAccessSnapshot,
        action: NomineePortalAccessAction,
    ): List<NomineePortalAccessStateIssue> {
        if (!action.isRouted) return emptyList()

        val issues = mutableListOf<NomineePortalAccessStateIssue>()
        val routePlan = routePlan(action)

        if (!snapshot.hasPortalSession) {
            issues += NomineePortalAccessStateIssue.MissingPortalSession
        }
        if (action in snapshot.inFlightActions) {
            issues += NomineePortalAccessStateIssue.ActionAlreadyInFlight
        }
        // The signature is the HTTP method name, a space and the endpoint path, checked against
        // the metadata's parked set.
        if (routePlan == null) {
            issues += NomineePortalAccessStateIssue.MissingRoutePlan
        } else if (NomineePortalAccessMetadata.isParkedRouteSignature(routePlan.signature)) {
            issues += NomineePortalAccessStateIssue.ParkedByContract
        }

        when (action) {
            NomineePortalAccessAction.UploadVerificationDocument -> {
                if (!snapshot.verificationStarted) {
                    issues += NomineePortalAccessStateIssue.VerificationNotStarted
                }
            }

            NomineePortalAccessAction.RequestDocumentAccess -> {
                if (snapshot.hasPendingOrGrantedDocumentAccess) {
                    issues += NomineePortalAccessStateIssue.DocumentAccessAlreadyPendingOrGranted
                }
            }

            // All three need a selected claim that exists in claims. A selectedClaimId that
            // matches no claim counts as no selection.
            NomineePortalAccessAction.OpenClaimDetail,
            NomineePortalAccessAction.UploadClaimDocument,
            NomineePortalAccessAction.SubmitClaim,
            -> {
                val selectedClaim = snapshot.selectedClaim
                if (selectedClaim == null) {
                    issues += NomineePortalAccessStateIssue.ClaimSelectionRequired
                } else {
                    // Upload and submit need a claim whose status allows document changes; opening
                    // the detail needs only the selection.
                    if (action in setOf(NomineePortalAccessAction.UploadClaimDocument, NomineePortalAccessAction.SubmitClaim) &&
                        !selectedClaim.canMutateDocuments
                    ) {
                        issues += NomineePortalAccessStateIssue.ClaimStatusNotMutable
                    }
                    // Checked only for a mutable claim. A read-only claim that also cannot be
                    // submitted reports ClaimStatusNotMutable alone, not both issues.
                    if (action == NomineePortalAccessAction.SubmitClaim &&
                        selectedClaim.canMutateDocuments &&
                        !selectedClaim.canSubmit
                    ) {
                        issues += NomineePortalAccessStateIssue.ClaimDocumentsRequiredBeforeSubmit
                    }
                }
            }

            else -> Unit
        }

        return issues.distinct()
    }

    /**
     * Unlike validateAction, this ignores the portal session. Both issues can come back, with the
     * server-key issue first.
     */
    fun validateReleasedKeyUnwrap(snapshot: NomineePortalAccessSnapshot): List<NomineePortalAccessStateIssue> {
        val issues = mutableListOf<NomineePortalAccessStateIssue>()
        if (!snapshot.hasServerReleasedKeys) {
            issues += NomineePortalAccessStateIssue.ReleasedKeyUnwrapRequiresServerReleasedKeys
        }
        if (!snapshot.releaseCodeAvailable) {
            issues += NomineePortalAccessStateIssue.ReleasedKeyUnwrapRequiresReleaseCode
        }
        return issues
    }

    /**
     * On any issue the surface, load state and in-flight set stay as they were, and only the first
     * issue's error copy is set. For example, SubmitClaim with no session and no selection lists
     * MissingPortalSession first, so the key is PortalSessionRequired. On success the snapshot
     * moves to the route's surface, becomes Loading and adds the action to inFlightActions.
     */
    fun beginAction(
        snapshot: NomineePortalAccessSnapshot,
        action: NomineePortalAccessAction,
    ): NomineePortalAccessActionResult {
        val issues = validateAction(snapshot, action)
        if (issues.isNotEmpty()) {
            return NomineePortalAccessActionResult(
                snapshot = snapshot.copy(
                    errorCopyKey = errorCopyFor(issues.first()),
                    errorMessage = null,
                ),
                issues = issues,
            )
        }

        // A non-routed action passes validation with no issues, so it reaches this line and throws
        // IllegalArgumentException.
        val routePlan = requireNotNull(routePlan(action)) {
            "Nominee portal action $action is local-only and cannot start a routed request."
        }
        return NomineePortalAccessActionResult(
            snapshot = snapshot.copy(
                surface = routePlan.surface,
                loadState = NomineePortalAccessLoadState.Loading,
                inFlightActions = snapshot.inFlightActions + action,
                errorCopyKey = null,
                errorMessage = null,
            ),
        )
    }

    /**
     * A null completion field falls back to the current value or a locally derived one, so a
     * response overwrites only what it supplies. The function does not check that the action was
     * in flight; removing an absent action changes nothing. A non-routed action throws, as in
     * beginAction.
     */
    fun completeAction(
        snapshot: NomineePortalAccessSnapshot,
        action: NomineePortalAccessAction,
        completion: NomineePortalAccessCompletion = NomineePortalAccessCompletion(),
    ): NomineePortalAccessSnapshot {
        val routePlan = requireNotNull(routePlan(action)) {
            "Nominee portal action $action is local-only and cannot complete a routed request."
        }

        // The copy reruns the snapshot's init checks, so a negative verificationDocumentCount or a
        // non-UUID selectedClaimId in the completion throws here.
        return snapshot.copy(
            surface = routePlan.surface,
            loadState = NomineePortalAccessLoadState.Content,
            claims = completion.claims ?: completedClaims(snapshot, action, completion.selectedClaimId),
            selectedClaimId = completion.selectedClaimId ?: snapshot.selectedClaimId,
            verificationStarted = completion.verificationStarted ?: completedVerificationStarted(snapshot, action),
            verificationDocumentCount = completion.verificationDocumentCount ?: completedVerificationDocumentCount(snapshot, action),
            documentAccessRequests = completion.documentAccessRequests ?: snapshot.documentAccessRequests,
            releasedKeys = completion.releasedKeys ?: snapshot.releasedKeys,
            releaseCodeAvailable = completion.releaseCodeAvailable ?: snapshot.releaseCodeAvailable,
            inFlightActions = snapshot.inFlightActions - action,
            errorCopyKey = null,
            errorMessage = null,
        )
    }

    /**
     * Keeps the surface and data, removes the action from the in-flight set and stores a redacted
     * message. Without a session the load state becomes Idle instead of Error, so dismissError has
     * no state to reset.
     */
    fun failAction(
        snapshot: NomineePortalAccessSnapshot,
        action: NomineePortalAccessAction,
        rawMessage: String? = null,
        errorCopyKey: NomineePortalAccessErrorCopyKey = NomineePortalAccessErrorCopyKey.RequestFailed,
    ): NomineePortalAccessSnapshot =
        snapshot.copy(
            loadState = if (snapshot.hasPortalSession) {
                NomineePortalAccessLoadState.Error
            } else {
                NomineePortalAccessLoadState.Idle
            },
            inFlightActions = snapshot.inFlightActions - action,
            errorCopyKey = errorCopyKey,
            errorMessage = safeErrorMessage(rawMessage),
        )

    /**
     * Only Error drops back to Idle. Loading and Content stay as they are, so dismissing during a
     * request keeps Loading.
     */
    fun dismissError(snapshot: NomineePortalAccessSnapshot): NomineePortalAccessSnapshot =
        snapshot.copy(
            loadState = if (snapshot.loadState == NomineePortalAccessLoadState.Error) {
                NomineePortalAccessLoadState.Idle
            } else {
                snapshot.loadState
            },
            errorCopyKey = null,
            errorMessage = null,
        )

    /**
     * Changes only the surface, without validation and without clearing errors.
     */
    fun selectSurface(
        snapshot: NomineePortalAccessSnapshot,
        surface: NomineePortalAccessSurface,
    ): NomineePortalAccessSnapshot = snapshot.copy(surface = surface)

    /**
     * Builds a fresh snapshot that discards claims, keys, in-flight actions and errors. It starts
     * Idle with a session and Empty without one.
     */
    fun clearForSessionChange(hasPortalSession: Boolean = false): NomineePortalAccessSnapshot =
        NomineePortalAccessSnapshot(hasPortalSession = hasPortalSession).copy(
            loadState = if (hasPortalSession) {
                NomineePortalAccessLoadState.Idle
            } else {
                NomineePortalAccessLoadState.Empty
            },
        )

    /**
     * Sets the flag and clears any error. With a session and an unwrappable released key,
     * canShowReleasedKeyUnwrap becomes true at once.
     */
    fun markReleaseCodeAvailable(snapshot: NomineePortalAccessSnapshot): NomineePortalAccessSnapshot =
        snapshot.copy(
            releaseCodeAvailable = true,
            errorCopyKey = null,
            errorMessage = null,
        )

    /**
     * Redacts first, then trims. A null or blank result falls back to GenericFailureMessage, so
     * the stored message is never null or blank.
     */
    fun safeErrorMessage(rawMessage: String?): String =
        Redactor.redactText(rawMessage)
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?: GenericFailureMessage

    /**
     * This and the next two validators forward unchanged to the metadata; only verification upload
     * drafts are checked in this object.
     */
    fun validateDocumentAccessDraft(draft: NomineePortalDocumentAccessDraft): List<DocumentAccessDraftIssue> =
        NomineePortalAccessMetadata.validateDocumentAccessDraft(draft)

    fun validateClaimDraft(draft: NomineePortalClaimDraft): List<ClaimDraftIssue> =
        NomineePortalAccessMetadata.validateClaimDraft(draft)

    fun validateClaimDocumentUploadDraft(draft: NomineePortalClaimDocumentUploadDraft): List<ClaimDocumentUploadDraftIssue> =
        NomineePortalAccessMetadata.validateClaimDocumentUploadDraft(draft)

    /**
     * Collects every issue. For example, the name "a/b" with size 0 yields
     * FileNameContainsPathSeparator and NonPositiveFileSize. A null docType is accepted, and so is
     * a blank one.
     */
    fun validateVerificationDocumentUploadDraft(draft: NomineePortalVerificationDocumentUploadDraft): List<VerificationDocumentUploadDraftIssue> {
        val issues = mutableListOf<VerificationDocumentUploadDraftIssue>()
        if (draft.fileName.isBlank()) {
            issues += VerificationDocumentUploadDraftIssue.BlankFileName
        }
        if (draft.fileName.contains('/') || draft.fileName.contains('\\')) {
            issues += VerificationDocumentUploadDraftIssue.FileNameContainsPathSeparator
        }
        if (draft.sizeBytes <= 0L) {
            issues += VerificationDocumentUploadDraftIssue.NonPositiveFileSize
        }
        draft.docType?.let { docType ->
            if (docType.contains('/') || docType.contains('\\')) {
                issues += VerificationDocumentUploadDraftIssue.DocTypeContainsPathSeparator
            }
        }
        return issues
    }

    fun documentAccessStateWireName(state: NomineeDocumentAccessState): String =
        NomineePortalAccessMetadata.documentAccessStateWireName(state)

    fun claimStatusWireName(status: NomineeClaimStatus): String =
        NomineePortalAccessMetadata.claimStatusWireName(status)

    /**
     * The when covers every enum value, so adding a value fails compilation until it gets a wire
     * name.
     */
    fun claimDocumentStatusWireName(status: NomineeClaimDocumentStatus): String =
        when (status) {
            NomineeClaimDocumentStatus.Pending -> "PENDING"
            NomineeClaimDocumentStatus.Verified -> "VERIFIED"
            NomineeClaimDocumentStatus.Rejected -> "REJECTED"
            NomineeClaimDocumentStatus.Flagged -> "FLAGGED"
        }

    fun releasedKeyConditionWireName(condition: NomineeReleasedKeyCondition): String =
        when (condition) {
            NomineeReleasedKeyCondition.Death -> "DEATH"
            NomineeReleasedKeyCondition.WhileAlive -> "WHILE_ALIVE"
            NomineeReleasedKeyCondition.Hospitalisation -> "HOSPITALISATION"
        }

    /**
     * Returns codes in the order they are first found, and the linked set keeps a code from
     * repeating across plans. An empty result means every check passed.
     */
    fun validateContract(): Set<NomineePortalAccessStateValidationCode> {
        val issues = linkedSetOf<NomineePortalAccessStateValidationCode>()

        // actionIntents is always a subset of all intents, so this fails only when some intent has
        // no routed action.
        if (actionIntents != requiredMetadataIntents) {
            issues += NomineePortalAccessStateValidationCode.MissingRoutePlan
        }

        actionPlans.forEach { plan ->
            val routePlan = plan.routePlan
            if (routePlan.endpoint.family != EndpointFamily.NomineePortal) {
                issues += NomineePortalAccessStateValidationCode.WrongEndpointFamily
            }
            if (routePlan.endpoint.responseShape != ResponseShape.ApiEnvelope) {
                issues += NomineePortalAccessStateValidationCode.WrongResponseShape
            }
            if (routePlan.endpoint.authScope != AuthScope.PortalBearer) {
                issues += NomineePortalAccessStateValidationCode.MissingPortalBearer
            }
            // An OwnerBearer plan also failed the PortalBearer check above, so it reports both
            // codes.
            if (routePlan.endpoint.authScope == AuthScope.OwnerBearer) {
                issues += NomineePortalAccessStateValidationCode.OwnerBearerLeak
            }
            // Flags a plan whose body kind is Raw or that lists no blocked payloads.
            if (routePlan.endpoint.bodyKind == BodyKind.Raw || routePlan.blockedPayloads.isEmpty()) {
                issues += NomineePortalAccessStateValidationCode.PayloadDtosAllowed
            }
            // validateAction reports the same condition for a single call as ParkedByContract.
            if (NomineePortalAccessMetadata.isParkedRouteSignature(routePlan.signature)) {
                issues += NomineePortalAccessStateValidationCode.ParkedRouteMappedAsAction
            }
        }

        // The ReleasedKeys plan needs both guardrails; missing either one or both gives this
        // single code.
        val releasedKeysPlan = NomineePortalAccessMetadata.routePlan(NomineePortalAccessRouteIntent.ReleasedKeys)
        if (NomineePortalAccessGuardrail.DeathGateFailClosed !in releasedKeysPlan.guardrails ||
            NomineePortalAccessGuardrail.ReleaseCodeUnwrapLocalOnly !in releasedKeysPlan.guardrails
        ) {
            issues += NomineePortalAccessStateValidationCode.MissingReleasedKeyFailClosedGuard
        }

        // Every plan with a ClaimId path parameter must carry ClaimUuidPathRequired.
        val claimPlans = actionPlans.filter { NomineePortalPathParameter.ClaimId in it.routePlan.pathParameters }
        if (claimPlans.any { NomineePortalAccessGuardrail.ClaimUuidPathRequired !in it.routePlan.guardrails }) {
            issues += NomineePortalAccessStateValidationCode.MissingClaimUuidGuard
        }

        val multipartPlans = actionPlans.filter { it.routePlan.endpoint.bodyKind == BodyKind.Multipart }
        // A multipart plan passes with either upload guardrail; the guardrail is not matched to
        // whether the route serves claims or verification.
        if (multipartPlans.any {
                NomineePortalAccessGuardrail.MultipartClaimDocumentUpload !in it.routePlan.guardrails &&
                    NomineePortalAccessGuardrail.MultipartVerificationDocumentUpload !in it.routePlan.guardrails
            }
        ) {
            issues += NomineePortalAccessStateValidationCode.MissingMultipartGuard
        }

        // All five names must be present. releaseCode comes from this object's own additions, so
        // the other four must come from the metadata set.
        val sensitiveFields = setOf("wrappedKey", "encryptedItems", "uploadedDocuments", "caseReference", "releaseCode")
        if (sensitiveFields.any { it !in sensitiveResponseFields }) {
            issues += NomineePortalAccessStateValidationCode.MissingSensitiveRedactionField
        }

        return issues
    }

    /**
     * Lists only the issues from each action's own state checks and leaves out session, in-flight
     * and route issues. Any other action gets an empty set.
     */
    private fun issuesWhenUnavailable(action: NomineePortalAccessAction): Set<NomineePortalAccessStateIssue> =
        when (action) {
            NomineePortalAccessAction.UploadVerificationDocument -> setOf(NomineePortalAccessStateIssue.VerificationNotStarted)
            NomineePortalAccessAction.RequestDocumentAccess -> setOf(NomineePortalAccessStateIssue.DocumentAccessAlreadyPendingOrGranted)
            NomineePortalAccessAction.OpenClaimDetail -> setOf(NomineePortalAccessStateIssue.ClaimSelectionRequired)
            NomineePortalAccessAction.UploadClaimDocument -> setOf(
                NomineePortalAccessStateIssue.ClaimSelectionRequired,
                NomineePortalAccessStateIssue.ClaimStatusNotMutable,
            )
            NomineePortalAccessAction.SubmitClaim -> setOf(
                NomineePortalAccessStateIssue.ClaimSelectionRequired,
                NomineePortalAccessStateIssue.ClaimDocumentsRequiredBeforeSubmit,
                NomineePortalAccessStateIssue.ClaimStatusNotMutable,
            )
            else -> emptySet()
        }

    /**
     * ActionAlreadyInFlight has no key of its own and maps to RequestFailed. The when covers every
     * issue, so a new issue must be mapped here before the code compiles.
     */
    private fun errorCopyFor(issue: NomineePortalAccessStateIssue): NomineePortalAccessErrorCopyKey =
        when (issue) {
            NomineePortalAccessStateIssue.MissingPortalSession -> NomineePortalAccessErrorCopyKey.PortalSessionRequired
            NomineePortalAccessStateIssue.ParkedByContract,
            NomineePortalAccessStateIssue.MissingRoutePlan,
            -> NomineePortalAccessErrorCopyKey.ContractBlocked
            NomineePortalAccessStateIssue.VerificationNotStarted -> NomineePortalAccessErrorCopyKey.VerificationNotStarted
            NomineePortalAccessStateIssue.ClaimSelectionRequired -> NomineePortalAccessErrorCopyKey.ClaimSelectionRequired
            NomineePortalAccessStateIssue.ClaimDocumentsRequiredBeforeSubmit -> NomineePortalAccessErrorCopyKey.ClaimDocumentsRequired
            NomineePortalAccessStateIssue.ClaimStatusNotMutable -> NomineePortalAccessErrorCopyKey.ClaimReadOnly
            NomineePortalAccessStateIssue.DocumentAccessAlreadyPendingOrGranted -> NomineePortalAccessErrorCopyKey.DocumentAccessPending
            NomineePortalAccessStateIssue.ReleasedKeyUnwrapRequiresServerReleasedKeys -> NomineePortalAccessErrorCopyKey.ReleasedKeyUnavailable
            NomineePortalAccessStateIssue.ReleasedKeyUnwrapRequiresReleaseCode -> NomineePortalAccessErrorCopyKey.ReleaseCodeRequired
            NomineePortalAccessStateIssue.ActionAlreadyInFlight -> NomineePortalAccessErrorCopyKey.RequestFailed
        }

    // After a claim document upload with no new selection, bump the upload count of the currently selected claim.
    private fun completedClaims(
        snapshot: NomineePortalAccessSnapshot,
        action: NomineePortalAccessAction,
        selectedClaimId: String?,
    ): List<NomineeClaimSummary> {
        // If the selected id matches no claim, every claim comes back unchanged. For example, a
        // selected claim with 2 uploads becomes 3, and its status is not touched.
        return if (action == NomineePortalAccessAction.UploadClaimDocument && selectedClaimId == null) {
            snapshot.claims.map { claim ->
                if (claim.claimId == snapshot.selectedClaimId) {
                    claim.copy(uploadedDocumentCount = claim.uploadedDocumentCount + 1)
                } else {
                    claim
                }
            }
        } else {
            snapshot.claims
        }
    }

    /**
     * Once true it stays true; only a completed StartVerification sets it locally.
     */
    private fun completedVerificationStarted(
        snapshot: NomineePortalAccessSnapshot,
        action: NomineePortalAccessAction,
    ): Boolean =
        snapshot.verificationStarted || action == NomineePortalAccessAction.StartVerification

    /**
     * Adds exactly one for each completed UploadVerificationDocument; for example, 2 becomes 3.
     */
    private fun completedVerificationDocumentCount(
        snapshot: NomineePortalAccessSnapshot,
        action: NomineePortalAccessAction,
    ): Int =
        if (action == NomineePortalAccessAction.UploadVerificationDocument) {
            snapshot.verificationDocumentCount + 1
        } else {
            snapshot.verificationDocumentCount
        }

    /**
     * Builds the form the parked-route checks compare: the method enum name, one space, then the
     * path.
     */
    private val NomineePortalAccessRoutePlan.signature: String
        get() = "${this.endpoint.method.name} ${this.endpoint.path}"
}
