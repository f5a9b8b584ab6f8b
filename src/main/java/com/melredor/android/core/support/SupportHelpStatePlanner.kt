/*
 * Keeps the state of a support and help screen in immutable snapshots. Each routed action starts
 * with a begin function, which validates it and marks it in flight. It ends with a complete or
 * fail function, which removes it from the in-flight set and clears or sets error copy. Any
 * validation issue blocks the action and leaves the snapshot unchanged except for error copy taken
 * from the first issue. Action plans link each action to an endpoint and query keys from the
 * SupportHelpMetadata route plans, and validateContract checks those plans against the feature
 * catalog. Error text goes through Redactor and then a local regex pass before anyone sees it.
 */
package com.melredor.android.core.support

import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor
import java.io.IOException
import java.util.LinkedHashSet
import java.util.UUID

object SupportHelpStatePlanner {
    const val MetadataBacklogId = "AND-SUP-001A"
    const val BacklogId = "AND-SUP-001B"
    const val GenericFailureMessage = "Support request failed"

    /**
     * Only validateContract reads these features, to check that neither one allows payload DTOs.
     */
    val featureIds: Set<MelreDorFeatureId> = setOf(
        MelreDorFeatureId.SUPPORT_CENTER,
        MelreDorFeatureId.HELP_CENTER,
    )
    val excludedFeatureIds: Set<MelreDorFeatureId> = setOf(
        MelreDorFeatureId.SUPPORT_CHAT,
        MelreDorFeatureId.GENERIC_CHAT,
    )
    /**
     * Built when the object initialises, so a missing route plan for any intent makes actionPlan
     * throw at that point, not on first use.
     */
    val actionPlans: List<SupportHelpActionPlan> = listOf(
        actionPlan(SupportHelpAction.RefreshContactConfig, SupportHelpRouteIntent.ContactConfig),
        actionPlan(SupportHelpAction.RefreshSystemStatus, SupportHelpRouteIntent.SystemStatus),
        actionPlan(SupportHelpAction.LoadFaqList, SupportHelpRouteIntent.FaqList),
        actionPlan(SupportHelpAction.SearchFaqs, SupportHelpRouteIntent.FaqSearch),
        actionPlan(SupportHelpAction.LoadFaqDetail, SupportHelpRouteIntent.FaqDetail, setOf(FaqIdPathParameter)),
        actionPlan(SupportHelpAction.MarkFaqHelpful, SupportHelpRouteIntent.MarkFaqHelpful, setOf(FaqIdPathParameter)),
        actionPlan(SupportHelpAction.MarkFaqNotHelpful, SupportHelpRouteIntent.MarkFaqNotHelpful, setOf(FaqIdPathParameter)),
    )
    /**
     * Adds to the metadata set. validateContract expects ticketId, conversationId, message and
     * attachmentUrl to be present too, so they must come from SupportHelpMetadata, or
     * MissingSensitiveRedaction is reported. The top-level key set below is derived from this
     * field.
     */
    val sensitiveResponseFields: Set<String> = SupportHelpMetadata.sensitiveResponseFields + setOf(
        "appVersion",
        "availability",
        "backendMessage",
        "businessHours",
        "category",
        "contactUrl",
        "deviceInfo",
        "errorMessage",
        "osVersion",
        "phoneNumber",
        "primaryPhone",
        "q",
        "question",
        "query",
        "searchQuery",
        "supportEmail",
        "tags",
        "timezone",
        "whatsappNumber",
        "whatsappTemplate",
    )

    /**
     * The only path parameter name in use; the three FAQ-id actions share it.
     */
    private const val FaqIdPathParameter = "faqId"

    /**
     * Leaves out in-flight actions and actions with no plan, but does not check parked routes or
     * FAQ ids, so a listed action can still be blocked by validateAction. The linked set keeps the
     * order of routedActions.
     */
    fun availableActions(snapshot: SupportHelpSnapshot): Set<SupportHelpAction> =
        if (!snapshot.hasOwnerSession) {
            emptySet()
        } else {
            SupportHelpAction.routedActions.filterTo(linkedSetOf()) { action ->
                action !in snapshot.inFlightActions && actionPlanFor(action) != null
            }
        }

    fun beginContactConfigRefresh(snapshot: SupportHelpSnapshot): SupportHelpActionResult =
        beginRoutedAction(snapshot, SupportHelpAction.RefreshContactConfig)

    /**
     * Does not check that the refresh was in flight. Removing an absent action is a no-op, so a
     * late or repeated completion still stores the config.
     */
    fun completeContactConfig(
        snapshot: SupportHelpSnapshot,
        config: SupportHelpContactConfigSummary,
    ): SupportHelpSnapshot = snapshot.copy(
        contactConfig = config,
        inFlightActions = snapshot.inFlightActions - SupportHelpAction.RefreshContactConfig,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    fun beginSystemStatusRefresh(snapshot: SupportHelpSnapshot): SupportHelpActionResult =
        beginRoutedAction(snapshot, SupportHelpAction.RefreshSystemStatus)

    fun completeSystemStatus(
        snapshot: SupportHelpSnapshot,
        status: SupportHelpSystemStatusSummary,
    ): SupportHelpSnapshot = snapshot.copy(
        systemStatus = status,
        inFlightActions = snapshot.inFlightActions - SupportHelpAction.RefreshSystemStatus,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    /**
     * A successful begin replaces snapshot.faqQuery with the category query; a blocked one leaves
     * the old query in place.
     */
    fun beginFaqList(
        snapshot: SupportHelpSnapshot,
        category: String? = null,
    ): SupportHelpActionResult {
        val query = SupportHelpFaqQuery.forCategory(category)
        return beginRoutedAction(
            snapshot = snapshot,
            action = SupportHelpAction.LoadFaqList,
            query = query,
        )
    }

    /**
     * Turning off usingLocalFallback makes the server list take the place of any fallback list
     * being shown.
     */
    fun completeFaqList(
        snapshot: SupportHelpSnapshot,
        faqs: List<SupportHelpFaqSummary>,
    ): SupportHelpSnapshot = snapshot.copy(
        faqs = faqs,
        usingLocalFallback = false,
        inFlightActions = snapshot.inFlightActions - SupportHelpAction.LoadFaqList,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    fun beginFaqSearch(
        snapshot: SupportHelpSnapshot,
        query: String,
    ): SupportHelpActionResult {
        // The query is checked here because beginRoutedAction validates without a search query,
        // which for SearchFaqs would always add MissingSearchQuery.
        val issues = validateAction(snapshot, SupportHelpAction.SearchFaqs, searchQuery = query)
        if (issues.isNotEmpty()) {
            return blockedResult(snapshot, issues)
        }
        // Passing the already empty issue list stops beginRoutedAction from validating again and
        // flagging the query as missing.
        return beginRoutedAction(
            snapshot = snapshot,
            action = SupportHelpAction.SearchFaqs,
            query = SupportHelpFaqQuery.forSearch(query),
            prevalidatedIssues = issues,
        )
    }

    fun completeFaqSearch(
        snapshot: SupportHelpSnapshot,
        faqs: List<SupportHelpFaqSummary>,
    ): SupportHelpSnapshot = snapshot.copy(
        faqs = faqs,
        usingLocalFallback = false,
        inFlightActions = snapshot.inFlightActions - SupportHelpAction.SearchFaqs,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    /**
     * The id is not trimmed here; validateAction and isSafeFaqId trim it themselves, and the id is
     * not stored.
     */
    fun beginFaqDetail(
        snapshot: SupportHelpSnapshot,
        faqId: String,
    ): SupportHelpActionResult = beginRoutedAction(snapshot, SupportHelpAction.LoadFaqDetail, faqId = faqId)

    /**
     * mergeFaq drops the old entry and appends the new one, so [a, b, c] merged with b' becomes
     * [a, c, b'] before normalized() runs.
     */
    fun completeFaqDetail(
        snapshot: SupportHelpSnapshot,
        faq: SupportHelpFaqSummary,
    ): SupportHelpSnapshot = snapshot.copy(
        faqs = snapshot.orderedFaqs.mergeFaq(faq),
        selectedFaq = faq,
        inFlightActions = snapshot.inFlightActions - SupportHelpAction.LoadFaqDetail,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    /**
     * The id is trimmed once so the duplicate check and validation see the same key. Any earlier
     * feedback of either kind blocks a new one.
     */
    fun beginFeedback(
        snapshot: SupportHelpSnapshot,
        faqId: String,
        feedback: SupportHelpFaqFeedback,
    ): SupportHelpActionResult {
        val normalizedFaqId = faqId.trim()
        val action = feedback.actionFor()
        // validateAction's issues come first, so for example MissingOwnerSession decides the error
        // copy ahead of DuplicateFeedback.
        val issues = buildList {
            addAll(validateAction(snapshot, action, normalizedFaqId))
            if (normalizedFaqId in snapshot.feedbackByFaqId) {
                add(SupportHelpStateIssue.DuplicateFeedback)
            }
        }
        if (issues.isNotEmpty()) {
            return blockedResult(snapshot, issues)
        }
        return beginRoutedAction(snapshot, action, normalizedFaqId, prevalidatedIssues = issues)
    }

    /**
     * Throws IllegalArgumentException for an unsafe id or a summary whose id differs from the
     * trimmed id. Feedback is stored under the trimmed id and replaces any earlier entry.
     */
    fun completeFeedback(
        snapshot: SupportHelpSnapshot,
        faqId: String,
        feedback: SupportHelpFaqFeedback,
        updatedFaq: SupportHelpFaqSummary? = null,
    ): SupportHelpSnapshot {
        require(isSafeFaqId(faqId)) { "FAQ feedback id must be a safe backend path segment." }
        require(updatedFaq == null || updatedFaq.faqId == faqId.trim()) {
            "Updated FAQ feedback summary must match the acknowledged FAQ id."
        }
        val action = feedback.actionFor()
        // When a summary is given, it replaces selectedFaq even if another FAQ was selected;
        // without one, the list and selection stay as they are.
        return snapshot.copy(
            faqs = updatedFaq?.let { snapshot.orderedFaqs.mergeFaq(it) } ?: snapshot.orderedFaqs,
            selectedFaq = updatedFaq ?: snapshot.selectedFaq,
            inFlightActions = snapshot.inFlightActions - action,
            feedbackByFaqId = snapshot.feedbackByFaqId + (faqId.trim() to feedback),
            errorCopyKey = null,
            errorMessage = null,
        ).normalized()
    }

    /**
     * safeErrorMessage maps null to GenericFailureMessage, so unlike showLocalFallback this always
     * sets an error message.
     */
    fun failAction(
        snapshot: SupportHelpSnapshot,
        action: SupportHelpAction,
        rawMessage: String? = null,
        errorCopyKey: SupportHelpErrorCopyKey = SupportHelpErrorCopyKey.RequestFailed,
    ): SupportHelpSnapshot = snapshot.copy(
        inFlightActions = snapshot.inFlightActions - action,
        errorCopyKey = errorCopyKey,
        errorMessage = safeErrorMessage(rawMessage),
    ).normalized()

    /**
     * This clears every in-flight action, not just one. Error copy is set only when a raw message
     * is given, so a null message shows the fallback list with no error. orderedFaqs stays as it
     * is, and the fallback copies are flagged with isLocalFallback.
     */
    fun showLocalFallback(
        snapshot: SupportHelpSnapshot,
        faqs: List<SupportHelpFaqSummary>,
        rawMessage: String? = null,
    ): SupportHelpSnapshot = snapshot.copy(
        localFallbackFaqs = faqs.map { it.copy(isLocalFallback = true) },
        usingLocalFallback = true,
        inFlightActions = emptySet(),
        errorCopyKey = rawMessage?.let { SupportHelpErrorCopyKey.RequestFailed },
        errorMessage = rawMessage?.let { safeErrorMessage(it) },
    ).normalized()

    fun dismissError(snapshot: SupportHelpSnapshot): SupportHelpSnapshot = snapshot.copy(
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    /**
     * Every field except hasOwnerSession takes the SupportHelpSnapshot default, and the result
     * skips normalized().
     */
    fun clearForSessionChange(hasOwnerSession: Boolean = false): SupportHelpSnapshot =
        SupportHelpSnapshot(hasOwnerSession = hasOwnerSession)

    /**
     * The three FAQ-id actions need an id that requireFaqId accepts, or it throws
     * IllegalArgumentException. Local-only actions throw IllegalStateException through error().
     */
    fun endpointFor(
        action: SupportHelpAction,
        faqId: String? = null,
    ): EndpointSpec {
        val normalizedFaqId = faqId?.trim()
        return when (action) {
            SupportHelpAction.RefreshContactConfig -> MelreDorEndpointCatalog.SupportHelp.contact
            SupportHelpAction.RefreshSystemStatus -> MelreDorEndpointCatalog.SupportHelp.systemStatus
            SupportHelpAction.LoadFaqList -> MelreDorEndpointCatalog.SupportHelp.faqList
            SupportHelpAction.SearchFaqs -> MelreDorEndpointCatalog.SupportHelp.faqSearch
            SupportHelpAction.LoadFaqDetail -> MelreDorEndpointCatalog.SupportHelp.faqDetail(
                requireFaqId(normalizedFaqId),
            )
            SupportHelpAction.MarkFaqHelpful -> MelreDorEndpointCatalog.SupportHelp.markFaqHelpful(
                requireFaqId(normalizedFaqId),
            )
            SupportHelpAction.MarkFaqNotHelpful -> MelreDorEndpointCatalog.SupportHelp.markFaqNotHelpful(
                requireFaqId(normalizedFaqId),
            )
            SupportHelpAction.ShowLocalFallback,
            SupportHelpAction.DismissError,
            SupportHelpAction.ClearForSessionChange,
            -> error("$action is local-only and has no support/help endpoint.")
        }
    }

    /**
     * Only the list and search actions turn the query into parameters; every other action gets an
     * empty map.
     */
    fun queryParametersFor(
        action: SupportHelpAction,
        query: SupportHelpFaqQuery,
    ): Map<String, String> = when (action) {
        SupportHelpAction.LoadFaqList -> query.listQueryParameters()
        SupportHelpAction.SearchFaqs -> query.searchQueryParameters()
        else -> emptyMap()
    }

    /**
     * Returns intents in the order email, phone, WhatsApp, and adds each one only when its backend
     * value is non-null. A null config gives an empty list.
     */
    @Throws(IOException::class)
    fun contactIntentPlans(config: SupportHelpContactConfigSummary?): List<SupportHelpContactIntentPlan> {
        if (config == null) {
            return emptyList()
        }
        return buildList {
            config.backendEmail?.let { add(SupportHelpContactIntentPlan(SupportHelpContactIntent.Email, it)) }
            config.backendPrimaryPhone?.let { add(SupportHelpContactIntentPlan(SupportHelpContactIntent.Phone, it)) }
            config.backendWhatsAppDigits?.let { digits ->
                add(
                    SupportHelpContactIntentPlan(
                        intent = SupportHelpContactIntent.WhatsApp,
                        target = digits,
                        prefillTemplate = config.whatsappTemplate?.trim()?.takeIf { it.isNotEmpty() },
                    ),
                )
            }
        }
    }

    /**
     * Collects every issue rather than stopping at the first one. The order matters because
     * blockedResult shows copy for the first issue: no session plus in flight gives
     * OwnerSessionRequired.
     */
    fun validateAction(
        snapshot: SupportHelpSnapshot,
        action: SupportHelpAction,
        faqId: String? = null,
        searchQuery: String? = null,
    ): List<SupportHelpStateIssue> {
        // Local-only actions are never blocked.
        if (!action.isRouted) {
            return emptyList()
        }
        val plan = actionPlanFor(action)
        return buildList {
            if (!snapshot.hasOwnerSession) {
                add(SupportHelpStateIssue.MissingOwnerSession)
            }
            if (action in snapshot.inFlightActions) {
                add(SupportHelpStateIssue.ActionAlreadyInFlight)
            }
            if (plan == null) {
                add(SupportHelpStateIssue.MissingRoutePlan)
            } else if (SupportHelpMetadata.isParkedRoute(plan.endpoint.path)) {
                add(SupportHelpStateIssue.ParkedByContract)
            }
            // A query made only of whitespace counts as missing.
            if (action == SupportHelpAction.SearchFaqs && searchQuery?.trim().isNullOrEmpty()) {
                add(SupportHelpStateIssue.MissingSearchQuery)
            }
            if (action in FaqIdActions) {
                when {
                    // A blank id reports MissingFaqId alone; "abc" reports UnsafeFaqId because it
                    // is not a UUID.
                    faqId?.trim().isNullOrEmpty() -> add(SupportHelpStateIssue.MissingFaqId)
                    !isSafeFaqId(faqId ?: "") -> add(SupportHelpStateIssue.UnsafeFaqId)
                }
            }
        }.distinct()
    }

    // Redacts the raw message and falls back to the generic copy when nothing readable is left.
    fun safeErrorMessage(rawMessage: String?): String = Redactor.redactText(rawMessage)
        ?.let { it.redactSupportHelpFields() }
        ?.trim()
        ?.takeIf { it.isNotBlank() }
        ?: GenericFailureMessage

    /**
     * An empty set means the plans, metadata and feature catalog agree. WrongEndpointFamily can
     * come from either the plan check or the feature check, and the set keeps a single copy.
     */
    fun validateContract(): Set<SupportHelpStateValidationCode> = buildSet {
        val supportFeature = MelreDorFeatureCatalog.requireFeature(MelreDorFeatureId.SUPPORT_CENTER)
        val helpFeature = MelreDorFeatureCatalog.requireFeature(MelreDorFeatureId.HELP_CENTER)

        if (SupportHelpMetadata.validationIssues().isNotEmpty()) {
            add(SupportHelpStateValidationCode.MetadataValidationIssue)
        }
        // Set equality ignores order, so both a missing plan and an extra plan are reported, but a
        // repeated plan for the same action is not.
        if (actionPlans.mapTo(linkedSetOf()) { it.action } != SupportHelpAction.routedActions) {
            add(SupportHelpStateValidationCode.MissingRoutePlan)
        }
        if (actionPlans.any { it.endpoint.family != EndpointFamily.SupportHelp }) {
            add(SupportHelpStateValidationCode.WrongEndpointFamily)
        }
        if (actionPlans.any { it.endpoint.responseShape != ResponseShape.ApiEnvelope }) {
            add(SupportHelpStateValidationCode.WrongResponseShape)
        }
        if (actionPlans.any { it.endpoint.authScope != AuthScope.OwnerBearer }) {
            add(SupportHelpStateValidationCode.MissingOwnerBearer)
        }
        if (actionPlans.any { it.endpoint.bodyKind != BodyKind.None }) {
            add(SupportHelpStateValidationCode.BodyDtosAllowed)
        }
        // Every query wire name in every plan must be on the metadata allow-list.
        if (actionPlans.any { it.queryParameters.any { name -> name !in SupportHelpMetadata.allowedQueryParameters } }) {
            add(SupportHelpStateValidationCode.UnsafeQueryParameterAllowed)
        }
        if (actionPlans.any { it.endpoint.path in SupportHelpMetadata.parkedCustomerRoutes }) {
            add(SupportHelpStateValidationCode.ParkedCustomerRouteMapped)
        }
        if (actionPlans.any { it.endpoint.path in SupportHelpMetadata.parkedNonCustomerRoutes }) {
            add(SupportHelpStateValidationCode.ParkedNonCustomerRouteMapped)
        }
        if (featureIds.any { MelreDorFeatureCatalog.requireFeature(it).contractReadiness.allowsPayloadDtos }) {
            add(SupportHelpStateValidationCode.FeatureAllowsPayloadDtos)
        }
        if (
            supportFeature.endpointFamilies.none { it == EndpointFamily.SupportHelp } ||
            helpFeature.endpointFamilies.none { it == EndpointFamily.SupportHelp }
        ) {
            add(SupportHelpStateValidationCode.WrongEndpointFamily)
        }
        if (
            AuthScope.Unauthenticated in supportFeature.sessionScopes ||
            AuthScope.Unauthenticated in helpFeature.sessionScopes
        ) {
            add(SupportHelpStateValidationCode.FeatureAssumesUnauthenticatedFaq)
        }
        if (
            !sensitiveResponseFields.containsAll(
                setOf(
                    "supportEmail",
                    "primaryPhone",
                    "whatsappNumber",
                    "q",
                    "query",
                    "ticketId",
                    "conversationId",
                    "message",
                    "attachmentUrl",
                    "errorMessage",
                ),
            )
        ) {
            add(SupportHelpStateValidationCode.MissingSensitiveRedaction)
        }
    }

    /**
     * By default the query is the snapshot's current one, so actions other than list and search
     * keep it. A non-null prevalidatedIssues is used as given and not checked again.
     */
    private fun beginRoutedAction(
        snapshot: SupportHelpSnapshot,
        action: SupportHelpAction,
        faqId: String? = null,
        query: SupportHelpFaqQuery = snapshot.faqQuery,
        prevalidatedIssues: List<SupportHelpStateIssue>? = null,
    ): SupportHelpActionResult {
        val issues = prevalidatedIssues ?: validateAction(snapshot, action, faqId)
        if (issues.isNotEmpty()) {
            return blockedResult(snapshot, issues)
        }
        // On success the action joins the in-flight set, which blocks it from starting again until
        // a complete or fail removes it.
        return SupportHelpActionResult(
            snapshot = snapshot.copy(
                faqQuery = query,
                usingLocalFallback = false,
                inFlightActions = snapshot.inFlightActions + action,
                errorCopyKey = null,
                errorMessage = null,
            ).normalized(),
        )
    }

    // The first issue decides which error copy the blocked snapshot shows.
    private fun blockedResult(
        snapshot: SupportHelpSnapshot,
        issues: List<SupportHelpStateIssue>,
    ): SupportHelpActionResult = SupportHelpActionResult(
        snapshot = snapshot.copy(
            errorCopyKey = errorCopyFor(issues.first()),
            errorMessage = null,
        ).normalized(),
        issues = issues,
    )

    /**
     * Linear search; if two plans shared an action, only the first would be used.
     */
    private fun actionPlanFor(action: SupportHelpAction): SupportHelpActionPlan? =
        actionPlans.firstOrNull { it.action == action }

    /**
     * The three contract-style issues share one copy key, so the user cannot tell them apart.
     */
    private fun errorCopyFor(issue: SupportHelpStateIssue): SupportHelpErrorCopyKey = when (issue) {
        SupportHelpStateIssue.MissingOwnerSession -> SupportHelpErrorCopyKey.OwnerSessionRequired
        SupportHelpStateIssue.ActionAlreadyInFlight -> SupportHelpErrorCopyKey.RequestInFlight
        SupportHelpStateIssue.MissingRoutePlan,
        SupportHelpStateIssue.ParkedByContract,
        SupportHelpStateIssue.UnsafeFaqId,
        -> SupportHelpErrorCopyKey.ContractBlocked
        SupportHelpStateIssue.MissingFaqId -> SupportHelpErrorCopyKey.MissingFaqId
        SupportHelpStateIssue.MissingSearchQuery -> SupportHelpErrorCopyKey.MissingSearchQuery
        SupportHelpStateIssue.DuplicateFeedback -> SupportHelpErrorCopyKey.FeedbackAlreadyRecorded
    }

    private fun SupportHelpFaqFeedback.actionFor(): SupportHelpAction = when (this) {
        SupportHelpFaqFeedback.Helpful -> SupportHelpAction.MarkFaqHelpful
        SupportHelpFaqFeedback.NotHelpful -> SupportHelpAction.MarkFaqNotHelpful
    }

    /**
     * first throws NoSuchElementException when no route plan has the intent. The linked set keeps
     * the route plan's query key order.
     */
    private fun actionPlan(
        action: SupportHelpAction,
        routeIntent: SupportHelpRouteIntent,
        pathParameters: Set<String> = emptySet(),
    ): SupportHelpActionPlan {
        val routePlan = SupportHelpMetadata.routePlans.first { it.intent == routeIntent }
        return SupportHelpActionPlan(
            action = action,
            routeIntent = routeIntent,
            endpoint = routePlan.endpoint,
            queryParameters = routePlan.queryKeys.mapTo(linkedSetOf()) { it.wireName },
            pathParameters = pathParameters,
        )
    }

    /**
     * The only actions for which validateAction checks the FAQ id.
     */
    private val FaqIdActions: Set<SupportHelpAction> = setOf(
        SupportHelpAction.LoadFaqDetail,
        SupportHelpAction.MarkFaqHelpful,
        SupportHelpAction.MarkFaqNotHelpful,
    )
}

/**
 * Keys are stored with every non-letter, non-digit character removed and then lowercased, so
 * "whatsapp_number" and "whatsappNumber" both match "whatsappnumber".
 */
private val supportHelpSensitiveKeys =
    SupportHelpStatePlanner.sensitiveResponseFields
        .mapTo(LinkedHashSet()) { it.filter(Char::isLetterOrDigit).lowercase() }

/**
 * Matches only quoted string values, allowing escaped characters inside, so numeric or object
 * values are not masked by this pattern.
 */
private val supportHelpJsonFieldPattern =
    Regex("\"([A-Za-z][A-Za-z0-9_.-]*)\"\\s*:\\s*\"(?:[^\"\\\\]|\\\\.)*\"")
/**
 * A value ends at &, comma, semicolon or whitespace, and the key must start at a word boundary.
 */
private val supportHelpKeyValuePattern =
    Regex("\\b([A-Za-z][A-Za-z0-9_.-]*)=([^&,;\\s]+)")
/**
 * Only these names are matched, ignoring case. The replacement still checks the sensitive set, so
 * a name such as phone stays unchanged unless it is also a sensitive key.
 */
private val supportHelpQueryParameterPattern =
    Regex("([?&])(q|query|searchQuery|supportEmail|phone|primaryPhone|whatsappNumber)=([^&#\\s]+)", RegexOption.IGNORE_CASE)
private val supportHelpBareEmailPattern =
    Regex("\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b", RegexOption.IGNORE_CASE)
/**
 * The shortest match is 8 characters: a digit, at least six digits or separators, then a digit. So
 * "12345678" is masked, "1234567" is not, and long numeric ids are masked as well.
 */
private val supportHelpPhoneLikePattern =
    Regex("(?<!\\w)(\\+?\\d[\\d\\s().-]{6,}\\d)(?!\\w)")

/**
 * Removes every entry with the incoming id, duplicates included, and appends the incoming entry
 * last.
 */
internal fun List<SupportHelpFaqSummary>.mergeFaq(
    incoming: SupportHelpFaqSummary,
): List<SupportHelpFaqSummary> = filterNot { it.faqId == incoming.faqId } + incoming

internal fun requireFaqId(faqId: String?): String {
    // After this check, faqId is known to be non-null, so it can be trimmed without a null check.
    require(!faqId.isNullOrBlank()) { "FAQ id cannot be blank." }
    val normalized = faqId.trim()
    require(isSafeFaqId(normalized)) { "FAQ id must be a safe backend UUID path segment." }
    return normalized
}

// The id must parse as a UUID and be accepted by the FAQ detail endpoint builder.
internal fun isSafeFaqId(faqId: String): Boolean =
    runCatching {
        val normalized = faqId.trim()
        UUID.fromString(normalized)
        MelreDorEndpointCatalog.SupportHelp.faqDetail(normalized)
    }.isSuccess

/**
 * Runs in this order: JSON fields, then key=value pairs, then query parameters, then bare emails
 * and phone-like numbers for values with no key. For example, "category" : "billing" becomes
 * "category":"[REDACTED]", with the spacing removed.
 */
internal fun String.redactSupportHelpFields(): String {
    val withJsonFields = supportHelpJsonFieldPattern.replace(this) { match ->
        val key = match.groupValues[1]
        if (key.isSupportHelpSensitiveKey()) "\"$key\":\"[REDACTED]\"" else match.value
    }
    val withKeyValues = supportHelpKeyValuePattern.replace(withJsonFields) { match ->
        val key = match.groupValues[1]
        if (key.isSupportHelpSensitiveKey()) "$key=[REDACTED]" else match.value
    }
    val withQueryParams = supportHelpQueryParameterPattern.replace(withKeyValues) { match ->
        val key = match.groupValues[2]
        if (key.isSupportHelpSensitiveKey()) {
            "${match.groupValues[1]}$key=[REDACTED]"
        } else {
            match.value
        }
    }
    val withoutEmails = supportHelpBareEmailPattern.replace(withQueryParams, "[REDACTED]")
    return supportHelpPhoneLikePattern.replace(withoutEmails, "[REDACTED]")
}

/**
 * Normalises the key the same way as supportHelpSensitiveKeys, so a key matches whatever its case
 * or separators.
 */
internal fun String.isSupportHelpSensitiveKey(): Boolean =
    filter(Char::isLetterOrDigit).lowercase() in supportHelpSensitiveKeys
