/*
 * Holds the fixed contract for the data export and account deletion routes, and checks it against
 * the endpoint catalog, the feature catalog and the contract drift register. Each route plan ties
 * an intent to a catalog endpoint, its path and query parameters, a guardrail set and the names of
 * the DTOs held back. route looks up a plan by intent, and the path-parameter helpers build
 * owner-scoped maps of normalized UUID strings. validate returns all problems as a list instead of
 * throwing, so an empty list means the metadata is consistent. All state is immutable and is built
 * once when the object initializes.
 */
package com.melredor.android.core.privacy

import com.melredor.android.core.feature.FeatureContractReadiness
import com.melredor.android.core.feature.MelreDorFeature
import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.ContractVerification
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.MelreDorContractDriftRegister
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import java.util.UUID

object DataRightsMetadata {
    const val BacklogId: String = "AND-PRV-001A"
    const val ContractGateId: String = "data-rights-account-deletion"

    /**
     * Export lifetime in days, the same figure the ExportExpiresAfterSevenDays guardrail names;
     * nothing here links the two, so editing one leaves the other unchanged.
     */
    const val ExportExpiryDays: Int = 7

    /**
     * Grace period in days, the figure the DeletionHasThirtyDayGracePeriod guardrail names; like
     * the export expiry, it is not derived from the guardrail.
     */
    const val DeletionGracePeriodDays: Int = 30

    /**
     * Holds every DataExportFormat entry, while productionReadyExportFormats narrows this to JSON
     * alone, so any other format is advertised but not production ready.
     */
    val referenceAdvertisedExportFormats: Set<DataExportFormat> = DataExportFormat.entries.toSet()
    val productionReadyExportFormats: Set<DataExportFormat> = setOf(DataExportFormat.JSON)

    /**
     * Wire names of all export statuses; mapTo into a linked set keeps enum declaration order and
     * collapses any repeated wire name.
     */
    val exportStatuses: Set<String> = DataExportStatus.entries.mapTo(linkedSetOf()) { it.wireName }

    /**
     * Same construction for deletion statuses: declaration order kept, duplicates collapsed.
     */
    val deletionStatuses: Set<String> = AccountDeletionStatus.entries.mapTo(linkedSetOf()) { it.wireName }

    /**
     * Response field names, as plain wire strings, that carry owner identity, free-text reasons,
     * download links or error text.
     */
    val sensitiveResponseFields: Set<String> = setOf(
        "userId",
        "requestedBy",
        "reason",
        "cancellationReason",
        "exportUrl",
        "downloadUrl",
        "errorMessage",
    )

    /**
     * Timestamp field names, as plain wire strings, for request, expiry, completion and
     * grace-period end.
     */
    val localDateTimeFields: Set<String> = setOf(
        "requestedAt",
        "expiresAt",
        "completedAt",
        "gracePeriodEnds",
    )

    /**
     * Points to the server controller, service and model classes, and to the client service and
     * screen, that describe the same data-rights contract.
     */
    val sourceReferences: List<DataRightsSourceReference> = listOf(
        source(
            repository = "digitalvaultbe",
            path = "identity-bundle/src/main/java/com/example/digitalvault/users/controller/DataRightsController.java",
            symbol = "DataRightsController",
        ),
        source(
            repository = "digitalvaultbe",
            path = "identity-bundle/src/main/java/com/example/digitalvault/users/service/UserDataRightsService.java",
            symbol = "UserDataRightsService",
        ),
        source(
            repository = "digitalvaultbe",
            path = "identity-bundle/src/main/java/com/example/digitalvault/users/model/DataExportRequest.java",
            symbol = "DataExportRequest",
        ),
        source(
            repository = "digitalvaultbe",
            path = "identity-bundle/src/main/java/com/example/digitalvault/users/model/DeletionRequest.java",
            symbol = "DeletionRequest",
        ),
        source(
            repository = "Digital-Vault-Guardian",
            path = "artifacts/safevault/services/dataRights.service.ts",
            symbol = "dataRights.service",
        ),
        source(
            repository = "Digital-Vault-Guardian",
            path = "artifacts/safevault/app/legal/account-delete.tsx",
            symbol = "AccountDeleteScreen",
        ),
    )

    /**
     * Added to every plan below by set union. It includes LocalDateTimeTimezonePolicyRequired,
     * which RequiredGuardrails leaves out, so validate does not flag a plan that lacks that one.
     */
    private val commonGuardrails: Set<DataRightsGuardrail> = setOf(
        DataRightsGuardrail.OwnerBearerRequired,
        DataRightsGuardrail.DeriveUserIdFromAuthenticatedOwner,
        DataRightsGuardrail.RejectCallerSuppliedUserId,
        DataRightsGuardrail.ExcludeAdminPathFromCustomerNative,
        DataRightsGuardrail.ApiEnvelopeRequired,
        DataRightsGuardrail.QueryParametersOnly,
        DataRightsGuardrail.NoJsonBody,
        DataRightsGuardrail.LocalDateTimeTimezonePolicyRequired,
        DataRightsGuardrail.BlockPayloadDtosUntilSwaggerFixtures,
    )

    /**
     * Order matters: route returns the first plan whose intent matches, and the two filtered lists
     * keep this order. Each plan's guardrails are commonGuardrails plus its own extras, with
     * overlaps collapsed by the union. Only CheckDataExportStatus takes an ExportId path
     * parameter, which exportStatusPathParameters supplies; the deletion plans take just UserId.
     */
    val routePlans: List<DataRightsRoutePlan> = listOf(
        DataRightsRoutePlan(
            intent = DataRightsRouteIntent.RequestDataExport,
            surface = DataRightsSurface.DataExport,
            featureId = MelreDorFeatureId.DATA_EXPORT,
            endpoint = MelreDorEndpointCatalog.DataRights.requestExport,
            pathParameters = setOf(DataRightsPathParameter.UserId),
            queryParameters = setOf(DataRightsQueryParameter.Format),
            guardrails = commonGuardrails + setOf(
                DataRightsGuardrail.ExportUrlMustBeRedacted,
                DataRightsGuardrail.ExportExpiresAfterSevenDays,
                DataRightsGuardrail.VaultCiphertextReturnedAsCiphertextOnly,
                DataRightsGuardrail.OutboxEventMustAccompanyStateChange,
            ),
            gatedDtoOperations = setOf(
                "DataExportRequest",
                "DataExportRequestDto",
                "DataExportEnvelope",
            ),
        ),
        DataRightsRoutePlan(
            intent = DataRightsRouteIntent.CheckDataExportStatus,
            surface = DataRightsSurface.DataExport,
            featureId = MelreDorFeatureId.DATA_EXPORT,
            endpoint = MelreDorEndpointCatalog.DataRights.exportStatus,
            pathParameters = setOf(DataRightsPathParameter.UserId, DataRightsPathParameter.ExportId),
            guardrails = commonGuardrails + setOf(
                DataRightsGuardrail.ExportUrlMustBeRedacted,
                DataRightsGuardrail.ExportExpiresAfterSevenDays,
                DataRightsGuardrail.VaultCiphertextReturnedAsCiphertextOnly,
            ),
            gatedDtoOperations = setOf(
                "DataExportRequest",
                "DataExportStatusEnvelope",
                "PresignedExportUrl",
            ),
        ),
        DataRightsRoutePlan(
            intent = DataRightsRouteIntent.RequestAccountDeletion,
            surface = DataRightsSurface.AccountDeletion,
            featureId = MelreDorFeatureId.ACCOUNT_DELETION,
            endpoint = MelreDorEndpointCatalog.DataRights.requestDeletion,
            pathParameters = setOf(DataRightsPathParameter.UserId),
            queryParameters = setOf(DataRightsQueryParameter.Reason),
            guardrails = commonGuardrails + setOf(
                DataRightsGuardrail.RequireExplicitOwnerConfirmation,
                DataRightsGuardrail.StepUpOrMasterPasswordUiRequired,
                DataRightsGuardrail.DoNotAutoLogoutAfterDeletionRequest,
                DataRightsGuardrail.DoNotExecuteIrreversibleDeletionInClient,
                DataRightsGuardrail.DeletionHasThirtyDayGracePeriod,
                DataRightsGuardrail.DuplicateDeletionRequestMapsToConflict,
                DataRightsGuardrail.OutboxEventMustAccompanyStateChange,
            ),
            gatedDtoOperations = setOf(
                "DeletionRequest",
                "DeletionRequestDto",
                "DeletionRequestEnvelope",
            ),
        ),
        DataRightsRoutePlan(
            intent = DataRightsRouteIntent.CheckAccountDeletionStatus,
            surface = DataRightsSurface.AccountDeletion,
            featureId = MelreDorFeatureId.ACCOUNT_DELETION,
            endpoint = MelreDorEndpointCatalog.DataRights.deletionStatus,
            pathParameters = setOf(DataRightsPathParameter.UserId),
            guardrails = commonGuardrails + setOf(
                DataRightsGuardrail.DeletionHasThirtyDayGracePeriod,
                DataRightsGuardrail.DoNotExecuteIrreversibleDeletionInClient,
            ),
            gatedDtoOperations = setOf(
                "DeletionRequest",
                "DeletionStatusEnvelope",
            ),
        ),
        DataRightsRoutePlan(
            intent = DataRightsRouteIntent.CancelAccountDeletion,
            surface = DataRightsSurface.AccountDeletion,
            featureId = MelreDorFeatureId.ACCOUNT_DELETION,
            endpoint = MelreDorEndpointCatalog.DataRights.cancelDeletion,
            pathParameters = setOf(DataRightsPathParameter.UserId),
            queryParameters = setOf(DataRightsQueryParameter.Reason),
            guardrails = commonGuardrails + setOf(
                DataRightsGuardrail.CancellationLimitedToPendingOrGracePeriod,
                DataRightsGuardrail.DeletionHasThirtyDayGracePeriod,
                DataRightsGuardrail.CancelTerminalDeletionErrorMapsToServerUntilFixed,
                DataRightsGuardrail.OutboxEventMustAccompanyStateChange,
            ),
            gatedDtoOperations = setOf(
                "DeletionRequest",
                "DeletionCancellationEnvelope",
            ),
        ),
    )

    /**
     * Computed once at initialization from routePlans, so with the plans above it holds the two
     * export plans in their declared order.
     */
    val dataExportPlans: List<DataRightsRoutePlan> =
        routePlans.filter { it.surface == DataRightsSurface.DataExport }

    /**
     * Likewise holds the three deletion plans in order: request, status, cancel.
     */
    val accountDeletionPlans: List<DataRightsRoutePlan> =
        routePlans.filter { it.surface == DataRightsSurface.AccountDeletion }

    /**
     * Linear scan. If two plans shared an intent, the later one would never be returned, and an
     * intent with no plan throws rather than yielding null.
     */
    fun route(intent: DataRightsRouteIntent): DataRightsRoutePlan =
        routePlans.firstOrNull { it.intent == intent }
            ?: throw IllegalArgumentException(
                "No Android data-rights route plan registered for $intent.",
            )

    /**
     * Returns a one-entry map keyed by the userId wire name. The value passes through
     * normalizedUuid, so blank or non-UUID input throws IllegalArgumentException before it can
     * reach a path.
     */
    fun ownerPathParameters(resolvedOwnerUserId: String): Map<String, String> =
        mapOf(
            DataRightsPathParameter.UserId.wireName to
                normalizedUuid(resolvedOwnerUserId, "userId"),
        )

    /**
     * Merges the owner map with the exportId entry. userId is normalized first, so a bad userId
     * throws before exportId is checked; both values come back in canonical lowercase UUID form.
     */
    fun exportStatusPathParameters(
        resolvedOwnerUserId: String,
        exportId: String,
    ): Map<String, String> =
        ownerPathParameters(resolvedOwnerUserId) + mapOf(
            DataRightsPathParameter.ExportId.wireName to normalizedUuid(exportId, "exportId"),
        )

    /**
     * Collects issues instead of stopping at the first one, so a single call reports every
     * mismatch.
     */
    fun validate(): List<DataRightsValidationIssue> {
        val issues = mutableListOf<DataRightsValidationIssue>()
        val expectedIntents = DataRightsRouteIntent.entries.toSet()
        val plannedIntents = routePlans.mapTo(linkedSetOf()) { it.intent }
        // Set equality catches any intent without a plan. Two plans with the same intent collapse
        // to one set element and do not trip this check.
        if (plannedIntents != expectedIntents) {
            issues += DataRightsValidationIssue(
                DataRightsValidationCode.MissingRouteIntent,
                "Data-rights route intents do not match the backend controller surface.",
            )
        }

        // Keyed on method plus path, so plans that share an endpoint yield one DuplicateEndpoint
        // issue per shared key, however many plans share it.
        val groups = routePlans.groupBy { it.endpoint.method to it.endpoint.path }
        groups.forEach { (endpointKey, plans) ->
            if (plans.size > 1) {
                issues += DataRightsValidationIssue(
                    DataRightsValidationCode.DuplicateEndpoint,
                    "Duplicate data-rights endpoint plan for ${endpointKey.first} ${endpointKey.second}.",
                )
            }
        }

        routePlans.forEach { plan ->
            if (!isSafeOwnerEndpoint(plan)) {
                issues += DataRightsValidationIssue(
                    DataRightsValidationCode.UnsafeEndpoint,
                    "${plan.intent} is not a safe owner-scoped consent/privacy endpoint.",
                )
            }
            RequiredGuardrails.forEach { guardrail ->
                if (guardrail !in plan.guardrails) {
                    issues += DataRightsValidationIssue(
                        DataRightsValidationCode.MissingGuardrail,
                        "${plan.intent} is missing guardrail $guardrail.",
                    )
                }
            }
        }

        // Raises an issue when ConsentPrivacy is not among the catalog's metadata-only families.
        if (MelreDorEndpointCatalog.metadataOnlyFamilies.none { it == EndpointFamily.ConsentPrivacy }) {
            issues += DataRightsValidationIssue(
                DataRightsValidationCode.MissingFeatureGate,
                "Consent/privacy endpoints must remain metadata-only until payload fixtures are approved.",
            )
        }

        val exportFeature = MelreDorFeatureCatalog.requireFeature(MelreDorFeatureId.DATA_EXPORT)
        val deletionFeature = MelreDorFeatureCatalog.requireFeature(MelreDorFeatureId.ACCOUNT_DELETION)
        // A single combined issue is raised if either feature fails the gate. Unlike the drift
        // lookup below, any exception from requireFeature is not caught here.
        if (!exportFeature.blocksDataRightsDtos() || !deletionFeature.blocksDataRightsDtos()) {
            issues += DataRightsValidationIssue(
                DataRightsValidationCode.MissingFeatureGate,
                "Data export and account deletion features must stay DTO-gated.",
            )
        }

        // runCatching turns any exception from requireRecord into null, so a missing record
        // becomes a MissingContractDriftGate issue rather than ending validation.
        val driftRecord = runCatching {
            MelreDorContractDriftRegister.requireRecord(ContractGateId)
        }.getOrNull()
        // Feature ids are compared as literal strings against affectedFeatureIds, and each of the
        // four conditions alone raises the same issue.
        if (driftRecord == null ||
            EndpointFamily.ConsentPrivacy !in driftRecord.affectedFamilies ||
            "data_export" !in driftRecord.affectedFeatureIds ||
            "account_deletion" !in driftRecord.affectedFeatureIds
        ) {
            issues += DataRightsValidationIssue(
                DataRightsValidationCode.MissingContractDriftGate,
                "Data-rights account deletion contract drift gate must cover privacy features.",
            )
        }

        return issues
    }

    /**
     * All six conditions must hold: owner bearer auth, the consent/privacy family, no request
     * body, an API envelope response, Swagger-required verification, and the plan's own
     * blocksPayloadDtos flag.
     */
    private fun isSafeOwnerEndpoint(plan: DataRightsRoutePlan): Boolean =
        plan.endpoint.authScope == AuthScope.OwnerBearer &&
            plan.endpoint.family == EndpointFamily.ConsentPrivacy &&
            plan.endpoint.bodyKind == BodyKind.None &&
            plan.endpoint.responseShape == ResponseShape.ApiEnvelope &&
            plan.endpoint.verification == ContractVerification.SwaggerRequired &&
            plan.blocksPayloadDtos

    // The feature must cover consent/privacy endpoints without allowing payload DTOs or native-only readiness.
    private fun MelreDorFeature.blocksDataRightsDtos(): Boolean =
        EndpointFamily.ConsentPrivacy in endpointFamilies &&
            !contractReadiness.allowsPayloadDtos &&
            contractReadiness != FeatureContractReadiness.NativeOnly

    /**
     * Named-argument wrapper used by sourceReferences.
     */
    private fun source(repository: String, path: String, symbol: String): DataRightsSourceReference =
        DataRightsSourceReference(repository = repository, path = path, symbol = symbol)

    /**
     * Declared after validate, but read only when validate runs, and object initialization has set
     * it by then. It equals commonGuardrails minus the LocalDateTime timezone policy, and every
     * plan must carry it.
     */
    private val RequiredGuardrails: Set<DataRightsGuardrail> = setOf(
        DataRightsGuardrail.OwnerBearerRequired,
        DataRightsGuardrail.DeriveUserIdFromAuthenticatedOwner,
        DataRightsGuardrail.RejectCallerSuppliedUserId,
        DataRightsGuardrail.ExcludeAdminPathFromCustomerNative,
        DataRightsGuardrail.ApiEnvelopeRequired,
        DataRightsGuardrail.QueryParametersOnly,
        DataRightsGuardrail.NoJsonBody,
        DataRightsGuardrail.BlockPayloadDtosUntilSwaggerFixtures,
    )

    /**
     * Trims first, so whitespace-only input also counts as blank. Then it round-trips through
     * UUID.fromString to get the canonical lowercase form: for example "
     * 123E4567-E89B-12D3-A456-426614174000 " becomes "123e4567-e89b-12d3-a456-426614174000".
     * Malformed text throws IllegalArgumentException from UUID.fromString.
     */
    internal fun normalizedUuid(value: String, parameterName: String): String {
        val trimmed = value.trim()
        if (trimmed.isEmpty()) {
            throw IllegalArgumentException("$parameterName must not be blank.")
        }
        return UUID.fromString(trimmed).toString()
    }
}
