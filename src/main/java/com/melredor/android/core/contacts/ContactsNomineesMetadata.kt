/*
 * Declares the owner-scoped route plans for contact and nominee CRUD as fixed data, and supplies
 * the checks that guard them. Each of the eight plans pairs an intent with an endpoint template
 * from the catalog. It also carries the path parameters and body fields it uses, guardrail tags,
 * blocked payload type names and the backend source references for its surface. Callers look up a
 * plan by intent and build path parameter maps through the owner and id helpers, which normalize
 * or reject ids before they reach a path. They also validate drafts before sending.
 * validationIssues re-checks the whole table against the catalog's auth scope, family, response
 * shape and body kind, and against the parked route list.
 */
package com.melredor.android.core.contacts

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import java.util.UUID

object ContactsNomineesMetadata {
    const val BacklogId = "AND-LEG-001A"
    const val ContractGateId = "user-id-type-drift"

    /**
     * A local helper gives every entry the same repository label, and a set collapses a repeated
     * path and symbol pair into one entry. sourceReferencesFor filters this set by symbol text, so
     * a new symbol reaches a surface's plans only if it contains "Contact" or "Nominee", or is the
     * owner guard symbol.
     */
    val sourceReferences: Set<ContactsNomineesSourceReference> = buildSet {
        fun source(path: String, symbol: String) {
            add(ContactsNomineesSourceReference("digitalvaultbe", path, symbol))
        }

        source("identity-bundle/src/main/java/com/example/digitalvault/users/controller/ContactController.java", "ContactController")
        source("identity-bundle/src/main/java/com/example/digitalvault/users/controller/NomineeController.java", "NomineeController")
        source("identity-bundle/src/main/java/com/example/digitalvault/users/security/OwnerGuard.java", "OwnerGuard.requireSelf")
        source("identity-bundle/src/main/java/com/example/digitalvault/users/dto/ContactCreateRequest.java", "ContactCreateRequest")
        source("identity-bundle/src/main/java/com/example/digitalvault/users/dto/ContactUpdateRequest.java", "ContactUpdateRequest")
        source("identity-bundle/src/main/java/com/example/digitalvault/users/dto/NomineeCreateRequest.java", "NomineeCreateRequest")
        source("identity-bundle/src/main/java/com/example/digitalvault/users/dto/NomineeUpdateRequest.java", "NomineeUpdateRequest")
        source("identity-bundle/src/main/java/com/example/digitalvault/users/model/Nominee.java", "Nominee.publicId")
    }

    /**
     * Every plan starts from these tags and adds its own through set union, so an extra tag
     * already present here just collapses. validationIssues requires only five of these seven.
     */
    private val commonGuardrails = setOf(
        ContactsNomineesGuardrail.OwnerBearerRequired,
        ContactsNomineesGuardrail.DeriveUserIdFromAuthenticatedOwner,
        ContactsNomineesGuardrail.RejectCallerSuppliedUserId,
        ContactsNomineesGuardrail.BackendOwnerGuardRequireSelf,
        ContactsNomineesGuardrail.RawPlainJsonResponse,
        ContactsNomineesGuardrail.BlockPayloadDtosUntilSwaggerFixtures,
        ContactsNomineesGuardrail.KeepPortalRecoveryShareAndVerificationRoutesParked,
    )

    /**
     * Contact and nominee bodies share four person fields and differ in the fifth: a priority for
     * contacts, a verification status for nominees.
     */
    private val contactBodyFields = setOf(
        ContactsNomineesField.Name,
        ContactsNomineesField.Relationship,
        ContactsNomineesField.Phone,
        ContactsNomineesField.Email,
        ContactsNomineesField.ContactPriority,
    )

    private val nomineeBodyFields = setOf(
        ContactsNomineesField.Name,
        ContactsNomineesField.Relationship,
        ContactsNomineesField.Phone,
        ContactsNomineesField.Email,
        ContactsNomineesField.NomineeVerificationStatus,
    )

    /**
     * This must stay below sourceReferences, commonGuardrails and the two field sets. Object
     * properties initialize in declaration order, and route() reads sourceReferences through
     * sourceReferencesFor, so moving this list above them would read uninitialized values while
     * the object is built. List and delete plans carry no body fields, and update and delete plans
     * add the Long contact or nominee id parameter.
     */
    val routePlans: List<ContactsNomineesRoutePlan> = listOf(
        route(
            intent = ContactsNomineesRouteIntent.CreateContact,
            surface = ContactsNomineesSurface.Contacts,
            featureId = MelreDorFeatureId.CONTACTS,
            endpoint = MelreDorEndpointCatalog.ContactsNominees.createContactTemplate,
            pathParameters = setOf(ContactsNomineesPathParameter.UserId),
            bodyFields = contactBodyFields,
            guardrails = commonGuardrails + ContactsNomineesGuardrail.ContactPriorityIsRequiredPositive,
            blockedPayloadDtos = setOf("ContactCreateRequest", "ContactResponse"),
        ),
        route(
            intent = ContactsNomineesRouteIntent.ListContacts,
            surface = ContactsNomineesSurface.Contacts,
            featureId = MelreDorFeatureId.CONTACTS,
            endpoint = MelreDorEndpointCatalog.ContactsNominees.contactsTemplate,
            pathParameters = setOf(ContactsNomineesPathParameter.UserId),
            bodyFields = emptySet(),
            guardrails = commonGuardrails,
            blockedPayloadDtos = setOf("List<ContactResponse>"),
        ),
        route(
            intent = ContactsNomineesRouteIntent.UpdateContact,
            surface = ContactsNomineesSurface.Contacts,
            featureId = MelreDorFeatureId.CONTACTS,
            endpoint = MelreDorEndpointCatalog.ContactsNominees.updateContactTemplate,
            pathParameters = setOf(
                ContactsNomineesPathParameter.UserId,
                ContactsNomineesPathParameter.ContactId,
            ),
            bodyFields = contactBodyFields,
            guardrails = commonGuardrails + setOf(
                ContactsNomineesGuardrail.ContactPriorityIsRequiredPositive,
                ContactsNomineesGuardrail.UseLongCrudIds,
            ),
            blockedPayloadDtos = setOf("ContactUpdateRequest", "ContactResponse"),
        ),
        route(
            intent = ContactsNomineesRouteIntent.DeleteContact,
            surface = ContactsNomineesSurface.Contacts,
            featureId = MelreDorFeatureId.CONTACTS,
            endpoint = MelreDorEndpointCatalog.ContactsNominees.deleteContactTemplate,
            pathParameters = setOf(
                ContactsNomineesPathParameter.UserId,
                ContactsNomineesPathParameter.ContactId,
            ),
            bodyFields = emptySet(),
            guardrails = commonGuardrails + ContactsNomineesGuardrail.UseLongCrudIds,
            blockedPayloadDtos = setOf("OperationResponse"),
        ),
        route(
            intent = ContactsNomineesRouteIntent.CreateNominee,
            surface = ContactsNomineesSurface.Nominees,
            featureId = MelreDorFeatureId.NOMINEES,
            endpoint = MelreDorEndpointCatalog.ContactsNominees.createNomineeTemplate,
            pathParameters = setOf(ContactsNomineesPathParameter.UserId),
            bodyFields = nomineeBodyFields,
            guardrails = commonGuardrails + setOf(
                ContactsNomineesGuardrail.NomineeCreateDefaultsVerificationStatusToPending,
                ContactsNomineesGuardrail.NomineeCreateEntitlementLimitIsServerAuthoritative,
                ContactsNomineesGuardrail.DoNotGateCreateNomineeOnLocalCounts,
            ),
            blockedPayloadDtos = setOf("NomineeCreateRequest", "NomineeResponse", "BillingEntitlementException"),
        ),
        route(
            intent = ContactsNomineesRouteIntent.ListNominees,
            surface = ContactsNomineesSurface.Nominees,
            featureId = MelreDorFeatureId.NOMINEES,
            endpoint = MelreDorEndpointCatalog.ContactsNominees.nomineesTemplate,
            pathParameters = setOf(ContactsNomineesPathParameter.UserId),
            bodyFields = emptySet(),
            guardrails = commonGuardrails + ContactsNomineesGuardrail.DoNotUseNomineePublicIdForCrudPaths,
            blockedPayloadDtos = setOf("List<NomineeResponse>"),
        ),
        route(
            intent = ContactsNomineesRouteIntent.UpdateNominee,
            surface = ContactsNomineesSurface.Nominees,
            featureId = MelreDorFeatureId.NOMINEES,
            endpoint = MelreDorEndpointCatalog.ContactsNominees.updateNomineeTemplate,
            pathParameters = setOf(
                ContactsNomineesPathParameter.UserId,
                ContactsNomineesPathParameter.NomineeId,
            ),
            bodyFields = nomineeBodyFields,
            guardrails = commonGuardrails + setOf(
                ContactsNomineesGuardrail.UseLongCrudIds,
                ContactsNomineesGuardrail.DoNotUseNomineePublicIdForCrudPaths,
                ContactsNomineesGuardrail.NomineeUpdateRequiresVerificationStatus,
            ),
            blockedPayloadDtos = setOf("NomineeUpdateRequest", "NomineeResponse"),
        ),
        route(
            intent = ContactsNomineesRouteIntent.DeleteNominee,
            surface = ContactsNomineesSurface.Nominees,
            featureId = MelreDorFeatureId.NOMINEES,
            endpoint = MelreDorEndpointCatalog.ContactsNominees.deleteNomineeTemplate,
            pathParameters = setOf(
                ContactsNomineesPathParameter.UserId,
                ContactsNomineesPathParameter.NomineeId,
            ),
            bodyFields = emptySet(),
            guardrails = commonGuardrails + setOf(
                ContactsNomineesGuardrail.UseLongCrudIds,
                ContactsNomineesGuardrail.DoNotUseNomineePublicIdForCrudPaths,
            ),
            blockedPayloadDtos = setOf("OperationResponse"),
        ),
    )

    val parkedRouteSignatures = setOf(
        "ALL /nominee/**",
        "ALL /executor-portal/**",
        "ALL /recovery/contacts/**",
        "ALL /alive/welfare-contacts/**",
        "ALL /alive/welfare-checks/**",
        "ALL /shares/nominees/{recipientId}/verify-identity",
        "ALL /shares/nominees/{recipientId}/confirm-otp",
        "ALL /verification/{caseId}/contacts/**",
    )

    /**
     * A linear scan returns the first plan with this intent and throws IllegalArgumentException if
     * none is registered. validationIssues reports that case ahead of time as MissingRouteIntent.
     */
    fun routePlan(intent: ContactsNomineesRouteIntent): ContactsNomineesRoutePlan =
        routePlans.firstOrNull { it.intent == intent }
            ?: throw IllegalArgumentException("No contacts/nominees route plan registered for $intent.")

    /**
     * The user id is never used as given. ownerUserId trims it, rejects blank or slash-containing
     * values and re-renders it as a UUID string, so a bad id throws here instead of producing a
     * path.
     */
    fun ownerPathParameters(userId: String): Map<String, String> =
        mapOf(ContactsNomineesPathParameter.UserId.wireName to ownerUserId(userId))

    /**
     * The contact id joins the owner map after positiveServerId rejects zero and negatives. For
     * example, contact id 42 becomes the string "42", while 0 throws IllegalArgumentException.
     */
    fun contactPathParameters(userId: String, contactId: Long): Map<String, String> =
        ownerPathParameters(userId) + (
            ContactsNomineesPathParameter.ContactId.wireName to positiveServerId("Contact id", contactId).toString()
            )

    /**
     * Same shape as contactPathParameters, but keyed by the nominee id parameter's wire name.
     */
    fun nomineePathParameters(userId: String, nomineeId: Long): Map<String, String> =
        ownerPathParameters(userId) + (
            ContactsNomineesPathParameter.NomineeId.wireName to positiveServerId("Nominee id", nomineeId).toString()
            )

    /**
     * Every issue is collected rather than stopping at the first: person-field issues come first,
     * then at most one priority issue.
     */
    fun validateContactDraft(draft: OwnerContactDraft): List<ContactsNomineesDraftIssue> =
        buildList {
            addAll(validatePersonFields(draft.name, draft.relationship, draft.phone, draft.email))
            // The branches are exclusive. Null gives MissingContactPriority, 0 or -3 give
            // NonPositiveContactPriority, and 1 or more adds nothing.
            when {
                draft.priority == null -> add(ContactsNomineesDraftIssue.MissingContactPriority)
                draft.priority <= 0 -> add(ContactsNomineesDraftIssue.NonPositiveContactPriority)
            }
        }

    /**
     * Only person fields are checked here, so a null verification status passes; the update
     * validator adds that check on top.
     */
    fun validateNomineeCreateDraft(draft: OwnerNomineeDraft): List<ContactsNomineesDraftIssue> =
        validatePersonFields(draft.name, draft.relationship, draft.phone, draft.email)

    fun validateNomineeUpdateDraft(draft: OwnerNomineeDraft): List<ContactsNomineesDraftIssue> =
        buildList {
            addAll(validateNomineeCreateDraft(draft))
            // The same draft can pass create validation yet fail update validation with
            // MissingNomineeVerificationStatus.
            if (draft.verificationStatus == null) {
                add(ContactsNomineesDraftIssue.MissingNomineeVerificationStatus)
            }
        }

    /**
     * This audits the static plan table, not a request, and returns an empty list when the table
     * is consistent. Each check adds at most one issue of its code however many plans fail it, so
     * the result names which rules broke but not which routes.
     */
    fun validationIssues(): List<ContactsNomineesValidationIssue> {
        val issues = mutableListOf<ContactsNomineesValidationIssue>()
        val routeSignatures = routePlans.map { it.routeSignature }
        // A plan passes the guardrail check if it holds these five tags, whatever else it carries;
        // RejectCallerSuppliedUserId and the parked-route tag are not required here.
        val requiredGuardrails = setOf(
            ContactsNomineesGuardrail.OwnerBearerRequired,
            ContactsNomineesGuardrail.DeriveUserIdFromAuthenticatedOwner,
            ContactsNomineesGuardrail.BackendOwnerGuardRequireSelf,
            ContactsNomineesGuardrail.RawPlainJsonResponse,
            ContactsNomineesGuardrail.BlockPayloadDtosUntilSwaggerFixtures,
        )
        // Intents are compared as sets, so two plans for one intent don't trigger this; routePlan
        // would then return the first of them.
        if (!routePlans.map { it.intent }.toSet().containsAll(ContactsNomineesRouteIntent.values().toSet())) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.MissingRouteIntent,
                message = "Every owner contacts/nominees route intent must be represented.",
            )
        }
        // A list longer than its set means at least two plans share a signature.
        if (routeSignatures.size != routeSignatures.toSet().size) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.DuplicateRouteSignature,
                message = "Contacts/nominees route signatures must be unique.",
            )
        }
        // This uses the same matcher that isParkedRouteSignature exposes to callers, so any plan
        // whose signature falls under a parked entry is flagged.
        if (routeSignatures.any(::isParkedRouteSignature)) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.PlannedParkedRoute,
                message = "Contacts/nominees metadata must not include portal, recovery, share, or verification routes.",
            )
        }
        if (routePlans.any { it.allowsPayloadDtos }) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.PayloadDtosAllowed,
                message = "Contacts/nominees payload DTOs remain blocked until raw fixtures are verified.",
            )
        }
        // These three checks read the catalog's EndpointSpec, so a catalog change alone, with this
        // table untouched, can produce NonOwnerScopedEndpoint, NonContactsNomineesEndpoint or
        // UnexpectedResponseShape.
        if (routePlans.any { it.endpoint.authScope != AuthScope.OwnerBearer }) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.NonOwnerScopedEndpoint,
                message = "Contacts/nominees routes must stay owner bearer scoped.",
            )
        }
        if (routePlans.any { it.endpoint.family != EndpointFamily.ContactsNominees }) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.NonContactsNomineesEndpoint,
                message = "Contacts/nominees routes must stay in the ContactsNominees endpoint family.",
            )
        }
        if (routePlans.any { it.endpoint.responseShape != ResponseShape.PlainJson }) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.UnexpectedResponseShape,
                message = "Contacts/nominees controllers return raw payloads, not ApiResponse envelopes.",
            )
        }
        // The expected body kind depends on the intent and is worked out by hasUnexpectedBodyKind
        // below.
        if (routePlans.any { it.hasUnexpectedBodyKind }) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.UnexpectedBodyKind,
                message = "Contacts/nominees create/update routes use JSON, list/delete routes do not send bodies.",
            )
        }
        if (routePlans.any { it.guardrails.containsAll(requiredGuardrails).not() }) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.MissingGuardrail,
                message = "Contacts/nominees plans must preserve ownership, raw-response, and DTO-blocking guardrails.",
            )
        }
        // References come from sourceReferencesFor, and OwnerGuard.requireSelf is kept for both
        // surfaces, so while that entry exists no plan's set can be empty.
        if (routePlans.any { it.sourceReferences.isEmpty() }) {
            issues += ContactsNomineesValidationIssue(
                code = ContactsNomineesValidationCode.MissingSourceReference,
                message = "Contacts/nominees plans must carry backend source references.",
            )
        }
        // Ten checks each add at most once, so the list holds at most ten issues, in the order of
        // the checks above.
        return issues.distinct()
    }

    /**
     * Returns true if any parked entry matches; a signature that doesn't split into method and
     * path matches nothing.
     */
    fun isParkedRouteSignature(signature: String): Boolean =
        parkedRouteSignatures.any { parked ->
            matchesParkedRoute(requested = signature, parked = parked)
        }

    /**
     * Callers pass everything but the source references, which are derived from the surface, so
     * all plans of one surface share the same set.
     */
    private fun route(
        intent: ContactsNomineesRouteIntent,
        surface: ContactsNomineesSurface,
        featureId: MelreDorFeatureId,
        endpoint: EndpointSpec,
        pathParameters: Set<ContactsNomineesPathParameter>,
        bodyFields: Set<ContactsNomineesField>,
        guardrails: Set<ContactsNomineesGuardrail>,
        blockedPayloadDtos: Set<String>,
    ): ContactsNomineesRoutePlan =
        ContactsNomineesRoutePlan(
            intent = intent,
            surface = surface,
            featureId = featureId,
            endpoint = endpoint,
            pathParameters = pathParameters,
            bodyFields = bodyFields,
            guardrails = guardrails,
            sourceReferences = sourceReferencesFor(surface),
            blockedPayloads = blockedPayloadDtos,
        )

    /**
     * The match is a case-sensitive substring test on the symbol. Contacts get ContactController,
     * ContactCreateRequest, ContactUpdateRequest and OwnerGuard.requireSelf, four in all. Nominees
     * get the four Nominee symbols plus OwnerGuard.requireSelf, five in all.
     */
    private fun sourceReferencesFor(surface: ContactsNomineesSurface): Set<ContactsNomineesSourceReference> {
        val token = when (surface) {
            ContactsNomineesSurface.Contacts -> "Contact"
            ContactsNomineesSurface.Nominees -> "Nominee"
        }
        return sourceReferences.filterTo(mutableSetOf()) { reference ->
            reference.symbol.contains(token) || reference.symbol == "OwnerGuard.requireSelf"
        }
    }

    /**
     * The when has no else branch, so a new intent won't compile until it is placed in one of
     * these groups.
     */
    private val ContactsNomineesRoutePlan.hasUnexpectedBodyKind: Boolean
        get() = when (intent) {
            // Create and update intents must declare a JSON body; the list and delete group below
            // must declare none.
            ContactsNomineesRouteIntent.CreateContact,
            ContactsNomineesRouteIntent.UpdateContact,
            ContactsNomineesRouteIntent.CreateNominee,
            ContactsNomineesRouteIntent.UpdateNominee,
            -> endpoint.bodyKind != BodyKind.Json

            ContactsNomineesRouteIntent.ListContacts,
            ContactsNomineesRouteIntent.DeleteContact,
            ContactsNomineesRouteIntent.ListNominees,
            ContactsNomineesRouteIntent.DeleteNominee,
            -> endpoint.bodyKind != BodyKind.None
        }

    /**
     * Each rule adds its own issue, so one draft can yield several, in this order. Lengths are
     * measured after trimming, so surrounding spaces don't count toward maxLength. Every field
     * used here must declare a maxLength, or the !! throws NullPointerException.
     */
    private fun validatePersonFields(
        name: String,
        relationship: String,
        phone: String,
        email: String?,
    ): List<ContactsNomineesDraftIssue> =
        buildList {
            // A null email becomes an empty string, which passes both email checks, so the email
            // is optional.
            val trimmedEmail = email?.trim().orEmpty()
            // A whitespace-only name gives BlankName; its trimmed length is 0, so it can't also be
            // NameTooLong.
            if (name.isBlank()) add(ContactsNomineesDraftIssue.BlankName)
            if (name.trim().length > ContactsNomineesField.Name.maxLength!!) add(ContactsNomineesDraftIssue.NameTooLong)
            if (relationship.isBlank()) add(ContactsNomineesDraftIssue.BlankRelationship)
            if (relationship.trim().length > ContactsNomineesField.Relationship.maxLength!!) {
                add(ContactsNomineesDraftIssue.RelationshipTooLong)
            }
            if (phone.isBlank()) add(ContactsNomineesDraftIssue.BlankPhone)
            if (phone.trim().length > ContactsNomineesField.Phone.maxLength!!) add(ContactsNomineesDraftIssue.PhoneTooLong)
            if (trimmedEmail.length > ContactsNomineesField.Email.maxLength!!) add(ContactsNomineesDraftIssue.EmailTooLong)
            if (trimmedEmail.isNotEmpty() && SimpleEmailPattern.matches(trimmedEmail).not()) {
                add(ContactsNomineesDraftIssue.InvalidEmailShape)
            }
        }

    /**
     * Trimming first lets " id " through. The blank and slash checks give specific messages, and
     * UUID.fromString then throws IllegalArgumentException for other non-UUID text. toString
     * returns lowercase hex, so "123E4567-E89B-12D3-A456-426614174000" comes back lowercased.
     */
    private fun ownerUserId(userId: String): String {
        val normalized = userId.trim()
        if (normalized.isBlank()) throw IllegalArgumentException("Owner user id cannot be blank.")
        if (normalized.contains('/')) throw IllegalArgumentException("Owner user id cannot contain path separators.")
        return UUID.fromString(normalized).toString()
    }

    /**
     * The id is returned unchanged; the label only names which id failed in the exception message.
     */
    private fun positiveServerId(
        label: String,
        id: Long,
    ): Long {
        if (id <= 0L) throw IllegalArgumentException("$label must be a positive server Long id.")
        return id
    }

    // A parked path ending in "/**" matches its prefix itself and everything below it.
    private fun matchesParkedRoute(
        requested: String,
        parked: String,
    ): Boolean {
        // If either side fails to split there is no match, so a malformed parked entry is
        // effectively ignored.
        val requestedSignature = splitRouteSignature(requested) ?: return false
        val parkedSignature = splitRouteSignature(parked) ?: return false
        // splitRouteSignature uppercases both methods, so "get /x" and "GET /x" compare equal,
        // while paths stay case-sensitive.
        val methodMatches = parkedSignature.method == "ALL" || parkedSignature.method == requestedSignature.method
        val pathMatches = if (parkedSignature.path.endsWith("/**")) {
            val prefix = parkedSignature.path.removeSuffix("/**")
            requestedSignature.path == prefix || requestedSignature.path.startsWith("$prefix/")
        } else {
            parkedSignature.path == requestedSignature.path
        }
        return methodMatches && pathMatches
    }

    private fun splitRouteSignature(signature: String): RouteSignature? {
        val separatorIndex = signature.indexOf(' ')
        // The split is at the first space. No space, a leading space at index 0, or a trailing
        // space with nothing after it gives null. Everything after the first space, further spaces
        // included, becomes the path.
        if (separatorIndex <= 0 || separatorIndex == signature.lastIndex) return null
        return RouteSignature(
            method = signature.substring(0, separatorIndex).uppercase(),
            path = signature.substring(separatorIndex + 1),
        )
    }

    private data class RouteSignature(
        val method: String,
        val path: String,
    )

    /**
     * It is declared last but only read inside validatePersonFields, which runs after the object
     * is initialized, so its position doesn't affect initialization order.
     */
    private val SimpleEmailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
}
