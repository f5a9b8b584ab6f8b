/*
 * Plans state transitions for the owner's contacts and nominees screens, working on immutable
 * snapshots and returning normalized copies. validateAction gates both availableActions and
 * beginAction. beginAction marks an action in flight and Loading, and completeAction or failAction
 * later clears it and sets content or an error. validateContract checks every routed action's
 * route plan against endpoint family, response shape, auth scope and guardrail rules. Error text
 * is masked by Redactor and then by local field masking.
 */
package com.melredor.android.core.contacts

import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor
import java.util.UUID

object ContactsNomineesStatePlanner {
    const val BacklogId = "AND-LEG-001B"
    const val MetadataBacklogId = "AND-LEG-001A"
    const val GenericFailureMessage = "Contacts and nominees request failed"

    /**
     * Every route intent entry. validateContract compares actionIntents with this set, so each
     * intent must be reached by at least one routed action.
     */
    val requiredMetadataIntents: Set<ContactsNomineesRouteIntent> = ContactsNomineesRouteIntent.entries.toSet()

    /**
     * Built once when the object is first used. requireNotNull throws during initialization if
     * routedActions holds an action without a route intent.
     */
    val actionPlans: List<ContactsNomineesActionPlan> =
        ContactsNomineesAction.routedActions.map { action ->
            val intent = requireNotNull(action.routeIntent)
            ContactsNomineesActionPlan(
                action = action,
                intent = intent,
                routePlan = ContactsNomineesMetadata.routePlan(intent),
                requiredIssuesWhenUnavailable = action.issuesWhenUnavailable()
            )
        }

    /**
     * The linked set keeps actionPlans order and collapses actions that share an intent.
     */
    val actionIntents: Set<ContactsNomineesRouteIntent> =
        actionPlans.mapTo(linkedSetOf()) { it.intent }

    val parkedRouteSignatures: Set<String> =
        ContactsNomineesMetadata.parkedRouteSignatures

    /**
     * Also the source of the normalized key set used for message masking. Keys are compared after
     * removing non-alphanumerics and lowercasing, so "contact_email" matches "contactEmail".
     */
    val sensitiveResponseFields: Set<String> = setOf(
        "name",
        "relationship",
        "email",
        "phone",
        "publicId",
        "contactName",
        "contactEmail",
        "contactPhone",
        "nomineeName",
        "nomineeEmail",
        "nomineePhone"
    )

    /**
     * With no session or no owner id, no action is offered. Otherwise an action is kept only if it
     * is not in flight and validateAction reports nothing, in actionPlans order. For example, with
     * no selected contact, UpdateContact and DeleteContact drop out.
     */
    fun availableActions(snapshot: ContactsNomineesSnapshot): Set<ContactsNomineesAction> {
        if (!snapshot.hasOwnerSession || snapshot.ownerUserId == null) {
            return emptySet()
        }
        return actionPlans
            .asSequence()
            .map { it.action }
            .filterNot { it in snapshot.inFlightActions }
            .filter { validateAction(snapshot, it).isEmpty() }
            .toCollection(linkedSetOf())
    }

    /**
     * Null for local-only actions, which have no route intent.
     */
    fun routePlan(action: ContactsNomineesAction): ContactsNomineesRoutePlan? =
        action.routeIntent?.let(ContactsNomineesMetadata::routePlan)

    fun validateAction(
        snapshot: ContactsNomineesSnapshot,
        action: ContactsNomineesAction
    ): List<ContactsNomineesStateIssue> {
        // Local-only actions never report issues here, but beginAction then throws for them
        // because they have no route plan.
        if (!action.isRouted) return emptyList()

        val issues = mutableListOf<ContactsNomineesStateIssue>()
        val plan = routePlan(action)
        // A missing session and a missing owner id are exclusive. A session without an id gives
        // MissingOwnerIdentity only.
        if (!snapshot.hasOwnerSession) {
            issues += ContactsNomineesStateIssue.MissingOwnerSession
        }
        if (snapshot.hasOwnerSession && snapshot.ownerUserId == null) {
            issues += ContactsNomineesStateIssue.MissingOwnerIdentity
        }
        if (action in snapshot.inFlightActions) {
            issues += ContactsNomineesStateIssue.ActionAlreadyInFlight
        }
        // A parked signature blocks the action even though a plan exists.
        if (plan == null) {
            issues += ContactsNomineesStateIssue.MissingRoutePlan
        } else if (ContactsNomineesMetadata.isParkedRouteSignature(plan.routeSignature)) {
            issues += ContactsNomineesStateIssue.ParkedByContract
        }

        // Update and delete need the resolved selected object, not just an id, because
        // pathParametersFor reads its id.
        when (action) {
            ContactsNomineesAction.UpdateContact,
            ContactsNomineesAction.DeleteContact -> {
                if (snapshot.selectedContact == null) {
                    issues += ContactsNomineesStateIssue.ContactSelectionRequired
                }
            }

            ContactsNomineesAction.UpdateNominee,
            ContactsNomineesAction.DeleteNominee -> {
                if (snapshot.selectedNominee == null) {
                    issues += ContactsNomineesStateIssue.NomineeSelectionRequired
                }
            }

            else -> Unit
        }

        // Issues follow the order of the checks above, and beginAction uses the first one. For
        // example, no session plus no selected nominee yields OwnerSessionRequired as the copy
        // key.
        return issues.distinct()
    }

    fun beginAction(
        snapshot: ContactsNomineesSnapshot,
        action: ContactsNomineesAction
    ): ContactsNomineesActionResult {
        val issues = validateAction(snapshot, action)
        // On refusal only the copy key changes. Load state, surface and in-flight actions stay as
        // they were, and any earlier raw message is cleared.
        if (issues.isNotEmpty()) {
            return ContactsNomineesActionResult(
                snapshot = snapshot.copy(
                    errorCopyKey = issues.first().errorCopyKey(),
                    safeErrorMessage = null
                ).normalized(),
                issues = issues
            )
        }

        // Routed actions without a plan already returned above with MissingRoutePlan, so this
        // throws only for local-only actions.
        val plan = requireNotNull(routePlan(action)) {
            "Contacts/nominees action $action is local-only and cannot start a routed request."
        }
        // Adding the action to inFlightActions makes a repeated beginAction report
        // ActionAlreadyInFlight until it completes or fails.
        return ContactsNomineesActionResult(
            snapshot = snapshot.copy(
                surface = plan.surface,
                loadState = ContactsNomineesLoadState.Loading,
                inFlightActions = snapshot.inFlightActions + action,
                errorCopyKey = null,
                safeErrorMessage = null
            ).normalized()
        )
    }

    /**
     * Does not check that the action was in flight. Full lists in completion replace the stored
     * lists. Otherwise the single returned item is merged by action type.
     */
    fun completeAction(
        snapshot: ContactsNomineesSnapshot,
        action: ContactsNomineesAction,
        completion: ContactsNomineesCompletion = ContactsNomineesCompletion()
    ): ContactsNomineesSnapshot {
        val plan = requireNotNull(routePlan(action)) {
            "Contacts/nominees action $action is local-only and cannot complete a routed request."
        }
        // For example, DeleteContact with selectedContactId 7 removes the entry with id 7, and the
        // selected contact id becomes null.
        val nextContacts = completion.contacts ?: completedContacts(snapshot, action, completion.contact)
        val nextNominees = completion.nominees ?: completedNominees(snapshot, action, completion.nominee)
        // Switches to the action's surface. Load state is Empty or Content depending only on that
        // surface's list.
        return snapshot.copy(
            surface = plan.surface,
            loadState = loadStateFor(plan.surface, nextContacts, nextNominees),
            contacts = nextContacts,
            nominees = nextNominees,
            selectedContactId = completion.selectedContactId ?: completedSelectedContactId(snapshot, action),
            selectedNomineeId = completion.selectedNomineeId ?: completedSelectedNomineeId(snapshot, action),
            inFlightActions = snapshot.inFlightActions - action,
            errorCopyKey = null,
            safeErrorMessage = null
        ).normalized()
    }

    /**
     * Without an owner session the snapshot goes to Idle rather than Error. Lists, surface and
     * selections are left unchanged.
     */
    fun failAction(
        snapshot: ContactsNomineesSnapshot,
        action: ContactsNomineesAction,
        rawMessage: String? = null,
        errorCopyKey: ContactsNomineesErrorCopyKey = ContactsNomineesErrorCopyKey.RequestFailed
    ): ContactsNomineesSnapshot = snapshot.copy(
        loadState = if (snapshot.hasOwnerSession) {
            ContactsNomineesLoadState.Error
        } else {
            ContactsNomineesLoadState.Idle
        },
        inFlightActions = snapshot.inFlightActions - action,
        errorCopyKey = errorCopyKey,
        safeErrorMessage = safeErrorMessage(rawMessage)
    ).normalized()

    /**
     * Only Error falls back to Idle. Loading, Content and the other states are kept while the
     * error fields are cleared.
     */
    fun dismissError(snapshot: ContactsNomineesSnapshot): ContactsNomineesSnapshot =
        snapshot.copy(
            loadState = if (snapshot.loadState == ContactsNomineesLoadState.Error) {
                ContactsNomineesLoadState.Idle
            } else {
                snapshot.loadState
            },
            errorCopyKey = null,
            safeErrorMessage = null
        ).normalized()

    /**
     * Switching surface does not touch the load state; normalized() is applied to the copy.
     */
    fun selectSurface(
        snapshot: ContactsNomineesSnapshot,
        surface: ContactsNomineesSurface
    ): ContactsNomineesSnapshot = snapshot.copy(
        surface = surface
    ).normalized()

    /**
     * Starts from a fresh snapshot, dropping lists, selections and in-flight actions. It is Idle
     * with a session, Empty without one, and is returned without normalized().
     */
    fun clearForSessionChange(hasOwnerSession: Boolean = false): ContactsNomineesSnapshot =
        ContactsNomineesSnapshot(hasOwnerSession = hasOwnerSession).copy(
            loadState = if (hasOwnerSession) ContactsNomineesLoadState.Idle else ContactsNomineesLoadState.Empty
        )

    /**
     * Throws for local-only actions, a missing owner id or a missing selection, so call it only
     * after validateAction reports no issues.
     */
    fun pathParametersFor(
        snapshot: ContactsNomineesSnapshot,
        action: ContactsNomineesAction
    ): Map<String, String> {
        val intent = requireNotNull(action.routeIntent) {
            "Contacts/nominees action $action is local-only and has no path parameters."
        }
        val ownerUserId = requireNotNull(snapshot.ownerUserId) {
            "An authenticated owner UUID is required."
        }
        // The when has no else branch, so adding a route intent fails compilation until it is
        // mapped here.
        return when (intent) {
            ContactsNomineesRouteIntent.CreateContact,
            ContactsNomineesRouteIntent.ListContacts,
            ContactsNomineesRouteIntent.CreateNominee,
            ContactsNomineesRouteIntent.ListNominees -> ContactsNomineesMetadata.ownerPathParameters(ownerUserId)

            ContactsNomineesRouteIntent.UpdateContact,
            ContactsNomineesRouteIntent.DeleteContact ->
                ContactsNomineesMetadata.contactPathParameters(
                    ownerUserId,
                    requireNotNull(snapshot.selectedContact) { "A selected contact is required." }.id
                )

            ContactsNomineesRouteIntent.UpdateNominee,
            ContactsNomineesRouteIntent.DeleteNominee ->
                ContactsNomineesMetadata.nomineePathParameters(
                    ownerUserId,
                    requireNotNull(snapshot.selectedNominee) { "A selected nominee is required." }.id
                )
        }
    }

    fun validateContactDraft(draft: OwnerContactDraft): List<ContactsNomineesDraftIssue> =
        ContactsNomineesMetadata.validateContactDraft(draft)

    fun validateNomineeCreateDraft(draft: OwnerNomineeDraft): List<ContactsNomineesDraftIssue> =
        ContactsNomineesMetadata.validateNomineeCreateDraft(draft)

    fun validateNomineeUpdateDraft(draft: OwnerNomineeDraft): List<ContactsNomineesDraftIssue> =
        ContactsNomineesMetadata.validateNomineeUpdateDraft(draft)

    /**
     * Redactor runs first, then contact and nominee fields are masked and the result is trimmed.
     * Null, or text that becomes blank, yields GenericFailureMessage. For example, "email=x"
     * becomes "email=[REDACTED]".
     */
    fun safeErrorMessage(rawMessage: String?): String =
        Redactor.redactText(rawMessage)
            ?.let { it.redactContactsNomineesFields().trim() }
            ?.takeIf { it.isNotBlank() }
            ?: GenericFailureMessage

    /**
     * Returns a set, so a fault repeated across several plans appears once.
     */
    fun validateContract(): Set<ContactsNomineesStateValidationCode> {
        val issues = mutableSetOf<ContactsNomineesStateValidationCode>()
        if (actionIntents != requiredMetadataIntents) {
            issues += ContactsNomineesStateValidationCode.MissingRoutePlan
        }

        actionPlans.forEach { actionPlan ->
            val plan = actionPlan.routePlan
            if (plan.endpoint.family != EndpointFamily.ContactsNominees) {
                issues += ContactsNomineesStateValidationCode.WrongEndpointFamily
            }
            if (plan.endpoint.responseShape != ResponseShape.PlainJson) {
                issues += ContactsNomineesStateValidationCode.WrongResponseShape
            }
            if (plan.endpoint.authScope != AuthScope.OwnerBearer) {
                issues += ContactsNomineesStateValidationCode.MissingOwnerBearer
            }
            // A portal bearer scope also fails the owner bearer check above, giving both codes.
            if (plan.endpoint.authScope == AuthScope.PortalBearer) {
                issues += ContactsNomineesStateValidationCode.PortalBearerLeak
            }
            if (plan.allowsPayloadDtos) {
                issues += ContactsNomineesStateValidationCode.PayloadDtosAllowed
            }
            if (ContactsNomineesMetadata.isParkedRouteSignature(plan.routeSignature)) {
                issues += ContactsNomineesStateValidationCode.ParkedRouteMappedAsAction
            }
            if (
                ContactsNomineesGuardrail.DeriveUserIdFromAuthenticatedOwner !in plan.guardrails ||
                ContactsNomineesGuardrail.RejectCallerSuppliedUserId !in plan.guardrails
            ) {
                issues += ContactsNomineesStateValidationCode.MissingOwnerDerivationGuard
            }
            // Update and delete actions address server records by id, so their plans must carry
            // UseLongCrudIds.
            if (actionPlan.action.requiresSelectedServerId && ContactsNomineesGuardrail.UseLongCrudIds !in plan.guardrails) {
                issues += ContactsNomineesStateValidationCode.MissingLongCrudGuard
            }
            if (
                actionPlan.action == ContactsNomineesAction.CreateNominee &&
                (
                    ContactsNomineesGuardrail.NomineeCreateEntitlementLimitIsServerAuthoritative !in plan.guardrails ||
                        ContactsNomineesGuardrail.DoNotGateCreateNomineeOnLocalCounts !in plan.guardrails
                    )
            ) {
                issues += ContactsNomineesStateValidationCode.MissingServerAuthoritativeNomineeLimitGuard
            }
        }

        // The feature catalog entries for both features must also refuse payload DTOs.
        listOf(MelreDorFeatureId.CONTACTS, MelreDorFeatureId.NOMINEES).forEach { featureId ->
            if (MelreDorFeatureCatalog.requireFeature(featureId).contractReadiness.allowsPayloadDtos) {
                issues += ContactsNomineesStateValidationCode.FeatureAllowsPayloadDtos
            }
        }
        // Only this minimum subset is checked; other names may be removed without a code.
        if (!sensitiveResponseFields.containsAll(setOf("email", "phone", "publicId"))) {
            issues += ContactsNomineesStateValidationCode.MissingSensitiveRedactionField
        }
        return issues
    }

    /**
     * Works from orderedContacts. Create and update upsert the returned contact. Delete removes
     * the entry whose id equals the selected id.
     */
    private fun completedContacts(
        snapshot: ContactsNomineesSnapshot,
        action: ContactsNomineesAction,
        contact: OwnerContactSummary?
    ): List<OwnerContactSummary> = when (action) {
        ContactsNomineesAction.UpdateContact,
        ContactsNomineesAction.CreateContact -> snapshot.orderedContacts.upsert(contact)
        ContactsNomineesAction.DeleteContact -> snapshot.orderedContacts.filterNot {
            it.id == snapshot.selectedContactId
        }
        else -> snapshot.orderedContacts
    }

    /**
     * Same rules as completedContacts, applied to nominees and the selected nominee id.
     */
    private fun completedNominees(
        snapshot: ContactsNomineesSnapshot,
        action: ContactsNomineesAction,
        nominee: OwnerNomineeSummary?
    ): List<OwnerNomineeSummary> = when (action) {
        ContactsNomineesAction.UpdateNominee,
        ContactsNomineesAction.CreateNominee -> snapshot.orderedNominees.upsert(nominee)
        ContactsNomineesAction.DeleteNominee -> snapshot.orderedNominees.filterNot {
            it.id == snapshot.selectedNomineeId
        }
        else -> snapshot.orderedNominees
    }

    /**
     * Only a contact delete clears the contact selection; every other action keeps it.
     */
    private fun completedSelectedContactId(
        snapshot: ContactsNomineesSnapshot,
        action: ContactsNomineesAction
    ): Long? = when (action) {
        ContactsNomineesAction.DeleteContact -> null
        else -> snapshot.selectedContactId
    }

    /**
     * Only a nominee delete clears the nominee selection; every other action keeps it.
     */
    private fun completedSelectedNomineeId(
        snapshot: ContactsNomineesSnapshot,
        action: ContactsNomineesAction
    ): Long? = when (action) {
        ContactsNomineesAction.DeleteNominee -> null
        else -> snapshot.selectedNomineeId
    }

    /**
     * The list for the other surface is ignored.
     */
    private fun loadStateFor(
        surface: ContactsNomineesSurface,
        contacts: List<OwnerContactSummary>,
        nominees: List<OwnerNomineeSummary>
    ): ContactsNomineesLoadState = when (surface) {
        ContactsNomineesSurface.Contacts ->
            if (contacts.isEmpty()) ContactsNomineesLoadState.Empty else ContactsNomineesLoadState.Content
        ContactsNomineesSurface.Nominees ->
            if (nominees.isEmpty()) ContactsNomineesLoadState.Empty else ContactsNomineesLoadState.Content
    }

    /**
     * Stored in each action plan. It mirrors the selection checks in validateAction.
     */
    private fun ContactsNomineesAction.issuesWhenUnavailable(): Set<ContactsNomineesStateIssue> = when (this) {
        ContactsNomineesAction.UpdateContact,
        ContactsNomineesAction.DeleteContact -> setOf(ContactsNomineesStateIssue.ContactSelectionRequired)
        ContactsNomineesAction.UpdateNominee,
        ContactsNomineesAction.DeleteNominee -> setOf(ContactsNomineesStateIssue.NomineeSelectionRequired)
        else -> emptySet()
    }

    /**
     * Used by validateContract to demand the long-id guardrail for update and delete actions.
     */
    private val ContactsNomineesAction.requiresSelectedServerId: Boolean
        get() = when (this) {
            ContactsNomineesAction.UpdateContact,
            ContactsNomineesAction.DeleteContact,
            ContactsNomineesAction.UpdateNominee,
            ContactsNomineesAction.DeleteNominee -> true
            else -> false
        }

    /**
     * Exhaustive over every issue, so a new issue needs a copy key before the code compiles.
     */
    private fun ContactsNomineesStateIssue.errorCopyKey(): ContactsNomineesErrorCopyKey = when (this) {
        ContactsNomineesStateIssue.MissingOwnerSession -> ContactsNomineesErrorCopyKey.OwnerSessionRequired
        ContactsNomineesStateIssue.MissingOwnerIdentity -> ContactsNomineesErrorCopyKey.OwnerIdentityRequired
        ContactsNomineesStateIssue.ActionAlreadyInFlight -> ContactsNomineesErrorCopyKey.RequestInFlight
        ContactsNomineesStateIssue.ContactSelectionRequired,
        ContactsNomineesStateIssue.NomineeSelectionRequired -> ContactsNomineesErrorCopyKey.SelectionRequired
        ContactsNomineesStateIssue.MissingRoutePlan,
        ContactsNomineesStateIssue.ParkedByContract -> ContactsNomineesErrorCopyKey.ContractBlocked
    }
}

// Sensitive field names normalized to lowercase letters and digits only.
private val ContactsNomineesSensitiveKeys: Set<String> =
    ContactsNomineesStatePlanner.sensitiveResponseFields
        .mapTo(LinkedHashSet()) { field ->
            field.filter { character -> character.isLetterOrDigit() }
                .lowercase()
        }

/**
 * Removes any entry with the same id and appends the new one, so an updated item moves to the end.
 * For example, ids [1, 2, 3] upsert 2 gives [1, 3, 2]. Null leaves the list unchanged.
 */
private fun List<OwnerContactSummary>.upsert(
    contact: OwnerContactSummary?
): List<OwnerContactSummary> =
    if (contact == null) this else filterNot { existing -> existing.id == contact.id } + contact

private fun List<OwnerNomineeSummary>.upsert(
    nominee: OwnerNomineeSummary?
): List<OwnerNomineeSummary> =
    if (nominee == null) this else filterNot { existing -> existing.id == nominee.id } + nominee

// Masks the values of sensitive JSON string fields first, then of sensitive key=value pairs.
private fun String.redactContactsNomineesFields(): String {
    // The rewritten pair drops spacing around the colon, so "email" : "x" becomes
    // "email":"[REDACTED]".
    return ContactsNomineesJsonFieldPattern.replace(this) { match ->
        val key = match.groupValues[1]
        if (key.isContactsNomineesSensitiveKey()) {
            "\"$key\":\"[REDACTED]\""
        } else {
            match.value
        }
    }.let { sanitized ->
        ContactsNomineesKeyValuePattern.replace(sanitized) { match ->
            val key = match.groupValues[1]
            // The value ends at a comma, semicolon or whitespace, and only that part is replaced.
            if (key.isContactsNomineesSensitiveKey()) "$key=[REDACTED]" else match.value
        }
    }
}

/**
 * Normalized in the same way as ContactsNomineesSensitiveKeys, so "Contact-Email" and
 * "contact_email" both match.
 */
private fun String.isContactsNomineesSensitiveKey(): Boolean =
    ContactsNomineesSensitiveKeys.contains(
        filter { character -> character.isLetterOrDigit() }
            .lowercase()
    )

/**
 * Matches only string values, escaped quotes included. Numeric, boolean and nested values are not
 * masked.
 */
private val ContactsNomineesJsonFieldPattern =
    Regex("\"([A-Za-z][A-Za-z0-9_.-]*)\"\\s*:\\s*\"(?:[^\"\\\\]|\\\\.)*\"")

/**
 * The word boundary keeps a key from starting inside another word. A key must begin with a letter.
 */
private val ContactsNomineesKeyValuePattern =
    Regex("\\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\\s]+)")

/**
 * Trims first; any exception from UUID.fromString counts as false.
 */
internal fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value.trim()) }.isSuccess
