/*
 * Plans an owner's audit timeline screen as pure transitions over an immutable
 * AuditTimelineSnapshot; each call returns a normalized copy that the caller feeds into the next
 * call. validateAction gates actions by owner session, in-flight set and route plan. beginRefresh
 * adds Refresh to the in-flight set, and completeRefresh, appendNextPage and failRefresh remove
 * it. Error text passes through Redactor and then redactAuditTimelineFields before it is stored,
 * while validateContract reports drift in the endpoint, query and redaction wiring as codes.
 */
package com.melredor.android.core.audit

import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.rules.signature
import com.melredor.android.core.security.Redactor

object AuditTimelineStatePlanner {

    val featureId = MelreDorFeatureId.ACTIVITY_AUDIT
    const val BacklogId = "AND-SHELL-005B"
    const val MetadataBacklogId = "AND-SHELL-005A"

    /**
     * Holds exactly one plan, for Refresh; validateContract reports MissingRoutePlan if that
     * changes.
     */
    val actionPlans: List<AuditTimelineActionPlan> = listOf(
        AuditTimelineActionPlan(
            action = AuditTimelineAction.Refresh,
            endpoint = AuditTimelineMetadata.endpoint,
            allowedQueryParameters = AuditTimelineMetadata.allowedQueryParameters,
            parkedRouteSignatures = AuditTimelineMetadata.parkedRouteSignatures,
        ),
    )

    /**
     * Same endpoint as the Refresh plan; validateContract requires it to equal
     * MelreDorEndpointCatalog.AuditTimeline.mine, with owner bearer auth, no body and plain JSON.
     */
    val routeEndpoint: EndpointSpec = AuditTimelineMetadata.endpoint

    /**
     * Names whose values redactAuditTimelineFields hides; matching ignores case and punctuation,
     * so correlation_id is also covered.
     */
    val sensitiveResponseFields: Set<String> =
        AuditTimelineMetadata.sensitiveResponseFields + setOf(
            "auditId",
            "entryId",
            "requestId",
            "correlationId",
            "userAgent",
            "network",
            "status",
            "from",
            "to",
            "format",
            "backendMessage",
            "errorMessage",
        )

    /**
     * With no owner session nothing is offered; otherwise Refresh is offered only while
     * validateAction finds no issue, so it disappears while a refresh is in flight.
     */
    fun availableActions(snapshot: AuditTimelineSnapshot): Set<AuditTimelineAction> {
        if (!snapshot.hasOwnerSession) return emptySet()

        return setOf(AuditTimelineAction.Refresh)
            .filterTo(linkedSetOf()) { validateAction(snapshot, it).isEmpty() }
    }

    fun validateAction(
        snapshot: AuditTimelineSnapshot,
        action: AuditTimelineAction,
    ): List<AuditTimelineStateIssue> = buildList {
        // Unrouted actions skip the session, in-flight and plan checks; only LoadNextPage is
        // checked, against canLoadNextServerPage.
        if (!action.isRouted) {
            if (action == AuditTimelineAction.LoadNextPage && !snapshot.canLoadNextServerPage) {
                add(AuditTimelineStateIssue.NoNextPageAvailable)
            }
            return@buildList
        }

        // Issues accumulate instead of stopping at the first, but beginRefresh turns only the
        // first into an error key.
        val plan = actionPlans.firstOrNull { it.action == action }
        if (!snapshot.hasOwnerSession) add(AuditTimelineStateIssue.MissingOwnerSession)
        if (action in snapshot.inFlightActions) add(AuditTimelineStateIssue.ActionAlreadyInFlight)
        if (plan == null) {
            add(AuditTimelineStateIssue.MissingRoutePlan)
        } else if (AuditTimelineMetadata.isParkedRouteSignature(plan.endpoint.signature)) {
            add(AuditTimelineStateIssue.ParkedByContract)
        }
    }.distinct()

    fun beginRefresh(
        snapshot: AuditTimelineSnapshot,
        query: AuditTimelineQuery = snapshot.query,
    ): AuditTimelineActionResult {
        val issues = validateAction(snapshot, AuditTimelineAction.Refresh)
        if (issues.isNotEmpty()) {
            // On failure the query and in-flight set stay as they are; for example, a second
            // beginRefresh before completion only gains RequestInFlight.
            return AuditTimelineActionResult(
                snapshot = snapshot.copy(errorKey = errorCopyFor(issues.first()), errorMessage = null).normalized(),
                issues = issues,
            )
        }

        return AuditTimelineActionResult(
            snapshot = snapshot.copy(
                query = query,
                loadState = AuditTimelineLoadState.Loading,
                usingSnapshotFallback = false,
                errorKey = null,
                errorMessage = null,
                inFlightActions = snapshot.inFlightActions + AuditTimelineAction.Refresh,
            ).normalized(),
        )
    }

    /**
     * Replaces entries and both totals outright, so a null total in the completion clears the
     * earlier one, unlike appendNextPage.
     */
    fun completeRefresh(
        snapshot: AuditTimelineSnapshot,
        completion: AuditTimelineCompletion,
    ): AuditTimelineSnapshot = snapshot.copy(
        entries = completion.entries,
        usingSnapshotFallback = false,
        totalElements = completion.totalElements,
        totalPages = completion.totalPages,
        errorKey = null,
        errorMessage = null,
        inFlightActions = snapshot.inFlightActions - AuditTimelineAction.Refresh,
    ).normalized()

    fun appendNextPage(
        snapshot: AuditTimelineSnapshot,
        completion: AuditTimelineCompletion,
    ): AuditTimelineSnapshot {
        // Must run before the copy: nextPageQuery throws IllegalArgumentException when
        // canLoadNextServerPage is false, so nothing is appended past the last page.
        val nextQuery = nextPageQuery(snapshot)
        return snapshot.copy(
            query = nextQuery,
            entries = snapshot.orderedEntries + completion.entries,
            usingSnapshotFallback = false,
            totalElements = completion.totalElements ?: snapshot.totalElements,
            totalPages = completion.totalPages ?: snapshot.totalPages,
            errorKey = null,
            errorMessage = null,
            inFlightActions = snapshot.inFlightActions - AuditTimelineAction.Refresh,
        ).normalized()
    }

    /**
     * Keeps entries and query, stores a redacted message and releases Refresh so it can be
     * retried.
     */
    fun failRefresh(
        snapshot: AuditTimelineSnapshot,
        rawMessage: String? = null,
        errorCopyKey: AuditTimelineErrorCopyKey = AuditTimelineErrorCopyKey.RequestFailed,
    ): AuditTimelineSnapshot = snapshot.copy(
        errorKey = errorCopyKey,
        errorMessage = safeErrorMessage(rawMessage),
        inFlightActions = snapshot.inFlightActions - AuditTimelineAction.Refresh,
    ).normalized()

    /**
     * Tags each local entry as fallback and clears all in-flight actions; a null rawMessage leaves
     * both error fields null.
     */
    fun showLocalFallback(
        snapshot: AuditTimelineSnapshot,
        localEntries: List<AuditTimelineEntrySummary>,
        rawMessage: String? = null,
    ): AuditTimelineSnapshot = snapshot.copy(
        localEntries = localEntries.map { it.copy(isLocalFallback = true) },
        usingSnapshotFallback = true,
        inFlightActions = emptySet(),
        errorKey = rawMessage?.let { AuditTimelineErrorCopyKey.RequestFailed },
        errorMessage = rawMessage?.let(::safeErrorMessage),
    ).normalized()

    fun dismissError(snapshot: AuditTimelineSnapshot): AuditTimelineSnapshot = snapshot.copy(
        loadState = if (snapshot.visibleEntries.isEmpty()) {
            AuditTimelineLoadState.Idle
        } else {
            snapshot.loadState
        },
        errorKey = null,
        errorMessage = null,
    ).normalized()

    fun setEventTypeFilter(
        snapshot: AuditTimelineSnapshot,
        eventType: String?,
    ): AuditTimelineSnapshot = snapshot.copy(
        query = AuditTimelineQuery(
            eventType = eventType,
            page = 0,
            size = snapshot.query.size,
        ),
        entries = emptyList(),
        totalElements = null,
        totalPages = null,
        errorKey = null,
        errorMessage = null,
    ).normalized()

    /**
     * Advances one page with the same filter and size, so page 2 becomes 3; it throws when no
     * further server page exists.
     */
    fun nextPageQuery(snapshot: AuditTimelineSnapshot): AuditTimelineQuery {
        require(snapshot.canLoadNextServerPage) { "No next audit timeline page is available." }
        return AuditTimelineQuery(
            eventType = snapshot.query.eventType,
            page = snapshot.query.page + 1,
            size = snapshot.query.size,
        )
    }

    fun queryParametersFor(snapshot: AuditTimelineSnapshot): Map<String, String> =
        snapshot.query.toQueryParameters()

    fun clearForSessionChange(hasOwnerSession: Boolean = false): AuditTimelineSnapshot =
        AuditTimelineSnapshot(hasOwnerSession = hasOwnerSession)

    /**
     * A null result from Redactor, or text that is blank after field redaction and trimming,
     * yields GenericFailureMessage.
     */
    fun safeErrorMessage(rawMessage: String?): String =
        Redactor.redactText(rawMessage)
            ?.let(::redactAuditTimelineFields)
            ?.trim()
            ?.ifBlank { GenericFailureMessage }
            ?: GenericFailureMessage

    /**
     * Collects all drift found; because the result is a set, a code raised by two checks, such as
     * MissingRoutePlan, appears once.
     */
    fun validateContract(): Set<AuditTimelineStateValidationCode> = buildSet {
        val feature = MelreDorFeatureCatalog.requireFeature(featureId)
        if (AuditTimelineMetadata.validationIssues().isNotEmpty()) {
            add(AuditTimelineStateValidationCode.MetadataValidationIssue)
        }
        if (actionPlans.size != 1 || actionPlans.singleOrNull()?.action != AuditTimelineAction.Refresh) {
            add(AuditTimelineStateValidationCode.MissingRoutePlan)
        }
        if (routeEndpoint.family != EndpointFamily.AuditTimeline) {
            add(AuditTimelineStateValidationCode.WrongEndpointFamily)
        }
        if (routeEndpoint.responseShape != ResponseShape.PlainJson) {
            add(AuditTimelineStateValidationCode.WrongResponseShape)
        }
        if (routeEndpoint.authScope != AuthScope.OwnerBearer) {
            add(AuditTimelineStateValidationCode.MissingOwnerBearer)
        }
        if (routeEndpoint.bodyKind != BodyKind.None) {
            add(AuditTimelineStateValidationCode.BodyDtosAllowed)
        }
        if (routeEndpoint != MelreDorEndpointCatalog.AuditTimeline.mine) {
            add(AuditTimelineStateValidationCode.MissingRoutePlan)
        }
        if (AuditTimelineMetadata.blockedQueryParameters.any { it in AuditTimelineMetadata.allowedQueryParameters }) {
            add(AuditTimelineStateValidationCode.UnsafeQueryParameterAllowed)
        }
        // The default query must emit only allowed parameter keys, so a new AuditTimelineQuery
        // field fails here until the metadata allows it.
        if ((AuditTimelineQuery().toQueryParameters().keys - AuditTimelineMetadata.allowedQueryParameters).isNotEmpty()) {
            add(AuditTimelineStateValidationCode.UnsafeQueryParameterAllowed)
        }
        if (actionPlans.any { AuditTimelineMetadata.isParkedRouteSignature(it.endpoint.signature) }) {
            add(AuditTimelineStateValidationCode.ParkedRouteMappedAsAction)
        }
        if (feature.contractReadiness.allowsPayloadDtos) {
            add(AuditTimelineStateValidationCode.FeatureAllowsPayloadDtos)
        }
        if (feature.endpointFamilies.none { it == EndpointFamily.AuditTimeline }) {
            add(AuditTimelineStateValidationCode.WrongEndpointFamily)
        }
        // errorMessage is added in this object; the other nine names must come from the metadata
        // set.
        if (
            !sensitiveResponseFields.containsAll(
                setOf(
                    "userId",
                    "actorId",
                    "resourceId",
                    "ipAddress",
                    "deviceId",
                    "metadata",
                    "riskScore",
                    "hash",
                    "previousHash",
                    "errorMessage",
                ),
            )
        ) {
            add(AuditTimelineStateValidationCode.MissingSensitiveRedaction)
        }
        // An allowed userId query parameter is reported as MissingOwnerSelfScope.
        if ("userId" in AuditTimelineMetadata.allowedQueryParameters) {
            add(AuditTimelineStateValidationCode.MissingOwnerSelfScope)
        }
    }

    /**
     * The when covers every issue; MissingRoutePlan and ParkedByContract share ContractBlocked, so
     * both show the same copy.
     */
    private fun errorCopyFor(issue: AuditTimelineStateIssue): AuditTimelineErrorCopyKey = when (issue) {
        AuditTimelineStateIssue.MissingOwnerSession -> AuditTimelineErrorCopyKey.OwnerSessionRequired
        AuditTimelineStateIssue.MissingRoutePlan -> AuditTimelineErrorCopyKey.ContractBlocked
        AuditTimelineStateIssue.ParkedByContract -> AuditTimelineErrorCopyKey.ContractBlocked
        AuditTimelineStateIssue.NoNextPageAvailable -> AuditTimelineErrorCopyKey.NoNextPage
        AuditTimelineStateIssue.ActionAlreadyInFlight -> AuditTimelineErrorCopyKey.RequestInFlight
    }

    const val GenericFailureMessage = "Audit timeline request failed"

}

/**
 * Rewrites the values of sensitive audit fields, as JSON string pairs or key=value text, to
 * [REDACTED]. Keys are compared by their letters and digits only, case-insensitively.
 */
internal fun redactAuditTimelineFields(text: String): String {
    // JSON pairs are rewritten first, and the whitespace around the colon is dropped: "user_id" :
    // "42" becomes "user_id":"[REDACTED]". Only quoted string values match.
    val redactedJson = AuditTimelineJsonFieldPattern.replace(text) { match ->
        val field = match.groupValues[1]
        if (field.isAuditTimelineSensitiveKey()) "\"$field\":\"[REDACTED]\"" else match.value
    }
    return AuditTimelineKeyValuePattern.replace(redactedJson) { match ->
        val field = match.groupValues[1]
        if (field.isAuditTimelineSensitiveKey()) "$field=[REDACTED]" else match.value
    }
}

/**
 * Removes every character that is not a letter or digit, then lowercases, so Correlation-ID
 * becomes correlationid.
 */
private fun String.isAuditTimelineSensitiveKey(): Boolean =
    filter { it.isLetterOrDigit() }.lowercase() in AuditTimelineSensitiveKeys

private val AuditTimelineSensitiveKeys: Set<String> =
    AuditTimelineStatePlanner.sensitiveResponseFields
        .mapTo(mutableSetOf()) { field -> field.filter { it.isLetterOrDigit() }.lowercase() }

/**
 * Group 1 is a key that starts with a letter; the value is a double-quoted string that may contain
 * backslash escapes.
 */
private val AuditTimelineJsonFieldPattern =
    Regex("""\"([A-Za-z][A-Za-z0-9_.-]*)\"\s*:\s*\"(?:[^\"\\]|\\.)*\"""")

private val AuditTimelineKeyValuePattern =
    Regex("""\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\s]+)""")
