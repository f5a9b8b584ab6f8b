/*
 * Declares every REST call the app makes as an EndpointSpec value. Each spec fixes an HTTP method,
 * a path, an auth scope, a body kind, a family, a response shape and a contract-verification mark.
 * Specs come from the file-level endpoint() and template() builders. Functions that take ids first
 * pass each id through one of the segment validators at the bottom, so a bad id throws
 * IllegalArgumentException before any spec exists. Nested objects group specs by feature and are
 * initialized on first access, while the outer object's lists read specs from them in declaration
 * order and contractGates joins four of those lists.
 */
package com.melredor.android.core.network

import java.util.Locale
import java.util.UUID

/**
 * Holds no mutable state. Every member is a val, a nested object or a function. A val keeps one
 * EndpointSpec instance for the life of the process. A function builds a new EndpointSpec on each
 * call from its validated arguments.
 */
object MelreDorEndpointCatalog {
    /**
     * mine and update share one path and differ only in method and body kind. Anything that keys
     * endpoints by path alone cannot tell them apart. Being a nested object, this is initialized
     * on first access, including when the notifications list reads it.
     */
    object NotificationPreferences {
        /**
         * Both entries here use OwnerBearer and leave responseShape and verification to
         * endpoint()'s defaults, so both are ApiEnvelope and SwaggerRequired.
         */
        val mine = endpoint(
            HttpMethod.GET,
            "/api/v1/notifications/preferences",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Notifications,
        )
        val update = endpoint(
            HttpMethod.PUT,
            "/api/v1/notifications/preferences",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Notifications,
        )
    }

    /**
     * Fills path parameters with brace text by calling the real factories rather than template().
     * safePathSegment accepts "{requestId}" because it is not blank, is not a dot segment and has
     * no slash. So status("{requestId}") yields "/recovery/{requestId}/status" and keeps its
     * Verified mark, which a template() entry could not carry.
     */
    private val recovery = listOf(
        Recovery.registerContacts,
        Recovery.contacts,
        Recovery.initiate,
        Recovery.verify,
        Recovery.status("{requestId}"),
        Recovery.releasedShares("{requestId}"),
        Recovery.reconstruct("{requestId}"),
        Recovery.complete("{requestId}"),
        Recovery.approvalChallenge("{approvalToken}"),
        Recovery.approve("{approvalToken}"),
    )

    /**
     * Lists 23 of the Auth getters in the order they later appear in contractGates. googleSignIn,
     * signOutOtherDevices, the TOTP and duress entries, verificationMethods, passkey login and its
     * options, and the three per-id functions are not part of it. Each getter returns the instance
     * held in Auth's private val, so this list refers to the same objects Auth exposes.
     */
    private val authSession = listOf(
        Auth.register,
        Auth.verifyEmail,
        Auth.resendVerification,
        Auth.login,
        Auth.verifyMfa,
        Auth.requestOtp,
        Auth.createRecoveryPhrase,
        Auth.recoveryPhraseChallenge,
        Auth.verifyRecoveryPhrase,
        Auth.enrollBiometric,
        Auth.biometricChallenge,
        Auth.biometricLogin,
        Auth.refresh,
        Auth.logout,
        Auth.passwordReset,
        Auth.requestPasswordReset,
        Auth.confirmPasswordReset,
        Auth.devices,
        Auth.stepUp,
        Auth.clearStepUp,
        Auth.webAuthnRegisterOptions,
        Auth.webAuthnRegister,
        Auth.webAuthnCredentials,
    )

    /**
     * Holds two concrete specs from Devices followed by nine template() entries for the per-device
     * routes. The templates keep {deviceId} and {targetDeviceId} as literal text and are
     * SwaggerRequired. Their method, body kind and family match Devices.detail, verify, revoke,
     * update, riskEvents, createKeyShare, keyShares, restoreKeyShares and publicKey, so keeping
     * the two in step means editing both places.
     */
    private val deviceTrust = listOf(
        Devices.register,
        Devices.list,
        template(HttpMethod.GET, "/devices/{deviceId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust),
        template(HttpMethod.POST, "/devices/{deviceId}/verify", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust),
        template(HttpMethod.POST, "/devices/{deviceId}/revoke", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust),
        template(HttpMethod.PATCH, "/devices/{deviceId}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.DeviceTrust),
        template(HttpMethod.GET, "/devices/{deviceId}/risk-events", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust),
        template(HttpMethod.POST, "/devices/{targetDeviceId}/key-shares", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.DeviceTrust),
        template(HttpMethod.GET, "/devices/{deviceId}/key-shares", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust),
        template(HttpMethod.GET, "/devices/{deviceId}/restore", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust),
        template(HttpMethod.GET, "/devices/{deviceId}/public-key", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust),
    )

    /**
     * Seventeen NomineePortal specs, ending with the three claim templates. The matching
     * claimDetail, uploadClaimDocument and submitClaim functions parse their argument as a UUID,
     * and a brace placeholder fails that parse. The templates are therefore the form of those
     * routes that can appear in a list built at initialization.
     */
    private val nomineePortal = listOf(
        NomineePortal.requestOtp,
        NomineePortal.verifyOtp,
        NomineePortal.dashboard,
        NomineePortal.assets,
        NomineePortal.workflowStatus,
        NomineePortal.startVerification,
        NomineePortal.uploadVerificationDocument,
        NomineePortal.requestDocumentAccess,
        NomineePortal.documentAccessStatus,
        NomineePortal.releasedKeys,
        NomineePortal.legacy,
        NomineePortal.graph,
        NomineePortal.claims,
        NomineePortal.createClaim,
        NomineePortal.claimDetailTemplate,
        NomineePortal.uploadClaimDocumentTemplate,
        NomineePortal.submitClaimTemplate,
    )

    /**
     * Uses the *Template vals for every id-bearing route. Calling updateExecutorTask("{taskId}")
     * here instead would throw from UUID.fromString while the outer object initializes. The JVM
     * then fails every later access to the catalog.
     */
    private val controlledDisclosure = listOf(
        ControlledDisclosure.upsertExecutor,
        ControlledDisclosure.getExecutor,
        ControlledDisclosure.removeExecutor,
        ControlledDisclosure.listExecutorTasks,
        ControlledDisclosure.createExecutorTask,
        ControlledDisclosure.updateExecutorTaskTemplate,
        ControlledDisclosure.updateExecutorTaskStatusTemplate,
        ControlledDisclosure.deleteExecutorTaskTemplate,
        ControlledDisclosure.upsertEmergencyAccess,
        ControlledDisclosure.getEmergencyAccess,
        ControlledDisclosure.revokeEmergencyAccess,
        ControlledDisclosure.createLivingShare,
        ControlledDisclosure.listLivingShares,
        ControlledDisclosure.revokeLivingShareTemplate,
        ControlledDisclosure.listRevealRules,
        ControlledDisclosure.upsertRevealRule,
        ControlledDisclosure.deleteRevealRuleTemplate,
        ControlledDisclosure.initiateOwnershipTransfer,
        ControlledDisclosure.outgoingOwnershipTransfers,
        ControlledDisclosure.incomingOwnershipTransfers,
        ControlledDisclosure.ownershipTransferDetailTemplate,
        ControlledDisclosure.acceptOwnershipTransferTemplate,
        ControlledDisclosure.declineOwnershipTransferTemplate,
        ControlledDisclosure.cancelOwnershipTransferTemplate,
        ControlledDisclosure.sendOutreach,
        ControlledDisclosure.listOutreach,
        ControlledDisclosure.revokeOutreachTemplate,
    )

    /**
     * Draws on Notifications, NotificationPreferences and NotificationDevices, plus templates for
     * the routes that take an id. The brace names differ per route: {userId}, {id},
     * {notificationId}, {idempotencyKey} and {deviceId}. The matching factories fill all of them
     * through safePathSegment, so none of these ids has to be a UUID.
     */
    private val notifications = listOf(
        Notifications.mine,
        Notifications.unreadCount,
        Notifications.markAllRead,
        Notifications.pushToken,
        template(HttpMethod.GET, "/api/v1/notifications/user/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications),
        template(HttpMethod.POST, "/api/v1/notifications/{id}/read", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications),
        template(HttpMethod.DELETE, "/api/v1/notifications/{id}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications),
        template(HttpMethod.GET, "/api/v1/notifications/{notificationId}/status", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications),
        template(HttpMethod.GET, "/api/v1/notifications/by-idempotency/{idempotencyKey}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications),
        NotificationPreferences.mine,
        NotificationPreferences.update,
        NotificationDevices.register,
        NotificationDevices.updateToken,
        NotificationDevices.list,
        template(HttpMethod.DELETE, "/api/v1/notifications/devices/logout/{deviceId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications),
        template(HttpMethod.DELETE, "/api/v1/notifications/devices/{deviceId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications),
    )

    /**
     * Vault.item(0L) is accepted here because Vault turns the id into text and passes it to
     * safePathSegment. That check only rejects blank, dot-segment and separator text, so the
     * stored path is "/vault/items/0". The Assets functions route their ids through
     * positiveIdPathSegment instead and would throw on 0.
     */
    private val vaultDocuments = listOf(
        Documents.uploadUrl,
        Documents.save,
        Documents.list,
        Documents.types,
        Documents.expiring,
        Documents.expired,
        Documents.needsReview,
        Documents.search,
        VaultReview.settings,
        VaultReview.updateSettings,
        VaultReview.confirmReviewed,
        Vault.listItems,
        Vault.createItem,
        Vault.provision,
        Vault.item(0L),
        Vault.keyEnvelopeGet,
        Vault.keyEnvelopePut,
    )

    /**
     * Six asset specs. confirm and reject get 1L, which passes positiveIdPathSegment and yields
     * "/api/v1/assets/1/confirm" and "/api/v1/assets/1/reject". A 0L here would throw while this
     * property initializes.
     */
    val assets: List<EndpointSpec> = listOf(
        Assets.list,
        Assets.create,
        Assets.pending,
        Assets.confirmed,
        Assets.confirm(1L),
        Assets.reject(1L)
    )

    /**
     * Both entries are argument-free GETs with PlainJson responses and the default SwaggerRequired
     * mark. The Analytics specs share the AuditTimeline family but are not listed here.
     */
    val auditTimeline: List<EndpointSpec> = listOf(AuditTimeline.mine, AuditTimeline.verify)

    /**
     * detail and cancel check their argument with uuidPathSegment while the list is built, so the
     * literal given here must parse as a UUID or initialization fails. The stored paths hold the
     * lowercase form that UUID.toString() returns. All four entries are Verified.
     */
    val eSign: List<EndpointSpec> = listOf(
        ESign.requests,
        ESign.create,
        ESign.detail("00000000-0000-0000-0000-000000000000"),
        ESign.cancel("00000000-0000-0000-0000-000000000000")
    )

    /**
     * Five of the seven DataRights specs. downloadExport and legalHold, the two Verified ones, are
     * not in this list. Every path here still contains {userId} as literal text.
     */
    val dataRights: List<EndpointSpec> = listOf(
        DataRights.requestExport,
        DataRights.exportStatus,
        DataRights.requestDeletion,
        DataRights.deletionStatus,
        DataRights.cancelDeletion
    )

    /**
     * All three use MobileEnhanced and ApiEnvelope, passed positionally, and fall back to
     * SwaggerRequired for verification.
     */
    object AiAssistant {
        val status = endpoint(HttpMethod.GET, "/api/v1/ai/assistant/status", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.MobileEnhanced, ResponseShape.ApiEnvelope)
        val suggestions = endpoint(HttpMethod.GET, "/api/v1/ai/assistant/suggestions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.MobileEnhanced, ResponseShape.ApiEnvelope)
        // The question itself is a JSON POST on the base assistant path, while status and
        // suggestions are GETs on child paths of it.
        val ask = endpoint(HttpMethod.POST, "/api/v1/ai/assistant", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.MobileEnhanced, ResponseShape.ApiEnvelope)
    }

    /**
     * The only AI route here filed under VaultDocuments rather than MobileEnhanced. It keeps the
     * ApiEnvelope and SwaggerRequired defaults.
     */
    object AiJobs {
        val enqueue = endpoint(HttpMethod.POST, "/api/v1/ai/jobs", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
    }

    /**
     * Every spec in this object is Verified, OwnerBearer and ApiEnvelope, with the verification
     * value passed positionally as the seventh argument.
     */
    object AiReview {
        val pending = endpoint(
            HttpMethod.GET,
            "/api/v1/ai/reviews",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.MobileEnhanced,
            ResponseShape.ApiEnvelope,
            ContractVerification.Verified
        )
        /**
         * A fixed GET on "/api/v1/ai/documents/search". It does not overlap with Documents.search,
         * which lives at "/documents/search" with PlainJson.
         */
        val search = endpoint(
            HttpMethod.GET,
            "/api/v1/ai/documents/search",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.MobileEnhanced,
            ResponseShape.ApiEnvelope,
            ContractVerification.Verified
        )

        /**
         * positiveIdPathSegment returns the Long itself, and the string template renders it in
         * decimal. accept(15) gives "/api/v1/ai/reviews/15/accept". An id of 0 or below throws
         * before endpoint() runs.
         */
        fun accept(id: Long) = endpoint(
            HttpMethod.POST,
            "/api/v1/ai/reviews/${positiveIdPathSegment("Review id", id)}/accept",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.MobileEnhanced,
            ResponseShape.ApiEnvelope,
            ContractVerification.Verified
        )

        /**
         * Shares the id rule with accept but sends no body, whereas accept carries JSON. Only the
         * last path segment and the body kind tell the pair apart.
         */
        fun reject(id: Long) = endpoint(
            HttpMethod.POST,
            "/api/v1/ai/reviews/${positiveIdPathSegment("Review id", id)}/reject",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.MobileEnhanced,
            ResponseShape.ApiEnvelope,
            ContractVerification.Verified
        )
    }

    /**
     * Mixes /users/{ownerId} templates with three RecoveryEnvelopes specs and a template for
     * envelope deletion. The templates pass ResponseShape.PlainJson explicitly, since template()
     * would otherwise default to ApiEnvelope. That matches the concrete OwnerProfile and
     * RecoveryEnvelopes functions, which also use PlainJson.
     */
    val ownerProfile: List<EndpointSpec> = listOf(
        template(HttpMethod.GET, "/users/{ownerId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        template(HttpMethod.PUT, "/users/{ownerId}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        template(HttpMethod.PUT, "/users/{ownerId}/avatar", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        template(HttpMethod.GET, "/users/{ownerId}/preferences", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        template(HttpMethod.PUT, "/users/{ownerId}/preferences", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        RecoveryEnvelopes.activeRecoveryPhrase,
        RecoveryEnvelopes.upsertRecoveryPhrase,
        RecoveryEnvelopes.list,
        template(HttpMethod.DELETE, "/api/v1/vault/recovery-envelopes/{envelopeId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson)
    )

    /**
     * The {faqId} placeholders stand in for ids that SupportHelp.faqDetail checks with
     * safePathSegment. The {ticketId} placeholders stand in for ids that ticketDetail parses as
     * UUIDs. The template text carries neither check.
     */
    val supportHelp: List<EndpointSpec> = listOf(
        SupportHelp.contact,
        SupportHelp.systemStatus,
        SupportHelp.faqList,
        SupportHelp.faqSearch,
        template(HttpMethod.GET, "/api/support/faqs/{faqId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp),
        template(HttpMethod.POST, "/api/support/faqs/{faqId}/helpful", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp),
        template(HttpMethod.POST, "/api/support/faqs/{faqId}/not-helpful", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp),
        SupportHelp.createTicket,
        SupportHelp.listTickets,
        template(HttpMethod.GET, "/api/support/tickets/{ticketId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp),
        template(HttpMethod.POST, "/api/support/tickets/{ticketId}/comments", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.SupportHelp),
        template(HttpMethod.GET, "/api/support/tickets/{ticketId}/comments", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
    )

    /**
     * Eight of the Billing specs: the read endpoints plus restore and IAP verification. Storage
     * usage, cancel, resume, checkout, payment verification, plan change, retry, longevity and
     * receipt specs are not included, and neither are BillingRefunds or GstProfile.
     */
    val billingEntitlements: List<EndpointSpec> = listOf(
        Billing.plans,
        Billing.currentSubscription,
        Billing.entitlements,
        Billing.invoices,
        Billing.paymentMethodsSupported,
        Billing.accountRestore,
        Billing.googleIapVerify,
        Billing.iapRestore
    )

    /**
     * Holds only the eight *Template getters, whose paths keep {userId}, {contactId} and
     * {nomineeId}. The matching ContactsNominees functions require a UUID user id and positive
     * Long contact or nominee ids, and are Verified where these entries are SwaggerRequired.
     */
    val contactsNominees: List<EndpointSpec> = listOf(
        ContactsNominees.createContactTemplate,
        ContactsNominees.contactsTemplate,
        ContactsNominees.updateContactTemplate,
        ContactsNominees.deleteContactTemplate,
        ContactsNominees.createNomineeTemplate,
        ContactsNominees.nomineesTemplate,
        ContactsNominees.updateNomineeTemplate,
        ContactsNominees.deleteNomineeTemplate
    )

    /**
     * All thirteen Verification templates in declaration order. uploadDocument and the
     * NomineeLiveness routes have no template and so do not appear.
     */
    val verification: List<EndpointSpec> = listOf(
        Verification.startTemplate,
        Verification.caseTemplate,
        Verification.referenceTemplate,
        Verification.ownerCasesTemplate,
        Verification.submitContactResponseTemplate,
        Verification.caseContactsTemplate,
        Verification.pendingContactsTemplate,
        Verification.caseDocumentsTemplate,
        Verification.documentTemplate,
        Verification.caseAuditTemplate,
        Verification.raiseDisputeTemplate,
        Verification.caseDisputesTemplate,
        Verification.disputeTemplate
    )

    /**
     * Seven templates. RulesEngine.create, list, simulate and executions are the same instances as
     * four of these, so this list and those aliases share objects.
     */
    val rulesEngine: List<EndpointSpec> = listOf(
        RulesEngine.createTemplate,
        RulesEngine.listTemplate,
        RulesEngine.detailTemplate,
        RulesEngine.updateTemplate,
        RulesEngine.deleteTemplate,
        RulesEngine.simulateTemplate,
        RulesEngine.executionsTemplate
    )

    /**
     * Both templates are GETs. Workflows.simulate and the Escalation specs share the
     * WorkflowStatus family but are not listed.
     */
    val workflowStatus: List<EndpointSpec> = listOf(
        Workflows.listTemplate,
        Workflows.detailTemplate
    )

    /**
     * Twelve fixed AliveCheck specs, all Verified, followed by six templates that are
     * SwaggerRequired because template() takes no verification value. The placeholders stand in
     * for the Long notification id, the UUID user ids and the contact id that the AliveCheck
     * functions validate.
     */
    val aliveCheck: List<EndpointSpec> = listOf(
        AliveCheck.settings,
        AliveCheck.updateSettings,
        AliveCheck.confirm,
        AliveCheck.confirmSafe,
        AliveCheck.pendingCheck,
        AliveCheck.startVacation,
        AliveCheck.reportActivity,
        AliveCheck.updateLifeStatus,
        AliveCheck.updateSignalPreferences,
        AliveCheck.welfareContacts,
        AliveCheck.addWelfareContact,
        AliveCheck.welfareChecks,
        template(
            method = HttpMethod.POST,
            path = "/alive/checks/{notificationId}/acknowledge",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.AliveCheck,
            responseShape = ResponseShape.PlainJson
        ),
        template(HttpMethod.GET, "/alive/status/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson),
        template(HttpMethod.DELETE, "/alive/vacation/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson),
        template(HttpMethod.GET, "/alive/confidence/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson),
        template(HttpMethod.GET, "/alive/signals/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson),
        template(HttpMethod.DELETE, "/alive/welfare-contacts/{contactId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson)
    )

    /**
     * Joins four private lists with plus, which builds a new list and keeps every entry,
     * duplicates included. The 23 auth, 11 device, 17 nominee-portal and 16 notification specs
     * give 67 entries in that order. It must stay below those four declarations: object properties
     * initialize top to bottom, and a list declared later would still be null when read here.
     */
    val contractGates: List<EndpointSpec> = authSession
        .plus(deviceTrust)
        .plus(nomineePortal)
        .plus(notifications)

    /**
     * A fixed set of 14 families. VaultDocuments, AliveCheck, MobileEnhanced, CryptoKeyRelease,
     * Recovery, LegacyGraph and WebAdmin are used by specs in this catalog but are not members, so
     * a membership test returns false for their specs.
     */
    val metadataOnlyFamilies: Set<EndpointFamily> = setOf(
        EndpointFamily.AuthSession,
        EndpointFamily.DeviceTrust,
        EndpointFamily.OwnerProfile,
        EndpointFamily.ContactsNominees,
        EndpointFamily.NomineePortal,
        EndpointFamily.ControlledDisclosure,
        EndpointFamily.Notifications,
        EndpointFamily.SupportHelp,
        EndpointFamily.AuditTimeline,
        EndpointFamily.ConsentPrivacy,
        EndpointFamily.BillingEntitlements,
        EndpointFamily.Verification,
        EndpointFamily.RulesEngine,
        EndpointFamily.WorkflowStatus
    )

    // Alive-check, alive-history, analytics, asset and audit endpoint groups. The helpers used here
    // (endpoint, ownerDirectoryUserPathSegment, positiveIdPathSegment) are defined elsewhere in the package.
    object AliveCheck {
        // ownerDirectoryUserPathSegment trims and canonicalizes the id. "
        // 123E4567-E89B-12D3-A456-426614174000 " becomes
        // "/alive/status/123e4567-e89b-12d3-a456-426614174000". A non-UUID such as "me" throws
        // IllegalArgumentException.
        fun status(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/alive/status/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        /**
         * This shares its path with `updateSettings`. Only the method and the body kind tell them
         * apart, so both must change together if the path moves.
         */
        val settings = endpoint(
            HttpMethod.GET,
            "/alive/settings",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        val updateSettings = endpoint(
            HttpMethod.PUT,
            "/alive/settings",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        // Every spec in AliveCheck, functions included, is OwnerBearer, PlainJson and Verified.
        // confirm and confirmSafe are separate JSON POSTs on different paths.
        val confirm = endpoint(
            HttpMethod.POST,
            "/alive/confirm",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        val confirmSafe = endpoint(HttpMethod.POST, "/alive/confirm-safe", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        // A fixed GET with no id. The acknowledge call below addresses one check through its Long
        // notification id.
        val pendingCheck = endpoint(
            HttpMethod.GET,
            "/alive/checks/pending",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        // Takes a Long, unlike the String ids elsewhere in this object. acknowledgeCheck(9) yields
        // "/alive/checks/9/acknowledge", and 0 or a negative value throws.
        fun acknowledgeCheck(notificationId: Long): EndpointSpec =
            endpoint(
                HttpMethod.POST,
                "/alive/checks/${positiveIdPathSegment("Alive check notification id", notificationId)}/acknowledge",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.AliveCheck,
                ResponseShape.PlainJson,
                ContractVerification.Verified
            )
        // Starting a vacation is a JSON POST to "/alive/vacation" with no id. cancelVacation
        // instead puts the user UUID in the path and uses DELETE without a body.
        val startVacation = endpoint(HttpMethod.POST, "/alive/vacation", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        fun cancelVacation(userId: String): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/alive/vacation/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        // reportActivity and updateLifeStatus are JSON POSTs on fixed paths. Neither takes a user
        // id, unlike the read functions further down.
        val reportActivity = endpoint(HttpMethod.POST, "/alive/activity", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        val updateLifeStatus = endpoint(HttpMethod.POST, "/alive/life-status", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        // A PUT on "/alive/signals" with no id. Reading goes through signalPreferences(userId),
        // which appends the user UUID and uses GET.
        val updateSignalPreferences = endpoint(HttpMethod.PUT, "/alive/signals", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        // welfareContacts and addWelfareContact share one path and differ in method and body kind.
        // Deleting uses a child path built from the contact id.
        val welfareContacts = endpoint(
            HttpMethod.GET,
            "/alive/welfare-contacts",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        val addWelfareContact = endpoint(
            HttpMethod.POST,
            "/alive/welfare-contacts",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        // The contact id goes through ownerDirectoryUserPathSegment, the same UUID check used for
        // owner ids, so its error messages say "User id". deleteWelfareContact("7") throws because
        // "7" is not a UUID.
        fun deleteWelfareContact(contactId: String): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/alive/welfare-contacts/${ownerDirectoryUserPathSegment(contactId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        val welfareChecks = endpoint(HttpMethod.GET, "/alive/welfare-checks", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        fun signalPreferences(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/alive/signals/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        // confidence and signalPreferences follow status: a GET on a fixed prefix followed by the
        // canonical user UUID.
        fun confidence(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/alive/confidence/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
    }

    /**
     * Filed under the AliveCheck family with the same Verified PlainJson settings as AliveCheck,
     * but kept in its own object with a single fixed GET.
     */
    object AliveHistory {
        val get = endpoint(HttpMethod.GET, "/alive/history", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    /**
     * All three take a user UUID and sit in the AuditTimeline family with PlainJson, leaving
     * verification at SwaggerRequired.
     */
    object Analytics {
        fun risk(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/analytics/user/${ownerDirectoryUserPathSegment(userId)}/risk",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AuditTimeline,
            ResponseShape.PlainJson
        )
        /**
         * Differs from risk only by the trailing "/history" segment, so risk(u) and riskHistory(u)
         * share the same validated user segment.
         */
        fun riskHistory(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/analytics/user/${ownerDirectoryUserPathSegment(userId)}/risk/history",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AuditTimeline,
            ResponseShape.PlainJson
        )
        fun events(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/analytics/user/${ownerDirectoryUserPathSegment(userId)}/events",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AuditTimeline,
            ResponseShape.PlainJson
        )
    }

    /**
     * mine and verify are argument-free GETs that use PlainJson and the default verification.
     */
    object AuditTimeline {
        val mine = endpoint(
            HttpMethod.GET,
            "/audit/me",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AuditTimeline,
            ResponseShape.PlainJson
        )
        val verify = endpoint(HttpMethod.GET, "/audit/verify", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuditTimeline, ResponseShape.PlainJson)
    }

    /**
     * Owner-authenticated VaultDocuments specs with the default ApiEnvelope shape and
     * SwaggerRequired mark. Every id-taking function routes the Long through
     * positiveIdPathSegment.
     */
    object Assets {
        /**
         * list and create share "/api/v1/assets". confirmed and pending are fixed child segments
         * of that path.
         */
        val list = endpoint(
            HttpMethod.GET,
            "/api/v1/assets",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
        /**
         * This shares its path with `list`. Only the method and the body kind differ.
         */
        val create = endpoint(HttpMethod.POST, "/api/v1/assets", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        /**
         * item(12) gives "/api/v1/assets/12" with GET. delete(12) builds the same path with
         * DELETE, so only the method separates them.
         */
        fun item(assetId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/assets/${positiveIdPathSegment("Asset id", assetId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
        fun delete(assetId: Long): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/api/v1/assets/${positiveIdPathSegment("Asset id", assetId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
        val confirmed = endpoint(HttpMethod.GET, "/api/v1/assets/confirmed", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val pending = endpoint(HttpMethod.GET, "/api/v1/assets/pending", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun confirm(assetId: Long): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/api/v1/assets/${positiveIdPathSegment("Asset id", assetId)}/confirm",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
        /**
         * confirm and reject are body-less POSTs on child paths of one asset id, and both reject
         * ids of 0 or below.
         */
        fun reject(assetId: Long): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/api/v1/assets/${positiveIdPathSegment("Asset id", assetId)}/reject",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
    }

    /**
     * Each fixed spec is stored once in a private capitalized val and exposed through a getter
     * further down. The three functions build a fresh spec per call after checking the id with
     * safePathSegment. Every spec here uses PlainJson. Unauthenticated covers registration, email
     * verification and resend, login, Google sign-in, MFA, OTP, the recovery-phrase challenge and
     * verify, the biometric challenge and login, refresh, the three password-reset routes,
     * verification methods and passkey login. Everything else needs OwnerBearer.
     */
    object Auth {
        /**
         * Registration and login are Verified. verifyEmail and resendVerification keep
         * SwaggerRequired.
         */
        private val Register = endpoint(HttpMethod.POST, "/auth/register", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val VerifyEmail = endpoint(HttpMethod.GET, "/auth/verify-email", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val ResendVerification = endpoint(HttpMethod.POST, "/auth/resend-verification", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * Login, MFA verification, OTP request and Google sign-in are all Unauthenticated JSON
         * POSTs marked Verified.
         */
        private val Login = endpoint(HttpMethod.POST, "/auth/login", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val GoogleSignIn = endpoint(HttpMethod.POST, "/auth/google", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val VerifyMfa = endpoint(HttpMethod.POST, "/auth/mfa/verify", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val RequestOtp = endpoint(HttpMethod.POST, "/auth/otp/request", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * Creating a recovery phrase requires OwnerBearer, while its challenge and verify steps
         * below are Unauthenticated.
         */
        private val CreateRecoveryPhrase = endpoint(HttpMethod.POST, "/auth/recovery-phrase", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val RecoveryPhraseChallenge = endpoint(HttpMethod.POST, "/auth/recovery-phrase/challenge", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val VerifyRecoveryPhrase = endpoint(HttpMethod.POST, "/auth/recovery-phrase/verify", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val EnrollBiometric = endpoint(HttpMethod.POST, "/auth/biometric/enroll", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val BiometricChallenge = endpoint(HttpMethod.POST, "/auth/biometric/challenge", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val BiometricLogin = endpoint(HttpMethod.POST, "/auth/biometric/login", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * Marked Unauthenticated with a JSON body. Logout, the next entry, needs OwnerBearer.
         */
        private val Refresh = endpoint(HttpMethod.POST, "/auth/refresh", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val Logout = endpoint(HttpMethod.POST, "/auth/logout", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * passwordReset, requestPasswordReset and confirmPasswordReset are three distinct paths.
         * Of the three, only confirmPasswordReset is marked Verified.
         */
        private val PasswordReset = endpoint(HttpMethod.POST, "/auth/password-reset", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val RequestPasswordReset = endpoint(HttpMethod.POST, "/auth/password-reset/request", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val ConfirmPasswordReset = endpoint(HttpMethod.POST, "/auth/password-reset/confirm", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * This private val has the same simple name as the nested Devices object declared later in
         * the catalog. Inside Auth the name resolves to this val, which is what the devices getter
         * returns.
         */
        private val Devices = endpoint(HttpMethod.GET, "/auth/devices", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * A DELETE on "/auth/devices/others". deleteDevice uses the singular "/auth/device/"
         * prefix, so deleteDevice("others") builds a different path from this one.
         */
        private val SignOutOtherDevices = endpoint(HttpMethod.DELETE, "/auth/devices/others", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        private val StepUp = endpoint(HttpMethod.POST, "/auth/step-up", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * This shares its path with stepUp, and only the HTTP method tells the two apart. Anything
         * keyed by path alone would treat them as one endpoint.
         */
        private val ClearStepUp = endpoint(HttpMethod.DELETE, "/auth/step-up", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * From here down to WebAuthnCredentials, no stored spec is Verified. The TOTP group is
         * owner-only, and confirm and disable send JSON while status and enroll send none.
         */
        private val TotpStatus = endpoint(HttpMethod.GET, "/auth/totp/status", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * This is a POST declared with BodyKind.None, so the method does not imply a body.
         * duressChallenge, webAuthnRegisterOptions and Backups.restore follow the same pattern.
         */
        private val TotpEnroll = endpoint(HttpMethod.POST, "/auth/totp/enroll", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val TotpConfirm = endpoint(HttpMethod.POST, "/auth/totp/confirm", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val TotpDisable = endpoint(HttpMethod.POST, "/auth/totp/disable", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * Binding a duress verifier posts JSON. DuressSignal also posts JSON, while
         * DuressChallenge, two entries below, posts nothing.
         */
        private val BindDuressVerifier = endpoint(HttpMethod.POST, "/auth/duress/verifier", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * This shares its path with bindDuressVerifier, and only DELETE versus POST separates
         * them.
         */
        private val ClearDuressVerifier = endpoint(HttpMethod.DELETE, "/auth/duress/verifier", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val DuressChallenge = endpoint(HttpMethod.POST, "/auth/duress/challenge", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val DuressSignal = endpoint(HttpMethod.POST, "/auth/duress/signal", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * Passkey registration options are requested with no body, whereas the login options below
         * are requested with a JSON body. Both are POSTs.
         */
        private val WebAuthnRegisterOptions = endpoint(HttpMethod.POST, "/auth/webauthn/register/options", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val WebAuthnRegister = endpoint(HttpMethod.POST, "/auth/webauthn/register", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        /**
         * One of the few GETs in Auth that need no bearer.
         */
        private val VerificationMethods = endpoint(HttpMethod.GET, "/auth/verification-methods", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val WebAuthnLoginOptions = endpoint(HttpMethod.POST, "/auth/webauthn/login/options", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val WebAuthnLogin = endpoint(HttpMethod.POST, "/auth/webauthn/login", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        private val WebAuthnCredentials = endpoint(HttpMethod.GET, "/auth/webauthn/credentials", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)

        /**
         * This and every getter below has no backing field. Each read returns the instance stored
         * in the private val above and never rebuilds it.
         */
        val register: EndpointSpec
            get() = Register
        val verifyEmail: EndpointSpec
            get() = VerifyEmail
        val resendVerification: EndpointSpec
            get() = ResendVerification
        val login: EndpointSpec
            get() = Login
        val googleSignIn: EndpointSpec
            get() = GoogleSignIn
        val verifyMfa: EndpointSpec
            get() = VerifyMfa
        val requestOtp: EndpointSpec
            get() = RequestOtp
        val createRecoveryPhrase: EndpointSpec
            get() = CreateRecoveryPhrase
        val recoveryPhraseChallenge: EndpointSpec
            get() = RecoveryPhraseChallenge
        val verifyRecoveryPhrase: EndpointSpec
            get() = VerifyRecoveryPhrase
        val enrollBiometric: EndpointSpec
            get() = EnrollBiometric
        val biometricChallenge: EndpointSpec
            get() = BiometricChallenge
        val biometricLogin: EndpointSpec
            get() = BiometricLogin
        /**
         * Builds a fresh spec on every call. safePathSegment trims the id, so deleteBiometric("
         * dev-1 ") gives "/auth/biometric/dev-1", while a blank, ".", ".." or slash-containing id
         * throws.
         */
        fun deleteBiometric(deviceId: String): EndpointSpec = endpoint(HttpMethod.DELETE, "/auth/biometric/${safePathSegment("Biometric device id", deviceId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
        val refresh: EndpointSpec
            get() = Refresh
        val logout: EndpointSpec
            get() = Logout
        val passwordReset: EndpointSpec
            get() = PasswordReset
        val requestPasswordReset: EndpointSpec
            get() = RequestPasswordReset
        val confirmPasswordReset: EndpointSpec
            get() = ConfirmPasswordReset
        val devices: EndpointSpec
            get() = Devices
        /**
         * Verified, unlike deleteBiometric and revokeWebAuthnCredential. The id is checked by
         * safePathSegment only and is not parsed as a UUID.
         */
        fun deleteDevice(deviceId: String): EndpointSpec = endpoint(HttpMethod.DELETE, "/auth/device/${safePathSegment("Auth device id", deviceId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson, ContractVerification.Verified)
        val signOutOtherDevices: EndpointSpec
            get() = SignOutOtherDevices
        val stepUp: EndpointSpec
            get() = StepUp
        val clearStepUp: EndpointSpec
            get() = ClearStepUp
        val totpStatus: EndpointSpec
            get() = TotpStatus
        val totpEnroll: EndpointSpec
            get() = TotpEnroll
        val totpConfirm: EndpointSpec
            get() = TotpConfirm
        val totpDisable: EndpointSpec
            get() = TotpDisable
        val bindDuressVerifier: EndpointSpec
            get() = BindDuressVerifier
        val clearDuressVerifier: EndpointSpec
            get() = ClearDuressVerifier
        val duressChallenge: EndpointSpec
            get() = DuressChallenge
        val duressSignal: EndpointSpec
            get() = DuressSignal
        val webAuthnRegisterOptions: EndpointSpec
            get() = WebAuthnRegisterOptions
        val webAuthnRegister: EndpointSpec
            get() = WebAuthnRegister
        val verificationMethods: EndpointSpec
            get() = VerificationMethods
        val webAuthnLoginOptions: EndpointSpec
            get() = WebAuthnLoginOptions
        val webAuthnLogin: EndpointSpec
            get() = WebAuthnLogin
        val webAuthnCredentials: EndpointSpec
            get() = WebAuthnCredentials
        /**
         * safePathSegment rejects ids containing '/' or '\' rather than escaping them. Any other
         * characters are placed in the path exactly as given after trimming.
         */
        fun revokeWebAuthnCredential(credentialId: String): EndpointSpec = endpoint(HttpMethod.DELETE, "/auth/webauthn/credentials/${safePathSegment("Passkey id", credentialId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuthSession, ResponseShape.PlainJson)
    }

    /**
     * Backup routes keyed by an owner id that is checked with safePathSegment rather than as a
     * UUID. All four are Verified PlainJson specs in the OwnerProfile family.
     */
    object Backups {
        fun list(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/backups", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun create(userId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/backups", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * Checks the owner id, then the backup id, left to right. restore("u1", "b2") yields
         * "/users/u1/backups/b2/restore" as a body-less POST.
         */
        fun restore(userId: String, backupId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/backups/${safePathSegment("Backup id", backupId)}/restore", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun delete(userId: String, backupId: String): EndpointSpec = endpoint(HttpMethod.DELETE, "/users/${safePathSegment("Owner id", userId)}/backups/${safePathSegment("Backup id", backupId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    /**
     * Long ids are converted to text and checked with safePathSegment, which accepts every Long.
     * item(0) gives "/api/v1/bank-accounts/0" and item(-3) gives "/api/v1/bank-accounts/-3". Shape
     * and verification stay at their defaults.
     */
    object BankAccounts {
        val list = endpoint(HttpMethod.GET, "/api/v1/bank-accounts", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.VaultDocuments)
        val create = endpoint(HttpMethod.POST, "/api/v1/bank-accounts", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.VaultDocuments)
        fun item(id: Long) = endpoint(HttpMethod.GET, "/api/v1/bank-accounts/${safePathSegment("Bank account id", id.toString())}", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.VaultDocuments)
        fun update(id: Long) = endpoint(HttpMethod.PUT, "/api/v1/bank-accounts/${safePathSegment("Bank account id", id.toString())}", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.VaultDocuments)
        fun delete(id: Long) = endpoint(HttpMethod.DELETE, "/api/v1/bank-accounts/${safePathSegment("Bank account id", id.toString())}", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.VaultDocuments)
    }

    /**
     * None of these pass responseShape or verification, so each is ApiEnvelope and
     * SwaggerRequired, except receiptPdf, which names PlainJson.
     */
    object Billing {
        // All billing endpoints are owner-authenticated.
        val plans = endpoint(HttpMethod.GET, "/billing/plans", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val currentSubscription = endpoint(HttpMethod.GET, "/billing/current-subscription", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val entitlements = endpoint(HttpMethod.GET, "/billing/entitlements", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        /**
         * Separate from Documents.storageUsage, which lives at "/documents/storage-usage" in
         * VaultDocuments with PlainJson.
         */
        val storageUsage = endpoint(HttpMethod.GET, "/billing/storage-usage", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val invoices = endpoint(HttpMethod.GET, "/billing/invoices", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)

        // Subscription lifecycle actions (no request body).
        val subscriptionCancel = endpoint(HttpMethod.POST, "/billing/subscription/cancel", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val subscriptionResume = endpoint(HttpMethod.POST, "/billing/subscription/resume", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)

        val paymentMethodsSupported = endpoint(HttpMethod.GET, "/billing/payment-methods-supported", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        /**
         * The checkout session, payment verification, plan change and retry calls all send JSON.
         * The restore calls below send none.
         */
        val checkoutSession = endpoint(HttpMethod.POST, "/billing/checkout/session", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        val paymentVerify = endpoint(HttpMethod.POST, "/billing/payment/verify", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        val subscriptionChangePlan = endpoint(HttpMethod.POST, "/billing/subscription/change-plan", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        val subscriptionRetryPayment = endpoint(HttpMethod.POST, "/billing/subscription/retry-payment", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        /**
         * accountRestore and iapRestore are body-less POSTs on different paths. googleIapVerify,
         * between them, is the only IAP route with a JSON body.
         */
        val accountRestore = endpoint(HttpMethod.POST, "/billing/restore", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val googleIapVerify = endpoint(HttpMethod.POST, "/billing/iap/google/verify", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        val iapRestore = endpoint(HttpMethod.POST, "/billing/iap/restore", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)

        /**
         * Two read-only GETs under "/billing/longevity". The manifest adds "/export/manifest".
         */
        val longevityGuarantee = endpoint(HttpMethod.GET, "/billing/longevity/guarantee", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val longevityExportManifest = endpoint(HttpMethod.GET, "/billing/longevity/export/manifest", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.BillingEntitlements)

        // The path names a PDF, but the response is modelled as plain JSON.
        fun receiptPdf(invoiceNumber: String) = endpoint(
            method = HttpMethod.GET,
            path = "/billing/invoices/${safePathSegment("Invoice number", invoiceNumber)}/receipt.pdf",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.BillingEntitlements,
            responseShape = ResponseShape.PlainJson,
        )
    }

    /**
     * Both refund specs are Verified and keep the default ApiEnvelope shape.
     */
    object BillingRefunds {
        val create = endpoint(
            HttpMethod.POST,
            "/billing/refunds",
            AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.BillingEntitlements,
            verification = ContractVerification.Verified,
        )

        /**
         * get("rf_1") yields "/billing/refunds/rf_1". The refund id passes safePathSegment only,
         * so it need not be a UUID.
         */
        fun get(refundId: String) = endpoint(
            HttpMethod.GET,
            "/billing/refunds/${safePathSegment("Refund id", refundId)}",
            AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.BillingEntitlements,
            verification = ContractVerification.Verified,
        )
    }

    /**
     * Sits under "/nominee/cap-table" in the ContactsNominees family. update and delete require a
     * UUID entry id and store its lowercase canonical form, so mixed-case input produces a
     * lowercase path.
     */
    object CapTable {
        val list = endpoint(HttpMethod.GET, "/nominee/cap-table", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.ContactsNominees)
        val summary = endpoint(HttpMethod.GET, "/nominee/cap-table/summary", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.ContactsNominees)
        val create = endpoint(HttpMethod.POST, "/nominee/cap-table", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.ContactsNominees)
        fun update(entryId: String) = endpoint(HttpMethod.PUT, "/nominee/cap-table/${uuidPathSegment("Cap table entry id", entryId)}", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.ContactsNominees)
        fun delete(entryId: String) = endpoint(HttpMethod.DELETE, "/nominee/cap-table/${uuidPathSegment("Cap table entry id", entryId)}", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.ContactsNominees)
    }

    /**
     * Every chat spec is Verified with an ApiEnvelope response, and every conversation or message
     * id must parse as a UUID.
     */
    object Chat {
        val conversations = endpoint(HttpMethod.GET, "/api/chat/conversations", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.SupportHelp, verification = ContractVerification.Verified)
        val createConversation = endpoint(HttpMethod.POST, "/api/chat/conversations", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.SupportHelp, verification = ContractVerification.Verified)
        fun messages(conversationId: String) = endpoint(HttpMethod.GET, "/api/chat/conversations/${uuidPathSegment("Conversation id", conversationId)}/messages", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.SupportHelp, verification = ContractVerification.Verified)
        fun sendMessage(conversationId: String) = endpoint(HttpMethod.POST, "/api/chat/conversations/${uuidPathSegment("Conversation id", conversationId)}/messages", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.SupportHelp, verification = ContractVerification.Verified)
        fun pollMessages(conversationId: String) = endpoint(HttpMethod.GET, "/api/chat/conversations/${uuidPathSegment("Conversation id", conversationId)}/messages/poll", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.SupportHelp, verification = ContractVerification.Verified)
        /**
         * Checks the conversation id before the message id, because string templates evaluate left
         * to right. A bad conversation id is therefore reported even when the message id is also
         * invalid.
         */
        fun react(conversationId: String, messageId: String) = endpoint(HttpMethod.POST, "/api/chat/conversations/${uuidPathSegment("Conversation id", conversationId)}/messages/${uuidPathSegment("Message id", messageId)}/reactions", AuthScope.OwnerBearer, bodyKind = BodyKind.Json, family = EndpointFamily.SupportHelp, verification = ContractVerification.Verified)
        /**
         * Lives under "/api/chat/ai/conversations/" rather than "/api/chat/conversations/", though
         * it takes the same validated conversation id.
         */
        fun suggestedReplies(conversationId: String) = endpoint(HttpMethod.GET, "/api/chat/ai/conversations/${uuidPathSegment("Conversation id", conversationId)}/suggested-replies", AuthScope.OwnerBearer, bodyKind = BodyKind.None, family = EndpointFamily.SupportHelp, verification = ContractVerification.Verified)
    }

    /**
     * A single nominee-side download spec using PortalBearer and a UUID claim id.
     */
    object ClaimKit {
        // Nominee-portal download; the response is modelled as plain JSON.
        fun pdf(claimId: String) = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/claims/${uuidPathSegment("Claim id", claimId)}/kit.pdf",
            authScope = AuthScope.PortalBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.NomineePortal,
            responseShape = ResponseShape.PlainJson,
        )
    }

    /**
     * create and validate are stored once and exposed by getters. The other functions build a
     * fresh spec per call, and every id is parsed as a UUID.
     */
    object Consent {
        private val Create = endpoint(HttpMethod.POST, "/api/consents", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)
        private val Validate = endpoint(HttpMethod.POST, "/api/consents/validate", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)

        val create: EndpointSpec get() = Create

        /**
         * list(userId) and update(id) both produce "/api/consents/<uuid>" and differ only by GET
         * versus PUT. The same UUID string gives the same path for either call.
         */
        fun list(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/consents/${uuidPathSegment("Owner id", userId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)

        val validate: EndpointSpec get() = Validate

        /**
         * The extra "/detail/" segment keeps this GET from matching list's "/api/consents/<uuid>"
         * path.
         */
        fun detail(id: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/consents/detail/${uuidPathSegment("Consent id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)

        fun update(id: String): EndpointSpec = endpoint(HttpMethod.PUT, "/api/consents/${uuidPathSegment("Consent id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)

        /**
         * history and audit, unlike the rest of Consent, leave verification at SwaggerRequired.
         */
        fun history(id: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/consents/${uuidPathSegment("Consent id", id)}/history", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson)

        fun audit(id: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/consents/${uuidPathSegment("Consent id", id)}/audit", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson)

        /**
         * A JSON POST on "/api/consents/<uuid>/revoke". The id is canonicalized, so upper-case
         * input is stored in lower case.
         */
        fun revoke(id: String): EndpointSpec = endpoint(HttpMethod.POST, "/api/consents/${uuidPathSegment("Consent id", id)}/revoke", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    /**
     * Holds two forms of the same eight routes: private templates exposed by getters, and
     * functions that build checked paths. Templates are SwaggerRequired and the functions are
     * Verified.
     */
    object ContactsNominees {
        // Path templates with unresolved {userId}/{contactId}/{nomineeId} placeholders.
        private val CreateContactTemplate = template(HttpMethod.POST, "/users/{userId}/contacts", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val ContactsTemplate = template(HttpMethod.GET, "/users/{userId}/contacts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val UpdateContactTemplate = template(HttpMethod.PUT, "/users/{userId}/contacts/{contactId}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val DeleteContactTemplate = template(HttpMethod.DELETE, "/users/{userId}/contacts/{contactId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val CreateNomineeTemplate = template(HttpMethod.POST, "/users/{userId}/nominees", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val NomineesTemplate = template(HttpMethod.GET, "/users/{userId}/nominees", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val UpdateNomineeTemplate = template(HttpMethod.PUT, "/users/{userId}/nominees/{nomineeId}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val DeleteNomineeTemplate = template(HttpMethod.DELETE, "/users/{userId}/nominees/{nomineeId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)

        val createContactTemplate: EndpointSpec get() = CreateContactTemplate
        val contactsTemplate: EndpointSpec get() = ContactsTemplate
        val updateContactTemplate: EndpointSpec get() = UpdateContactTemplate
        val deleteContactTemplate: EndpointSpec get() = DeleteContactTemplate
        val createNomineeTemplate: EndpointSpec get() = CreateNomineeTemplate
        val nomineesTemplate: EndpointSpec get() = NomineesTemplate
        val updateNomineeTemplate: EndpointSpec get() = UpdateNomineeTemplate
        val deleteNomineeTemplate: EndpointSpec get() = DeleteNomineeTemplate

        /**
         * The user id must be a UUID. createContact(" 123E4567-E89B-12D3-A456-426614174000 ")
         * gives "/users/123e4567-e89b-12d3-a456-426614174000/contacts" as a JSON POST.
         */
        fun createContact(userId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${ownerDirectoryUserPathSegment(userId)}/contacts", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun contacts(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/contacts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        /**
         * Checks the user id first, then the contact id, in template order. updateContact(u, 5)
         * yields "/users/<u>/contacts/5", and a contact id of 0 throws.
         */
        fun updateContact(userId: String, contactId: Long): EndpointSpec = endpoint(HttpMethod.PUT, "/users/${ownerDirectoryUserPathSegment(userId)}/contacts/${positiveIdPathSegment("Contact id", contactId)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun deleteContact(userId: String, contactId: Long): EndpointSpec = endpoint(HttpMethod.DELETE, "/users/${ownerDirectoryUserPathSegment(userId)}/contacts/${positiveIdPathSegment("Contact id", contactId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun createNominee(userId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${ownerDirectoryUserPathSegment(userId)}/nominees", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun nominees(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/nominees", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun updateNominee(userId: String, nomineeId: Long): EndpointSpec = endpoint(HttpMethod.PUT, "/users/${ownerDirectoryUserPathSegment(userId)}/nominees/${positiveIdPathSegment("Nominee id", nomineeId)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun deleteNominee(userId: String, nomineeId: Long): EndpointSpec = endpoint(HttpMethod.DELETE, "/users/${ownerDirectoryUserPathSegment(userId)}/nominees/${positiveIdPathSegment("Nominee id", nomineeId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    /**
     * Country content is Unauthenticated and filed under VaultDocuments with PlainJson. country("
     * in ") yields "/api/content/countries/in" after trimming.
     */
    object Content {
        private val Countries = endpoint(HttpMethod.GET, "/api/content/countries", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)

        val countries: EndpointSpec get() = Countries

        fun country(slug: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/content/countries/${safePathSegment("Country slug", slug)}", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
    }

    // Endpoint specifications for nominee, ownership transfer, outreach and credential routes.
    object ControlledDisclosure {
        /**
         * Pairs each id-bearing route with a template holding a {placeholder} and a function that
         * parses a UUID. The two forms use the same method, body kind and family, so changing one
         * side means editing the other. Most entries keep ApiEnvelope; the outreach trio names
         * PlainJson.
         */
        val upsertExecutor = endpoint(HttpMethod.POST, "/nominee/executor", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val getExecutor = endpoint(HttpMethod.GET, "/nominee/executor", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val removeExecutor = endpoint(HttpMethod.DELETE, "/nominee/executor", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val listExecutorTasks = endpoint(HttpMethod.GET, "/nominee/executor/tasks", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val createExecutorTask = endpoint(HttpMethod.POST, "/nominee/executor/tasks", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val updateExecutorTaskTemplate = template(HttpMethod.PUT, "/nominee/executor/tasks/{taskId}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val updateExecutorTaskStatusTemplate = template(HttpMethod.PATCH, "/nominee/executor/tasks/{taskId}/status", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val deleteExecutorTaskTemplate = template(HttpMethod.DELETE, "/nominee/executor/tasks/{taskId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * These three share "/nominee/emergency" and differ by method. Emergency.get, upsert and
         * revoke use the same methods and path but the ContactsNominees family, so a lookup by
         * method and path alone finds two specs with different families.
         */
        val upsertEmergencyAccess = endpoint(HttpMethod.POST, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val getEmergencyAccess = endpoint(HttpMethod.GET, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val revokeEmergencyAccess = endpoint(HttpMethod.DELETE, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * Create and list share "/nominee/living-shares". Revocation is a DELETE on a grant's own
         * path.
         */
        val createLivingShare = endpoint(HttpMethod.POST, "/nominee/living-shares", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val listLivingShares = endpoint(HttpMethod.GET, "/nominee/living-shares", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val revokeLivingShareTemplate = template(HttpMethod.DELETE, "/nominee/living-shares/{grantId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * Only these two entries pass Verified. deleteRevealRuleTemplate and deleteRevealRule()
         * cover the same resource but stay Pending through the defaults.
         */
        val listRevealRules = endpoint(HttpMethod.GET, "/nominee/reveal-rules", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure, verification = ContractVerification.Verified)
        val upsertRevealRule = endpoint(HttpMethod.PUT, "/nominee/reveal-rules", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure, verification = ContractVerification.Verified)
        /**
         * Keeps {ruleId} unchecked, whereas deleteRevealRule below requires a UUID for the same
         * segment.
         */
        val deleteRevealRuleTemplate = template(HttpMethod.DELETE, "/nominee/reveal-rules/{ruleId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * In the ownership-transfer block, the outgoing and incoming lists are fixed GETs. Accept
         * is the only transfer action that sends JSON; decline and cancel send nothing.
         */
        val initiateOwnershipTransfer = endpoint(HttpMethod.POST, "/nominee/ownership-transfer", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val outgoingOwnershipTransfers = endpoint(HttpMethod.GET, "/nominee/ownership-transfer/outgoing", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val incomingOwnershipTransfers = endpoint(HttpMethod.GET, "/nominee/ownership-transfer/incoming", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val ownershipTransferDetailTemplate = template(HttpMethod.GET, "/nominee/ownership-transfer/{transferId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val acceptOwnershipTransferTemplate = template(HttpMethod.POST, "/nominee/ownership-transfer/{transferId}/accept", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure)
        val declineOwnershipTransferTemplate = template(HttpMethod.POST, "/nominee/ownership-transfer/{transferId}/decline", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)
        val cancelOwnershipTransferTemplate = template(HttpMethod.POST, "/nominee/ownership-transfer/{transferId}/cancel", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure)

        /**
         * Outreach.send and Outreach.list declare the same method and path under the
         * ContactsNominees family.
         */
        val sendOutreach = endpoint(HttpMethod.POST, "/nominee/outreach", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ControlledDisclosure, ResponseShape.PlainJson)
        val listOutreach = endpoint(HttpMethod.GET, "/nominee/outreach", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure, ResponseShape.PlainJson)
        val revokeOutreachTemplate = template(HttpMethod.POST, "/nominee/outreach/{outreachId}/revoke", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ControlledDisclosure, ResponseShape.PlainJson)

        /**
         * Named arguments let responseShape and verification fall to their defaults. In this
         * object only the outreach entries and the two reveal-rule entries above override them.
         */
        fun deleteRevealRule(ruleId: String): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/nominee/reveal-rules/${uuidPathSegment("Reveal rule id", ruleId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * updateExecutorTask(" 3F2504E0-4F89-11D3-9A0C-0305E82C3301 ") stores
         * "/nominee/executor/tasks/3f2504e0-4f89-11d3-9a0c-0305e82c3301" after trimming and
         * lowercasing through UUID.toString().
         */
        fun updateExecutorTask(taskId: String): EndpointSpec = endpoint(
            method = HttpMethod.PUT,
            path = "/nominee/executor/tasks/${uuidPathSegment("Executor task id", taskId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.ControlledDisclosure,
        )

        fun updateExecutorTaskStatus(taskId: String): EndpointSpec = endpoint(
            method = HttpMethod.PATCH,
            path = "/nominee/executor/tasks/${uuidPathSegment("Executor task id", taskId)}/status",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.ControlledDisclosure,
        )

        fun deleteExecutorTask(taskId: String): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/nominee/executor/tasks/${uuidPathSegment("Executor task id", taskId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Revokes by grant UUID with DELETE, the concrete form of revokeLivingShareTemplate.
         */
        fun revokeLivingShare(grantId: String): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/nominee/living-shares/${uuidPathSegment("Living share grant id", grantId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * detail, accept, decline and cancel all parse the transfer id the same way. Only the
         * trailing verb segment, the method and the body kind differ.
         */
        fun ownershipTransferDetail(transferId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/ownership-transfer/${uuidPathSegment("Ownership transfer id", transferId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        fun acceptOwnershipTransfer(transferId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/ownership-transfer/${uuidPathSegment("Ownership transfer id", transferId)}/accept",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.ControlledDisclosure,
        )

        fun declineOwnershipTransfer(transferId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/ownership-transfer/${uuidPathSegment("Ownership transfer id", transferId)}/decline",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        fun cancelOwnershipTransfer(transferId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/ownership-transfer/${uuidPathSegment("Ownership transfer id", transferId)}/cancel",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
        )

        /**
         * Uses the label "Nominee outreach id" in its error text, while Outreach.revoke builds the
         * same path with the label "Outreach id" and a different family.
         */
        fun revokeOutreach(outreachId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/outreach/${uuidPathSegment("Nominee outreach id", outreachId)}/revoke",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ControlledDisclosure,
            responseShape = ResponseShape.PlainJson,
        )
    }

    /**
     * list and create share "/api/v1/credentials". item, update and delete share the id path and
     * differ only by method and body.
     */
    object Credentials {
        val list = endpoint(HttpMethod.GET, "/api/v1/credentials", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val create = endpoint(HttpMethod.POST, "/api/v1/credentials", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)

        /**
         * The Long is rendered by toString and checked only by safePathSegment, so zero and
         * negative ids are accepted, as in BankAccounts.
         */
        fun item(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/credentials/${safePathSegment("Credential id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.VaultDocuments,
        )

        fun update(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.PUT,
            path = "/api/v1/credentials/${safePathSegment("Credential id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.VaultDocuments,
        )

        fun delete(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/api/v1/credentials/${safePathSegment("Credential id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.VaultDocuments,
        )
    }

    // Endpoint specs grouped by feature area.
    object CryptoAssets {
        /**
         * GET and POST share "/api/v1/crypto-assets". item, update and delete share the id path
         * and differ only by method.
         */
        val list = endpoint(HttpMethod.GET, "/api/v1/crypto-assets", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val create = endpoint(HttpMethod.POST, "/api/v1/crypto-assets", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)

        /**
         * Long ids go through safePathSegment, not positiveIdPathSegment, so item(0) builds
         * "/api/v1/crypto-assets/0".
         */
        fun item(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/crypto-assets/${safePathSegment("Crypto asset id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.VaultDocuments,
        )
        fun update(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.PUT,
            path = "/api/v1/crypto-assets/${safePathSegment("Crypto asset id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.VaultDocuments,
        )
        fun delete(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/api/v1/crypto-assets/${safePathSegment("Crypto asset id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.VaultDocuments,
        )
    }

    /**
     * Device ids go through safePathSegment, so any non-blank text without separators or dot
     * segments is accepted; none of these functions requires a UUID. Besides update,
     * createKeyShare is the only per-device call that sends JSON.
     */
    object Devices {
        /**
         * A body-less POST that is not part of the deviceTrust list.
         */
        val attestationNonce = endpoint(HttpMethod.POST, "/devices/attestation/nonce", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust)
        val register = endpoint(HttpMethod.POST, "/devices/register", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.DeviceTrust)
        val list = endpoint(HttpMethod.GET, "/devices", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust)

        /**
         * detail and update build the same "/devices/<id>" path and differ by GET versus PATCH
         * with JSON.
         */
        fun detail(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        fun verify(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/devices/${safePathSegment("Device id", deviceId)}/verify",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        fun revoke(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/devices/${safePathSegment("Device id", deviceId)}/revoke",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        fun update(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.PATCH,
            path = "/devices/${safePathSegment("Device id", deviceId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.DeviceTrust,
        )
        fun riskEvents(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}/risk-events",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        /**
         * Labels its argument "Target device id", so validation errors name the target. keyShares
         * uses the same path with GET and no body.
         */
        fun createKeyShare(targetDeviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/devices/${safePathSegment("Target device id", targetDeviceId)}/key-shares",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.DeviceTrust,
        )
        fun keyShares(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}/key-shares",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        /**
         * A GET on a "/restore" child path. keyShares uses "/key-shares" on the same device id.
         */
        fun restoreKeyShares(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}/restore",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        fun publicKey(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}/public-key",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
    }

    /**
     * Paths are passed to endpoint() with {userId} and {exportId} as literal text. endpoint()
     * stores the string unchanged, so these specs carry placeholder paths just like template()
     * entries.
     */
    object DataRights {
        val requestExport = endpoint(HttpMethod.POST, "/users/{userId}/data-rights/export", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        val exportStatus = endpoint(HttpMethod.GET, "/users/{userId}/data-rights/export/{exportId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        /**
         * requestDeletion, deletionStatus and cancelDeletion share one path and differ only in
         * method.
         */
        val requestDeletion = endpoint(HttpMethod.POST, "/users/{userId}/data-rights/deletion", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        val deletionStatus = endpoint(HttpMethod.GET, "/users/{userId}/data-rights/deletion", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        val cancelDeletion = endpoint(HttpMethod.DELETE, "/users/{userId}/data-rights/deletion", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        /**
         * This and legalHold are the only entries here marked Verified. This one also sets
         * responseShape to PlainJson, which only it and the DisclosurePolicy entries set.
         */
        val downloadExport = endpoint(
            HttpMethod.GET,
            "/users/{userId}/data-rights/export/{exportId}/download",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.ConsentPrivacy,
            responseShape = ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )
        /**
         * A fixed GET with the {userId} placeholder that, unlike most entries here, names Verified
         * and keeps ApiEnvelope.
         */
        val legalHold = endpoint(HttpMethod.GET, "/users/{userId}/data-rights/legal-hold", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, verification = ContractVerification.Verified)
    }

    /**
     * Nominee-side specs that both use PortalBearer. acknowledge is a POST without a body.
     */
    object DisclosurePackage {
        val get = endpoint(HttpMethod.GET, "/nominee/disclosure-package", AuthScope.PortalBearer, BodyKind.None, EndpointFamily.NomineePortal)
        val acknowledge = endpoint(HttpMethod.POST, "/nominee/disclosure-package/acknowledge", AuthScope.PortalBearer, BodyKind.None, EndpointFamily.NomineePortal)
    }

    /**
     * Owner-side policy specs kept in the NomineePortal family. The owner id must be a UUID, and
     * get and update share one path, differing by method and body.
     */
    object DisclosurePolicy {
        fun get(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${uuidPathSegment("Owner id", userId)}/disclosure-policy", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.NomineePortal, responseShape = ResponseShape.PlainJson)
        fun update(userId: String): EndpointSpec = endpoint(HttpMethod.PUT, "/users/${uuidPathSegment("Owner id", userId)}/disclosure-policy", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.NomineePortal, responseShape = ResponseShape.PlainJson)
    }

    /**
     * API key and webhook management in the OwnerProfile family. Every id is a positive Long
     * checked by positiveIdPathSegment.
     */
    object Developer {
        val apiKeys = endpoint(HttpMethod.GET, "/api/v1/developer/api-keys", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        val createApiKey = endpoint(HttpMethod.POST, "/api/v1/developer/api-keys", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile)
        val webhooks = endpoint(HttpMethod.GET, "/api/v1/developer/webhooks", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        val createWebhook = endpoint(HttpMethod.POST, "/api/v1/developer/webhooks", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile)

        /**
         * revoke, rotate, pause and resume are body-less POSTs on child verbs.
         * rotateWebhookSecret(4) gives "/api/v1/developer/webhooks/4/rotate-secret".
         */
        fun revokeApiKey(id: Long): EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/developer/api-keys/${positiveIdPathSegment("API key id", id)}/revoke", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        fun deleteApiKey(id: Long): EndpointSpec = endpoint(HttpMethod.DELETE, "/api/v1/developer/api-keys/${positiveIdPathSegment("API key id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        fun updateWebhook(id: Long): EndpointSpec = endpoint(HttpMethod.PUT, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile)
        fun rotateWebhookSecret(id: Long): EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}/rotate-secret", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        fun pauseWebhook(id: Long): EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}/pause", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        fun resumeWebhook(id: Long): EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}/resume", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        fun deleteWebhook(id: Long): EndpointSpec = endpoint(HttpMethod.DELETE, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
    }

    /** Registry locking every Android REST call to an explicit endpoint policy. */
    object Documents {
        /**
         * Every spec in Documents is OwnerBearer and PlainJson, and memories is the only one
         * marked Verified.
         */
        val uploadUrl = endpoint(HttpMethod.POST, "/documents/upload-url", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * Starts a multipart upload without an id. The part-URL, complete and abort calls each
         * take the upload session id, which must parse as a UUID.
         */
        val multipartInit = endpoint(HttpMethod.POST, "/documents/multipart-uploads", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val downloadManifest = endpoint(HttpMethod.POST, "/documents/download-manifest", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val storageUsage = endpoint(HttpMethod.GET, "/documents/storage-usage", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val save = endpoint(HttpMethod.POST, "/documents", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val list = endpoint(HttpMethod.GET, "/documents", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val types = endpoint(HttpMethod.GET, "/documents/types", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val expiring = endpoint(HttpMethod.GET, "/documents/expiring", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val expired = endpoint(HttpMethod.GET, "/documents/expired", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val needsReview = endpoint(HttpMethod.GET, "/documents/needs-review", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val duplicates = endpoint(HttpMethod.GET, "/documents/duplicates", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * Passes verification by name after the positional PlainJson, so no other default changes.
         */
        val memories = endpoint(HttpMethod.GET, "/documents/memories", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson, verification = ContractVerification.Verified)
        val search = endpoint(HttpMethod.GET, "/documents/search", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val integrity = endpoint(HttpMethod.GET, "/documents/integrity", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * The Int part number is widened to Long for positiveIdPathSegment, so part 0 or a
         * negative number throws. multipartPartUrl(s, 3) yields ".../parts/3/upload-url" with s in
         * canonical UUID form.
         */
        fun multipartPartUrl(sessionId: String, partNumber: Int) = endpoint(
            HttpMethod.GET,
            "/documents/multipart-uploads/${
                uuidPathSegment("Upload session id", sessionId)
            }/parts/${
                positiveIdPathSegment("Part number", partNumber.toLong())
            }/upload-url",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * A JSON POST to "/complete" under the session path. Aborting uses DELETE on the session
         * path itself.
         */
        fun multipartComplete(sessionId: String) = endpoint(
            HttpMethod.POST,
            "/documents/multipart-uploads/${
                uuidPathSegment("Upload session id", sessionId)
            }/complete",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * A DELETE with no trailing segment after the session id.
         */
        fun multipartAbort(sessionId: String) = endpoint(
            HttpMethod.DELETE,
            "/documents/multipart-uploads/${
                uuidPathSegment("Upload session id", sessionId)
            }",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * Room routes combine two validators: the document id passes through safePathSegment,
         * while the recipient id must be a UUID. The same id pair gives one path for listing
         * comments with GET and for adding them with POST.
         */
        fun roomComments(documentId: String, recipientId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/comments",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun addRoomComment(documentId: String, recipientId: String) = endpoint(
            HttpMethod.POST,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/comments",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * Checks three ids left to right: the document with safePathSegment, then the recipient
         * and the comment as UUIDs.
         */
        fun withdrawRoomComment(documentId: String, recipientId: String, commentId: String) = endpoint(
            HttpMethod.DELETE,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/comments/${
                uuidPathSegment("Comment id", commentId)
            }",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * roomReviews and recordRoomReview share one path and differ by method and body kind, like
         * the comment pair above.
         */
        fun roomReviews(documentId: String, recipientId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/reviews",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun recordRoomReview(documentId: String, recipientId: String) = endpoint(
            HttpMethod.POST,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/reviews",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun roomAudit(documentId: String, recipientId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/audit",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        /**
         * A GET on "/versions" under the document id; the id is checked with safePathSegment only.
         */
        fun versions(documentId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${safePathSegment("Document id", documentId)}/versions",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * A PATCH with no body. lifecycle, also a PATCH, sends JSON to a separate "/lifecycle"
         * path.
         */
        fun archive(documentId: String) = endpoint(
            HttpMethod.PATCH,
            "/documents/${safePathSegment("Document id", documentId)}/archive",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        /**
         * accessRules and createAccessRule share one path and differ by GET versus JSON POST.
         */
        fun accessRules(documentId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/access-rules",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun createAccessRule(documentId: String) = endpoint(
            HttpMethod.POST,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/access-rules",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * Approval is a body-less POST under "/access-rules/<recipient>/approve". revokeAccessRule
         * is a DELETE on "/access-rules/<recipient>" itself.
         */
        fun approveAccessRule(documentId: String, recipientId: String) = endpoint(
            HttpMethod.POST,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/access-rules/${
                uuidPathSegment("Recipient id", recipientId)
            }/approve",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun revokeAccessRule(documentId: String, recipientId: String) = endpoint(
            HttpMethod.DELETE,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/access-rules/${
                uuidPathSegment("Recipient id", recipientId)
            }",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        /**
         * Returns a spec for a path ending in "/download-url", built from the same document-id
         * check as the rest of this object.
         */
        fun downloadUrl(id: String) = endpoint(
            HttpMethod.GET, "/documents/${safePathSegment("Document id", id)}/download-url",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson,
        )
        /**
         * update (PUT with JSON) and delete (DELETE with no body) build the same "/documents/<id>"
         * path for one id.
         */
        fun update(id: String) = endpoint(
            HttpMethod.PUT, "/documents/${safePathSegment("Document id", id)}",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson,
        )
        fun lifecycle(id: String) = endpoint(
            HttpMethod.PATCH, "/documents/${safePathSegment("Document id", id)}/lifecycle",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson,
        )
        fun delete(id: String) = endpoint(
            HttpMethod.DELETE, "/documents/${safePathSegment("Document id", id)}",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson,
        )
    }

    /**
     * Owner request management is OwnerBearer and Verified. preview, sign and decline are
     * Unauthenticated JSON POSTs on fixed paths that keep SwaggerRequired.
     */
    object ESign {
        val requests = endpoint(HttpMethod.GET, "/api/v1/esign/requests", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, verification = ContractVerification.Verified)
        /**
         * The request id is parsed as a UUID and stored in canonical form. A value containing a
         * slash is rejected before parsing.
         */
        fun detail(requestId: String) = endpoint(
            HttpMethod.GET,
            "/api/v1/esign/requests/${
                uuidPathSegment("Signature request id", requestId)
            }",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            verification = ContractVerification.Verified,
        )
        val create = endpoint(HttpMethod.POST, "/api/v1/esign/requests", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, verification = ContractVerification.Verified)
        fun cancel(requestId: String) = endpoint(
            HttpMethod.POST,
            "/api/v1/esign/requests/${
                uuidPathSegment("Signature request id", requestId)
            }/cancel",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            verification = ContractVerification.Verified,
        )

        /**
         * Unauthenticated, so it carries no owner token. sign and decline below follow the same
         * pattern.
         */
        val preview = endpoint(
            HttpMethod.POST,
            "/api/v1/esign/preview",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )
        val sign = endpoint(
            HttpMethod.POST,
            "/api/v1/esign/sign",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )
        val decline = endpoint(
            HttpMethod.POST,
            "/api/v1/esign/decline",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )
    }

    /**
     * Mixes owner routes in ContactsNominees with two Unauthenticated break-glass routes in
     * NomineePortal.
     */
    object Emergency {
        val get = endpoint(HttpMethod.GET, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
        val upsert = endpoint(HttpMethod.POST, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.Json, family = EndpointFamily.ContactsNominees)
        val revoke = endpoint(HttpMethod.DELETE, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
        /**
         * cancelPending and the Escalation cancel and resolve calls send BodyKind.None, so the
         * path alone identifies what is acted on.
         */
        val cancelPending = endpoint(HttpMethod.POST, "/nominee/emergency/cancel", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
        /**
         * Shares the "/nominee/emergency" prefix with the owner routes but needs no bearer and
         * sends JSON. breakGlass differs from it only by the missing "/challenge" segment.
         */
        val breakGlassChallenge = endpoint(HttpMethod.POST, "/nominee/emergency/break-glass/challenge", AuthScope.Unauthenticated, BodyKind.Json, family = EndpointFamily.NomineePortal)
        val breakGlass = endpoint(HttpMethod.POST, "/nominee/emergency/break-glass", AuthScope.Unauthenticated, BodyKind.Json, family = EndpointFamily.NomineePortal)
    }

    /**
     * Reads are keyed by the owner UUID through ownerDirectoryUserPathSegment. history(u) gives
     * "/escalation/user/<u>" and active(u) gives "/escalation/user/<u>/active".
     */
    object Escalation {
        fun active(userId: String) = endpoint(
            HttpMethod.GET,
            "/escalation/user/${ownerDirectoryUserPathSegment(userId)}/active",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
        )
        fun history(userId: String) = endpoint(
            HttpMethod.GET,
            "/escalation/user/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
        )
        /**
         * cancel and resolve take an escalation UUID and send no body, so the path alone names the
         * escalation.
         */
        fun cancel(escalationId: String) = endpoint(
            HttpMethod.POST,
            "/escalation/${uuidPathSegment("Escalation id", escalationId)}/cancel",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
        )
        fun resolve(escalationId: String) = endpoint(
            HttpMethod.POST,
            "/escalation/${uuidPathSegment("Escalation id", escalationId)}/resolve",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
        )
    }

    /**
     * create and list share one path. revoke is a DELETE keyed by a UUID plan id.
     */
    object FounderPlans {
        val create = endpoint(HttpMethod.POST, "/nominee/founder-plans", AuthScope.OwnerBearer, BodyKind.Json, family = EndpointFamily.ContactsNominees)
        val list = endpoint(HttpMethod.GET, "/nominee/founder-plans", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
        fun revoke(planId: String) = endpoint(HttpMethod.DELETE, "/nominee/founder-plans/${uuidPathSegment("Founder plan id", planId)}", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
    }

    /**
     * Named arguments appear out of positional order here. Kotlin matches them by name, so family
     * coming last changes nothing. All five are Verified PlainJson in OwnerProfile, with ids
     * checked by safePathSegment.
     */
    object Farewells {
        fun list(userId: String) = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/farewells", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.PlainJson, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        fun create(userId: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/farewells", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.PlainJson, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        fun delete(userId: String, id: String) = endpoint(HttpMethod.DELETE, "/users/${safePathSegment("Owner id", userId)}/farewells/${safePathSegment("Farewell id", id)}", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.PlainJson, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * A JSON PUT on "/migration" under one farewell. migrationReport reads a fixed
         * "migration-report" child of the farewells path.
         */
        fun markMigration(userId: String, id: String) = endpoint(HttpMethod.PUT, "/users/${safePathSegment("Owner id", userId)}/farewells/${safePathSegment("Farewell id", id)}/migration", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.PlainJson, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        fun migrationReport(userId: String) = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/farewells/migration-report", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.PlainJson, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
    }

    object ExecutorPortal {
        // OTP login is part of the executor portal, so it is unauthenticated.
        val requestOtp = endpoint(HttpMethod.POST, "/executor-portal/auth/request-otp", AuthScope.Unauthenticated, BodyKind.Json, family = EndpointFamily.NomineePortal)
        val verifyOtp = endpoint(HttpMethod.POST, "/executor-portal/auth/verify-otp", AuthScope.Unauthenticated, BodyKind.Json, family = EndpointFamily.NomineePortal)
        /**
         * Tasks use ExecutorBearer. This spec and updateTaskStatus are the only ones in the
         * catalog with that scope.
         */
        val tasks = endpoint(HttpMethod.GET, "/executor-portal/tasks", AuthScope.ExecutorBearer, BodyKind.None, family = EndpointFamily.NomineePortal)
        fun updateTaskStatus(taskId: String) = endpoint(HttpMethod.PATCH, "/executor-portal/tasks/${uuidPathSegment("Executor task id", taskId)}/status", AuthScope.ExecutorBearer, BodyKind.Json, family = EndpointFamily.NomineePortal)
    }

    /**
     * Both Verified with ApiEnvelope. list and add share one path and differ by method and body
     * kind.
     */
    object EstateDirectives {
        val list = endpoint(HttpMethod.GET, "/estate/directives", AuthScope.OwnerBearer, BodyKind.None, verification = ContractVerification.Verified, family = EndpointFamily.VaultDocuments)
        val add = endpoint(HttpMethod.POST, "/estate/directives", AuthScope.OwnerBearer, BodyKind.Json, verification = ContractVerification.Verified, family = EndpointFamily.VaultDocuments)
    }

    /**
     * get and update share "/profile/extended" and differ by method and body kind; both are
     * Verified.
     */
    object ExtendedProfile {
        val get = endpoint(HttpMethod.GET, "/profile/extended", AuthScope.OwnerBearer, BodyKind.None, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val update = endpoint(HttpMethod.PUT, "/profile/extended", AuthScope.OwnerBearer, BodyKind.Json, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
    }

    object Household {
        // Owner-authed; every response arrives in the API envelope.
        val create = endpoint(HttpMethod.POST, "/household", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * create and mine share /household, and members and addMember share /household/members.
         * Only the method tells each pair apart.
         */
        val mine = endpoint(HttpMethod.GET, "/household", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val members = endpoint(HttpMethod.GET, "/household/members", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val addMember = endpoint(HttpMethod.POST, "/household/members", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * transitionMember checks its member id with safePathSegment only. The household,
         * assignment and shared-item ids elsewhere in this object must be UUIDs.
         */
        fun transitionMember(memberId: String) = endpoint(HttpMethod.PATCH, "/household/members/${safePathSegment("Member id", memberId)}", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val playbookAssignments = endpoint(HttpMethod.GET, "/household/playbook-assignments", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val assignPlaybook = endpoint(HttpMethod.POST, "/household/playbook-assignments", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * Puts the household UUID before "playbook-assignments". The fixed list and assign routes
         * above have no household segment at all.
         */
        fun advanceAssignment(householdId: String, assignmentId: String) = endpoint(HttpMethod.PATCH, "/household/${uuidPathSegment("Household id", householdId)}/playbook-assignments/${uuidPathSegment("Assignment id", assignmentId)}", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        fun sharedItems(householdId: String) = endpoint(HttpMethod.GET, "/household/${uuidPathSegment("Household id", householdId)}/shared-items", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        fun shareItem(householdId: String) = endpoint(HttpMethod.POST, "/household/${uuidPathSegment("Household id", householdId)}/shared-items", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * sharedItem checks the household id, then the item id, both as UUIDs, in template order.
         */
        fun sharedItem(householdId: String, itemId: String) = endpoint(HttpMethod.GET, "/household/${uuidPathSegment("Household id", householdId)}/shared-items/${uuidPathSegment("Shared item id", itemId)}", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, verification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
    }

    /**
     * Filed in AuthSession with PlainJson. A body-less POST on a fixed path.
     */
    object Fraud {
        val blockUser = endpoint(HttpMethod.POST, "/api/fraud/block-user", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.PlainJson, family = EndpointFamily.AuthSession)
    }

    /**
     * get and update share "/billing/gst-profile"; both are Verified with ApiEnvelope.
     */
    object GstProfile {
        val get = endpoint(HttpMethod.GET, "/billing/gst-profile", AuthScope.OwnerBearer, BodyKind.None, verification = ContractVerification.Verified, family = EndpointFamily.BillingEntitlements)
        val update = endpoint(HttpMethod.PUT, "/billing/gst-profile", AuthScope.OwnerBearer, BodyKind.Json, verification = ContractVerification.Verified, family = EndpointFamily.BillingEntitlements)
    }

    // Nested objects describing the endpoint specifications for identity documents, insurance coverage
    // and policies, nominee key release, key transfers and key management services.
    object KeyRelease {
        /**
         * Every spec here is Verified and OwnerBearer in the CryptoKeyRelease family, with the
         * default ApiEnvelope shape.
         */
        val createGrant = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/grants",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )
        /**
         * Distinct path from createGrant. Both are JSON POSTs, so only the path tells them apart.
         */
        val createGrantWithKeys = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/grants/with-keys",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

        /**
         * The fixed "user" and "nominee" segments keep these list paths apart from grant(id).
         * Because that id must be a UUID, grant("user") throws instead of matching them.
         */
        fun grantsByUser(userId: String) = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/grants/user/${uuidPathSegment("Owner id", userId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

        fun grantsNamingNominee(nomineeId: String) = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/grants/nominee/${uuidPathSegment("Nominee id", nomineeId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

        /**
         * grant, depositKeys, rotateGrant and revoke share the "/nominee/grants/<uuid>" prefix and
         * differ in the trailing segment and method.
         */
        fun grant(grantId: String) = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/grants/${uuidPathSegment("Nominee grant id", grantId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

        /**
         * depositKeys and rotateGrant send JSON bodies to "/keys" and "/rotate".
         */
        fun depositKeys(grantId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/grants/${uuidPathSegment("Nominee grant id", grantId)}/keys",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

        fun rotateGrant(grantId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/grants/${uuidPathSegment("Nominee grant id", grantId)}/rotate",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

        /**
         * The only grant action without a body.
         */
        fun revoke(grantId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/grants/${uuidPathSegment("Nominee grant id", grantId)}/revoke",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

        /**
         * An OwnerBearer JSON POST on a fixed path with no id.
         */
        val redeemAccess = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/redeem",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )
    }

    /**
     * Key-service specs in CryptoKeyRelease with PlainJson responses and the default
     * SwaggerRequired mark.
     */
    object Kms {
        val createShares = endpoint(
            method = HttpMethod.POST,
            path = "/kms/create-shares",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            responseShape = ResponseShape.PlainJson,
        )
        /**
         * Puts the recipient UUID between "recipients" and "public-key" and sends JSON.
         */
        fun registerRecipientPublicKey(recipientId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/kms/recipients/${uuidPathSegment("Recipient id", recipientId)}/public-key",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            responseShape = ResponseShape.PlainJson,
        )
        /**
         * rotateKey and revokeKey put the UUID key id directly after the verb segment, e.g.
         * "/kms/rotate-key/<uuid>", and send no body.
         */
        fun rotateKey(keyId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/kms/rotate-key/${uuidPathSegment("KMS key id", keyId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.CryptoKeyRelease,
            responseShape = ResponseShape.PlainJson,
        )
        fun revokeKey(keyId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/kms/revoke-key/${uuidPathSegment("KMS key id", keyId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.CryptoKeyRelease,
            responseShape = ResponseShape.PlainJson,
        )
    }

    /**
     * create and list share "/api/v1/vault/key-transfers" and differ by method and body kind. All
     * specs here use PlainJson.
     */
    object KeyTransfers {
        val create = endpoint(
            HttpMethod.POST,
            "/api/v1/vault/key-transfers",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        val list = endpoint(
            HttpMethod.GET,
            "/api/v1/vault/key-transfers",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        fun pending(deviceId: String) = endpoint(
            HttpMethod.GET,
            "/api/v1/vault/key-transfers/pending",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        /**
         * A body-less POST on "/consume" under the transfer UUID.
         */
        fun consume(id: String, deviceId: String) = endpoint(
            HttpMethod.POST,
            "/api/v1/vault/key-transfers/${uuidPathSegment("Key transfer id", id)}/consume",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        /**
         * A DELETE on the transfer's UUID path with no trailing segment.
         */
        fun revoke(id: String) = endpoint(
            HttpMethod.DELETE,
            "/api/v1/vault/key-transfers/${uuidPathSegment("Key transfer id", id)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
    }

    /**
     * Same CRUD shape as BankAccounts, with Long ids rendered by toString and passed to
     * safePathSegment.
     */
    object InsurancePolicies {
        val list = endpoint(
            HttpMethod.GET,
            "/api/v1/insurance-policies",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
        )
        val create = endpoint(
            HttpMethod.POST,
            "/api/v1/insurance-policies",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )

        /**
         * item, update and delete share one path per id and differ only by method and body.
         */
        fun item(id: Long) = endpoint(
            HttpMethod.GET,
            "/api/v1/insurance-policies/${safePathSegment("Insurance policy id", id.toString())}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
        )

        fun update(id: Long) = endpoint(
            HttpMethod.PUT,
            "/api/v1/insurance-policies/${safePathSegment("Insurance policy id", id.toString())}",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )

        fun delete(id: Long) = endpoint(
            HttpMethod.DELETE,
            "/api/v1/insurance-policies/${safePathSegment("Insurance policy id", id.toString())}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
        )
    }

    /**
     * A single JSON POST with a PlainJson response.
     */
    object InsuranceCoverage {
        val coverageGap = endpoint(
            HttpMethod.POST,
            "/api/v1/insurance/coverage-gap",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
    }

    /**
     * list, create and remove are all Verified. list and create share "/identity/documents".
     */
    object IdentityDocuments {
        val list = endpoint(
            HttpMethod.GET,
            "/identity/documents",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            verification = ContractVerification.Verified,
        )
        val create = endpoint(
            HttpMethod.POST,
            "/identity/documents",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            verification = ContractVerification.Verified,
        )
        /**
         * The id is checked with safePathSegment only, so non-UUID document ids are accepted.
         */
        fun remove(id: String) = endpoint(
            HttpMethod.DELETE,
            "/identity/documents/${safePathSegment("Document id", id)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            verification = ContractVerification.Verified,
        )
    }

    /**
     * VaultDocuments specs with the default shape and verification. Most ids are checked by
     * safePathSegment.
     */
    object Legacy {
        val typeDefinitions = endpoint(HttpMethod.GET, "/api/v1/legacy/type-definitions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * typeDefinition("estate.will-v2") gives "/api/v1/legacy/type-definitions/estate.will-v2".
         * A key containing a space or a colon, or longer than 96 characters, throws.
         */
        fun typeDefinition(typeKey: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/type-definitions/${legacyTypeKeyPathSegment(typeKey)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * Uses the same type-key check as typeDefinition and appends "/upgrade-path".
         */
        fun upgradePath(typeKey: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/type-definitions/${legacyTypeKeyPathSegment(typeKey)}/upgrade-path", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val objects = endpoint(HttpMethod.GET, "/api/v1/legacy/objects", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val create = endpoint(HttpMethod.POST, "/api/v1/legacy/objects", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        val import = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/import", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        val institutions = endpoint(HttpMethod.GET, "/api/v1/legacy/institutions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val createInstitution = endpoint(HttpMethod.POST, "/api/v1/legacy/institutions", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun institution(id: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/institutions/${safePathSegment("Institution id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * Requires a UUID, unlike item, update and delete, which use safePathSegment with the same
         * "Legacy object id" label. item("obj-7") is accepted while confirmImport("obj-7") throws.
         */
        fun confirmImport(id: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${uuidPathSegment("Legacy object id", id)}/confirm-import", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun updateInstitution(id: String) = endpoint(HttpMethod.PUT, "/api/v1/legacy/institutions/${safePathSegment("Institution id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun deleteInstitution(id: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/institutions/${safePathSegment("Institution id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val wealthMap = endpoint(HttpMethod.GET, "/api/v1/legacy/wealth-map", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun objectLinks(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/links", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun addObjectLink(objectId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/links", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun removeObjectLink(linkId: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/links/${safePathSegment("Legacy link id", linkId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * The depth is written into the path as a query string, so each depth gives a different
         * path value. objectGraph("a1", 2) yields "/api/v1/legacy/objects/a1/graph?depth=2". The
         * Int is not range-checked here.
         */
        fun objectGraph(objectId: String, depth: Int) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/graph?depth=$depth", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun merge(id: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", id)}/merge", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        val duplicates = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/duplicates", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val conflicts = endpoint(HttpMethod.GET, "/api/v1/legacy/conflicts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun due(from: String, to: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/due", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val taxonomyVaultKeyCategories = endpoint(HttpMethod.GET, "/api/v1/legacy/taxonomy/vault-key-categories", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val taxonomyClientCryptoCategories = endpoint(HttpMethod.GET, "/api/v1/legacy/taxonomy/client-crypto-categories", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun item(id: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun update(id: String) = endpoint(HttpMethod.PUT, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun delete(id: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun relationships(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/relationships", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun addRelationship(objectId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/relationships", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        /**
         * Relationships and deliveries are updated through top-level paths keyed by their own id,
         * not nested under the owning object.
         */
        fun updateRelationship(relationshipId: String) = endpoint(HttpMethod.PUT, "/api/v1/legacy/relationships/${safePathSegment("Relationship id", relationshipId)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        /**
         * The party reference is checked with safePathSegment and placed between "parties" and
         * "relationships".
         */
        fun partyRelationships(partyRef: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/parties/${safePathSegment("Party ref", partyRef)}/relationships", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun removeRelationship(relationshipId: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/relationships/${safePathSegment("Relationship id", relationshipId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun documents(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/documents", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun missingDocuments(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/documents/missing", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun linkDocument(objectId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/documents", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        val digitalSuccessionPlan = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/digital-succession-plan", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * The reverse lookup: given a document reference, it reads the objects linked to it.
         */
        fun documentObjects(documentRef: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/documents/${safePathSegment("Document ref", documentRef)}/objects", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun removeDocumentLink(linkId: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/document-links/${safePathSegment("Document link id", linkId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun deliveries(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/deliveries", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun addDelivery(objectId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/deliveries", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun updateDelivery(deliveryId: String) = endpoint(HttpMethod.PUT, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun revokeDelivery(deliveryId: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * Delivery state changes are POSTs on child verbs of "/deliveries/<id>".
         * acknowledgeDelivery is the only one that sends JSON.
         */
        fun markRecipientUnavailable(deliveryId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/unavailable", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun markDelivered(deliveryId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/delivered", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun acknowledgeDelivery(deliveryId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/acknowledge", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun expireDelivery(deliveryId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/expire", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun deliveryAttempts(deliveryId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/attempts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
    }

    // Nested objects that build endpoint specifications for legacy graphs, legacy inboxes,
    // playbooks, store migrations, wealth maps, legal heirs, medical records, memory exports
    // and nominees.
    object NomineeInvitations {
        /**
         * Validates both ids into locals before building the path, owner first. invite(u, n)
         * yields "/users/<u>/nominees/<n>/invite" with both in canonical UUID form.
         */
        fun invite(userId: String, nomineeId: String): EndpointSpec {
            val safeUserId = uuidPathSegment("Owner id", userId)
            val safeNomineeId = uuidPathSegment("Nominee id", nomineeId)
            return endpoint(HttpMethod.POST, "/users/$safeUserId/nominees/$safeNomineeId/invite", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.NomineePortal)
        }

        /**
         * Invitation tokens are checked only by safePathSegment, and the three token routes are
         * Unauthenticated. preview is a GET; accept and decline post JSON to child paths.
         */
        fun preview(token: String): EndpointSpec {
            val safeToken = safePathSegment("Invitation token", token)
            return endpoint(HttpMethod.GET, "/nominee/invitations/$safeToken", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.NomineePortal)
        }

        fun accept(token: String): EndpointSpec {
            val safeToken = safePathSegment("Invitation token", token)
            return endpoint(HttpMethod.POST, "/nominee/invitations/$safeToken/accept", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.NomineePortal)
        }

        fun decline(token: String): EndpointSpec {
            val safeToken = safePathSegment("Invitation token", token)
            return endpoint(HttpMethod.POST, "/nominee/invitations/$safeToken/decline", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.NomineePortal)
        }
    }

    /**
     * list is a fixed GET. replace and clear share the allocation path for one asset group and
     * differ by PUT with JSON versus DELETE.
     */
    object NomineeAllocations {
        val list: EndpointSpec = endpoint(HttpMethod.GET, "/nominee/allocations", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.ContactsNominees)
        /**
         * The group is normalized first, so replace(" real_estate ") and replace("REAL_ESTATE")
         * both produce "/nominee/allocations/REAL_ESTATE".
         */
        fun replace(assetGroup: String): EndpointSpec = endpoint(HttpMethod.PUT,
            "/nominee/allocations/${assetGroupPathSegment(assetGroup)}", AuthScope.OwnerBearer,
            BodyKind.Json, EndpointFamily.ContactsNominees)
        fun clear(assetGroup: String): EndpointSpec = endpoint(HttpMethod.DELETE,
            "/nominee/allocations/${assetGroupPathSegment(assetGroup)}", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.ContactsNominees)
    }

    /**
     * AliveCheck family, PlainJson and Verified.
     */
    object MemoryExports {
        val create: EndpointSpec = endpoint(HttpMethod.POST, "/alive/memories/exports",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson,
            ContractVerification.Verified)

        /**
         * Trims and checks the export id before building "/alive/memories/exports/<id>".
         */
        fun get(exportId: String): EndpointSpec {
            val id = safePathSegment("Export id", exportId)
            return endpoint(HttpMethod.GET, "/alive/memories/exports/$id", AuthScope.OwnerBearer,
                BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson,
                ContractVerification.Verified)
        }
    }

    /**
     * Owner ids go through ownerDirectoryUserPathSegment and heir ids through uuidPathSegment, so
     * both end up canonical. All four specs are Verified PlainJson in the LegacyGraph family.
     */
    object LegalHeirs {
        fun list(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/legal-heirs",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        fun create(userId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${ownerDirectoryUserPathSegment(userId)}/legal-heirs",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        /**
         * update and delete build the same path per heir and differ by PUT with JSON versus
         * DELETE.
         */
        fun update(userId: String, heirId: String): EndpointSpec = endpoint(HttpMethod.PUT,
            "/users/${ownerDirectoryUserPathSegment(userId)}/legal-heirs/${uuidPathSegment("Legal heir id", heirId)}",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        fun delete(userId: String, heirId: String): EndpointSpec = endpoint(HttpMethod.DELETE,
            "/users/${ownerDirectoryUserPathSegment(userId)}/legal-heirs/${uuidPathSegment("Legal heir id", heirId)}",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
    }

    /**
     * The read specs hang off "/users/<uuid>/legacy-graph" with fixed child segments for
     * simulation, findings and conflicts.
     */
    object LegacyGraph {
        fun graph(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/legacy-graph",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        fun simulation(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/legacy-graph/simulation",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        fun findings(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/legacy-graph/findings",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        fun conflicts(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/legacy-graph/conflicts",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        /**
         * The finding code is checked only by safePathSegment, and the call posts JSON to
         * ".../findings/<code>/ack".
         */
        fun ackFinding(userId: String, code: String): EndpointSpec = endpoint(HttpMethod.POST,
            "/users/${ownerDirectoryUserPathSegment(userId)}/legacy-graph/findings/${safePathSegment("Finding code", code)}/ack",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
    }

    /**
     * The store slug becomes the segment right after "/api/v1". mark("properties", 7) yields
     * "/api/v1/properties/7/migration", and report("properties") yields
     * "/api/v1/properties/migration-report". The Long id is checked only by safePathSegment.
     */
    object LegacyStoreMigration {
        fun mark(slug: String, id: Long): EndpointSpec = endpoint(HttpMethod.PUT,
            "/api/v1/${safePathSegment("Store slug", slug)}/${safePathSegment("Store row id", id.toString())}/migration",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)

        fun report(slug: String): EndpointSpec = endpoint(HttpMethod.GET,
            "/api/v1/${safePathSegment("Store slug", slug)}/migration-report",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
    }

    /**
     * Its path, "/api/v1/legacy-wealth-map", differs from Legacy.wealthMap at
     * "/api/v1/legacy/wealth-map".
     */
    object LegacyWealthMap {
        val get: EndpointSpec = endpoint(HttpMethod.GET, "/api/v1/legacy-wealth-map",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
    }

    /**
     * Same CRUD shape as BankAccounts, with Long ids checked only as text.
     */
    object MedicalRecords {
        val list: EndpointSpec = endpoint(HttpMethod.GET, "/api/v1/medical-records",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val create: EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/medical-records",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)

        fun item(id: Long): EndpointSpec = endpoint(HttpMethod.GET,
            "/api/v1/medical-records/${safePathSegment("Medical record id", id.toString())}",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)

        fun update(id: Long): EndpointSpec = endpoint(HttpMethod.PUT,
            "/api/v1/medical-records/${safePathSegment("Medical record id", id.toString())}",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)

        fun delete(id: Long): EndpointSpec = endpoint(HttpMethod.DELETE,
            "/api/v1/medical-records/${safePathSegment("Medical record id", id.toString())}",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
    }

    /**
     * Every spec here uses PlainJson in VaultDocuments.
     */
    object LegacyInbox {
        val config: EndpointSpec = endpoint(HttpMethod.GET, "/legacy-inbox/config", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val saveConfig: EndpointSpec = endpoint(HttpMethod.PUT, "/legacy-inbox/config", AuthScope.OwnerBearer,
            BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * config, saveConfig and setScanning share one path. Only the HTTP method (GET, PUT or
         * PATCH) separates reading, saving and toggling scanning.
         */
        val setScanning: EndpointSpec = endpoint(HttpMethod.PATCH, "/legacy-inbox/config", AuthScope.OwnerBearer,
            BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * A body-less POST that takes no id.
         */
        val scan: EndpointSpec = endpoint(HttpMethod.POST, "/legacy-inbox/scan", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val items: EndpointSpec = endpoint(HttpMethod.GET, "/legacy-inbox/items", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)

        /**
         * importItem and dismissItem are body-less POSTs on child paths of an item id checked by
         * safePathSegment.
         */
        fun importItem(id: String): EndpointSpec = endpoint(HttpMethod.POST,
            "/legacy-inbox/items/${safePathSegment("Legacy inbox item id", id)}/import",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)

        fun dismissItem(id: String): EndpointSpec = endpoint(HttpMethod.POST,
            "/legacy-inbox/items/${safePathSegment("Legacy inbox item id", id)}/dismiss",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
    }

    /**
     * Playbook ids are checked with safePathSegment, not as UUIDs. update and delete share the id
     * path.
     */
    object LegacyPlaybooks {
        val list: EndpointSpec = endpoint(HttpMethod.GET, "/nominee/legacy-playbooks",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees)
        val create: EndpointSpec = endpoint(HttpMethod.POST, "/nominee/legacy-playbooks",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees)

        fun update(playbookId: String): EndpointSpec = endpoint(HttpMethod.PUT,
            "/nominee/legacy-playbooks/${safePathSegment("Playbook id", playbookId)}",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees)

        fun delete(playbookId: String): EndpointSpec = endpoint(HttpMethod.DELETE,
            "/nominee/legacy-playbooks/${safePathSegment("Playbook id", playbookId)}",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees)
    }

    /**
     * start opens a session under a positive case id. Both specs here are Verified OwnerBearer
     * specs in the Verification family.
     */
    object NomineeLiveness {
        fun start(caseId: Long) = endpoint(
            HttpMethod.POST,
            "/verification/${positiveIdPathSegment("Case id", caseId)}/liveness/start",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
            verification = ContractVerification.Verified,
        )

        /**
         * Builds "/verification/<case>/liveness/<session>/submit" by joining two string templates
         * with +. The case id is checked first and must be positive.
         */
        fun submit(caseId: Long, sessionId: String) = endpoint(
            HttpMethod.POST,
            "/verification/${positiveIdPathSegment("Case id", caseId)}/liveness/" +
                "${safePathSegment("Liveness session id", sessionId)}/submit",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Verification,
            verification = ContractVerification.Verified,
        )
    }

    /**
     * Mostly PortalBearer specs for the nominee side. The four OTP routes are Unauthenticated. The
     * owner-facing document-access and claim-decision routes use OwnerBearer while staying in the
     * NomineePortal family.
     */
    object NomineePortal {
        val requestOtp = endpoint(
            HttpMethod.POST,
            "/nominee/auth/request-otp",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        val verifyOtp = endpoint(
            HttpMethod.POST,
            "/nominee/auth/verify-otp",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * The representative OTP pair mirrors requestOtp and verifyOtp under
         * "/nominee/representatives/auth".
         */
        val representativeRequestOtp = endpoint(
            HttpMethod.POST,
            "/nominee/representatives/auth/request-otp",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        val representativeVerifyOtp = endpoint(
            HttpMethod.POST,
            "/nominee/representatives/auth/verify-otp",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * From here the fixed portal reads are PortalBearer GETs with no id.
         */
        val dashboard = endpoint(
            HttpMethod.GET,
            "/nominee/dashboard",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val assets = endpoint(
            HttpMethod.GET,
            "/nominee/assets",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val workflowStatus = endpoint(
            HttpMethod.GET,
            "/nominee/workflow/status",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val startVerification = endpoint(
            HttpMethod.POST,
            "/nominee/verification/start",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        /**
         * One of three Multipart specs in this object, with uploadClaimDocumentTemplate and
         * uploadClaimDocument.
         */
        val uploadVerificationDocument = endpoint(
            HttpMethod.POST,
            "/nominee/document/upload",
            AuthScope.PortalBearer,
            BodyKind.Multipart,
            EndpointFamily.NomineePortal,
        )
        /**
         * Requesting access sends JSON. documentAccessStatus reads the status with a GET on a
         * sibling path.
         */
        val requestDocumentAccess = endpoint(
            HttpMethod.POST,
            "/nominee/document-access/request",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        val documentAccessStatus = endpoint(
            HttpMethod.GET,
            "/nominee/document-access/status",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val releasedKeys = endpoint(
            HttpMethod.GET,
            "/nominee/keys/released",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val legacy = endpoint(
            HttpMethod.GET,
            "/nominee/legacy",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val graph = endpoint(
            HttpMethod.GET,
            "/nominee/graph",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        /**
         * An owner-side view under "/nominee/document-access". decideDocumentAccess posts JSON to
         * "/approve" on the same prefix, and both are Verified.
         */
        val ownerPendingDocumentAccess = endpoint(
            HttpMethod.GET,
            "/nominee/document-access/pending",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            verification = ContractVerification.Verified,
        )
        val decideDocumentAccess = endpoint(
            HttpMethod.POST,
            "/nominee/document-access/approve",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
            verification = ContractVerification.Verified,
        )
        /**
         * Lists decisions for the owner. decideClaim posts JSON to one claim's UUID path beneath
         * it.
         */
        val ownerClaimDecisions = endpoint(
            HttpMethod.GET,
            "/nominee/claim-decisions",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        fun decideClaim(claimId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/claim-decisions/${uuidPathSegment("Claim id", claimId)}",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * Both ids must be UUIDs, and the claim id is checked first. The path is two string
         * templates joined with +, giving "/nominee/claim-decisions/<claim>/documents/<doc>".
         */
        fun reviewClaimDocument(claimId: String, documentId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/claim-decisions/${uuidPathSegment("Claim id", claimId)}/" +
                "documents/${uuidPathSegment("Claim document id", documentId)}",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * In the document room, listing, release and comments are Verified, while the two reviews
         * specs are not.
         */
        val documentRoom = endpoint(
            HttpMethod.GET,
            "/nominee/document-room",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            verification = ContractVerification.Verified,
        )
        val familyCenter = endpoint(
            HttpMethod.GET,
            "/nominee/family-center",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            verification = ContractVerification.Verified,
        )
        /**
         * A body-less POST on "/release" under the room document UUID.
         */
        fun releaseRoomDocument(documentId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/release",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            verification = ContractVerification.Verified,
        )
        fun roomComments(documentId: String) = endpoint(
            HttpMethod.GET,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/comments",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            verification = ContractVerification.Verified,
        )
        fun addRoomComment(documentId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/comments",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
            verification = ContractVerification.Verified,
        )
        /**
         * The comment id is appended with + after the templated prefix, and each id is
         * canonicalized separately.
         */
        fun withdrawRoomComment(documentId: String, commentId: String) = endpoint(
            HttpMethod.DELETE,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/comments/" +
                uuidPathSegment("Comment id", commentId),
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            verification = ContractVerification.Verified,
        )
        /**
         * roomReviews and addRoomReview share one path and differ by method and body kind.
         */
        fun roomReviews(documentId: String) = endpoint(
            HttpMethod.GET,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/reviews",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        fun addRoomReview(documentId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/reviews",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * `claims` and `createClaim` share "/nominee/claims" and are told apart only by method.
         */
        val claims = endpoint(
            HttpMethod.GET,
            "/nominee/claims",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val createClaim = endpoint(
            HttpMethod.POST,
            "/nominee/claims",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * Keeps {claimId} as literal text. These three templates are what the nomineePortal list
         * holds.
         */
        val claimDetailTemplate = template(
            HttpMethod.GET,
            "/nominee/claims/{claimId}",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        /**
         * A Multipart template, so the nomineePortal list records the upload body kind even
         * without a concrete claim id.
         */
        val uploadClaimDocumentTemplate = template(
            HttpMethod.POST,
            "/nominee/claims/{claimId}/documents",
            AuthScope.PortalBearer,
            BodyKind.Multipart,
            EndpointFamily.NomineePortal,
        )
        val submitClaimTemplate = template(
            HttpMethod.POST,
            "/nominee/claims/{claimId}/submit",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )

        /**
         * Concrete counterpart of `claimDetailTemplate`, with the id checked and inserted.
         */
        fun claimDetail(claimId: String) = endpoint(
            HttpMethod.GET,
            "/nominee/claims/${uuidPathSegment("Claim id", claimId)}",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )

        /**
         * A Multipart POST on the checked claim path.
         */
        fun uploadClaimDocument(claimId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/claims/${uuidPathSegment("Claim id", claimId)}/documents",
            AuthScope.PortalBearer,
            BodyKind.Multipart,
            EndpointFamily.NomineePortal,
        )

        /**
         * Sends no body to "/submit" under the claim UUID.
         */
        fun submitClaim(claimId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/claims/${uuidPathSegment("Claim id", claimId)}/submit",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )

        /**
         * A fixed list GET. updateAfterLossTask PATCHes JSON to one task's UUID path.
         */
        val afterLossTasks = endpoint(
            HttpMethod.GET,
            "/nominee/after-loss/tasks",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        /**
         * The task id must be a UUID; the label "Task id" appears in the error text.
         */
        fun updateAfterLossTask(taskId: String) = endpoint(
            HttpMethod.PATCH,
            "/nominee/after-loss/tasks/${uuidPathSegment("Task id", taskId)}",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * PortalBearer and Verified. The owner-side LegacyPlaybooks routes live at
         * "/nominee/legacy-playbooks" instead.
         */
        val playbooks = endpoint(
            HttpMethod.GET,
            "/nominee/playbooks",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            verification = ContractVerification.Verified,
        )
    }

    /**
     * Lives under "/nominee" but belongs to the `ContactsNominees` family and needs the owner's
     * token. `get` and `update` share one path and differ by method and body.
     */
    object NomineePriorityOrder {
        val get = endpoint(
            HttpMethod.GET,
            "/nominee/priority",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.ContactsNominees,
            verification = ContractVerification.Verified,
        )
        val update = endpoint(
            HttpMethod.PUT,
            "/nominee/priority",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.ContactsNominees,
            verification = ContractVerification.Verified,
        )
    }

    // Nested objects that each hold endpoint specifications for one area of the API (nominee record
    // assignments, notification devices, preferences and messages, outreach, owner concerns, owner
    // profile and platform configuration).
    object NomineeRecordAssignments {
        /**
         * All three specs are Verified and OwnerBearer in ContactsNominees.
         */
        val list = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/record-assignments",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ContactsNominees,
            verification = ContractVerification.Verified,
        )

        /**
         * assign(42) PUTs JSON to "/nominee/record-assignments/42", and 0 throws.
         */
        fun assign(recordId: Long) = endpoint(
            method = HttpMethod.PUT,
            path = "/nominee/record-assignments/${positiveIdPathSegment("Record id", recordId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.ContactsNominees,
            verification = ContractVerification.Verified,
            )

        /**
         * Adds a nominee id checked only by safePathSegment. remove(42, "n1") gives ".../42/n1"
         * with DELETE.
         */
        fun remove(recordId: Long, nomineeId: String) = endpoint(
            method = HttpMethod.DELETE,
            path = "/nominee/record-assignments/${positiveIdPathSegment("Record id", recordId)}/${safePathSegment("Nominee id", nomineeId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ContactsNominees,
            verification = ContractVerification.Verified,
            )
    }


    /**
     * register, updateToken and list are fixed paths that take no id.
     */
    object NotificationDevices {
        val register = endpoint(HttpMethod.POST, "/api/v1/notifications/devices/register", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Notifications)
        val updateToken = endpoint(HttpMethod.PUT, "/api/v1/notifications/devices/token", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Notifications)
        val list = endpoint(HttpMethod.GET, "/api/v1/notifications/devices", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)

        /**
         * logout and revoke both DELETE with a device id checked by safePathSegment. They differ
         * only by the extra "logout" segment.
         */
        fun logout(deviceId: String) = endpoint(
            method = HttpMethod.DELETE,
            path = "/api/v1/notifications/devices/logout/${safePathSegment("Notification device id", deviceId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.Notifications,
        )

        fun revoke(deviceId: String) = endpoint(
            method = HttpMethod.DELETE,
            path = "/api/v1/notifications/devices/${safePathSegment("Notification device id", deviceId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.Notifications,
        )
    }



    /**
     * Ids, user ids and idempotency keys all go through safePathSegment, so none has to be a UUID.
     */
    object Notifications {
        /**
         * byIdempotencyKey(" k-1 ") gives "/api/v1/notifications/by-idempotency/k-1" after
         * trimming.
         */
        fun byIdempotencyKey(idempotencyKey: String) = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/notifications/by-idempotency/${safePathSegment("Notification idempotency key", idempotencyKey)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.Notifications,
        )
        val mine = endpoint(HttpMethod.GET, "/api/v1/notifications/me", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        val unreadCount = endpoint(HttpMethod.GET, "/api/v1/notifications/me/unread-count", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        val markAllRead = endpoint(HttpMethod.POST, "/api/v1/notifications/me/read-all", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        val pushToken = endpoint(HttpMethod.POST, "/api/v1/notifications/push-token", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Notifications)
        /**
         * markRead is a body-less POST to "/<id>/read", delete is a DELETE on "/<id>", and status
         * is a GET on "/<id>/status".
         */
        fun forUser(userId: String) = endpoint(HttpMethod.GET, "/api/v1/notifications/user/${safePathSegment("Notification user id", userId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        fun markRead(id: String) = endpoint(HttpMethod.POST, "/api/v1/notifications/${safePathSegment("Notification id", id)}/read", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        fun delete(id: String) = endpoint(HttpMethod.DELETE, "/api/v1/notifications/${safePathSegment("Notification id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
        fun status(notificationId: String) = endpoint(HttpMethod.GET, "/api/v1/notifications/${safePathSegment("Notification id", notificationId)}/status", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications)
    }


    /**
     * send and list repeat ControlledDisclosure.sendOutreach and listOutreach in method and path
     * but carry the ContactsNominees family.
     */
    object Outreach {
        val send = endpoint(HttpMethod.POST, "/nominee/outreach", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
        val list = endpoint(HttpMethod.GET, "/nominee/outreach", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
        /**
         * viewAcknowledgement and respondToOutreach are Unauthenticated and share one token path,
         * split by GET versus JSON POST.
         */
        fun viewAcknowledgement(token: String) = endpoint(HttpMethod.GET, "/nominee/outreach/acknowledge/${safePathSegment("Outreach token", token)}", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
        fun respondToOutreach(token: String) = endpoint(HttpMethod.POST, "/nominee/outreach/acknowledge/${safePathSegment("Outreach token", token)}", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
        fun revoke(id: String) = endpoint(HttpMethod.POST, "/nominee/outreach/${uuidPathSegment("Outreach id", id)}/revoke", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, responseShape = ResponseShape.PlainJson)
    }


    /**
     * Both Verified. resolve POSTs JSON to "/concerns/<id>/resolve", with the id checked by
     * safePathSegment.
     */
    object OwnerConcerns {
        val list = endpoint(
            method = HttpMethod.GET,
            path = "/concerns",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.ContactsNominees,
            verification = ContractVerification.Verified,
        )

        fun resolve(concernId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/concerns/${safePathSegment("Concern id", concernId)}/resolve",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.ContactsNominees,
            verification = ContractVerification.Verified,
        )
    }


    /**
     * Every function validates the owner id once through ownerProfilePathSegment and passes it
     * into the let block. That check is safePathSegment, not a UUID parse, so detail("me") yields
     * "/users/me" while ContactsNominees.contacts("me") throws. All specs use PlainJson, and only
     * the preferences pair is Verified.
     */
    object OwnerProfile {
        /**
         * detail, update and delete share "/users/<owner>" and differ only by GET, PUT with JSON
         * and DELETE.
         */
        fun detail(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.GET, "/users/$owner", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        fun update(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.PUT, "/users/$owner", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        /**
         * profile-picture uses three methods on one path: POST with a multipart body, and GET and
         * DELETE without one.
         */
        fun uploadProfilePicture(ownerId: String) =
            ownerProfilePathSegment(ownerId).let { owner ->
                endpoint(
                    method = HttpMethod.POST,
                    path = "/users/$owner/profile-picture",
                    authScope = AuthScope.OwnerBearer,
                    bodyKind = BodyKind.Multipart,
                    family = EndpointFamily.OwnerProfile,
                    responseShape = ResponseShape.PlainJson,
                )
            }
        fun profilePicture(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.GET, "/users/$owner/profile-picture", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        fun deleteProfilePicture(ownerId: String) =
            ownerProfilePathSegment(ownerId).let { owner ->
                endpoint(
                    method = HttpMethod.DELETE,
                    path = "/users/$owner/profile-picture",
                    authScope = AuthScope.OwnerBearer,
                    bodyKind = BodyKind.None,
                    family = EndpointFamily.OwnerProfile,
                    responseShape = ResponseShape.PlainJson,
                )
            }
        fun delete(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.DELETE, "/users/$owner", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        /**
         * A JSON PATCH on "/status", the only PATCH in this object.
         */
        fun updateStatus(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.PATCH, "/users/$owner/status", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        fun kyc(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.GET, "/users/$owner/kyc", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }
        /**
         * Same method and path shape as the "/users/{ownerId}/avatar" template in the ownerProfile
         * list.
         */
        fun updateAvatar(ownerId: String) = ownerProfilePathSegment(ownerId).let { owner -> endpoint(HttpMethod.PUT, "/users/$owner/avatar", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, responseShape = ResponseShape.PlainJson) }

        /**
         * preferences and updatePreferences share one path, GET versus JSON PUT, and are the only
         * Verified specs here.
         */
        fun preferences(ownerId: String) =
            ownerProfilePathSegment(ownerId).let { owner ->
                endpoint(
                    method = HttpMethod.GET,
                    path = "/users/$owner/preferences",
                    authScope = AuthScope.OwnerBearer,
                    bodyKind = BodyKind.None,
                    family = EndpointFamily.OwnerProfile,
                    responseShape = ResponseShape.PlainJson,
                    verification = ContractVerification.Verified,
                )
            }

        fun updatePreferences(ownerId: String) =
            ownerProfilePathSegment(ownerId).let { owner ->
                endpoint(
                    method = HttpMethod.PUT,
                    path = "/users/$owner/preferences",
                    authScope = AuthScope.OwnerBearer,
                    bodyKind = BodyKind.Json,
                    family = EndpointFamily.OwnerProfile,
                    responseShape = ResponseShape.PlainJson,
                    verification = ContractVerification.Verified,
                )
            }
    }


    /**
     * Both specs are Verified ApiEnvelope GETs in MobileEnhanced.
     */
    object PlatformConfiguration {
        val runtime = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/platform/configuration",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.MobileEnhanced,
            responseShape = ResponseShape.ApiEnvelope,
            verification = ContractVerification.Verified,
        )

        /**
         * Same method and path as runtime; only authScope differs. Anything keyed by method and
         * path alone cannot tell the two apart.
         */
        val publicRuntime = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/platform/configuration",
            authScope = AuthScope.Unauthenticated,
            bodyKind = BodyKind.None,
            family = EndpointFamily.MobileEnhanced,
            responseShape = ResponseShape.ApiEnvelope,
            verification = ContractVerification.Verified,
        )
    }

    // Centralised, typed MelreDor route catalogue.
    //
    // It carries both endpoint families and contract-verification metadata.
    object Policies {
        /**
         * Policy specs in VaultDocuments with PlainJson.
         */
        val create = endpoint(HttpMethod.POST, "/api/v1/policies", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)

        /**
         * The owner id is checked with safePathSegment, and "user" is a fixed segment before it.
         */
        fun forUser(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/policies/user/${safePathSegment("Owner id", userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun item(policyId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/policies/${safePathSegment("Policy id", policyId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun sync(policyId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/api/v1/policies/${safePathSegment("Policy id", policyId)}/sync",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun claims(policyId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/policies/${safePathSegment("Policy id", policyId)}/claims",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun fileClaim(policyId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/api/v1/policies/${safePathSegment("Policy id", policyId)}/claims",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * Sits under the fixed "claims" segment rather than a policy id. claims and fileClaim,
         * above, share "/api/v1/policies/<id>/claims" as a GET and a JSON POST.
         */
        fun claim(claimId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/policies/claims/${safePathSegment("Claim id", claimId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
    }

    /**
     * Nominee portal surfaces, all PortalBearer and in NomineePortal.
     */
    object PortalSurfaces {
        val notifications = endpoint(
            HttpMethod.GET,
            "/nominee/portal/notifications",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )

        /**
         * Requires a UUID notification id, unlike Notifications.markRead, which accepts any safe
         * segment.
         */
        fun markNotificationRead(id: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/nominee/portal/notifications/${uuidPathSegment("Notification id", id)}/read",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )

        val profile = endpoint(
            HttpMethod.GET,
            "/nominee/portal/profile",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )

        val updateProfile = endpoint(
            HttpMethod.PUT,
            "/nominee/portal/profile",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )

        val support = endpoint(
            HttpMethod.GET,
            "/nominee/portal/support",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )

        /**
         * Extends the NomineePortal.releasedKeys path with "/summary".
         */
        val releasedSummary = endpoint(
            HttpMethod.GET,
            "/nominee/keys/released/summary",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )
    }

    /**
     * Long ids accept any value, checked as text by safePathSegment, as in BankAccounts.
     */
    object Properties {
        val list = endpoint(HttpMethod.GET, "/api/v1/properties", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val create = endpoint(HttpMethod.POST, "/api/v1/properties", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun item(id: Long): EndpointSpec =
            endpoint(HttpMethod.GET, "/api/v1/properties/${safePathSegment("Property id", id.toString())}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun update(id: Long): EndpointSpec =
            endpoint(HttpMethod.PUT, "/api/v1/properties/${safePathSegment("Property id", id.toString())}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun delete(id: Long): EndpointSpec =
            endpoint(HttpMethod.DELETE, "/api/v1/properties/${safePathSegment("Property id", id.toString())}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
    }

    // Readiness endpoints answer in the standard API envelope.
    object Readiness {
        /**
         * profile and saveProfile share one path as a GET and a JSON PUT. All four readiness specs
         * are Verified.
         */
        val profile = endpoint(
            HttpMethod.GET,
            "/api/v1/readiness/profile",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
            responseShape = ResponseShape.ApiEnvelope,
            verification = ContractVerification.Verified,
        )

        /**
         * Passes family positionally here while the neighbouring entries name it, with the same
         * result.
         */
        val saveProfile = endpoint(
            HttpMethod.PUT,
            "/api/v1/readiness/profile",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.WorkflowStatus,
            responseShape = ResponseShape.ApiEnvelope,
            verification = ContractVerification.Verified,
        )

        val taxonomy = endpoint(
            HttpMethod.GET,
            "/api/v1/readiness/taxonomy",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
            responseShape = ResponseShape.ApiEnvelope,
            verification = ContractVerification.Verified,
        )

        val score = endpoint(
            HttpMethod.GET,
            "/api/v1/readiness/score",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
            responseShape = ResponseShape.ApiEnvelope,
            verification = ContractVerification.Verified,
        )
    }

    /**
     * Owner-side recovery is OwnerBearer. Request ids and approval tokens are checked only by
     * safePathSegment, which is what lets the recovery list build these specs with brace
     * placeholders.
     */
    object Recovery {
        val registerContacts = endpoint(
            HttpMethod.POST,
            "/recovery/contacts",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Recovery,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        /**
         * Shares its path with registerContacts, so the method alone selects listing versus
         * registering.
         */
        val contacts = endpoint(
            HttpMethod.GET,
            "/recovery/contacts",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.Recovery,
            responseShape = ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        /**
         * Not Verified, unlike the other contact routes. eligibility below also keeps
         * SwaggerRequired.
         */
        fun removeContact(contactId: String): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/recovery/contacts/${safePathSegment("Recovery contact id", contactId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.Recovery,
            responseShape = ResponseShape.PlainJson,
        )

        /**
         * A fixed GET with no id, PlainJson, and the default verification.
         */
        val eligibility = endpoint(
            HttpMethod.GET,
            "/recovery/eligibility",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.Recovery,
            responseShape = ResponseShape.PlainJson,
        )

        val initiate = endpoint(
            HttpMethod.POST,
            "/recovery/initiate",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Recovery,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        /**
         * status, releasedShares, reconstruct and complete all take the request id under
         * "/recovery/<id>/". status("r-9") gives "/recovery/r-9/status".
         */
        fun status(requestId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/recovery/${safePathSegment("Recovery request id", requestId)}/status",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.Recovery,
            responseShape = ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        fun releasedShares(requestId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/recovery/${safePathSegment("Recovery request id", requestId)}/released-shares",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.Recovery,
            responseShape = ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        /**
         * reconstruct and complete are JSON POSTs. status and releasedShares are body-less GETs.
         */
        fun reconstruct(requestId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/recovery/${safePathSegment("Recovery request id", requestId)}/reconstruct",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Recovery,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        fun complete(requestId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/recovery/${safePathSegment("Recovery request id", requestId)}/complete",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Recovery,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        val verify = endpoint(
            HttpMethod.POST,
            "/recovery/verify",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Recovery,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        /**
         * approvalChallenge and approve are Unauthenticated and share one token path, split by GET
         * and JSON POST.
         */
        fun approvalChallenge(approvalToken: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/recovery/approve/${safePathSegment("Recovery approval token", approvalToken)}",
            AuthScope.Unauthenticated,
            BodyKind.None,
            family = EndpointFamily.Recovery,
            responseShape = ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        fun approve(approvalToken: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/recovery/approve/${safePathSegment("Recovery approval token", approvalToken)}",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.Recovery,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )
    }

    /**
     * activeRecoveryPhrase and upsertRecoveryPhrase share the "recovery-phrase" path as a GET and
     * a JSON PUT. All specs here are Verified PlainJson in OwnerProfile.
     */
    object RecoveryEnvelopes {
        val activeRecoveryPhrase = endpoint(
            HttpMethod.GET,
            "/api/v1/vault/recovery-envelopes/recovery-phrase",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        val upsertRecoveryPhrase = endpoint(
            HttpMethod.PUT,
            "/api/v1/vault/recovery-envelopes/recovery-phrase",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        val list = endpoint(
            HttpMethod.GET,
            "/api/v1/vault/recovery-envelopes",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        /**
         * DELETEs "/api/v1/vault/recovery-envelopes/<id>", the concrete form of the {envelopeId}
         * template in the ownerProfile list.
         */
        fun revoke(envelopeId: String): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/api/v1/vault/recovery-envelopes/${safePathSegment("Recovery envelope id", envelopeId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )
    }

    /**
     * Owner ids go through ownerProfilePathSegment, the non-UUID check.
     */
    object Referrals {
        fun issueCode(userId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/users/${ownerProfilePathSegment(userId)}/referrals/code",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.OwnerProfile,
            responseShape = ResponseShape.PlainJson,
        )

        fun overview(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/users/${ownerProfilePathSegment(userId)}/referrals",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.OwnerProfile,
            responseShape = ResponseShape.PlainJson,
        )

        /**
         * attribute posts JSON to "/attribution", while issueCode is a body-less POST to "/code".
         */
        fun attribute(userId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/users/${ownerProfilePathSegment(userId)}/referrals/attribution",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
        )
    }

    /**
     * portalOpen and vote use PortalBearer, while cancel uses OwnerBearer. Release request ids
     * must be UUIDs.
     */
    object ReleaseRequests {
        val portalOpen =
            endpoint(
                HttpMethod.POST,
                "/nominee/release-requests",
                AuthScope.PortalBearer,
                BodyKind.Json,
                EndpointFamily.NomineePortal,
            )

        /**
         * portalList and ownerList share this GET path and differ only in auth scope. The caller
         * chooses between them by which bearer it holds, not by URL.
         */
        val portalList =
            endpoint(
                HttpMethod.GET,
                "/nominee/release-requests",
                AuthScope.PortalBearer,
                BodyKind.None,
                EndpointFamily.NomineePortal,
            )

        val ownerList =
            endpoint(
                HttpMethod.GET,
                "/nominee/release-requests",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.NomineePortal,
            )

        /**
         * A JSON POST to "/votes" under the request UUID.
         */
        fun vote(id: String) =
            endpoint(
                HttpMethod.POST,
                "/nominee/release-requests/${uuidPathSegment("Release request id", id)}/votes",
                AuthScope.PortalBearer,
                BodyKind.Json,
                EndpointFamily.NomineePortal,
            )

        /**
         * The owner-side action on a request: a body-less POST with OwnerBearer.
         */
        fun cancel(id: String) =
            endpoint(
                HttpMethod.POST,
                "/nominee/release-requests/${uuidPathSegment("Release request id", id)}/cancel",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.NomineePortal,
            )
    }

    /**
     * Long ids are checked through safePathSegment, as in BankAccounts.
     */
    object Reminders {
        val list =
            endpoint(
                HttpMethod.GET,
                "/api/v1/reminders",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.VaultDocuments,
            )

        val create =
            endpoint(
                HttpMethod.POST,
                "/api/v1/reminders",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.VaultDocuments,
            )

        fun item(id: Long) =
            endpoint(
                HttpMethod.GET,
                "/api/v1/reminders/${safePathSegment("Reminder id", id.toString())}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.VaultDocuments,
            )

        fun update(id: Long) =
            endpoint(
                HttpMethod.PUT,
                "/api/v1/reminders/${safePathSegment("Reminder id", id.toString())}",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.VaultDocuments,
            )

        fun delete(id: Long) =
            endpoint(
                HttpMethod.DELETE,
                "/api/v1/reminders/${safePathSegment("Reminder id", id.toString())}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.VaultDocuments,
            )

        /**
         * markDone and snooze are body-less POSTs on child paths of one reminder.
         */
        fun markDone(id: Long) =
            endpoint(
                HttpMethod.POST,
                "/api/v1/reminders/${safePathSegment("Reminder id", id.toString())}/done",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.VaultDocuments,
            )

        fun snooze(id: Long) =
            endpoint(
                HttpMethod.POST,
                "/api/v1/reminders/${safePathSegment("Reminder id", id.toString())}/snooze",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.VaultDocuments,
            )
    }

    /**
     * PlainJson specs in ContactsNominees. The representative OTP routes live in NomineePortal.
     */
    object Representatives {
        val create =
            endpoint(
                HttpMethod.POST,
                "/nominee/representatives",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.ContactsNominees,
                ResponseShape.PlainJson,
            )

        val list =
            endpoint(
                HttpMethod.GET,
                "/nominee/representatives",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.ContactsNominees,
                ResponseShape.PlainJson,
            )

        /**
         * Requires a UUID representative id and sends no body.
         */
        fun delete(id: String) =
            endpoint(
                HttpMethod.DELETE,
                "/nominee/representatives/${uuidPathSegment("Representative id", id)}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.ContactsNominees,
                ResponseShape.PlainJson,
            )
    }

    /**
     * Every spec here is PlainJson and SwaggerRequired, because template() takes no verification
     * value and the functions set none.
     */
    object RulesEngine {
        // Templates keep the {ruleId} placeholder; detail/update/delete below build concrete paths.
        val createTemplate =
            template(
                HttpMethod.POST,
                "/rules",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val listTemplate =
            template(
                HttpMethod.GET,
                "/rules",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val detailTemplate =
            template(
                HttpMethod.GET,
                "/rules/{ruleId}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val updateTemplate =
            template(
                HttpMethod.PUT,
                "/rules/{ruleId}",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val deleteTemplate =
            template(
                HttpMethod.DELETE,
                "/rules/{ruleId}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val simulateTemplate =
            template(
                HttpMethod.POST,
                "/rules/simulate",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val executionsTemplate =
            template(
                HttpMethod.GET,
                "/rules/executions",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        /**
         * These are the template vals themselves, so RulesEngine.create ===
         * RulesEngine.createTemplate and both hold the same instance.
         */
        val create = createTemplate
        val list = listTemplate
        val simulate = simulateTemplate
        val executions = executionsTemplate

        /**
         * detail, update and delete require a UUID rule id, while the templates keep "{ruleId}"
         * unchecked. simulate and executions sit under fixed segments, and because rule ids must
         * parse as UUIDs, detail("simulate") throws rather than matching them.
         */
        fun detail(ruleId: String) =
            endpoint(
                HttpMethod.GET,
                "/rules/${uuidPathSegment("Rule id", ruleId)}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        fun update(ruleId: String) =
            endpoint(
                HttpMethod.PUT,
                "/rules/${uuidPathSegment("Rule id", ruleId)}",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        fun delete(ruleId: String) =
            endpoint(
                HttpMethod.DELETE,
                "/rules/${uuidPathSegment("Rule id", ruleId)}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )
    }

    /**
     * The only WebAdmin specs. Both are Verified PlainJson.
     */
    object Scim {
        val groups =
            endpoint(
                HttpMethod.GET,
                "/scim/v2/Groups",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.WebAdmin,
                ResponseShape.PlainJson,
                ContractVerification.Verified,
            )

        /**
         * Group ids are checked with safePathSegment only.
         */
        fun group(id: String) =
            endpoint(
                HttpMethod.GET,
                "/scim/v2/Groups/${safePathSegment("Group id", id)}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.WebAdmin,
                ResponseShape.PlainJson,
                ContractVerification.Verified,
            )
    }

    /**
     * A status GET and an extraction POST under "/api/v1/ai/extract-document", both Verified
     * ApiEnvelope in MobileEnhanced.
     */
    object SmartScan {
        val status =
            endpoint(
                method = HttpMethod.GET,
                path = "/api/v1/ai/extract-document/status",
                authScope = AuthScope.OwnerBearer,
                bodyKind = BodyKind.None,
                family = EndpointFamily.MobileEnhanced,
                responseShape = ResponseShape.ApiEnvelope,
                verification = ContractVerification.Verified,
            )

        val extract =
            endpoint(
                method = HttpMethod.POST,
                path = "/api/v1/ai/extract-document",
                authScope = AuthScope.OwnerBearer,
                bodyKind = BodyKind.Json,
                family = EndpointFamily.MobileEnhanced,
                responseShape = ResponseShape.ApiEnvelope,
                verification = ContractVerification.Verified,
            )
    }

    /**
     * create and list share "/api/support/conversations". Every per-conversation function parses
     * the id as a UUID with the label "Support conversation id".
     */
    object SupportConversations {
        val create =
            endpoint(
                HttpMethod.POST,
                "/api/support/conversations",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.SupportHelp,
            )

        val list =
            endpoint(
                HttpMethod.GET,
                "/api/support/conversations",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        /**
         * detail, messages, sendMessage, pollMessages and searchMessages share the UUID prefix.
         * Fixed child segments and methods tell them apart.
         */
        fun detail(conversationId: String) =
            endpoint(
                HttpMethod.GET,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        fun messages(conversationId: String) =
            endpoint(
                HttpMethod.GET,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}/messages",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        fun sendMessage(conversationId: String) =
            endpoint(
                HttpMethod.POST,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}/messages",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.SupportHelp,
            )

        fun pollMessages(conversationId: String) =
            endpoint(
                HttpMethod.GET,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}/messages/poll",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        fun searchMessages(conversationId: String) =
            endpoint(
                HttpMethod.GET,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}/messages/search",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        fun markRead(conversationId: String) =
            endpoint(
                HttpMethod.POST,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}/read",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        /**
         * reportTyping (POST) and agentTyping (GET) share the "/typing" path and differ only by
         * method.
         */
        fun reportTyping(conversationId: String) =
            endpoint(
                HttpMethod.POST,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}/typing",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        fun agentTyping(conversationId: String) =
            endpoint(
                HttpMethod.GET,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}/typing",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        /**
         * A JSON POST to "/csat" under the conversation UUID.
         */
        fun rate(conversationId: String) =
            endpoint(
                HttpMethod.POST,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}/csat",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.SupportHelp,
            )
    }

    /**
     * None of these set verification or response shape.
     */
    object SupportHelp {
        val contact = endpoint(HttpMethod.GET, "/api/support/contact", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        val systemStatus = endpoint(HttpMethod.GET, "/api/support/system-status", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        val faqList = endpoint(HttpMethod.GET, "/api/support/faqs", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        val faqSearch = endpoint(HttpMethod.GET, "/api/support/faqs/search", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        /**
         * FAQ ids pass safePathSegment only. helpful and not-helpful are body-less POSTs on child
         * paths.
         */
        fun faqDetail(faqId: String) = endpoint(HttpMethod.GET, "/api/support/faqs/${safePathSegment("FAQ id", faqId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        fun markFaqHelpful(faqId: String) = endpoint(HttpMethod.POST, "/api/support/faqs/${safePathSegment("FAQ id", faqId)}/helpful", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        fun markFaqNotHelpful(faqId: String) = endpoint(HttpMethod.POST, "/api/support/faqs/${safePathSegment("FAQ id", faqId)}/not-helpful", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        val createTicket = endpoint(HttpMethod.POST, "/api/support/tickets", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.SupportHelp)
        val listTickets = endpoint(HttpMethod.GET, "/api/support/tickets", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        /**
         * Ticket ids must be UUIDs, unlike FAQ ids.
         */
        fun ticketDetail(ticketId: String) = endpoint(HttpMethod.GET, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        fun addTicketComment(ticketId: String) = endpoint(HttpMethod.POST, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}/comments", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.SupportHelp)
        fun ticketComments(ticketId: String) = endpoint(HttpMethod.GET, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}/comments", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        fun ticketAttachments(ticketId: String) = endpoint(HttpMethod.GET, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}/attachments", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        /**
         * Attachments and comments each have a GET and a JSON POST on the same child path of one
         * ticket.
         */
        fun addTicketAttachment(ticketId: String) = endpoint(HttpMethod.POST, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}/attachments", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.SupportHelp)
    }

    /**
     * save and list share "/api/tool-results" and use PlainJson in OwnerProfile.
     */
    object ToolResults {
        val save = endpoint(HttpMethod.POST, "/api/tool-results", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson)
        val list = endpoint(HttpMethod.GET, "/api/tool-results", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson)
    }

    /**
     * All Verified PlainJson in OwnerProfile. Owner, trust, party and link ids are checked with
     * safePathSegment only.
     */
    object Trusts {
        fun list(userId: String) = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/trusts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun create(userId: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/trusts", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun get(userId: String, id: String) = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun update(userId: String, id: String) = endpoint(HttpMethod.PUT, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun dissolve(userId: String, id: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/dissolve", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun addParty(userId: String, id: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/parties", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * removeParty("u", "t", "p") yields "/users/u/trusts/t/parties/p" with DELETE.
         */
        fun removeParty(userId: String, id: String, partyId: String) = endpoint(HttpMethod.DELETE, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/parties/${safePathSegment("Party id", partyId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun linkAsset(userId: String, id: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/assets", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun unlinkAsset(userId: String, id: String, linkId: String) = endpoint(HttpMethod.DELETE, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/assets/${safePathSegment("Asset link id", linkId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    /**
     * Vault item ids are Longs checked only by safePathSegment, while recipient ids in the
     * permission calls must be UUIDs.
     */
    object Vault {
        val listItems = endpoint(HttpMethod.GET, "/vault/items", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val createItem = endpoint(HttpMethod.POST, "/vault/items", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun updateItem(id: Long) = endpoint(HttpMethod.PUT, "/vault/items/${safePathSegment("Vault item id", id.toString())}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun item(id: Long) = endpoint(HttpMethod.GET, "/vault/items/${safePathSegment("Vault item id", id.toString())}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * A JSON PUT to "/vault/items/<id>/migration". migrationReport reads from a fixed
         * "migration-report" child of "/vault/items".
         */
        fun markMigrated(id: Long) = endpoint(HttpMethod.PUT, "/vault/items/${safePathSegment("Vault item id", id.toString())}/migration", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun deleteItem(id: Long) = endpoint(HttpMethod.DELETE, "/vault/items/${safePathSegment("Vault item id", id.toString())}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun itemVersions(id: Long) = endpoint(HttpMethod.GET, "/vault/items/${safePathSegment("Vault item id", id.toString())}/versions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun itemPermissions(id: Long) = endpoint(HttpMethod.GET, "/vault/items/${safePathSegment("Vault item id", id.toString())}/permissions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun grantItemPermission(id: Long) = endpoint(HttpMethod.POST, "/vault/items/${safePathSegment("Vault item id", id.toString())}/permissions", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * approveItemPermission is a body-less POST under "/permissions/<recipient>/approve".
         * revokeItemPermission is a DELETE on "/permissions/<recipient>".
         */
        fun approveItemPermission(id: Long, recipientId: String) = endpoint(HttpMethod.POST, "/vault/items/${safePathSegment("Vault item id", id.toString())}/permissions/${uuidPathSegment("Recipient id", recipientId)}/approve", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun revokeItemPermission(id: Long, recipientId: String) = endpoint(HttpMethod.DELETE, "/vault/items/${safePathSegment("Vault item id", id.toString())}/permissions/${uuidPathSegment("Recipient id", recipientId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * A body-less POST on "/vault/provision".
         */
        val provision = endpoint(HttpMethod.POST, "/vault/provision", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val migrationReport = endpoint(HttpMethod.GET, "/vault/items/migration-report", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * keyEnvelopeGet and keyEnvelopePut, the only Verified specs here, share
         * "/api/v1/vault/key-envelope" as a GET and a JSON PUT.
         */
        val keyEnvelopeGet = endpoint(HttpMethod.GET, "/api/v1/vault/key-envelope", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson, ContractVerification.Verified)
        val keyEnvelopePut = endpoint(HttpMethod.PUT, "/api/v1/vault/key-envelope", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    /**
     * Stable Android route catalog.
     */
    // ── Vault review nudge settings ──────────────────────────────────────

    object VaultReview {
        /**
         * settings and updateSettings share one path and are told apart only by method, GET or
         * PUT.
         */
        val settings = endpoint(
            HttpMethod.GET,
            "/api/v1/nudges/vault-review",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
        )
        /**
         * A JSON PUT; settings reads the same path with GET.
         */
        val updateSettings = endpoint(
            HttpMethod.PUT,
            "/api/v1/nudges/vault-review",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )
        /**
         * A body-less POST on the "/reviewed" child path. All three specs keep the default shape
         * and verification.
         */
        val confirmReviewed = endpoint(
            HttpMethod.POST,
            "/api/v1/nudges/vault-review/reviewed",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
        )
    }

    // ── Verification ─────────────────────────────────────────────────────

    object Verification {
        /**
         * The templates keep {caseId}, {caseReference}, {userId}, {documentId} and {disputeId}.
         * The functions below fill them with positive Long case or document ids, a bounded
         * reference, a canonical owner UUID and a UUID dispute id.
         */
        val startTemplate = template(HttpMethod.POST, "/verification/start", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Verification)
        val caseTemplate = template(HttpMethod.GET, "/verification/{caseId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val referenceTemplate = template(HttpMethod.GET, "/verification/reference/{caseReference}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        /**
         * ownerCases replaces {userId} through ownerDirectoryUserPathSegment, so a non-UUID user
         * id throws there.
         */
        val ownerCasesTemplate = template(HttpMethod.GET, "/verification/user/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val submitContactResponseTemplate = template(HttpMethod.POST, "/verification/contact-response", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Verification)
        val caseContactsTemplate = template(HttpMethod.GET, "/verification/{caseId}/contacts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val pendingContactsTemplate = template(HttpMethod.GET, "/verification/{caseId}/contacts/pending", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val caseDocumentsTemplate = template(HttpMethod.GET, "/verification/{caseId}/documents", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val documentTemplate = template(HttpMethod.GET, "/verification/document/{documentId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val caseAuditTemplate = template(HttpMethod.GET, "/verification/{caseId}/audit", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val raiseDisputeTemplate = template(HttpMethod.POST, "/verification/{caseId}/disputes", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Verification)
        val caseDisputesTemplate = template(HttpMethod.GET, "/verification/{caseId}/disputes", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val disputeTemplate = template(HttpMethod.GET, "/verification/{caseId}/disputes/{disputeId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)

        /**
         * start and submitContactResponse are the template vals themselves. Their paths hold no
         * placeholder, so they are used as they are.
         */
        val start = startTemplate
        /**
         * caseDetail(7) gives "/verification/7", and 0 throws.
         */
        fun caseDetail(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * verificationReferencePathSegment allows up to 128 characters after trimming and the
         * safePathSegment checks. A 129-character reference throws.
         */
        fun byReference(caseReference: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/reference/${verificationReferencePathSegment(caseReference)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * Uses ownerDirectoryUserPathSegment, so the stored path holds the canonical lowercase
         * UUID.
         */
        fun ownerCases(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/user/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        val submitContactResponse = submitContactResponseTemplate
        /**
         * caseContacts and pendingContacts share the case prefix; pendingContacts adds "/pending".
         */
        fun caseContacts(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/contacts",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        fun pendingContacts(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/contacts/pending",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        fun caseDocuments(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/documents",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )

        // Multipart upload of a document for a verification case.
        fun uploadDocument(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/upload-document",
            AuthScope.OwnerBearer,
            BodyKind.Multipart,
            EndpointFamily.Verification,
            verification = ContractVerification.Verified,
        )
        /**
         * Document ids here are positive Longs, like case ids.
         */
        fun document(documentId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/document/${positiveIdPathSegment("Verification document id", documentId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        fun caseAudit(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/audit",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        fun raiseDispute(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/disputes",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Verification,
        )
        fun caseDisputes(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/disputes",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * Checks the case id, then the dispute id. The dispute UUID is joined with + onto the
         * templated prefix.
         */
        fun dispute(caseId: Long, disputeId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/disputes/" +
                uuidPathSegment("Verification dispute id", disputeId),
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
    }
    // ── Owner Will Builder and will review ───────────────────────────────

    object WillBuilder {
        /**
         * draft and saveDraft share one path, GET to read and PUT with JSON to save. Every
         * endpoint in this group sets contract to Verified.
         */
        val draft = endpoint(
            HttpMethod.GET,
            "/users/me/will-builder",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            verification = ContractVerification.Verified,
        )
        val saveDraft = endpoint(
            HttpMethod.PUT,
            "/users/me/will-builder",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            verification = ContractVerification.Verified,
        )
        /**
         * A body-less POST to "/ready" under the draft path.
         */
        val markReady = endpoint(
            HttpMethod.POST,
            "/users/me/will-builder/ready",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            verification = ContractVerification.Verified,
        )
        /**
         * review and requestReview share /users/me/will-review. GET reads the review; POST sends a
         * JSON body to request one.
         */
        val review = endpoint(
            HttpMethod.GET,
            "/users/me/will-review",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            verification = ContractVerification.Verified,
        )
        val requestReview = endpoint(
            HttpMethod.POST,
            "/users/me/will-review",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            verification = ContractVerification.Verified,
        )

        // reviewId path segments must be UUIDs.
        fun ronSession(reviewId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/users/me/will-review/${uuidPathSegment("Will review id", reviewId)}/ron-session",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            verification = ContractVerification.Verified,
        )

        /**
         * Like ronSession, a body-less POST on a child path of one UUID.
         */
        fun cancelReview(reviewId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/users/me/will-review/${uuidPathSegment("Will review id", reviewId)}/cancel",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            verification = ContractVerification.Verified,
        )
    }

    // ── Will items ───────────────────────────────────────────────────────

    object WillItems {
        /**
         * Owner and item ids are checked only by safePathSegment. All four specs are Verified
         * PlainJson.
         */
        fun list(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/users/${safePathSegment("Owner id", userId)}/will-items",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            ContractVerification.Verified,
        )
        fun create(userId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/users/${safePathSegment("Owner id", userId)}/will-items",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            ContractVerification.Verified,
        )

        /**
         * update and delete share one path and differ by PUT with JSON versus DELETE.
         */
        fun update(userId: String, id: String): EndpointSpec = endpoint(
            HttpMethod.PUT,
            "/users/${safePathSegment("Owner id", userId)}/will-items/${safePathSegment("Will item id", id)}",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            ContractVerification.Verified,
        )

        fun delete(userId: String, id: String): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/users/${safePathSegment("Owner id", userId)}/will-items/${safePathSegment("Will item id", id)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            ContractVerification.Verified,
        )
    }

    // ── Workflow status ──────────────────────────────────────────────────

    object Workflows {
        /**
         * Both templates keep the default ApiEnvelope and SwaggerRequired.
         */
        val listTemplate = template(HttpMethod.GET, "/workflows", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.WorkflowStatus)
        val detailTemplate = template(HttpMethod.GET, "/workflows/{workflowId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.WorkflowStatus)

        /**
         * An alias of listTemplate, so both names hold the same instance.
         */
        val list = listTemplate
        /**
         * workflowId must pass uuidPathSegment, whereas the detailTemplate placeholder
         * {workflowId} carries no such check.
         */
        fun detail(workflowId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/workflows/${uuidPathSegment("Workflow id", workflowId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.WorkflowStatus,
        )

        // Workflow simulation; sends no request body.
        val simulate = endpoint(
            HttpMethod.POST,
            "/workflows/simulate",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.WorkflowStatus,
            verification = ContractVerification.Verified,
        )
    }
}

/**
 * Every spec in this catalog passes through here, template() included. Only two parameters have
 * defaults, ResponseShape.ApiEnvelope and ContractVerification.SwaggerRequired, so a call that
 * names neither yields an enveloped SwaggerRequired spec. The path is stored exactly as given,
 * with no substitution, encoding or validation, so callers check ids before building the string.
 */
internal fun endpoint(
    method: HttpMethod,
    path: String,
    authScope: AuthScope,
    bodyKind: BodyKind,
    family: EndpointFamily,
    responseShape: ResponseShape = ResponseShape.ApiEnvelope,
    verification: ContractVerification = ContractVerification.SwaggerRequired,
): EndpointSpec = EndpointSpec(
    method = method,
    path = path,
    authScope = authScope,
    bodyKind = bodyKind,
    family = family,
    verification = verification,
    responseShape = responseShape,
)

/**
 * Forwards to endpoint() with no verification argument, so every template spec is SwaggerRequired
 * and cannot be marked Verified. Paths with braces are stored as written.
 */
internal fun template(
    method: HttpMethod,
    path: String,
    authScope: AuthScope,
    bodyKind: BodyKind,
    family: EndpointFamily,
    responseShape: ResponseShape = ResponseShape.ApiEnvelope,
): EndpointSpec = endpoint(
    method = method,
    path = path,
    authScope = authScope,
    bodyKind = bodyKind,
    family = family,
    responseShape = responseShape,
)

/**
 * Accepts a free-form group name and returns the form used in allocation paths.
 */
internal fun assetGroupPathSegment(assetGroup: String): String {
    // Upper-cases with Locale.ROOT so the result does not depend on the device locale. "
    // real_estate " becomes "REAL_ESTATE".
    val normalized = assetGroup.trim().uppercase(Locale.ROOT)
    // Requires 1 to 40 characters from A-Z, 0-9 and underscore. "real-estate" fails on the hyphen,
    // and an empty or all-space input fails the length bound.
    require(normalized.matches(Regex("^[A-Z0-9_]{1,40}$"))) {
        "Asset group must be letters, digits or underscores."
    }
    return normalized
}

/**
 * Applies only the safePathSegment checks under the label "Owner id". Unlike
 * ownerDirectoryUserPathSegment it does not parse a UUID, so "me" passes.
 */
internal fun ownerProfilePathSegment(ownerId: String): String = safePathSegment("Owner id", ownerId)

/** Owner directory user ids must be UUIDs; the canonical form is returned. */
internal fun ownerDirectoryUserPathSegment(userId: String): String {
    // Trims before every check, so surrounding whitespace never reaches the UUID parse.
    val normalized = userId.trim()
    require(normalized.isNotBlank()) { "User id cannot be blank." }
    // A value containing '/' fails here with the separator message before UUID.fromString sees it.
    require(!normalized.contains('/')) { "User id cannot contain path separators." }
    // UUID.fromString throws IllegalArgumentException on text it cannot parse. toString returns
    // lowercase 8-4-4-4-12 hex, so "123E4567-E89B-12D3-A456-426614174000" becomes
    // "123e4567-e89b-12d3-a456-426614174000".
    return UUID.fromString(normalized).toString()
}

/**
 * Returns the Long unchanged rather than a String, and callers interpolate it, so 42 renders as
 * "42".
 */
internal fun positiveIdPathSegment(label: String, id: Long): Long {
    // Zero and negatives throw with the label in the message, e.g. "Asset id must be a positive
    // server id."
    require(id > 0) { "$label must be a positive server id." }
    return id
}

/**
 * Follows the same steps as ownerDirectoryUserPathSegment but with a caller-supplied label in the
 * messages. The output is the canonical UUID string.
 */
internal fun uuidPathSegment(label: String, id: String): String {
    val normalized = id.trim()
    require(normalized.isNotBlank()) { "$label cannot be blank." }
    // The separator check runs after trimming, so a slash anywhere in the trimmed value fails with
    // the label-specific message.
    require(!normalized.contains('/')) { "$label cannot contain path separators." }
    // Returns the canonical UUID form.
    return UUID.fromString(normalized).toString()
}

/**
 * Applies safePathSegment first, so blank, dot-segment and separator errors come from there, then
 * caps the length and restricts the characters.
 */
internal fun legacyTypeKeyPathSegment(typeKey: String): String {
    val normalized = safePathSegment("Legacy type key", typeKey)
    // The 96-character bound is measured on the trimmed value.
    require(normalized.length <= 96) { "Legacy type key must be at most 96 characters." }
    // Keep the key bounded and free of separators or whitespace.
    require(normalized.all { it.isLetterOrDigit() || it == '.' || it == '_' || it == '-' }) {
        "Legacy type key may only contain letters, digits, dots, underscores and hyphens."
    }
    return normalized
}

/**
 * Returns the trimmed reference unchanged once both checks pass.
 */
internal fun verificationReferencePathSegment(caseReference: String): String {
    val normalized = safePathSegment("Verification case reference", caseReference)
    // The limit is measured after trimming. A value padded with spaces to 130 characters that is
    // 120 characters once trimmed passes.
    require(normalized.length <= 128) { "Verification case reference must be at most 128 characters." }
    return normalized
}

/**
 * The shared base check used by most factories. It returns the trimmed text unchanged and without
 * encoding; " doc-1 " becomes "doc-1".
 */
internal fun safePathSegment(label: String, value: String): String {
    // Trimming comes first, so every later check and the returned value see the trimmed text.
    val normalized = value.trim()
    require(normalized.isNotBlank()) { "$label cannot be blank." }
    // Dot segments are tested after trimming, so " .. " is refused as well. "..." is not one of
    // the two values checked here and passes this line.
    require(normalized != "." && normalized != "..") { "$label cannot be a relative path segment." }
    // Both forward and backward slashes are refused, so a value can never add a second path
    // segment through either separator.
    require('/' !in normalized && '\\' !in normalized) { "$label cannot contain path separators." }
    return normalized
}
