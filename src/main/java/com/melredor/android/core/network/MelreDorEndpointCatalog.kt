package com.melredor.android.core.network

/**
 * The lists below are grouped by area of the app, not by holder object. contactsNominees takes
 * Vault.emergencySuggest and aliveCheck takes VerificationTeam.request, so moving an entry between
 * holders does not change its group.
 */
object MelreDorEndpointCatalog {
    /**
     * Mine and Update share one path and differ only in method and body kind. Anything that keys
     * endpoints by path alone cannot tell them apart. Being a nested object, this is initialized
     * on first access, including when the notifications list reads it.
     */
    object NotificationPreferences {
        val Mine = endpoint(
            HttpMethod.GET,
            "/api/v1/notifications/preferences",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Notifications,
        )
        /**
         * This takes a JSON body, while the GET on the same path takes none.
         */
        val Update = endpoint(
            HttpMethod.PUT,
            "/api/v1/notifications/preferences",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Notifications,
        )
    }

    /**
     * The path arguments are the literal placeholder text, such as "{requestId}". These entries
     * therefore carry template paths with the braces left in, not resolved ids.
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
     * The key-shares POST uses {targetDeviceId}, while its GET uses {deviceId}. The two routes
     * share a path shape but name the segment differently, so code that fills segments by name
     * must use the matching key. Unlike the notification paths, these paths carry no /api/v1
     * prefix.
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
     * Two DELETE templates sit under /api/v1/notifications/devices. The literal "logout" segment
     * is what separates /devices/logout/{deviceId} from /devices/{deviceId}, so a matcher that
     * takes any segment for {deviceId} would accept both for a logout path.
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
        NotificationPreferences.Mine,
        NotificationPreferences.Update,
        NotificationDevices.register,
        NotificationDevices.updateToken,
        NotificationDevices.list,
        template(HttpMethod.DELETE, "/api/v1/notifications/devices/logout/{deviceId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications),
        template(HttpMethod.DELETE, "/api/v1/notifications/devices/{deviceId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Notifications),
    )

    /**
     * Vault.item is built with the argument 0L. Unlike the brace templates in recovery, this entry
     * holds whatever path that call yields for that id.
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
     * From here on each list declares List<EndpointSpec>. The lists above take their element type
     * from what endpoint(...), template(...) and the holder members return.
     */
    private val assets: List<EndpointSpec> = listOf(
        Assets.list,
        Assets.create,
        Assets.markSold,
        Assets.summary,
    )

    /**
     * Audit.download sits beside Audit.mine, so this group covers both listing and fetching the
     * timeline.
     */
    private val auditTimeline: List<EndpointSpec> = listOf(
        Audit.mine,
        Audit.download,
    )

    private val eSign: List<EndpointSpec> = listOf(
        ESign.createAuthorizationDocument,
        ESign.documentTypes,
        ESign.contacts,
        ESign.requestLink,
        ESign.requestOtp,
        ESign.verifySessionTemplate,
        ESign.signTemplate,
        ESign.consentTemplate,
        ESign.sessionStatusTemplate,
        ESign.verifyDownloadTemplate,
        ESign.verifyDownloadEnvelopeTemplate,
        ESign.verifyCertificateTemplate,
        ESign.verifyCertificateEnvelopeTemplate,
    )

    /**
     * The account-deletion request, cancel and OTP request and verify entries sit together.
     * Removing one would leave the group with only part of that exchange.
     */
    private val dataRights: List<EndpointSpec> = listOf(
        DataRights.legalApi,
        DataRights.exportRequest,
        DataRights.exportStatus,
        DataRights.consentHistory,
        DataRights.accountDeletions,
        DataRights.accountDeletionRequest,
        DataRights.accountDeletionCancel,
        DataRights.accountDeletionOtpRequest,
        DataRights.accountDeletionOtpVerify,
    )

    private val ownerProfile: List<EndpointSpec> = listOf(
        Owner.profile,
        Owner.kyc,
        Owner.status,
        Owner.submitKyc,
        Owner.deactivateAccount,
        Owner.nomineeProfile,
        Owner.legalHeirs,
        Owner.succession,
        Owner.succeed,
    )

    private val supportHelp: List<EndpointSpec> = listOf(
        SupportHelp.tickets,
        SupportHelp.ticketTemplate,
        SupportHelp.helpAssistantTemplate,
        SupportHelp.helpAssistantSecureTemplate,
    )

    private val billingEntitlements: List<EndpointSpec> = listOf(
        Plans.list,
        Subscriptions.mine,
        Invoices.mine,
        Invoices.mineDetail,
        Invoices.template,
        Invoices.download,
        Payment.gateways,
        Payment.validateAndSession,
        Payment.session,
        Payment.initiate,
        Payment.getByTransactionId,
        Payment.status,
        Payment.history,
        Payment.refund,
    )

    private val contactsNominees: List<EndpointSpec> = listOf(
        Emergency.mine,
        Emergency.add,
        Vault.emergencySuggest,
        OwnerNominees.list,
        OwnerNominees.add,
        OwnerNominees.emergencyPref,
        OwnerNominees.remove,
    )

    private val verification: List<EndpointSpec> = listOf(
        VerificationOwner.verify,
        VerificationOwner.getResult,
        VerificationOwner.timeline,
        VerificationOwner.report,
        VerificationOwner.manualJustify,
        VerificationOwner.prepareNominee,
        VerificationOwner.startNomineeVerification,
        VerificationOwner.requestDocumentAccess,
        VerificationOwner.documentAccessStatus,
        VerificationOwner.documentAccessTrail,
        VerificationOwner.sensitiveDocument,
        VerificationIdentity.identityVerify,
        VerificationIdentity.socialVerify,
        VerificationIdentity.nomineeVerify,
        VerificationIdentity.teamOverride,
        VerificationIdentity.teamReportApprove,
    )

    private val rulesEngine: List<EndpointSpec> = listOf(
        RulesEngine.evaluate,
        RulesEngine.getLatest,
    )

    private val workflowStatus: List<EndpointSpec> = listOf(
        Workflow.start,
        Workflow.get,
        Workflow.cancel,
    )

    /**
     * The interact templates are one entry per interaction kind: alive, dead, inactive,
     * notifications and login event. The only two that also appear in sprint1ContractGates are
     * interactionsTemplate and interactAliveTemplate.
     */
    private val aliveCheck: List<EndpointSpec> = listOf(
        AliveCheckOwner.status,
        AliveCheckOwner.respond,
        AliveCheckOwner.interactionsTemplate,
        AliveCheckOwner.interactAliveTemplate,
        AliveCheckOwner.interactDeadTemplate,
        AliveCheckOwner.interactInactiveTemplate,
        AliveCheckOwner.interactNotificationsTemplate,
        AliveCheckOwner.interactLoginEventTemplate,
        AliveCheckOwner.clearInactive,
        AliveCheckOwner.reportDeceased,
        AliveCheckOwner.nomineeNotification,
        AliveCheckOwner.nomineeConfirm,
        AliveCheckOwner.emergencyVaultRequest,
        AliveCheckOwner.emergencyVaultRequest2fa,
        AliveCheckOwner.legalHeirPage,
        AliveCheckOwner.legalHeirClaim,
        VerificationTeam.request,
    )

    /**
     * Every entry here also appears in eSign, controlledDisclosure or aliveCheck, and each is the
     * same reference. Anything that joins all the lists sees these thirteen twice unless it
     * removes duplicates. Keep this list a subset: an endpoint added only here belongs to no area
     * group.
     */
    private val sprint1ContractGates: List<EndpointSpec> = listOf(
        ESign.requestLink,
        ESign.verifyDownloadTemplate,
        ESign.verifyDownloadEnvelopeTemplate,
        ESign.verifyCertificateTemplate,
        ESign.verifyCertificateEnvelopeTemplate,
        ControlledDisclosure.listLivingShares,
        ControlledDisclosure.createLivingShare,
        ControlledDisclosure.revokeLivingShareTemplate,
        ControlledDisclosure.sendOutreach,
        ControlledDisclosure.listOutreach,
        ControlledDisclosure.revokeOutreachTemplate,
        AliveCheckOwner.interactionsTemplate,
        AliveCheckOwner.interactAliveTemplate,
    )

    /**
     * This is a Set, so a repeated family collapses to one entry and lookups go by membership, not
     * order. EndpointFamily.Notifications is not in it, so the notification and preference entries
     * are outside it. DeviceTrust is in it.
     */
    private val metadataOnlyFamilies: Set<EndpointFamily> = setOf(
        EndpointFamily.Recovery,
        EndpointFamily.Auth,
        EndpointFamily.Security,
        EndpointFamily.Vault,
        EndpointFamily.VaultCrypto,
        EndpointFamily.Documents,
        EndpointFamily.Legacy,
        EndpointFamily.Nominee,
        EndpointFamily.RulesEngine,
        EndpointFamily.Inheritance,
        EndpointFamily.Assets,
        EndpointFamily.AliveCheck,
        EndpointFamily.Payments,
        EndpointFamily.Executors,
        EndpointFamily.DataRights,
        EndpointFamily.Consent,
        EndpointFamily.DeviceTrust,
    )
}
