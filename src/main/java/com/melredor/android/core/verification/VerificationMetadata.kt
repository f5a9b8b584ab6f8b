/*
 * Defines the client-side route plans for verification endpoints and the checks that keep them
 * consistent. A fixed list of plans pairs each route intent with an endpoint spec from the
 * endpoint catalog, a feature id, the expected path parameters and body fields, guardrail flags,
 * and the names of payload types that stay blocked. Callers look up a plan by intent and build
 * path-parameter maps through helpers that trim and validate ids before they reach a URL. Form
 * drafts are checked into lists of issues instead of exceptions. validationIssues cross-checks the
 * plans against the endpoint catalog, the feature catalog and the parked route signatures, using
 * the same wildcard matcher that isParkedRouteSignature exposes.
 */
package com.melredor.android.core.verification

import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import java.util.UUID

/**
 * Stateless singleton: every collection below is built once at class initialisation and never
 * changed, so any caller reads the same plans.
 */
internal object VerificationMetadata {

  const val BacklogId = "AND-LEG-003A"

  /**
   * Each of these sets holds the wireName of every constant of its enum, for checking raw strings
   * from the wire by membership; duplicate wire names collapse into one entry.
   */
  val caseStatuses = VerificationCaseStatus.values().map { status -> status.wireName }.toSet()
  val triggerTypes = VerificationTriggerType.values().map { trigger -> trigger.wireName }.toSet()
  val contactResponses = VerificationContactResponse.values().map { response -> response.wireName }.toSet()
  val documentTypes = VerificationDocumentType.values().map { type -> type.wireName }.toSet()
  val documentStatuses = VerificationDocumentStatus.values().map { status -> status.wireName }.toSet()
  val casePriorities = VerificationCasePriority.values().map { priority -> priority.wireName }.toSet()
  /**
   * Gate ids that validationIssues requires to be present; removing one from this set makes it
   * report MissingContractGate.
   */
  val ContractGateIds = setOf("upload-contracts", "api-envelope-raw-response", "user-id-type-drift")
  /**
   * Payload field names grouped as sensitive, kept as plain strings so they can be compared
   * directly with wire field names.
   */
  val sensitiveFields = setOf(
    "verificationToken",
    "supportingDocs",
    "contactEmail",
    "contactPhone",
    "originalFilename",
    "verificationNotes",
    "riskScore",
    "fraudRisk",
    "signals",
  )
  /**
   * Twelve source references built through source(); route() attaches this same whole set to every
   * plan, which is why the MissingSourceReference check passes only while this set is non-empty.
   */
  val sourceReferences = setOf(
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/controller/VerificationController.java",
      symbol = "VerificationController",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/controller/DisputeController.java",
      symbol = "DisputeController",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/service/VerificationCaseService.java",
      symbol = "VerificationCaseService.requireOwnedCase",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/dto/request/StartVerificationRequest.java",
      symbol = "StartVerificationRequest",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/dto/request/SubmitContactResponseRequest.java",
      symbol = "SubmitContactResponseRequest",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/dto/request/RaiseDisputeRequest.java",
      symbol = "RaiseDisputeRequest",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/dto/VerificationCaseDTO.java",
      symbol = "VerificationCaseDTO",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/dto/ContactResponseDTO.java",
      symbol = "ContactResponseDTO",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/dto/DocumentDTO.java",
      symbol = "DocumentDTO",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/dto/DisputeDTO.java",
      symbol = "DisputeDTO",
    ),
    source(
      repository = "digitalvaultbe",
      path = "inheritance-bundle/src/main/java/com/example/digitalvault/verification/dto/DeathConfidenceDTO.java",
      symbol = "DeathConfidenceDTO",
    ),
    source(
      repository = "Digital-Vault-Guardian",
      path = "artifacts/safevault/services/verification.service.ts",
      symbol = "verification.service",
    ),
  )

  /**
   * Baseline guardrails for every plan; validationIssues demands the first three on every plan,
   * but not UniversalEnvelopeGateRequired.
   */
  private val commonGuardrails = setOf(
    VerificationGuardrail.OwnerBearerRequired,
    VerificationGuardrail.ApiEnvelopeResponse,
    VerificationGuardrail.BlockPayloadDtosUntilSwaggerFixtures,
    VerificationGuardrail.UniversalEnvelopeGateRequired,
  )

  /**
   * Adds the backend owner-or-admin flag; validationIssues requires it on the eleven read,
   * document, audit and dispute intents and forbids it on StartCase and SubmitContactResponse, so
   * those two must build on commonGuardrails instead.
   */
  private val ownerOrAdminGuardrails = commonGuardrails +
    VerificationGuardrail.OwnerOrAdminAccessEnforcedByBackend

  /**
   * Order matters only for lookup: routePlan returns the first plan with a matching intent, so a
   * second plan with the same intent would never be returned. All plans share one sourceReferences
   * set, and only path parameters, body fields and guardrails differ between them.
   */
  val routePlans = listOf(
    route(
      intent = VerificationRouteIntent.StartCase,
      surface = VerificationSurface.Cases,
      featureId = MelreDorFeatureId.VERIFICATION_START,
      endpoint = MelreDorEndpointCatalog.Verification.startTemplate,
      bodyFields = setOf(
        VerificationBodyField.OwnerUserId,
        VerificationBodyField.LegacyUserId,
        VerificationBodyField.Trigger,
        VerificationBodyField.Reason,
        VerificationBodyField.ReportedBy,
        VerificationBodyField.Jurisdiction,
      ),
      guardrails = commonGuardrails + setOf(
        VerificationGuardrail.StartOwnershipCheckMissingInBackend,
        VerificationGuardrail.DeriveOwnerUserIdFromAuthenticatedOwner,
        VerificationGuardrail.RejectCallerSuppliedOwnerUserId,
        VerificationGuardrail.RejectLegacyLongUserIdForOwnerStart,
        VerificationGuardrail.UserIdDriftGateRequired,
      ),
      blockedPayloads = setOf("StartVerificationRequest", "VerificationCaseDTO"),
    ),
    route(
      intent = VerificationRouteIntent.CaseDetail,
      surface = VerificationSurface.Cases,
      featureId = MelreDorFeatureId.VERIFICATION_STATUS,
      endpoint = MelreDorEndpointCatalog.Verification.caseTemplate,
      pathParameters = setOf(VerificationPathParameter.CaseId),
      guardrails = ownerOrAdminGuardrails + VerificationGuardrail.UsePositiveLongCaseIds,
      blockedPayloads = setOf("VerificationCaseDTO"),
    ),
    route(
      intent = VerificationRouteIntent.CaseByReference,
      surface = VerificationSurface.Cases,
      featureId = MelreDorFeatureId.VERIFICATION_STATUS,
      endpoint = MelreDorEndpointCatalog.Verification.referenceTemplate,
      pathParameters = setOf(VerificationPathParameter.CaseReference),
      guardrails = ownerOrAdminGuardrails,
      blockedPayloads = setOf("VerificationCaseDTO"),
    ),
    route(
      intent = VerificationRouteIntent.OwnerCases,
      surface = VerificationSurface.Cases,
      featureId = MelreDorFeatureId.VERIFICATION_STATUS,
      endpoint = MelreDorEndpointCatalog.Verification.ownerCasesTemplate,
      pathParameters = setOf(VerificationPathParameter.UserId),
      guardrails = ownerOrAdminGuardrails + setOf(
        VerificationGuardrail.DeriveOwnerUserIdFromAuthenticatedOwner,
        VerificationGuardrail.RejectCallerSuppliedOwnerUserId,
        VerificationGuardrail.UserIdDriftGateRequired,
      ),
      blockedPayloads = setOf("List<VerificationCaseDTO>"),
    ),
    route(
      intent = VerificationRouteIntent.SubmitContactResponse,
      surface = VerificationSurface.Contacts,
      featureId = MelreDorFeatureId.VERIFICATION_CONTACTS,
      endpoint = MelreDorEndpointCatalog.Verification.submitContactResponseTemplate,
      bodyFields = setOf(
        VerificationBodyField.CaseId,
        VerificationBodyField.ContactId,
        VerificationBodyField.Response,
        VerificationBodyField.VerificationToken,
        VerificationBodyField.AdditionalNotes,
      ),
      guardrails = commonGuardrails + setOf(
        VerificationGuardrail.UsePositiveLongCaseIds,
        VerificationGuardrail.VerificationTokenProofRequired,
        VerificationGuardrail.ContactResponseTokenIsSensitive,
        VerificationGuardrail.DoNotLogVerificationTokens,
      ),
      blockedPayloads = setOf("SubmitContactResponseRequest", "ContactResponseDTO"),
    ),
    route(
      intent = VerificationRouteIntent.CaseContacts,
      surface = VerificationSurface.Contacts,
      featureId = MelreDorFeatureId.VERIFICATION_CONTACTS,
      endpoint = MelreDorEndpointCatalog.Verification.caseContactsTemplate,
      pathParameters = setOf(VerificationPathParameter.CaseId),
      guardrails = ownerOrAdminGuardrails + VerificationGuardrail.UsePositiveLongCaseIds,
      blockedPayloads = setOf("List<ContactResponseDTO>"),
    ),
    route(
      intent = VerificationRouteIntent.PendingContacts,
      surface = VerificationSurface.Contacts,
      featureId = MelreDorFeatureId.VERIFICATION_CONTACTS,
      endpoint = MelreDorEndpointCatalog.Verification.pendingContactsTemplate,
      pathParameters = setOf(VerificationPathParameter.CaseId),
      guardrails = ownerOrAdminGuardrails + VerificationGuardrail.UsePositiveLongCaseIds,
      blockedPayloads = setOf("List<ContactResponseDTO>"),
    ),
    route(
      intent = VerificationRouteIntent.CaseDocuments,
      surface = VerificationSurface.Documents,
      featureId = MelreDorFeatureId.VERIFICATION_DOCUMENTS,
      endpoint = MelreDorEndpointCatalog.Verification.caseDocumentsTemplate,
      pathParameters = setOf(VerificationPathParameter.CaseId),
      guardrails = ownerOrAdminGuardrails + setOf(
        VerificationGuardrail.UsePositiveLongCaseIds,
        VerificationGuardrail.MultipartUploadParked,
        VerificationGuardrail.UploadContractsGateRequired,
      ),
      blockedPayloads = setOf("List<DocumentDTO>", "MultipartDocumentUpload"),
    ),
    route(
      intent = VerificationRouteIntent.DocumentDetail,
      surface = VerificationSurface.Documents,
      featureId = MelreDorFeatureId.VERIFICATION_DOCUMENTS,
      endpoint = MelreDorEndpointCatalog.Verification.documentTemplate,
      pathParameters = setOf(VerificationPathParameter.DocumentId),
      guardrails = ownerOrAdminGuardrails + setOf(
        VerificationGuardrail.UsePositiveLongDocumentIds,
        VerificationGuardrail.MultipartUploadParked,
        VerificationGuardrail.UploadContractsGateRequired,
      ),
      blockedPayloads = setOf("DocumentDTO", "MultipartDocumentUpload"),
    ),
    route(
      intent = VerificationRouteIntent.CaseAudit,
      surface = VerificationSurface.Audit,
      featureId = MelreDorFeatureId.VERIFICATION_STATUS,
      endpoint = MelreDorEndpointCatalog.Verification.caseAuditTemplate,
      pathParameters = setOf(VerificationPathParameter.CaseId),
      guardrails = ownerOrAdminGuardrails + VerificationGuardrail.UsePositiveLongCaseIds,
      blockedPayloads = setOf("VerificationAudit", "ApiResponse<Object>"),
    ),
    route(
      intent = VerificationRouteIntent.RaiseDispute,
      surface = VerificationSurface.Disputes,
      featureId = MelreDorFeatureId.VERIFICATION_DISPUTES,
      endpoint = MelreDorEndpointCatalog.Verification.raiseDisputeTemplate,
      pathParameters = setOf(VerificationPathParameter.CaseId),
      bodyFields = setOf(
        VerificationBodyField.RaisedBy,
        VerificationBodyField.Reason,
        VerificationBodyField.SupportingDocs,
      ),
      guardrails = ownerOrAdminGuardrails + setOf(
        VerificationGuardrail.UsePositiveLongCaseIds,
        VerificationGuardrail.SupportingDocsMustBeRedacted,
      ),
      blockedPayloads = setOf("RaiseDisputeRequest", "DisputeDTO"),
    ),
    route(
      intent = VerificationRouteIntent.CaseDisputes,
      surface = VerificationSurface.Disputes,
      featureId = MelreDorFeatureId.VERIFICATION_DISPUTES,
      endpoint = MelreDorEndpointCatalog.Verification.caseDisputesTemplate,
      pathParameters = setOf(VerificationPathParameter.CaseId),
      guardrails = ownerOrAdminGuardrails + VerificationGuardrail.UsePositiveLongCaseIds,
      blockedPayloads = setOf("List<DisputeDTO>"),
    ),
    route(
      intent = VerificationRouteIntent.DisputeDetail,
      surface = VerificationSurface.Disputes,
      featureId = MelreDorFeatureId.VERIFICATION_DISPUTES,
      endpoint = MelreDorEndpointCatalog.Verification.disputeTemplate,
      pathParameters = setOf(
        VerificationPathParameter.CaseId,
        VerificationPathParameter.DisputeId,
      ),
      guardrails = ownerOrAdminGuardrails + setOf(
        VerificationGuardrail.UsePositiveLongCaseIds,
        VerificationGuardrail.UseUuidDisputeIds,
      ),
      blockedPayloads = setOf("DisputeDTO"),
    ),
  )

  val parkedRouteSignatures = setOf(
    "POST /verification/document/{documentId}/verify",
    "GET /verification/{caseId}/fraud-analysis",
    "GET /verification/{caseId}/confidence",
    "POST /verification/{caseId}/escalate",
    "POST /verification/{caseId}/decision",
    "POST /verification/{caseId}/disputes/{disputeId}/resolve",
    "ALL /internal/ops/verification/**",
    "ALL /api/v1/ops/verification/**",
    "ALL /api/chat/workflow/verifications/**",
  )

  /**
   * Throws IllegalArgumentException instead of returning null, so a caller asking for an intent
   * with no plan fails at once. validationIssues relies on this for StartCase and
   * SubmitContactResponse.
   */
  fun routePlan(intent: VerificationRouteIntent): VerificationRoutePlan =
    routePlans.firstOrNull { it.intent == intent }
      ?: throw IllegalArgumentException("No verification route plan registered for $intent.")

  /**
   * Throws IllegalArgumentException for a blank id, an id containing '/', or text that UUID
   * parsing rejects. Otherwise the value is trimmed and rewritten in canonical lowercase UUID
   * form, so " 3F2504E0-4F89-11D3-9A0C-0305E82C3301 " becomes
   * "3f2504e0-4f89-11d3-9a0c-0305e82c3301".
   */
  fun ownerPathParameters(userId: String): Map<String, String> =
    mapOf(VerificationPathParameter.UserId.wireName to ownerUserId(userId))

  /**
   * The id is checked before it becomes a string, so zero or a negative value throws
   * IllegalArgumentException and never reaches a path; 42 becomes "42".
   */
  fun casePathParameters(caseId: Long): Map<String, String> =
    mapOf(VerificationPathParameter.CaseId.wireName to positiveServerId("Verification case id", caseId).toString())

  /**
   * The reference is trimmed but keeps its case, and must be non-blank, free of '/', and at most
   * 128 characters.
   */
  fun caseReferencePathParameters(caseReference: String): Map<String, String> =
    mapOf(VerificationPathParameter.CaseReference.wireName to safeCaseReference(caseReference))

  /**
   * Same rule as case ids: a document id of zero or less throws, and a positive value is emitted
   * unchanged as decimal text.
   */
  fun documentPathParameters(documentId: Long): Map<String, String> =
    mapOf(VerificationPathParameter.DocumentId.wireName to positiveServerId("Verification document id", documentId).toString())

  /**
   * The case id is validated first, so a bad case id throws before the dispute id is looked at.
   * The result holds both keys, with the dispute id normalised to canonical UUID form.
   */
  fun disputePathParameters(caseId: Long, disputeId: String): Map<String, String> =
    casePathParameters(caseId) + (VerificationPathParameter.DisputeId.wireName to uuidValue("Verification dispute id", disputeId))

  /**
   * Collects every problem instead of stopping at the first, so a form can show them all at once;
   * an empty list means the draft passed these checks.
   */
  fun validateStartDraft(draft: VerificationStartDraft): List<VerificationDraftIssue> =
    buildList {
      // Only one owner-id issue is reported: blank or null gives MissingOwnerUserId and skips the
      // format check, otherwise isValidUuid decides whether InvalidOwnerUserId is added.
      when {
        draft.ownerUserId.isNullOrBlank() -> add(VerificationDraftIssue.MissingOwnerUserId)
        !isValidUuid(draft.ownerUserId) -> add(VerificationDraftIssue.InvalidOwnerUserId)
      }
      // Any non-null legacy id is flagged whatever its value, because owner starts accept only the
      // UUID owner id.
      if (draft.legacyUserId != null) add(VerificationDraftIssue.LegacyLongUserIdBlocked)
      if (draft.trigger == null) add(VerificationDraftIssue.MissingTrigger)
      // isBlank also rejects whitespace-only reasons, so "   " yields BlankReason.
      if (draft.reason.isBlank()) add(VerificationDraftIssue.BlankReason)
    }

  /**
   * Same collect-all approach as the start draft: each field contributes at most one issue, so a
   * draft missing everything yields four.
   */
  fun validateContactResponseDraft(draft: VerificationContactResponseDraft): List<VerificationDraftIssue> =
    buildList {
      // A null case id gives MissingCaseId, and the when stops there; a case id of 0 or -5 gives
      // NonPositiveCaseId.
      when {
        draft.caseId == null -> add(VerificationDraftIssue.MissingCaseId)
        draft.caseId <= 0L -> add(VerificationDraftIssue.NonPositiveCaseId)
      }
      when {
        // The contact id follows the same null-then-non-positive rule as the case id,
        // independently, so both can be reported together.
        draft.contactId == null -> add(VerificationDraftIssue.MissingContactId)
        draft.contactId <= 0L -> add(VerificationDraftIssue.NonPositiveContactId)
      }
      if (draft.response == null) add(VerificationDraftIssue.MissingContactResponse)
      // A null, empty or whitespace-only token is reported as one MissingVerificationToken issue.
      if (draft.verificationToken.isNullOrBlank()) add(VerificationDraftIssue.MissingVerificationToken)
    }

  fun validateDisputeDraft(draft: VerificationDisputeDraft): List<VerificationDraftIssue> =
    buildList {
      // The case id rule matches the contact-response draft, so a null id and a non-positive id
      // yield different issues.
      when {
        draft.caseId == null -> add(VerificationDraftIssue.MissingCaseId)
        draft.caseId <= 0L -> add(VerificationDraftIssue.NonPositiveCaseId)
      }
      // Blank and too-long cannot both fire, since a blank value trims to zero length.
      if (draft.raisedBy.isBlank()) add(VerificationDraftIssue.BlankRaisedBy)
      // Length is measured after trimming, so a value made of 64 characters plus surrounding
      // spaces passes, while 65 non-space characters yield RaisedByTooLong.
      if (draft.raisedBy.trim().length > RaisedByMaxLength) add(VerificationDraftIssue.RaisedByTooLong)
      if (draft.reason.isBlank()) add(VerificationDraftIssue.BlankDisputeReason)
    }

  /**
   * Returns an empty list when the plans are consistent. Each failed check adds one issue, so
   * several problems are reported together instead of the first one throwing.
   */
  fun validationIssues(): List<VerificationValidationIssue> {
    val issues = mutableListOf<VerificationValidationIssue>()
    val routeSignatures = routePlans.map { it.routeSignature }
    // The three guardrails every plan must carry; UniversalEnvelopeGateRequired is deliberately
    // not part of this required set.
    val guardrails = setOf(
      VerificationGuardrail.OwnerBearerRequired,
      VerificationGuardrail.ApiEnvelopeResponse,
      VerificationGuardrail.BlockPayloadDtosUntilSwaggerFixtures,
    )
    // The intents that must carry the backend owner-or-admin guardrail: every intent except
    // StartCase and SubmitContactResponse, which have their own checks further down.
    val ownerOrAdminIntents = setOf(
      VerificationRouteIntent.CaseDetail,
      VerificationRouteIntent.CaseByReference,
      VerificationRouteIntent.OwnerCases,
      VerificationRouteIntent.CaseContacts,
      VerificationRouteIntent.PendingContacts,
      VerificationRouteIntent.CaseDocuments,
      VerificationRouteIntent.DocumentDetail,
      VerificationRouteIntent.CaseAudit,
      VerificationRouteIntent.RaiseDispute,
      VerificationRouteIntent.CaseDisputes,
      VerificationRouteIntent.DisputeDetail,
    )

    // Compares the set of planned intents with every enum constant, so adding an intent without a
    // plan reports MissingRouteIntent.
    if (!routePlans.map { it.intent }.toSet().containsAll(VerificationRouteIntent.values().toSet())) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.MissingRouteIntent,
        message = "Every owner-safe verification route intent must be represented.",
      )
    }
    // A list shorter as a set means two plans produce the same routeSignature, for example two
    // intents pointing at one endpoint template.
    if (routeSignatures.size != routeSignatures.toSet().size) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.DuplicateRouteSignature,
        message = "Verification route signatures must be unique.",
      )
    }
    if (routeSignatures.any { signature -> isParkedRouteSignature(signature) }) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.PlannedParkedRoute,
        message = "Verification metadata must not include multipart upload, admin decision, ops, or portal routes.",
      )
    }
    // The next three checks read the endpoint specs from the endpoint catalog, so a change in that
    // catalog can make them fail without any change to this object.
    if (routePlans.any { it.endpoint.authScope != AuthScope.OwnerBearer }) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.NonOwnerEndpoint,
        message = "Customer verification routes must use owner bearer scope.",
      )
    }
    if (routePlans.any { it.endpoint.family != EndpointFamily.Verification }) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.NonVerificationFamily,
        message = "Verification route plans must stay in the verification endpoint family.",
      )
    }
    if (routePlans.any { it.endpoint.responseShape != ResponseShape.ApiEnvelope }) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.UnexpectedResponseShape,
        message = "Verification controllers wrap planned owner responses in ApiResponse envelopes.",
      )
    }
    // Writing intents use a JSON body and reading intents use no body; hasUnexpectedBodyKind
    // encodes the split.
    if (routePlans.any { plan -> plan.hasUnexpectedBodyKind() }) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.UnexpectedBodyKind,
        message = "Verification start/contact-response/dispute routes use JSON and read routes have no body.",
      )
    }
    // containsAll allows extra guardrails but requires all three base ones on every plan.
    if (routePlans.any { !it.guardrails.containsAll(guardrails) }) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.MissingGuardrail,
        message = "Verification plans must preserve owner bearer, envelope, and DTO-blocking guardrails.",
      )
    }
    // Only plans whose intent is in ownerOrAdminIntents are checked here, so StartCase and
    // SubmitContactResponse cannot trip this rule.
    if (routePlans
        .filter { plan -> plan.intent in ownerOrAdminIntents }
        .any { !it.guardrails.contains(VerificationGuardrail.OwnerOrAdminAccessEnforcedByBackend) }
    ) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.MissingGuardrail,
        message = "Owner-readable verification case routes must preserve backend owner-or-admin checks.",
      )
    }
    // StartCase fails if it claims backend owner-or-admin enforcement, or if it lacks
    // StartOwnershipCheckMissingInBackend; either condition alone adds the issue.
    if (routePlan(VerificationRouteIntent.StartCase).guardrails.contains(
        VerificationGuardrail.OwnerOrAdminAccessEnforcedByBackend,
      ) || !routePlan(VerificationRouteIntent.StartCase).guardrails.contains(
        VerificationGuardrail.StartOwnershipCheckMissingInBackend,
      )
    ) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.MissingGuardrail,
        message = "Verification start must stay gated as backend ownership drift until the server self-checks ownerUserId.",
      )
    }
    // SubmitContactResponse is checked the same way, but it must keep the token-proof guardrail
    // instead of the ownership one.
    if (routePlan(VerificationRouteIntent.SubmitContactResponse).guardrails.contains(
        VerificationGuardrail.OwnerOrAdminAccessEnforcedByBackend,
      ) || !routePlan(VerificationRouteIntent.SubmitContactResponse).guardrails.contains(
        VerificationGuardrail.VerificationTokenProofRequired,
      )
    ) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.MissingGuardrail,
        message = "Contact response must preserve verification-token proof semantics instead of pretending case ownership.",
      )
    }
    // Every plan takes the shared sourceReferences through route(), so this fires only if that
    // shared set is emptied.
    if (routePlans.any { it.sourceReferences.isEmpty() }) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.MissingSourceReference,
        message = "Verification plans must carry backend source references.",
      )
    }
    if (routePlans.any { it.blockedPayloads.isEmpty() }) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.MissingBlockedPayload,
        message = "Verification plans must name blocked backend payload DTOs.",
      )
    }
    // Looks up each plan's feature in the feature catalog and reports any feature whose contract
    // readiness already allows payload DTOs.
    if (routePlans.any { MelreDorFeatureCatalog.requireFeature(it.featureId).contractReadiness.allowsPayloadDtos }) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.FeatureAllowsPayloadDtos,
        message = "Verification feature catalog entries must remain DTO-gated.",
      )
    }
    if (!ContractGateIds.containsAll(setOf("upload-contracts", "api-envelope-raw-response", "user-id-type-drift"))) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.MissingContractGate,
        message = "Verification metadata must stay tied to upload, envelope, and user-id drift gates.",
      )
    }
    // Checks that the six specific action routes stay parked; the ALL wildcard entries are not
    // required here.
    if (!parkedRouteSignatures.containsAll(
        setOf(
          "POST /verification/document/{documentId}/verify",
          "GET /verification/{caseId}/fraud-analysis",
          "GET /verification/{caseId}/confidence",
          "POST /verification/{caseId}/escalate",
          "POST /verification/{caseId}/decision",
          "POST /verification/{caseId}/disputes/{disputeId}/resolve",
        ),
      )
    ) {
      issues += VerificationValidationIssue(
        code = VerificationValidationCode.MissingParkedAdminRoute,
        message = "Verification metadata must park confidence, fraud, document verify, decision, and dispute resolve routes.",
      )
    }

    // Several checks share the MissingGuardrail code with different messages. distinct drops only
    // issues equal to an earlier one, so those different messages all remain.
    return issues.distinct()
  }

  /**
   * A malformed signature (no space, a leading space, or a trailing space) never matches, because
   * splitting fails for it and the matcher returns false.
   */
  fun isParkedRouteSignature(signature: String): Boolean =
    parkedRouteSignatures.any { plannedSignature -> signature.matchesParkedRoute(plannedSignature) }

  /**
   * Path parameters and body fields default to empty, which suits read routes with no placeholders
   * or body. sourceReferences is not a parameter, so every plan receives the same shared set.
   */
  private fun route(
    intent: VerificationRouteIntent,
    surface: VerificationSurface,
    featureId: MelreDorFeatureId,
    endpoint: EndpointSpec,
    pathParameters: Set<VerificationPathParameter> = emptySet(),
    bodyFields: Set<VerificationBodyField> = emptySet(),
    guardrails: Set<VerificationGuardrail>,
    blockedPayloads: Set<String>,
  ) = VerificationRoutePlan(
    intent = intent,
    surface = surface,
    featureId = featureId,
    endpoint = endpoint,
    pathParameters = pathParameters,
    bodyFields = bodyFields,
    guardrails = guardrails,
    sourceReferences = sourceReferences,
    blockedPayloads = blockedPayloads,
  )

  /**
   * This when is an expression over the enum with no else branch, so adding an intent stops
   * compilation until the new intent is placed in one of the two groups.
   */
  private fun VerificationRoutePlan.hasUnexpectedBodyKind(): Boolean =
    when (intent) {
      VerificationRouteIntent.StartCase,
      VerificationRouteIntent.SubmitContactResponse,
      VerificationRouteIntent.RaiseDispute -> endpoint.bodyKind != BodyKind.Json
      VerificationRouteIntent.CaseDetail,
      VerificationRouteIntent.CaseByReference,
      VerificationRouteIntent.OwnerCases,
      VerificationRouteIntent.CaseContacts,
      VerificationRouteIntent.PendingContacts,
      VerificationRouteIntent.CaseDocuments,
      VerificationRouteIntent.DocumentDetail,
      VerificationRouteIntent.CaseAudit,
      VerificationRouteIntent.CaseDisputes,
      VerificationRouteIntent.DisputeDetail -> endpoint.bodyKind != BodyKind.None
    }

  /**
   * The blank and '/' checks give clearer messages than the UUID parser would. UUID.fromString
   * throws IllegalArgumentException on malformed text, and the return value is the canonical
   * lowercase form.
   */
  private fun ownerUserId(userId: String): String {
    val normalized = userId.trim()
    require(normalized.isNotBlank()) { "Owner userId cannot be blank." }
    require('/' !in normalized) { "Owner userId cannot contain path separators." }
    return UUID.fromString(normalized).toString()
  }

  /**
   * Same steps as ownerUserId, but the label appears in each message, so dispute-id errors name
   * the dispute id.
   */
  private fun uuidValue(label: String, value: String): String {
    val normalized = value.trim()
    require(normalized.isNotBlank()) { "$label cannot be blank." }
    require('/' !in normalized) { "$label cannot contain path separators." }
    return UUID.fromString(normalized).toString()
  }

  /**
   * Returns the id unchanged: 7 gives 7, while 0 or -1 throws IllegalArgumentException with the
   * label in the message.
   */
  private fun positiveServerId(label: String, id: Long): Long {
    require(id > 0L) { "$label must be a positive server Long id." }
    return id
  }

  /**
   * Unlike the UUID helpers, this keeps the text as given after trimming. It only bounds the
   * length and bars '/', so a 129-character reference throws.
   */
  private fun safeCaseReference(caseReference: String): String {
    val normalized = caseReference.trim()
    require(normalized.isNotBlank()) { "Verification case reference cannot be blank." }
    require('/' !in normalized) { "Verification case reference cannot contain path separators." }
    require(normalized.length <= 128) {
      "Verification case reference must be at most 128 characters."
    }
    return normalized
  }

  /**
   * runCatching treats any failure inside ownerUserId as invalid, so blank, slash-containing and
   * unparseable values all return false here.
   */
  private fun isValidUuid(value: String): Boolean =
    runCatching { ownerUserId(value) }.isSuccess

  // "ALL" matches any method; a trailing "/**" matches the prefix itself and any path below it.
  private fun String.matchesParkedRoute(parkedSignature: String): Boolean {
    // If either side does not split into method and path, the result is false instead of an
    // exception.
    val route = splitRouteSignature() ?: return false
    val parked = parkedSignature.splitRouteSignature() ?: return false
    // The route's method was uppercased during splitting, so "get /verification/1/confidence"
    // still matches a parked "GET" entry.
    val methodMatches = parked.method == "ALL" || parked.method == route.method
    val pathMatches = if (parked.path.endsWith("/**")) {
      val prefix = parked.path.removeSuffix("/**")
      // Requiring the "/" after the prefix keeps "/api/v1/ops/verificationX" from matching, while
      // the bare prefix itself still matches.
      route.path == prefix || route.path.startsWith("$prefix/")
    } else {
      // Without a wildcard the path must be exactly equal, so placeholder names count: "{id}" does
      // not match "{caseId}".
      parked.path == route.path
    }

    return methodMatches && pathMatches
  }

  /**
   * Splits at the first space only. The method is uppercased and everything after that space,
   * including any further spaces, becomes the path.
   */
  private fun String.splitRouteSignature(): RouteSignature? {
    val separatorIndex = indexOf(' ')
    // An index of -1 (no space) or 0 (the string starts with a space) leaves no method, and a
    // space as the last character leaves no path, so both return null.
    if (separatorIndex <= 0 || separatorIndex == lastIndex) return null

    return RouteSignature(
      method = substring(0, separatorIndex).uppercase(),
      path = substring(separatorIndex + 1),
    )
  }

  /**
   * Named-argument wrapper for building the sourceReferences entries.
   */
  private fun source(repository: String, path: String, symbol: String) =
    VerificationSourceReference(
      repository = repository,
      path = path,
      symbol = symbol,
    )

  /**
   * Parsed form of a signature: method is already uppercased, and path is the text after the first
   * space, left exactly as written.
   */
  private data class RouteSignature(
    val method: String,
    val path: String,
  )

  /**
   * Upper bound for the dispute raisedBy value, compared with its trimmed length in
   * validateDisputeDraft.
   */
  private const val RaisedByMaxLength = 64
}
