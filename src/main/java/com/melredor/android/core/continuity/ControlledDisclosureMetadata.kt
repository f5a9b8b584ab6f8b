package com.melredor.android.core.continuity

import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorContractDriftRegister
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor
import java.util.Locale
import java.util.UUID

object ControlledDisclosureMetadata {
    const val BacklogId = ""

    private val commonOwnerGuardrails = setOf(
        ControlledDisclosureGuardrail.OwnerBearerRequired,
        ControlledDisclosureGuardrail.NoPortalBearer,
        ControlledDisclosureGuardrail.JwtSubjectOwnerScoped,
        ControlledDisclosureGuardrail.BlockPayloadDtos,
        ControlledDisclosureGuardrail.SourceBackedRoutesOnly,
        ControlledDisclosureGuardrail.ExecutorPortalSeparateSession,
        ControlledDisclosureGuardrail.PublicBreakGlassParked,
        ControlledDisclosureGuardrail.OutreachAcknowledgeParked,
        ControlledDisclosureGuardrail.RedactOwnerUserId,
    )

    private val apiEnvelopeGuardrails = commonOwnerGuardrails + ControlledDisclosureGuardrail.ApiEnvelopeControllerResponse

    private val outreachGuardrails = commonOwnerGuardrails + ControlledDisclosureGuardrail.PlainJsonOutreachResponse

    private val executorTaskFields = setOf(
        ControlledDisclosureBodyField.Title,
        ControlledDisclosureBodyField.Description,
        ControlledDisclosureBodyField.Category,
        ControlledDisclosureBodyField.DueDate,
        ControlledDisclosureBodyField.OrderIndex,
    )

    val contractGateIds: Set<String> = setOf(
        "controlled-disclosure-owner-continuity",
        "crypto-fixture-parity",
        "nominee-portal-access",
    )

    val sourceReferences: List<ControlledDisclosureSourceReference> = listOf(
        source(
            "digitalvaultbe",
            "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/ExecutorController.java",
            "ExecutorController",
        ),
        source(
            "digitalvaultbe",
            "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/ExecutorTaskController.java",
            "ExecutorTaskController",
        ),
        source(
            "digitalvaultbe",
            "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/EmergencyAccessController.java",
            "EmergencyAccessController",
        ),
        source(
            "digitalvaultbe",
            "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/LivingShareController.java",
            "LivingShareController",
        ),
        source(
            "digitalvaultbe",
            "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/OwnershipTransferController.java",
            "OwnershipTransferController",
        ),
        source(
            "digitalvaultbe",
            "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineeOutreachController.java",
            "NomineeOutreachController",
        ),
        source(
            "digitalvaultbe",
            "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/ExecutorPortalController.java",
            "ExecutorPortalController",
        ),
        source(
            "digitalvaultbe",
            "api-gateway/src/main/java/com/example/digitalvault/config/SecurityConfig.java",
            "ACCOUNTLESS_PORTAL_PATHS",
        ),
        source(
            "digitalvaultbe",
            "inheritance-bundle/src/main/java/com/example/digitalvault/config/SecurityConfig.java",
            "PORTAL_PATHS",
        ),
        source(
            "digitalvaultbe",
            "api-gateway/src/main/java/com/example/digitalvault/config/StepUpAuthFilter.java",
            "StepUpAuthFilter",
        ),
    )

    val routePlans: List<ControlledDisclosureRoutePlan> = listOf(
        route(
            intent = ControlledDisclosureRouteIntent.UpsertExecutor,
            surface = ControlledDisclosureSurface.ExecutorConfig,
            featureId = MelreDorFeatureId.EXECUTOR_SETUP,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.upsertExecutor,
            bodyFields = setOf(
                ControlledDisclosureBodyField.ExecutorName,
                ControlledDisclosureBodyField.ExecutorType,
                ControlledDisclosureBodyField.ExecutorEmail,
                ControlledDisclosureBodyField.ExecutorPhone,
                ControlledDisclosureBodyField.TimeLockDays,
                ControlledDisclosureBodyField.CourtOrderRequired,
            ),
            guardrails = apiEnvelopeGuardrails + ControlledDisclosureGuardrail.RedactExecutorContact,
            blockedPayloads = setOf("ExecutorConfigRequest", "ExecutorConfigDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.GetExecutor,
            surface = ControlledDisclosureSurface.ExecutorConfig,
            featureId = MelreDorFeatureId.EXECUTOR_SETUP,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.getExecutor,
            guardrails = apiEnvelopeGuardrails + ControlledDisclosureGuardrail.RedactExecutorContact,
            blockedPayloads = setOf("ExecutorConfigDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.RemoveExecutor,
            surface = ControlledDisclosureSurface.ExecutorConfig,
            featureId = MelreDorFeatureId.EXECUTOR_SETUP,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.removeExecutor,
            guardrails = apiEnvelopeGuardrails + ControlledDisclosureGuardrail.RedactExecutorContact,
            blockedPayloads = setOf("ExecutorConfigDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.ListExecutorTasks,
            surface = ControlledDisclosureSurface.ExecutorTaskCenter,
            featureId = MelreDorFeatureId.EXECUTOR_SETUP,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.listExecutorTasks,
            guardrails = apiEnvelopeGuardrails,
            blockedPayloads = setOf("List<ExecutorTaskDTO>"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.CreateExecutorTask,
            surface = ControlledDisclosureSurface.ExecutorTaskCenter,
            featureId = MelreDorFeatureId.EXECUTOR_SETUP,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.createExecutorTask,
            bodyFields = executorTaskFields,
            guardrails = apiEnvelopeGuardrails,
            blockedPayloads = setOf("ExecutorTaskRequest", "ExecutorTaskDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.UpdateExecutorTask,
            surface = ControlledDisclosureSurface.ExecutorTaskCenter,
            featureId = MelreDorFeatureId.EXECUTOR_SETUP,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.updateExecutorTaskTemplate,
            pathParameters = setOf(ControlledDisclosurePathParameter.TaskId),
            bodyFields = executorTaskFields,
            guardrails = apiEnvelopeGuardrails + ControlledDisclosureGuardrail.UuidPathRequired,
            blockedPayloads = setOf("ExecutorTaskRequest", "ExecutorTaskDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.UpdateExecutorTaskStatus,
            surface = ControlledDisclosureSurface.ExecutorTaskCenter,
            featureId = MelreDorFeatureId.EXECUTOR_SETUP,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.updateExecutorTaskStatusTemplate,
            pathParameters = setOf(ControlledDisclosurePathParameter.TaskId),
            bodyFields = setOf(ControlledDisclosureBodyField.Status),
            guardrails = apiEnvelopeGuardrails + ControlledDisclosureGuardrail.UuidPathRequired,
            blockedPayloads = setOf("ExecutorTaskStatusRequest", "ExecutorTaskDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.DeleteExecutorTask,
            surface = ControlledDisclosureSurface.ExecutorTaskCenter,
            featureId = MelreDorFeatureId.EXECUTOR_SETUP,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.deleteExecutorTaskTemplate,
            pathParameters = setOf(ControlledDisclosurePathParameter.TaskId),
            guardrails = apiEnvelopeGuardrails + ControlledDisclosureGuardrail.UuidPathRequired,
            blockedPayloads = setOf("ExecutorTaskDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.UpsertEmergencyAccess,
            surface = ControlledDisclosureSurface.EmergencyAccess,
            featureId = MelreDorFeatureId.EMERGENCY_ACCESS,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.upsertEmergencyAccess,
            bodyFields = setOf(
                ControlledDisclosureBodyField.ContactName,
                ControlledDisclosureBodyField.ContactEmail,
                ControlledDisclosureBodyField.Scope,
                ControlledDisclosureBodyField.BreakGlassCodeHash,
                ControlledDisclosureBodyField.WrappedKeys,
            ),
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.RedactEmergencyContact +
                ControlledDisclosureGuardrail.RedactWrappedKeys +
                ControlledDisclosureGuardrail.ReleaseCodeLocalOnly,
            blockedPayloads = setOf("EmergencyConfigRequest", "EmergencyConfigDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.GetEmergencyAccess,
            surface = ControlledDisclosureSurface.EmergencyAccess,
            featureId = MelreDorFeatureId.EMERGENCY_ACCESS,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.getEmergencyAccess,
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.RedactEmergencyContact +
                ControlledDisclosureGuardrail.RedactWrappedKeys,
            blockedPayloads = setOf("EmergencyConfigDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.RevokeEmergencyAccess,
            surface = ControlledDisclosureSurface.EmergencyAccess,
            featureId = MelreDorFeatureId.EMERGENCY_ACCESS,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.revokeEmergencyAccess,
            guardrails = apiEnvelopeGuardrails + ControlledDisclosureGuardrail.RedactEmergencyContact,
            blockedPayloads = setOf("EmergencyConfigDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.CreateLivingShare,
            surface = ControlledDisclosureSurface.LivingShares,
            featureId = MelreDorFeatureId.LIVING_SHARES,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.createLivingShare,
            bodyFields = setOf(
                ControlledDisclosureBodyField.RecipientId,
                ControlledDisclosureBodyField.Label,
                ControlledDisclosureBodyField.ExpiryDays,
                ControlledDisclosureBodyField.Keys,
                ControlledDisclosureBodyField.WrappedKey,
                ControlledDisclosureBodyField.EncryptedItems,
            ),
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactWrappedKeys +
                ControlledDisclosureGuardrail.ReleaseCodeLocalOnly,
            blockedPayloads = setOf("CreateLivingShareRequest", "LivingShareDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.ListLivingShares,
            surface = ControlledDisclosureSurface.LivingShares,
            featureId = MelreDorFeatureId.LIVING_SHARES,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.listLivingShares,
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactWrappedKeys,
            blockedPayloads = setOf("List<LivingShareDTO>"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.RevokeLivingShare,
            surface = ControlledDisclosureSurface.LivingShares,
            featureId = MelreDorFeatureId.LIVING_SHARES,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.revokeLivingShareTemplate,
            pathParameters = setOf(ControlledDisclosurePathParameter.GrantId),
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.UuidPathRequired +
                ControlledDisclosureGuardrail.RedactRecipientIdentity,
            blockedPayloads = setOf("LivingShareDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.InitiateOwnershipTransfer,
            surface = ControlledDisclosureSurface.OwnershipTransfer,
            featureId = MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.initiateOwnershipTransfer,
            bodyFields = setOf(
                ControlledDisclosureBodyField.RecipientEmail,
                ControlledDisclosureBodyField.AssetRef,
                ControlledDisclosureBodyField.AssetName,
                ControlledDisclosureBodyField.AssetCategory,
                ControlledDisclosureBodyField.WrappedPayload,
                ControlledDisclosureBodyField.Note,
            ),
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.TransferCodeLocalOnly +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactWrappedPayload,
            blockedPayloads = setOf("InitiateTransferRequest", "OwnershipTransferDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.OutgoingOwnershipTransfers,
            surface = ControlledDisclosureSurface.OwnershipTransfer,
            featureId = MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.outgoingOwnershipTransfers,
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.TransferCodeLocalOnly +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactWrappedPayload,
            blockedPayloads = setOf("List<OwnershipTransferDTO>"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.IncomingOwnershipTransfers,
            surface = ControlledDisclosureSurface.OwnershipTransfer,
            featureId = MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.incomingOwnershipTransfers,
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.TransferCodeLocalOnly +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactWrappedPayload,
            blockedPayloads = setOf("List<OwnershipTransferDTO>"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.OwnershipTransferDetail,
            surface = ControlledDisclosureSurface.OwnershipTransfer,
            featureId = MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.ownershipTransferDetailTemplate,
            pathParameters = setOf(ControlledDisclosurePathParameter.TransferId),
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.UuidPathRequired +
                ControlledDisclosureGuardrail.TransferCodeLocalOnly +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactWrappedPayload,
            blockedPayloads = setOf("OwnershipTransferDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.AcceptOwnershipTransfer,
            surface = ControlledDisclosureSurface.OwnershipTransfer,
            featureId = MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.acceptOwnershipTransferTemplate,
            pathParameters = setOf(ControlledDisclosurePathParameter.TransferId),
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.UuidPathRequired +
                ControlledDisclosureGuardrail.TransferCodeLocalOnly +
                ControlledDisclosureGuardrail.TransferAcceptPartyCheckRequired +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactWrappedPayload,
            blockedPayloads = setOf("OwnershipTransferDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.CancelOwnershipTransfer,
            surface = ControlledDisclosureSurface.OwnershipTransfer,
            featureId = MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.cancelOwnershipTransferTemplate,
            pathParameters = setOf(ControlledDisclosurePathParameter.TransferId),
            guardrails = apiEnvelopeGuardrails +
                ControlledDisclosureGuardrail.UuidPathRequired +
                ControlledDisclosureGuardrail.TransferCodeLocalOnly +
                ControlledDisclosureGuardrail.RedactRecipientIdentity,
            blockedPayloads = setOf("OwnershipTransferDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.SendOutreach,
            surface = ControlledDisclosureSurface.FamilyOutreach,
            featureId = MelreDorFeatureId.FAMILY_OUTREACH,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.sendOutreach,
            bodyFields = setOf(
                ControlledDisclosureBodyField.RecipientEmail,
                ControlledDisclosureBodyField.RecipientName,
                ControlledDisclosureBodyField.NomineeId,
                ControlledDisclosureBodyField.PersonalNote,
            ),
            guardrails = outreachGuardrails +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactPersonalNote,
            blockedPayloads = setOf("NomineeOutreachRequest", "NomineeOutreachDTO"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.ListOutreach,
            surface = ControlledDisclosureSurface.FamilyOutreach,
            featureId = MelreDorFeatureId.FAMILY_OUTREACH,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.listOutreach,
            guardrails = outreachGuardrails +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactPersonalNote,
            blockedPayloads = setOf("List<NomineeOutreachDTO>"),
        ),
        route(
            intent = ControlledDisclosureRouteIntent.RevokeOutreach,
            surface = ControlledDisclosureSurface.FamilyOutreach,
            featureId = MelreDorFeatureId.FAMILY_OUTREACH,
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.revokeOutreachTemplate,
            pathParameters = setOf(ControlledDisclosurePathParameter.OutreachId),
            guardrails = outreachGuardrails +
                ControlledDisclosureGuardrail.UuidPathRequired +
                ControlledDisclosureGuardrail.RedactRecipientIdentity +
                ControlledDisclosureGuardrail.RedactPersonalNote,
            blockedPayloads = setOf("NomineeOutreachDTO"),
        ),
    )

    val parkedPayloads: Set<String> = setOf(
        "ExecutorConfigRequest",
        "ExecutorConfigDTO",
        "ExecutorTaskRequest",
        "ExecutorTaskDTO",
        "ExecutorTaskStatusRequest",
        "EmergencyConfigRequest",
        "EmergencyConfigDTO",
        "BreakGlassRequest",
        "BreakGlassResponse",
        "CreateLivingShareRequest",
        "LivingShareDTO",
        "InitiateTransferRequest",
        "OwnershipTransferDTO",
        "NomineeOutreachRequest",
        "NomineeOutreachDTO",
        "NomineeOutreachPublicView",
        "NomineeOutreachAckRequest",
        "ExecutorPortalOtpRequest",
        "ExecutorPortalVerifyRequest",
        "ExecutorPortalSessionResponse",
    )

    val parkedRouteSignatures: Set<String> = setOf(
        "ALL /executor-portal/**",
        "POST /nominee/emergency/break-glass",
        "GET /nominee/outreach/acknowledge/{token}",
        "POST /nominee/outreach/acknowledge/{token}",
        "ALL /shares/**",
        "POST /nominee/document-access/approve",
        "POST /nominee/grants/{grantId}/keys",
        "GET /nominee/claim-decisions",
        "POST /nominee/claim-decisions/{claimId}",
    )

    val sensitiveResponseFields: Set<String> = setOf(
        "ownerId",
        "ownerUserId",
        "fromUserId",
        "toUserId",
        "recipientId",
        "nomineeId",
        "executorEmail",
        "executorPhone",
        "contactEmail",
        "recipientEmail",
        "personalNote",
        "note",
        "breakGlassCodeHash",
        "wrappedKey",
        "wrappedKeys",
        "wrappedPayload",
        "encryptedItems",
        "releaseCode",
        "transferCode",
        "acknowledgeToken",
    )

    fun routePlan(intent: ControlledDisclosureRouteIntent): ControlledDisclosureRoutePlan =
        routePlans.firstOrNull { it.intent == intent }
            ?: throw IllegalArgumentException("No controlled-disclosure route plan registered for $intent.")

    fun taskPathParameters(taskId: String): Map<String, String> =
        mapOf(ControlledDisclosurePathParameter.TaskId.wireName to uuidValue("Executor task id", taskId))

    fun grantPathParameters(grantId: String): Map<String, String> =
        mapOf(ControlledDisclosurePathParameter.GrantId.wireName to uuidValue("Living share grant id", grantId))

    fun transferPathParameters(transferId: String): Map<String, String> =
        mapOf(ControlledDisclosurePathParameter.TransferId.wireName to uuidValue("Ownership transfer id", transferId))

    fun outreachPathParameters(outreachId: String): Map<String, String> =
        mapOf(ControlledDisclosurePathParameter.OutreachId.wireName to uuidValue("Nominee outreach id", outreachId))

    fun validationIssues(): Set<ControlledDisclosureValidationCode> {
        val issues = mutableSetOf<ControlledDisclosureValidationCode>()
        if (contractGateIds.any { it !in MelreDorContractDriftRegister.backlogContractGateIds }) {
            issues += ControlledDisclosureValidationCode.MissingContractGate
        }
        if (routePlans.map { it.intent }.toSet() != ControlledDisclosureRouteIntent.entries.toSet()) {
            issues += ControlledDisclosureValidationCode.MissingRoutePlan
        }
        if (routePlans.any { it.endpoint.family != EndpointFamily.ControlledDisclosure }) {
            issues += ControlledDisclosureValidationCode.WrongEndpointFamily
        }
        if (routePlans.any { it.endpoint.authScope != AuthScope.OwnerBearer }) {
            issues += ControlledDisclosureValidationCode.WrongAuthScope
        }
        if (routePlans.any { it.endpoint.authScope == AuthScope.PortalBearer }) {
            issues += ControlledDisclosureValidationCode.PortalBearerLeak
        }
        if (routePlans.any { it.endpoint.responseShape != expectedResponseShape(it.intent) }) {
            issues += ControlledDisclosureValidationCode.WrongResponseShape
        }
        if (routePlans.any { ControlledDisclosureGuardrail.BlockPayloadDtos !in it.guardrails || it.endpoint.bodyKind == BodyKind.Raw }) {
            issues += ControlledDisclosureValidationCode.PayloadDtosAllowed
        }
        if (routePlans.filter { it.pathParameters.isNotEmpty() }
                .any { ControlledDisclosureGuardrail.UuidPathRequired !in it.guardrails }
        ) {
            issues += ControlledDisclosureValidationCode.MissingUuidGuard
        }
        if (!RequiredParkedRoutes.all { required ->
                parkedRouteSignatures.any { parked ->
                    val parkedRoute = parseSignature(parked)
                    val requiredRoute = parseSignature(required)
                    (parkedRoute.method == "ALL" || parkedRoute.method == requiredRoute.method) &&
                        pathMatches(parkedRoute.path, requiredRoute.path)
                }
            }
        ) {
            issues += ControlledDisclosureValidationCode.MissingParkedRoute
        }
        if (routePlans.any { plan -> requiredRedactionGuardrails(plan).any { it !in plan.guardrails } } ||
            sensitiveResponseFields.any { !Redactor.isSensitiveKey(it) }
        ) {
            issues += ControlledDisclosureValidationCode.MissingSensitiveRedaction
        }
        if (RequiredFeatureBindings.any { (featureId, family) ->
                family !in MelreDorFeatureCatalog.requireFeature(featureId).endpointFamilies
            }
        ) {
            issues += ControlledDisclosureValidationCode.MissingFeatureCatalogBinding
        }
        return issues
    }

    fun isParkedRouteSignature(signature: String): Boolean {
        val route = parseSignature(signature)
        return parkedRouteSignatures.any { parked ->
            val parkedRoute = parseSignature(parked)
            (parkedRoute.method == "ALL" || parkedRoute.method == route.method) &&
                pathMatches(parkedRoute.path, route.path)
        }
    }

    private fun route(
        intent: ControlledDisclosureRouteIntent,
        surface: ControlledDisclosureSurface,
        featureId: MelreDorFeatureId,
        endpoint: EndpointSpec,
        pathParameters: Set<ControlledDisclosurePathParameter> = emptySet(),
        bodyFields: Set<ControlledDisclosureBodyField> = emptySet(),
        guardrails: Set<ControlledDisclosureGuardrail>,
        blockedPayloads: Set<String>,
    ): ControlledDisclosureRoutePlan = ControlledDisclosureRoutePlan(
        intent = intent,
        surface = surface,
        featureId = featureId,
        endpoint = endpoint,
        pathParameters = pathParameters,
        bodyFields = bodyFields,
        guardrails = guardrails,
        blockedPayloads = blockedPayloads,
    )

    private fun expectedResponseShape(intent: ControlledDisclosureRouteIntent): ResponseShape =
        if (intent in PlainJsonOutreachIntents) ResponseShape.PlainJson else ResponseShape.ApiEnvelope

    private fun requiredRedactionGuardrails(plan: ControlledDisclosureRoutePlan): Set<ControlledDisclosureGuardrail> {
        val surfaceGuardrails = when (plan.surface) {
            ControlledDisclosureSurface.ExecutorConfig -> setOf(ControlledDisclosureGuardrail.RedactExecutorContact)
            ControlledDisclosureSurface.EmergencyAccess -> setOf(ControlledDisclosureGuardrail.RedactEmergencyContact)
            ControlledDisclosureSurface.LivingShares -> setOf(ControlledDisclosureGuardrail.RedactRecipientIdentity)
            ControlledDisclosureSurface.OwnershipTransfer -> setOf(ControlledDisclosureGuardrail.RedactRecipientIdentity) +
                if (plan.intent == ControlledDisclosureRouteIntent.AcceptOwnershipTransfer) {
                    setOf(ControlledDisclosureGuardrail.TransferAcceptPartyCheckRequired)
                } else {
                    emptySet()
                }
            ControlledDisclosureSurface.FamilyOutreach -> setOf(
                ControlledDisclosureGuardrail.RedactRecipientIdentity,
                ControlledDisclosureGuardrail.RedactPersonalNote,
            )
            ControlledDisclosureSurface.ExecutorTaskCenter -> emptySet()
        }

        val keyGuardrails = if (plan.bodyFields.contains(ControlledDisclosureBodyField.WrappedKeys) ||
            plan.bodyFields.contains(ControlledDisclosureBodyField.WrappedKey) ||
            plan.bodyFields.contains(ControlledDisclosureBodyField.EncryptedItems)
        ) {
            setOf(ControlledDisclosureGuardrail.RedactWrappedKeys)
        } else {
            emptySet()
        }

        return surfaceGuardrails +
            keyGuardrails +
            if (plan.bodyFields.contains(ControlledDisclosureBodyField.WrappedPayload)) {
                setOf(ControlledDisclosureGuardrail.RedactWrappedPayload)
            } else {
                emptySet()
            }
    }

    private fun source(repository: String, path: String, symbol: String): ControlledDisclosureSourceReference =
        ControlledDisclosureSourceReference(repository, path, symbol)

    private fun uuidValue(label: String, value: String): String {
        val normalized = value.trim()
        require(normalized.isNotBlank()) { "$label cannot be blank." }
        require('/' !in normalized && '\\' !in normalized) {
            "$label cannot contain path separators."
        }
        return UUID.fromString(normalized).toString()
    }

    private fun pathMatches(parkedPath: String, routePath: String): Boolean {
        if (parkedPath.endsWith("/**")) {
            val prefix = parkedPath.removeSuffix("/**")
            return routePath == prefix || routePath.startsWith("$prefix/")
        }
        return parkedPath == routePath || templatePathMatches(parkedPath, routePath)
    }

    private fun templatePathMatches(templatePath: String, routePath: String): Boolean {
        val templateSegments = templatePath.trim('/').split('/')
        val routeSegments = routePath.trim('/').split('/')
        if (templateSegments.size != routeSegments.size) return false
        return templateSegments.zip(routeSegments).all { (template, route) ->
            template == route || (template.startsWith("{") && template.endsWith("}") && route.isNotBlank())
        }
    }

    private fun parseSignature(signature: String): RouteSignature {
        val normalized = signature.trim()
        val separator = normalized.indexOf(' ')
        require(separator > 0 && separator < normalized.lastIndex) {
            "Route signature must be formatted as METHOD /path."
        }
        return RouteSignature(
            method = normalized.substring(0, separator).uppercase(Locale.ROOT),
            path = normalized.substring(separator + 1),
        )
    }

    private val PlainJsonOutreachIntents = setOf(
        ControlledDisclosureRouteIntent.SendOutreach,
        ControlledDisclosureRouteIntent.ListOutreach,
        ControlledDisclosureRouteIntent.RevokeOutreach,
    )

    private val RequiredParkedRoutes = setOf(
        "ALL /executor-portal/**",
        "POST /nominee/emergency/break-glass",
        "GET /nominee/outreach/acknowledge/{token}",
        "POST /nominee/outreach/acknowledge/{token}",
        "ALL /shares/**",
    )

    private val RequiredFeatureBindings = mapOf(
        MelreDorFeatureId.EXECUTOR_SETUP to EndpointFamily.ControlledDisclosure,
        MelreDorFeatureId.EMERGENCY_ACCESS to EndpointFamily.ControlledDisclosure,
        MelreDorFeatureId.LIVING_SHARES to EndpointFamily.ControlledDisclosure,
        MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER to EndpointFamily.ControlledDisclosure,
        MelreDorFeatureId.OWNERSHIP_TRANSFER_PORTAL to EndpointFamily.ControlledDisclosure,
        MelreDorFeatureId.FAMILY_OUTREACH to EndpointFamily.ControlledDisclosure,
    )

    private data class RouteSignature(
        val method: String,
        val path: String,
    )
}
