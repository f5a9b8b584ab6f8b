/*
 * Plans client-side state for data export and account deletion requests as pure transitions over
 * an immutable DataRightsSnapshot. A begin call validates an action and returns either the
 * snapshot with the action added to inFlightActions and errors cleared, or an unchanged in-flight
 * set with an error copy key and the full issue list. The matching complete or fail call then
 * removes that action again. Each routed action is tied to an endpoint, path names and query names
 * through action plans built from DataRightsMetadata routes, which validateContract cross-checks.
 * Failure text passes through Redactor and a field redactor before it is stored.
 */
package com.melredor.android.core.privacy

import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.continuity.isUuid
import com.melredor.android.core.security.Redactor

/**
 * Holds only read-only sets and lists, so each transition returns a new normalized snapshot and
 * the caller must keep the returned value for the next call.
 */
object DataRightsStatePlanner {
    const val BacklogId = "AND-PRV-001B"

    const val MetadataBacklogId = "AND-PRV-001A"
    const val GenericFailureMessage = "Data rights request failed"

    /**
     * Read only by validateContract, which checks that neither feature's contract readiness allows
     * payload DTOs.
     */
    val featureIds: Set<MelreDorFeatureId> = setOf(
        MelreDorFeatureId.DATA_EXPORT,
        MelreDorFeatureId.ACCOUNT_DELETION,
    )

    /**
     * Built eagerly when the object initializes, one plan per routed action. actionPlanFor takes
     * the first match, so a duplicate action here would be shadowed by the earlier entry.
     */
    val actionPlans: List<DataRightsActionPlan> = listOf(
        actionPlan(
            action = DataRightsAction.RequestDataExport,
            routeIntent = DataRightsRouteIntent.RequestDataExport,
        ),
        actionPlan(
            action = DataRightsAction.CheckDataExportStatus,
            routeIntent = DataRightsRouteIntent.CheckDataExportStatus,
        ),
        actionPlan(
            action = DataRightsAction.RequestAccountDeletion,
            routeIntent = DataRightsRouteIntent.RequestAccountDeletion,
        ),
        actionPlan(
            action = DataRightsAction.CheckAccountDeletionStatus,
            routeIntent = DataRightsRouteIntent.CheckAccountDeletionStatus,
        ),
        actionPlan(
            action = DataRightsAction.CancelAccountDeletion,
            routeIntent = DataRightsRouteIntent.CancelAccountDeletion,
        ),
    )

    /**
     * Also feeds DataRightsSensitiveKeys, where each name is reduced to lowercase letters and
     * digits, so "exportUrl" also matches keys such as "export_url" or "EXPORT-URL".
     */
    val sensitiveResponseFields: Set<String> = DataRightsMetadata.sensitiveResponseFields + setOf(
        "backendMessage",
        "cancellationMessage",
        "cancellationReason",
        "error",
        "errorMessage",
        "exportId",
        "exportUrl",
        "downloadUrl",
        "format",
        "presignedUrl",
        "reason",
        "requestedBy",
        "requestId",
        "userId",
    )

    /**
     * validateContract flags any action plan whose query parameter names go beyond these two wire
     * names.
     */
    private val AllowedQueryParameters = setOf(
        DataRightsQueryParameter.Format.wireName,
        DataRightsQueryParameter.Reason.wireName,
    )
    /**
     * The minimum set that validateContract requires sensitiveResponseFields to contain, together
     * with the metadata's own sensitive fields.
     */
    private val RequiredSensitiveFields = setOf(
        "exportUrl",
        "downloadUrl",
        "presignedUrl",
        "reason",
        "cancellationReason",
        "errorMessage",
        "backendMessage",
    )

    fun availableActions(snapshot: DataRightsSnapshot): Set<DataRightsAction> {
        // Without a session and an owner id, nothing is offered, so the per-action validation
        // below never runs for a signed-out state.
        if (!snapshot.hasOwnerSession || snapshot.normalizedOwnerUserId == null) return emptySet()

        // Actions already in flight are excluded, which prevents duplicate submissions. Validation
        // uses the snapshot's selected export id and requested format. Deletion confirmation is
        // collected when the request begins, so its issues do not hide the action here.
        return DataRightsAction.routedActions
            .filter { action ->
                action !in snapshot.inFlightActions &&
                    validateAction(snapshot, action).all {
                        // all is true for an empty list, so an action with no issues passes. For
                        // example, RequestAccountDeletion with no confirmation yields only these
                        // two issues and stays available, while CheckDataExportStatus with no
                        // selected export id yields MissingExportId and is dropped.
                        it == DataRightsStateIssue.MissingDeletionConfirmation ||
                            it == DataRightsStateIssue.MissingStepUpOrMasterPassword
                    }
            }
            .toSet()
    }

    fun beginDataExportRequest(
        snapshot: DataRightsSnapshot,
        format: DataExportFormat = DataExportFormat.JSON,
    ): DataRightsActionResult {
        // The format is validated from the argument rather than from
        // snapshot.requestedExportFormat. The snapshot only records it after validation succeeds.
        val issues = validateAction(
            snapshot = snapshot,
            action = DataRightsAction.RequestDataExport,
            exportFormat = format,
        )
        if (issues.isNotEmpty()) return blockedResult(snapshot, issues)

        return DataRightsActionResult(
            snapshot = snapshot.copy(
                requestedExportFormat = format,
                inFlightActions = snapshot.inFlightActions + DataRightsAction.RequestDataExport,
                errorCopyKey = null,
                errorMessage = null,
            ).normalized(),
        )
    }

    /**
     * Storing the response's export id makes it the default for the next
     * beginDataExportStatusRefresh. Removing an action that is not in flight leaves the set
     * unchanged.
     */
    fun completeDataExportRequest(
        snapshot: DataRightsSnapshot,
        export: DataRightsExportSummary,
    ): DataRightsSnapshot {
        return snapshot.copy(
            selectedExportId = export.normalizedExportId,
            currentExport = export,
            inFlightActions = snapshot.inFlightActions - DataRightsAction.RequestDataExport,
            errorCopyKey = null,
            errorMessage = null,
        ).normalized()
    }

    /**
     * Passing a different exportId validates that id, and on success stores it trimmed as the
     * selected export.
     */
    fun beginDataExportStatusRefresh(
        snapshot: DataRightsSnapshot,
        exportId: String? = snapshot.normalizedSelectedExportId,
    ): DataRightsActionResult = beginRoutedAction(
        snapshot = snapshot,
        action = DataRightsAction.CheckDataExportStatus,
        exportId = exportId,
    )

    /**
     * Replaces both currentExport and selectedExportId with the refreshed summary, even if it
     * names a different export than the one that was selected.
     */
    fun completeDataExportStatus(
        snapshot: DataRightsSnapshot,
        export: DataRightsExportSummary,
    ): DataRightsSnapshot {
        return snapshot.copy(
            selectedExportId = export.normalizedExportId,
            currentExport = export,
            inFlightActions = snapshot.inFlightActions - DataRightsAction.CheckDataExportStatus,
            errorCopyKey = null,
            errorMessage = null,
        ).normalized()
    }

    /**
     * The confirmation is checked here only and is not stored in the snapshot, so each new
     * deletion request must supply it again.
     */
    fun beginAccountDeletionRequest(
        snapshot: DataRightsSnapshot,
        confirmation: DataRightsDeletionConfirmation,
        reasonQuery: DataRightsReasonQuery = DataRightsReasonQuery(),
    ): DataRightsActionResult {
        val issues = validateAction(
            snapshot = snapshot,
            action = DataRightsAction.RequestAccountDeletion,
            deletionConfirmation = confirmation,
        )
        if (issues.isNotEmpty()) return blockedResult(snapshot, issues)
        reasonQuery.toQueryParameters()

        return DataRightsActionResult(
            snapshot = snapshot.copy(
                inFlightActions = snapshot.inFlightActions + DataRightsAction.RequestAccountDeletion,
                errorCopyKey = null,
                errorMessage = null,
            ).normalized(),
        )
    }

    /**
     * The stored summary's canCancel later decides whether validateAction allows
     * CancelAccountDeletion.
     */
    fun completeAccountDeletionRequest(
        snapshot: DataRightsSnapshot,
        deletion: DataRightsDeletionSummary,
    ): DataRightsSnapshot {
        return snapshot.copy(
            accountDeletion = deletion,
            inFlightActions = snapshot.inFlightActions - DataRightsAction.RequestAccountDeletion,
            errorCopyKey = null,
            errorMessage = null,
        ).normalized()
    }

    /**
     * Apart from the in-flight guard, this refresh needs only the owner session and a UUID owner
     * id.
     */
    fun beginAccountDeletionStatusRefresh(snapshot: DataRightsSnapshot): DataRightsActionResult =
        beginRoutedAction(
            snapshot = snapshot,
            action = DataRightsAction.CheckAccountDeletionStatus,
        )

    fun completeAccountDeletionStatus(
        snapshot: DataRightsSnapshot,
        deletion: DataRightsDeletionSummary,
    ): DataRightsSnapshot {
        return snapshot.copy(
            accountDeletion = deletion,
            inFlightActions = snapshot.inFlightActions - DataRightsAction.CheckAccountDeletionStatus,
            errorCopyKey = null,
            errorMessage = null,
        ).normalized()
    }

    /**
     * Blocked with DeletionNotCancellable while accountDeletion is null or its canCancel is not
     * true.
     */
    fun beginAccountDeletionCancellation(
        snapshot: DataRightsSnapshot,
        reasonQuery: DataRightsReasonQuery = DataRightsReasonQuery(),
    ): DataRightsActionResult {
        reasonQuery.toQueryParameters()
        return beginRoutedAction(
            snapshot = snapshot,
            action = DataRightsAction.CancelAccountDeletion,
        )
    }

    /**
     * The default summary records the cancellation on a Cancelled status, so canCancel is false
     * and a second CancelAccountDeletion is blocked.
     */
    fun completeAccountDeletionCancellation(
        snapshot: DataRightsSnapshot,
        deletion: DataRightsDeletionSummary = DataRightsDeletionSummary(
            status = AccountDeletionStatus.Cancelled,
            cancellationRecorded = true,
        ),
    ): DataRightsSnapshot {
        return snapshot.copy(
            accountDeletion = deletion,
            inFlightActions = snapshot.inFlightActions - DataRightsAction.CancelAccountDeletion,
            errorCopyKey = null,
            errorMessage = null,
        ).normalized()
    }

    /**
     * Clears the action from the in-flight set whether or not it was there. A null or blank raw
     * message is stored as GenericFailureMessage, so errorMessage is never null after a failure.
     */
    fun failAction(
        snapshot: DataRightsSnapshot,
        action: DataRightsAction,
        rawMessage: String? = null,
        errorCopyKey: DataRightsErrorCopyKey = DataRightsErrorCopyKey.RequestFailed,
    ): DataRightsSnapshot {
        return snapshot.copy(
            inFlightActions = snapshot.inFlightActions - action,
            errorCopyKey = errorCopyKey,
            errorMessage = safeErrorMessage(rawMessage),
        ).normalized()
    }

    /**
     * Leaves inFlightActions untouched, so dismissing an error never cancels a pending request.
     */
    fun dismissError(snapshot: DataRightsSnapshot): DataRightsSnapshot {
        return snapshot.copy(errorCopyKey = null, errorMessage = null).normalized()
    }

    /**
     * Builds a fresh snapshot, so no in-flight action, selected export, deletion summary or error
     * from the previous session carries over.
     */
    fun clearForSessionChange(
        hasOwnerSession: Boolean = false,
        authenticatedOwnerUserId: String? = null,
    ): DataRightsSnapshot = DataRightsSnapshot(
        hasOwnerSession = hasOwnerSession,
        authenticatedOwnerUserId = authenticatedOwnerUserId,
    ).normalized()

    /**
     * Checks only that an owner id is present, not its UUID format, which validateAction covers.
     * Throws IllegalArgumentException for local actions or a missing owner id.
     */
    fun pathParametersFor(
        snapshot: DataRightsSnapshot,
        action: DataRightsAction,
        exportId: String? = snapshot.normalizedSelectedExportId,
    ): Map<String, String> {
        require(action.isRouted) { "$action is local-only and has no data-rights path parameters." }
        val ownerUserId = snapshot.normalizedOwnerUserId
        require(ownerUserId != null) { "Owner user id is required for data-rights path parameters." }

        return when (action) {
            DataRightsAction.RequestDataExport,
            DataRightsAction.RequestAccountDeletion,
            DataRightsAction.CheckAccountDeletionStatus,
            DataRightsAction.CancelAccountDeletion,
            -> DataRightsMetadata.ownerPathParameters(ownerUserId)

            // The only action with a second path value: the export id next to the owner id.
            DataRightsAction.CheckDataExportStatus -> {
                require(exportId != null) { "Export id is required for data export status." }
                DataRightsMetadata.exportStatusPathParameters(ownerUserId, exportId)
            }

            // Reached only if one of these actions reports isRouted, since the require above
            // rejects the others. error throws IllegalStateException, not
            // IllegalArgumentException.
            DataRightsAction.DismissError,
            DataRightsAction.ClearForSessionChange,
            -> error("$action is local-only and has no data-rights endpoint.")
        }
    }

    /**
     * Takes no snapshot, so to match what was validated the caller passes
     * snapshot.requestedExportFormat for RequestDataExport.
     */
    fun queryParametersFor(
        action: DataRightsAction,
        exportFormat: DataExportFormat = DataExportFormat.JSON,
        reasonQuery: DataRightsReasonQuery = DataRightsReasonQuery(),
    ): Map<String, String> = when (action) {
        DataRightsAction.RequestDataExport -> DataExportQuery(format = exportFormat).toQueryParameters()
        DataRightsAction.RequestAccountDeletion,
        DataRightsAction.CancelAccountDeletion,
        -> reasonQuery.toQueryParameters()

        DataRightsAction.CheckDataExportStatus,
        DataRightsAction.CheckAccountDeletionStatus,
        DataRightsAction.DismissError,
        DataRightsAction.ClearForSessionChange,
        -> emptyMap()
    }

    /**
     * Throws IllegalArgumentException for local actions, because actionPlans holds routed actions
     * only.
     */
    fun endpointFor(action: DataRightsAction): EndpointSpec = actionPlanFor(action)?.endpoint
        ?: throw IllegalArgumentException("$action is local-only or missing a data-rights action plan.")

    /**
     * Collects every issue in a fixed order, and blockedResult shows the first one. For example,
     * with no session and no owner id, the list starts MissingOwnerSession, MissingOwnerIdentity,
     * and the copy key becomes OwnerSessionRequired. Local actions always validate with no issues.
     */
    fun validateAction(
        snapshot: DataRightsSnapshot,
        action: DataRightsAction,
        exportId: String? = snapshot.normalizedSelectedExportId,
        exportFormat: DataExportFormat = snapshot.requestedExportFormat,
        deletionConfirmation: DataRightsDeletionConfirmation? = null,
    ): List<DataRightsStateIssue> {
        if (!action.isRouted) return emptyList()

        val issues = mutableListOf<DataRightsStateIssue>()
        val plan = actionPlanFor(action)
        val authenticatedOwnerUserId = snapshot.normalizedOwnerUserId

        if (!snapshot.hasOwnerSession) {
            issues += DataRightsStateIssue.MissingOwnerSession
        }
        // A null id gives MissingOwnerIdentity. A present id that is not a UUID gives
        // InvalidOwnerIdentity. Both map to the same copy key.
        if (authenticatedOwnerUserId == null) {
            issues += DataRightsStateIssue.MissingOwnerIdentity
        } else if (!authenticatedOwnerUserId.isUuid()) {
            issues += DataRightsStateIssue.InvalidOwnerIdentity
        }
        if (action in snapshot.inFlightActions) {
            issues += DataRightsStateIssue.ActionAlreadyInFlight
        }
        // A plan can exist and still be parked when its endpoint is missing from the catalog's
        // data-rights list or it lacks the payload-DTO guardrail.
        if (plan == null) {
            issues += DataRightsStateIssue.MissingRoutePlan
        } else if (!plan.routeAllowsLocalPlanning()) {
            issues += DataRightsStateIssue.ParkedByContract
        }

        if (action == DataRightsAction.CheckDataExportStatus) {
            // Blank or whitespace ids become null and give MissingExportId. A non-UUID such as
            // "abc" gives InvalidExportId, which is shown as ContractBlocked.
            val normalizedExportId = exportId?.trim()?.takeIf { it.isNotEmpty() }
            if (normalizedExportId == null) {
                issues += DataRightsStateIssue.MissingExportId
            } else if (!normalizedExportId.isUuid()) {
                issues += DataRightsStateIssue.InvalidExportId
            }
        }

        // Only the export request checks format. By default it uses the snapshot's requested
        // format, and beginDataExportRequest overrides it.
        if (action == DataRightsAction.RequestDataExport &&
            exportFormat !in DataRightsMetadata.productionReadyExportFormats
        ) {
            issues += DataRightsStateIssue.UnsupportedExportFormat
        }

        // A null confirmation fails both checks, so a missing confirmation object always adds two
        // issues.
        if (action == DataRightsAction.RequestAccountDeletion) {
            if (deletionConfirmation?.ownerConfirmed != true) {
                issues += DataRightsStateIssue.MissingDeletionConfirmation
            }
            if (deletionConfirmation?.stepUpOrMasterPasswordVerified != true) {
                issues += DataRightsStateIssue.MissingStepUpOrMasterPassword
            }
        }

        // A null accountDeletion makes canCancel null, which counts as not cancellable.
        if (action == DataRightsAction.CancelAccountDeletion && snapshot.accountDeletion?.canCancel != true) {
            issues += DataRightsStateIssue.DeletionNotCancellable
        }

        return issues.distinct()
    }

    /**
     * Redactor runs first, then the data-rights field pass, then trimming. If nothing is left, or
     * the input was null, the generic message is returned.
     */
    fun safeErrorMessage(rawMessage: String?): String {
        val redacted = Redactor.redactText(rawMessage)
            ?.redactDataRightsFields()
            ?.trim()
            .orEmpty()
        return redacted.ifBlank { GenericFailureMessage }
    }

    /**
     * Returns an insertion-ordered set, empty when the plans, metadata and feature catalog agree.
     * Some checks share a code, such as the two MissingRoutePlan and two MissingPathGuard checks,
     * and the set keeps each code once.
     */
    fun validateContract(): Set<DataRightsStateValidationCode> {
        val issues = linkedSetOf<DataRightsStateValidationCode>()
        if (DataRightsMetadata.validate().isNotEmpty()) {
            issues += DataRightsStateValidationCode.MetadataValidationIssue
        }

        // Requires the plans to cover exactly the routed actions and every route intent, with
        // nothing missing and nothing extra.
        if (actionPlans.map { it.action }.toSet() != DataRightsAction.routedActions) {
            issues += DataRightsStateValidationCode.MissingRoutePlan
        }
        if (actionPlans.map { it.routeIntent }.toSet() != DataRightsRouteIntent.entries.toSet()) {
            issues += DataRightsStateValidationCode.MissingRoutePlan
        }
        if (actionPlans.any { it.endpoint.family != EndpointFamily.ConsentPrivacy }) {
            issues += DataRightsStateValidationCode.WrongEndpointFamily
        }
        if (actionPlans.any { it.endpoint.responseShape != ResponseShape.ApiEnvelope }) {
            issues += DataRightsStateValidationCode.WrongResponseShape
        }
        if (actionPlans.any { it.endpoint.authScope != AuthScope.OwnerBearer }) {
            issues += DataRightsStateValidationCode.MissingOwnerBearer
        }
        if (actionPlans.any { it.endpoint.bodyKind != BodyKind.None }) {
            issues += DataRightsStateValidationCode.BodyDtosAllowed
        }
        // Every plan must carry the same guardrail that routeAllowsLocalPlanning requires before
        // validateAction lets an action through.
        if (actionPlans.any { it.guardrails.none { guardrail -> guardrail == DataRightsGuardrail.BlockPayloadDtosUntilSwaggerFixtures } }) {
            issues += DataRightsStateValidationCode.PayloadDtosAllowed
        }
        // A non-empty difference means the plan exposes a query name outside the two allowed wire
        // names.
        if (actionPlans.any { it.queryParameters - AllowedQueryParameters != emptySet<String>() }) {
            issues += DataRightsStateValidationCode.UnsafeQueryParameterAllowed
        }
        // Every plan must include the user id path name, and the export status plan must also
        // include the export id.
        if (actionPlans.any { DataRightsPathParameter.UserId.wireName !in it.pathParameters }) {
            issues += DataRightsStateValidationCode.MissingPathGuard
        }
        if (actionPlanFor(DataRightsAction.CheckDataExportStatus)
                ?.pathParameters
                ?.contains(DataRightsPathParameter.ExportId.wireName) != true
        ) {
            issues += DataRightsStateValidationCode.MissingPathGuard
        }

        if (featureIds.any { MelreDorFeatureCatalog.requireFeature(it).contractReadiness.allowsPayloadDtos }) {
            issues += DataRightsStateValidationCode.FeatureAllowsPayloadDtos
        }
        // Requires the production-ready formats to be exactly JSON, no more and no fewer.
        if (DataRightsMetadata.productionReadyExportFormats != setOf(DataExportFormat.JSON)) {
            issues += DataRightsStateValidationCode.UnsupportedProductionFormatAllowed
        }
        if (!sensitiveResponseFields.containsAll(DataRightsMetadata.sensitiveResponseFields + RequiredSensitiveFields)) {
            issues += DataRightsStateValidationCode.MissingSensitiveRedaction
        }

        return issues
    }

    /**
     * Shared by the status refreshes and the cancellation, so their in-flight and error handling
     * stays identical.
     */
    private fun beginRoutedAction(
        snapshot: DataRightsSnapshot,
        action: DataRightsAction,
        exportId: String? = snapshot.normalizedSelectedExportId,
    ): DataRightsActionResult {
        val issues = validateAction(
            snapshot = snapshot,
            action = action,
            exportId = exportId,
        )
        if (issues.isNotEmpty()) return blockedResult(snapshot, issues)

        return DataRightsActionResult(
            snapshot = snapshot.copy(
                selectedExportId = if (action == DataRightsAction.CheckDataExportStatus) {
                    exportId?.trim()
                } else {
                    snapshot.selectedExportId
                },
                inFlightActions = snapshot.inFlightActions + action,
                errorCopyKey = null,
                errorMessage = null,
            ).normalized(),
        )
    }

    /**
     * Requires a non-empty list, because first() throws on an empty one; every caller checks
     * isNotEmpty beforehand. The in-flight set is left as is, and errorMessage is cleared so only
     * the copy key is shown.
     */
    private fun blockedResult(
        snapshot: DataRightsSnapshot,
        issues: List<DataRightsStateIssue>,
    ): DataRightsActionResult {
        val primary = issues.first()
        return DataRightsActionResult(
            snapshot = snapshot.copy(
                errorCopyKey = primary.errorCopyKey(),
                errorMessage = null,
            ).normalized(),
            issues = issues,
        )
    }

    /**
     * Returns null for local actions, which have no plan.
     */
    private fun actionPlanFor(action: DataRightsAction): DataRightsActionPlan? =
        actionPlans.firstOrNull { it.action == action }

    /**
     * Copies the route's endpoint, path names, query names and guardrails, so each plan reflects
     * the metadata as it was when the object was created.
     */
    private fun actionPlan(
        action: DataRightsAction,
        routeIntent: DataRightsRouteIntent,
    ): DataRightsActionPlan {
        val route = DataRightsMetadata.route(routeIntent)
        return DataRightsActionPlan(
            action = action,
            routeIntent = routeIntent,
            endpoint = route.endpoint,
            pathParameters = route.pathParameterNames,
            queryParameters = route.queryParameterNames,
            guardrails = route.guardrails,
        )
    }

    /**
     * Both conditions must hold: the endpoint is in the catalog's data-rights list, and the
     * guardrail is present.
     */
    private fun DataRightsActionPlan.routeAllowsLocalPlanning(): Boolean =
        endpoint in MelreDorEndpointCatalog.dataRights &&
            guardrails.any { it == DataRightsGuardrail.BlockPayloadDtosUntilSwaggerFixtures }

    /**
     * The when has no else branch, so each issue needs its own mapping. Several issues share a
     * key, for example both identity issues map to OwnerIdentityRequired.
     */
    private fun DataRightsStateIssue.errorCopyKey(): DataRightsErrorCopyKey = when (this) {
        DataRightsStateIssue.MissingOwnerSession -> DataRightsErrorCopyKey.OwnerSessionRequired
        DataRightsStateIssue.MissingOwnerIdentity -> DataRightsErrorCopyKey.OwnerIdentityRequired
        DataRightsStateIssue.InvalidOwnerIdentity -> DataRightsErrorCopyKey.OwnerIdentityRequired
        DataRightsStateIssue.ActionAlreadyInFlight -> DataRightsErrorCopyKey.RequestInFlight
        DataRightsStateIssue.MissingRoutePlan -> DataRightsErrorCopyKey.ContractBlocked
        DataRightsStateIssue.ParkedByContract -> DataRightsErrorCopyKey.ContractBlocked
        DataRightsStateIssue.MissingExportId -> DataRightsErrorCopyKey.ExportIdRequired
        DataRightsStateIssue.InvalidExportId -> DataRightsErrorCopyKey.ContractBlocked
        DataRightsStateIssue.UnsupportedExportFormat -> DataRightsErrorCopyKey.UnsupportedExportFormat
        DataRightsStateIssue.MissingDeletionConfirmation -> DataRightsErrorCopyKey.DeletionConfirmationRequired
        DataRightsStateIssue.MissingStepUpOrMasterPassword -> DataRightsErrorCopyKey.StepUpRequired
        DataRightsStateIssue.DeletionNotCancellable -> DataRightsErrorCopyKey.DeletionNotCancellable
    }
}

/**
 * Rewrites the values of sensitive data-rights fields, as JSON string pairs or key=value text, to
 * [REDACTED]. Keys are compared by their letters and digits only, case-insensitively.
 */
internal fun String.redactDataRightsFields(): String {
    val redactedJson = DataRightsJsonFieldPattern.replace(this) { match ->
        val field = match.groupValues[1]
        if (field.isDataRightsSensitiveKey()) "\"$field\":\"[REDACTED]\"" else match.value
    }
    // Here a value runs until a comma, semicolon or whitespace, so "requestId=abc123;" becomes
    // "requestId=[REDACTED];".
    return DataRightsKeyValuePattern.replace(redactedJson) { match ->
        val field = match.groupValues[1]
        if (field.isDataRightsSensitiveKey()) "$field=[REDACTED]" else match.value
    }
}

/**
 * Normalizes the key the same way DataRightsSensitiveKeys does. For example, "Export-URL" becomes
 * "exporturl" and matches.
 */
private fun String.isDataRightsSensitiveKey(): Boolean =
    filter { it.isLetterOrDigit() }.lowercase() in DataRightsSensitiveKeys

/**
 * Initialized from the planner's merged set, so adding a name to sensitiveResponseFields also
 * extends redaction.
 */
private val DataRightsSensitiveKeys: Set<String> =
    DataRightsStatePlanner.sensitiveResponseFields
        .mapTo(mutableSetOf()) { field -> field.filter { it.isLetterOrDigit() }.lowercase() }

/**
 * The key must start with a letter. The value is a double-quoted string in which backslash
 * escapes, including \", stay inside the match.
 */
private val DataRightsJsonFieldPattern =
    Regex("""\"([A-Za-z][A-Za-z0-9_.-]*)\"\s*:\s*\"(?:[^\"\\]|\\.)*\"""")

/**
 * The word boundary keeps the match from starting partway through a longer run of letters or
 * digits, so the whole key is captured and tested.
 */
private val DataRightsKeyValuePattern =
    Regex("""\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\s]+)""")
