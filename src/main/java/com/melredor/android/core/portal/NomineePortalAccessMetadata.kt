package com.melredor.android.core.portal

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorContractDriftRegister
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import java.util.UUID

/**
 * A singleton with no mutable state, so every property is built once, in declaration order, when
 * the object is first accessed.
 */
object NomineePortalAccessMetadata {
    const val BacklogId = ""

    /**
     * validationIssues reports MissingContractGate if any of these ids is missing from the drift
     * register's backlog contract gate ids.
     */
    val contractGateIds = setOf(
        "nominee-portal-auth",
        "nominee-portal-access",
        "upload-contracts"
    )

    /**
     * Wire field names treated as sensitive in portal responses; no member of this object reads
     * them.
     */
    val sensitiveResponseFields = setOf(
        "portalToken",
        "token",
        "nomineeId",
        "userId",
        "ownerName",
        "reason",
        "wrappedKey",
        "wrappedKeyRef",
        "encryptedItems",
        "uploadedDocuments",
        "providerInstructions",
        "wrappedPayload",
        "caseReference"
    )

    /**
     * Each entry records a repository, a file path and a symbol name through source(); nothing
     * here validates or resolves them.
     */
    val sourceReferences: List<NomineePortalAccessSourceReference> = listOf(
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineePortalController.java", "NomineePortalController"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineeVerificationController.java", "NomineeVerificationController"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineeLegacyController.java", "NomineeLegacyController"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/OwnershipTransferController.java", "OwnershipTransferController"),
        source("digitalvaultbe", "api-gateway/src/main/java/com/example/digitalvault/config/SecurityConfig.java", "ACCOUNTLESS_PORTAL_PATHS"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/config/SecurityConfig.java", "PORTAL_PATHS"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/service/ClaimService.java", "ClaimService"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/model/ClaimStatus.java", "ClaimStatus"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/model/DocumentAccessState.java", "DocumentAccessState"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/RequestDocumentAccessRequest.java", "RequestDocumentAccessRequest"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/DocumentAccessRequestDTO.java", "DocumentAccessRequestDTO"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/CreateClaimRequest.java", "CreateClaimRequest"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/ClaimDTO.java", "ClaimDTO"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/ReleasedKeyDTO.java", "ReleasedKeyDTO"),
        source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/LegacyReleaseResponse.java", "LegacyReleaseResponse")
    )

    /**
     * Baseline guardrails given to every route plan, with route-specific extras added through set
     * union. It must be declared above routePlans, because object properties initialize top to
     * bottom and routePlans reads it during its own initialization.
     */
    private val commonPortalGuardrails = setOf(
        NomineePortalAccessGuardrail.PortalBearerRequired,
        NomineePortalAccessGuardrail.PortalSessionSeparatedFromOwner,
        NomineePortalAccessGuardrail.ApiEnvelopeControllerResponse,
        NomineePortalAccessGuardrail.BlockPayloadDtos,
        NomineePortalAccessGuardrail.SourceBackedStatesOnly,
        NomineePortalAccessGuardrail.GatewayAllowlistRequired,
        NomineePortalAccessGuardrail.NoOwnerBearerOnPortalRoutes,
        NomineePortalAccessGuardrail.RedactPortalToken,
        NomineePortalAccessGuardrail.RedactOwnerUserId,
        NomineePortalAccessGuardrail.RedactNomineeId
    )

    /**
     * One plan per route intent, 13 in all; validationIssues reports MissingRoutePlan unless the
     * set of intents here equals every entry of the intent enum. Because routePlan takes the first
     * match, an intent listed twice resolves to its earlier plan and is not flagged. Any plan with
     * a ClaimId path parameter must also carry ClaimUuidPathRequired, or MissingClaimUuidGuard is
     * raised.
     */
    val routePlans: List<NomineePortalAccessRoutePlan> = listOf(
        route(
            intent = NomineePortalAccessRouteIntent.Dashboard,
            surface = NomineePortalAccessSurface.PortalHome,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_DASHBOARD,
            endpoint = MelreDorEndpointCatalog.NomineePortal.dashboard,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonPortalGuardrails,
            blockedPayloads = setOf(
                "NomineeDashboardResponse",
                "NomineeAssetView",
                "WorkflowStatusResponse"
            )
        ),
        route(
            intent = NomineePortalAccessRouteIntent.AssignedAssets,
            surface = NomineePortalAccessSurface.AssignedAssets,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_DASHBOARD,
            endpoint = MelreDorEndpointCatalog.NomineePortal.assets,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonPortalGuardrails,
            blockedPayloads = setOf("List<NomineeAssetView>")
        ),
        route(
            intent = NomineePortalAccessRouteIntent.WorkflowStatus,
            surface = NomineePortalAccessSurface.WorkflowTimeline,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_DASHBOARD,
            endpoint = MelreDorEndpointCatalog.NomineePortal.workflowStatus,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonPortalGuardrails,
            blockedPayloads = setOf("WorkflowStatusResponse", "WorkflowStep")
        ),
        route(
            intent = NomineePortalAccessRouteIntent.StartVerification,
            surface = NomineePortalAccessSurface.VerificationStart,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            endpoint = MelreDorEndpointCatalog.NomineePortal.startVerification,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonPortalGuardrails,
            blockedPayloads = setOf("VerificationCaseReference")
        ),
        route(
            intent = NomineePortalAccessRouteIntent.UploadVerificationDocument,
            surface = NomineePortalAccessSurface.VerificationUpload,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            endpoint = MelreDorEndpointCatalog.NomineePortal.uploadVerificationDocument,
            pathParameters = emptySet(),
            bodyFields = setOf(
                NomineePortalBodyField.File,
                NomineePortalBodyField.DocType
            ),
            guardrails = commonPortalGuardrails + setOf(
                NomineePortalAccessGuardrail.MultipartVerificationDocumentUpload,
                NomineePortalAccessGuardrail.RedactClaimDocumentMetadata
            ),
            blockedPayloads = setOf(
                "MultipartNomineeVerificationDocumentUpload",
                "VerificationDocumentId"
            )
        ),
        route(
            intent = NomineePortalAccessRouteIntent.RequestDocumentAccess,
            surface = NomineePortalAccessSurface.DocumentAccess,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            endpoint = MelreDorEndpointCatalog.NomineePortal.requestDocumentAccess,
            pathParameters = emptySet(),
            bodyFields = setOf(
                NomineePortalBodyField.AssetId,
                NomineePortalBodyField.DocumentId,
                NomineePortalBodyField.Reason
            ),
            guardrails = commonPortalGuardrails + setOf(
                NomineePortalAccessGuardrail.DocumentAccessAssetUuidRequired,
                NomineePortalAccessGuardrail.RedactDocumentAccessReason
            ),
            blockedPayloads = setOf(
                "RequestDocumentAccessRequest",
                "DocumentAccessRequestDTO"
            )
        ),
        route(
            intent = NomineePortalAccessRouteIntent.DocumentAccessStatus,
            surface = NomineePortalAccessSurface.DocumentAccess,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            endpoint = MelreDorEndpointCatalog.NomineePortal.documentAccessStatus,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonPortalGuardrails + setOf(
                NomineePortalAccessGuardrail.DeathGateFailClosed,
                NomineePortalAccessGuardrail.RedactDocumentAccessReason
            ),
            blockedPayloads = setOf("List<DocumentAccessRequestDTO>")
        ),
        route(
            intent = NomineePortalAccessRouteIntent.ReleasedKeys,
            surface = NomineePortalAccessSurface.KeyRelease,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CRYPTO_RELEASE,
            endpoint = MelreDorEndpointCatalog.NomineePortal.releasedKeys,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonPortalGuardrails + setOf(
                NomineePortalAccessGuardrail.DeathGateFailClosed,
                NomineePortalAccessGuardrail.ReleaseCodeUnwrapLocalOnly,
                NomineePortalAccessGuardrail.RedactReleasedWrappedKey,
                NomineePortalAccessGuardrail.RedactReleasedEncryptedItems
            ),
            blockedPayloads = setOf("ReleasedKeyDTO")
        ),
        route(
            intent = NomineePortalAccessRouteIntent.ClaimList,
            surface = NomineePortalAccessSurface.ClaimList,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            endpoint = MelreDorEndpointCatalog.NomineePortal.claims,
            pathParameters = emptySet(),
            bodyFields = emptySet(),
            guardrails = commonPortalGuardrails + NomineePortalAccessGuardrail.RedactClaimDocumentMetadata,
            blockedPayloads = setOf("List<ClaimDTO>")
        ),
        route(
            intent = NomineePortalAccessRouteIntent.CreateClaim,
            surface = NomineePortalAccessSurface.ClaimDetail,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            endpoint = MelreDorEndpointCatalog.NomineePortal.createClaim,
            pathParameters = emptySet(),
            bodyFields = setOf(
                NomineePortalBodyField.AssetId,
                NomineePortalBodyField.AssetName,
                NomineePortalBodyField.Category,
                NomineePortalBodyField.Provider,
                NomineePortalBodyField.PolicyNumber,
                NomineePortalBodyField.ClaimUrl,
                NomineePortalBodyField.ProviderInstructions,
                NomineePortalBodyField.ClaimAmount
            ),
            guardrails = commonPortalGuardrails + setOf(
                NomineePortalAccessGuardrail.ClaimAssetUuidRequired,
                NomineePortalAccessGuardrail.RedactClaimDocumentMetadata
            ),
            blockedPayloads = setOf("CreateClaimRequest", "ClaimDTO")
        ),
        route(
            intent = NomineePortalAccessRouteIntent.ClaimDetail,
            surface = NomineePortalAccessSurface.ClaimDetail,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            endpoint = MelreDorEndpointCatalog.NomineePortal.claimDetailTemplate,
            pathParameters = setOf(NomineePortalPathParameter.ClaimId),
            bodyFields = emptySet(),
            guardrails = commonPortalGuardrails + setOf(
                NomineePortalAccessGuardrail.ClaimUuidPathRequired,
                NomineePortalAccessGuardrail.RedactClaimDocumentMetadata
            ),
            blockedPayloads = setOf("ClaimDTO")
        ),
        route(
            intent = NomineePortalAccessRouteIntent.UploadClaimDocument,
            surface = NomineePortalAccessSurface.ClaimUpload,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            endpoint = MelreDorEndpointCatalog.NomineePortal.uploadClaimDocumentTemplate,
            pathParameters = setOf(NomineePortalPathParameter.ClaimId),
            bodyFields = setOf(
                NomineePortalBodyField.File,
                NomineePortalBodyField.DocType
            ),
            guardrails = commonPortalGuardrails + setOf(
                NomineePortalAccessGuardrail.ClaimUuidPathRequired,
                NomineePortalAccessGuardrail.MultipartClaimDocumentUpload,
                NomineePortalAccessGuardrail.RedactClaimDocumentMetadata
            ),
            blockedPayloads = setOf(
                "MultipartClaimDocumentUpload",
                "ClaimDTO"
            )
        ),
        route(
            intent = NomineePortalAccessRouteIntent.SubmitClaim,
            surface = NomineePortalAccessSurface.ClaimDetail,
            featureId = MelreDorFeatureId.NOMINEE_PORTAL_CLAIMS,
            endpoint = MelreDorEndpointCatalog.NomineePortal.submitClaimTemplate,
            pathParameters = setOf(NomineePortalPathParameter.ClaimId),
            bodyFields = emptySet(),
            guardrails = commonPortalGuardrails + setOf(
                NomineePortalAccessGuardrail.ClaimUuidPathRequired,
                NomineePortalAccessGuardrail.NoClientSideClaimDecision,
                NomineePortalAccessGuardrail.RedactClaimDocumentMetadata
            ),
            blockedPayloads = setOf("ClaimDTO")
        )
    )

    val parkedRouteSignatures = setOf(
        "POST /nominee/document-access/approve",
        "POST /nominee/grants/{grantId}/keys",
        "GET /nominee/claim-decisions",
        "POST /nominee/claim-decisions/{claimId}",
        "POST /nominee/ownership-transfer",
        "GET /nominee/ownership-transfer/outgoing",
        "GET /nominee/ownership-transfer/incoming",
        "GET /nominee/ownership-transfer/{id}",
        "POST /nominee/ownership-transfer/{id}/accept",
        "POST /nominee/ownership-transfer/{id}/cancel",
        "ALL /nominee/emergency/**",
        "ALL /nominee/living-shares/**",
        "ALL /nominee/outreach/**",
        "ALL /nominee/executor/**"
    )

    /**
     * Payload type names kept out of use; this object lists them but never reads them.
     */
    val parkedPayloads = setOf(
        "ApproveDocumentAccessRequest",
        "DepositKeysRequest",
        "ClaimDecisionRequest",
        "InitiateTransferRequest",
        "OwnershipTransferDTO",
        "ExecutorPortalSessionResponse",
        "BreakGlassResponse",
        "LegacyReleaseResponse",
        "NomineeGraphResponse"
    )

    // Routes that must stay covered by parkedRouteSignatures.
    private val RequiredParkedRoutes = setOf(
        "POST /nominee/document-access/approve",
        "POST /nominee/grants/{grantId}/keys",
        "GET /nominee/claim-decisions",
        "POST /nominee/claim-decisions/{claimId}",
        "POST /nominee/ownership-transfer",
        "GET /nominee/ownership-transfer/outgoing",
        "GET /nominee/ownership-transfer/incoming",
        "POST /nominee/ownership-transfer/{id}/accept",
        "POST /nominee/ownership-transfer/{id}/cancel"
    )

    /**
     * Returns the first plan whose intent matches. It throws IllegalArgumentException when none is
     * registered, which validationIssues also relies on when it looks up RequestDocumentAccess.
     */
    fun routePlan(intent: NomineePortalAccessRouteIntent): NomineePortalAccessRoutePlan =
        routePlans.firstOrNull { it.intent == intent }
            ?: throw IllegalArgumentException("No nominee portal access route plan registered for $intent.")

    /**
     * Builds the single-entry map used to fill the ClaimId template; uuidValue throws
     * IllegalArgumentException on blank, slash-bearing or unparsable input, so no unchecked id
     * reaches the path.
     */
    fun claimPathParameters(claimId: String): Map<String, String> =
        mapOf(NomineePortalPathParameter.ClaimId.wireName to uuidValue("Claim id", claimId))

    /**
     * Collects every problem rather than stopping at the first, so one draft can return both an
     * asset-id issue and a document-id issue.
     */
    fun validateDocumentAccessDraft(
        draft: NomineePortalDocumentAccessDraft
    ): List<DocumentAccessDraftIssue> = buildList {
        // Null, empty and whitespace-only ids all count as missing, so InvalidAssetId is only
        // reported for a non-blank value that fails to parse.
        if (draft.assetId.isNullOrBlank()) {
            add(DocumentAccessDraftIssue.MissingAssetId)
        } else if (!isValidUuid(draft.assetId)) {
            add(DocumentAccessDraftIssue.InvalidAssetId)
        }
        // Only a forward slash is rejected here; a null documentId passes, because the safe call
        // yields null, which is not equal to true.
        if (draft.documentId?.contains('/') == true) {
            add(DocumentAccessDraftIssue.DocumentIdContainsPathSeparator)
        }
    }

    /**
     * Checks the asset id the same way as document access, then requires a non-blank asset name
     * and category; the other claim fields are not checked.
     */
    fun validateClaimDraft(draft: NomineePortalClaimDraft): List<ClaimDraftIssue> = buildList {
        if (draft.assetId.isNullOrBlank()) {
            add(ClaimDraftIssue.MissingAssetId)
        } else if (!isValidUuid(draft.assetId)) {
            add(ClaimDraftIssue.InvalidAssetId)
        }
        if (draft.assetName.isNullOrBlank()) {
            add(ClaimDraftIssue.BlankAssetName)
        }
        if (draft.category.isNullOrBlank()) {
            add(ClaimDraftIssue.BlankCategory)
        }
    }

    /**
     * All five checks run on their own, so a draft with fileName "a/b", sizeBytes 0 and a
     * malformed claimId returns three issues.
     */
    fun validateClaimDocumentUploadDraft(
        draft: NomineePortalClaimDocumentUploadDraft
    ): List<ClaimDocumentUploadDraftIssue> = buildList {
        // A blank claimId also fails UUID parsing, so it shows up as InvalidClaimId; there is no
        // separate missing-id issue.
        if (!isValidUuid(draft.claimId)) {
            add(ClaimDocumentUploadDraftIssue.InvalidClaimId)
        }
        if (draft.fileName.isBlank()) {
            add(ClaimDocumentUploadDraftIssue.BlankFileName)
        }
        // Both slash kinds are rejected here, unlike documentId in the document-access draft,
        // which checks only '/'.
        if (draft.fileName.contains('/') || draft.fileName.contains('\\')) {
            add(ClaimDocumentUploadDraftIssue.FileNameContainsPathSeparator)
        }
        // Zero and negative sizes are both rejected, so an empty file is an issue.
        if (draft.sizeBytes <= 0L) {
            add(ClaimDocumentUploadDraftIssue.NonPositiveFileSize)
        }
        // A null docType is allowed; only a non-null value containing either slash is flagged.
        if (draft.docType?.let { value -> "/" in value || "\\" in value } == true) {
            add(ClaimDocumentUploadDraftIssue.DocTypeContainsPathSeparator)
        }
    }

    /**
     * Self-check of the whole table: each block adds at most one code, and an empty set means the
     * plans agree with the catalog, the register and the parked list.
     */
    fun validationIssues(): Set<NomineePortalAccessValidationCode> = buildSet {
        if (contractGateIds.any { it !in MelreDorContractDriftRegister.backlogContractGateIds }) {
            add(NomineePortalAccessValidationCode.MissingContractGate)
        }
        // Set equality catches an intent with no plan, but not one intent planned twice.
        if (routePlans.map { it.intent }.toSet() != NomineePortalAccessRouteIntent.entries.toSet()) {
            add(NomineePortalAccessValidationCode.MissingRoutePlan)
        }
        if (routePlans.any { it.endpoint.family != EndpointFamily.NomineePortal }) {
            add(NomineePortalAccessValidationCode.WrongEndpointFamily)
        }
        if (routePlans.any { it.endpoint.responseShape != ResponseShape.ApiEnvelope }) {
            add(NomineePortalAccessValidationCode.WrongResponseShape)
        }
        // Any plan whose auth scope is not PortalBearer raises this code; an OwnerBearer plan also
        // raises OwnerBearerLeak below, so it yields two codes.
        if (routePlans.any { it.endpoint.authScope != AuthScope.PortalBearer }) {
            add(NomineePortalAccessValidationCode.MissingPortalBearer)
        }
        if (routePlans.any { it.endpoint.authScope == AuthScope.OwnerBearer }) {
            add(NomineePortalAccessValidationCode.OwnerBearerLeak)
        }
        // Plans whose endpoint sends a raw body are flagged, so every portal body must be a
        // structured kind.
        if (routePlans.any { it.endpoint.bodyKind == BodyKind.Raw }) {
            add(NomineePortalAccessValidationCode.PayloadDtosAllowed)
        }
        // Only plans that declare the ClaimId path parameter are checked; plans without path
        // parameters pass however their guardrails are set.
        if (
            routePlans
                .filter { NomineePortalPathParameter.ClaimId in it.pathParameters }
                .any { NomineePortalAccessGuardrail.ClaimUuidPathRequired !in it.guardrails }
        ) {
            add(NomineePortalAccessValidationCode.MissingClaimUuidGuard)
        }
        // This looks up the plan by intent, so if the RequestDocumentAccess plan were removed the
        // call would throw IllegalArgumentException instead of returning MissingRoutePlan.
        if (
            NomineePortalAccessGuardrail.DocumentAccessAssetUuidRequired !in
            routePlan(NomineePortalAccessRouteIntent.RequestDocumentAccess).guardrails
        ) {
            add(NomineePortalAccessValidationCode.MissingDocumentAccessUuidGuard)
        }
        // Which plans land here depends on each endpoint's body kind in the catalog, not on their
        // body fields here; either multipart guardrail satisfies the check.
        val multipartPlans = routePlans.filter { it.endpoint.bodyKind == BodyKind.Multipart }
        if (
            multipartPlans.any {
                NomineePortalAccessGuardrail.MultipartClaimDocumentUpload !in it.guardrails &&
                    NomineePortalAccessGuardrail.MultipartVerificationDocumentUpload !in it.guardrails
            }
        ) {
            add(NomineePortalAccessValidationCode.MissingMultipartGuard)
        }
        // Each plan must contain every redaction guardrail its intent requires. For example, the
        // ReleasedKeys plan needs both released-key redactions, which it has, while Dashboard
        // requires none.
        if (
            routePlans.any { plan ->
                requiredRedactionGuardrails(plan).any { it !in plan.guardrails }
            }
        ) {
            add(NomineePortalAccessValidationCode.MissingSensitiveRedaction)
        }
        // Every required parked route must be covered by some parked signature, compared on both
        // path and method. A required "POST /nominee/ownership-transfer/{id}/cancel" is covered by
        // the identical parked entry, since equal strings match before any template logic runs.
        if (
            RequiredParkedRoutes.any { required ->
                parkedRouteSignatures.none { parked ->
                    pathMatches(parseSignature(parked).path, parseSignature(required).path) &&
                        methodMatches(parked, required)
                }
            }
        ) {
            add(NomineePortalAccessValidationCode.MissingParkedRoute)
        }
    }

    fun isParkedRouteSignature(signature: String): Boolean {
        val (method, path) = parseSignature(signature)
        return parkedRouteSignatures.any { parked ->
            val (parkedMethod, parkedPath) = parseSignature(parked)
            (parkedMethod == "ALL" || parkedMethod == method) &&
                pathMatches(parkedPath, path)
        }
    }

    /**
     * Because this when has no else branch, it must cover every state, so adding a state fails to
     * compile until it has a wire name.
     */
    fun documentAccessStateWireName(state: NomineeDocumentAccessState): String =
        when (state) {
            NomineeDocumentAccessState.Requested -> "REQUESTED"
            NomineeDocumentAccessState.DeathVerified -> "DEATH_VERIFIED"
            NomineeDocumentAccessState.ConsentValidated -> "CONSENT_VALIDATED"
            NomineeDocumentAccessState.RuleApproved -> "RULE_APPROVED"
            NomineeDocumentAccessState.AccessGranted -> "ACCESS_GRANTED"
            NomineeDocumentAccessState.KeyReleased -> "KEY_RELEASED"
            NomineeDocumentAccessState.Denied -> "DENIED"
            NomineeDocumentAccessState.Revoked -> "REVOKED"
            NomineeDocumentAccessState.Expired -> "EXPIRED"
        }

    /**
     * Exhaustive like the state mapper above; each status maps to its name in upper snake case.
     */
    fun claimStatusWireName(status: NomineeClaimStatus): String =
        when (status) {
            NomineeClaimStatus.NotStarted -> "NOT_STARTED"
            NomineeClaimStatus.DocumentsPending -> "DOCUMENTS_PENDING"
            NomineeClaimStatus.Submitted -> "SUBMITTED"
            NomineeClaimStatus.UnderReview -> "UNDER_REVIEW"
            NomineeClaimStatus.OnHold -> "ON_HOLD"
            NomineeClaimStatus.MoreInfoRequested -> "MORE_INFO_REQUESTED"
            NomineeClaimStatus.Escalated -> "ESCALATED"
            NomineeClaimStatus.Approved -> "APPROVED"
            NomineeClaimStatus.Rejected -> "REJECTED"
            NomineeClaimStatus.Completed -> "COMPLETED"
        }

    /**
     * Named-argument wrapper that builds a plan, so each entry in routePlans lists its fields by
     * name.
     */
    private fun route(
        intent: NomineePortalAccessRouteIntent,
        surface: NomineePortalAccessSurface,
        featureId: MelreDorFeatureId,
        endpoint: EndpointSpec,
        pathParameters: Set<NomineePortalPathParameter>,
        bodyFields: Set<NomineePortalBodyField>,
        guardrails: Set<NomineePortalAccessGuardrail>,
        blockedPayloads: Set<String>
    ): NomineePortalAccessRoutePlan =
        NomineePortalAccessRoutePlan(
            intent = intent,
            surface = surface,
            featureId = featureId,
            endpoint = endpoint,
            pathParameters = pathParameters,
            bodyFields = bodyFields,
            guardrails = guardrails,
            blockedPayloads = blockedPayloads
        )

    /**
     * Gives the redaction guardrails each intent must carry; Dashboard, AssignedAssets,
     * WorkflowStatus and StartVerification fall to the else branch and need none.
     */
    private fun requiredRedactionGuardrails(plan: NomineePortalAccessRoutePlan): Set<NomineePortalAccessGuardrail> =
        when (plan.intent) {
            NomineePortalAccessRouteIntent.ReleasedKeys -> setOf(
                NomineePortalAccessGuardrail.RedactReleasedWrappedKey,
                NomineePortalAccessGuardrail.RedactReleasedEncryptedItems
            )
            NomineePortalAccessRouteIntent.RequestDocumentAccess,
            NomineePortalAccessRouteIntent.DocumentAccessStatus -> setOf(
                NomineePortalAccessGuardrail.RedactDocumentAccessReason
            )
            NomineePortalAccessRouteIntent.UploadVerificationDocument,
            NomineePortalAccessRouteIntent.ClaimList,
            NomineePortalAccessRouteIntent.CreateClaim,
            NomineePortalAccessRouteIntent.ClaimDetail,
            NomineePortalAccessRouteIntent.UploadClaimDocument,
            NomineePortalAccessRouteIntent.SubmitClaim -> setOf(
                NomineePortalAccessGuardrail.RedactClaimDocumentMetadata
            )
            else -> emptySet()
        }

    /**
     * Trims the value, rejects blank or slash-bearing input with messages that use the label, and
     * returns UUID's canonical form. For example, " 123E4567-E89B-12D3-A456-426614174000 " comes
     * back as "123e4567-e89b-12d3-a456-426614174000".
     */
    private fun uuidValue(label: String, value: String): String {
        val trimmed = value.trim()
        require(trimmed.isNotBlank()) { "$label cannot be blank." }
        require("/" !in trimmed) { "$label cannot contain path separators." }
        // UUID.fromString throws IllegalArgumentException for text it cannot parse, so a failure
        // here surfaces as the same exception type as the require checks.
        return UUID.fromString(trimmed).toString()
    }

    /**
     * Trims the value, then treats any parse exception as invalid; blank input fails because
     * UUID.fromString rejects it.
     */
    private fun isValidUuid(value: String): Boolean =
        runCatching { UUID.fromString(value.trim()) }.isSuccess

    /**
     * ALL is a wildcard only on the parked side; a required signature whose method is ALL matches
     * only a parked ALL.
     */
    private fun methodMatches(parkedSignature: String, requiredSignature: String): Boolean {
        val (parkedMethod, _) = parseSignature(parkedSignature)
        val (requiredMethod, _) = parseSignature(requiredSignature)
        return parkedMethod == "ALL" || parkedMethod == requiredMethod
    }

    // A "/**" suffix matches the prefix itself and every path below it.
    private fun pathMatches(parkedPath: String, routePath: String): Boolean =
        if (parkedPath.endsWith("/**")) {
            val parkedPrefix = parkedPath.removeSuffix("/**")
            routePath == parkedPrefix || routePath.startsWith("$parkedPrefix/")
        } else {
            // Exact equality comes first, so two identical template strings such as "{grantId}"
            // paths match without any segment comparison.
            parkedPath == routePath || templatePathMatches(parkedPath, routePath)
        }

    // "{name}" template segments match any non-blank route segment.
    private fun templatePathMatches(templatePath: String, routePath: String): Boolean {
        // Trimming slashes first makes "/a/b/" and "a/b" split into the same two segments.
        val templateSegments = templatePath.trim('/').split('/')
        val routeSegments = routePath.trim('/').split('/')
        // Segment counts must be equal, so "/nominee/claim-decisions/{claimId}" matches
        // "/nominee/claim-decisions/42" (three segments, "42" not blank) but not ".../42/extra".
        // An empty segment from "//" fails the non-blank test.
        return templateSegments.size == routeSegments.size &&
            templateSegments.zip(routeSegments).all { (templateSegment, routeSegment) ->
                templateSegment == routeSegment ||
                    (
                        templateSegment.startsWith("{") &&
                            templateSegment.endsWith("}") &&
                            routeSegment.isNotBlank()
                        )
            }
    }

    /**
     * Splits at the first space: the method is uppercased and everything after the space is kept
     * unchanged as the path.
     */
    private fun parseSignature(signature: String): RouteSignature {
        val trimmed = signature.trim()
        val separator = trimmed.indexOf(' ')
        // Rejects a signature with no space, one that starts with the space, or one with nothing
        // after it; for example, "GET" alone fails because indexOf returns -1.
        require(separator > 0 && separator < trimmed.lastIndex) {
            "Route signature must be formatted as METHOD /path."
        }
        return RouteSignature(trimmed.substring(0, separator).uppercase(), trimmed.substring(separator + 1))
    }

    private fun source(repository: String, path: String, symbol: String): NomineePortalAccessSourceReference =
        NomineePortalAccessSourceReference(
            repository = repository,
            path = path,
            symbol = symbol
        )

    /**
     * Data class so callers can destructure it into method and path.
     */
    private data class RouteSignature(
        val method: String,
        val path: String
    )
}
