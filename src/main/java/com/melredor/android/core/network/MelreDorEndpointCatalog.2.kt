/*
 * Gathers HTTP endpoint specifications into read-only lists, one per feature area, with each entry
 * fixing method, path, auth scope, body kind and endpoint family, plus response shape and contract
 * verification where given. Routes with fixed paths come from endpoint(), and routes whose paths
 * keep brace placeholders such as {ownerId} come from template(). Nested objects like
 * AuditTimeline and AiReview hold individual specs and id-taking factory functions that the lists
 * draw on. contractGates chains four lists into one, and metadataOnlyFamilies marks a fixed set of
 * families by enum value.
 */
package com.melredor.android.core.network

/**
 * As a Kotlin object this is a singleton whose top-level vals are initialized in declaration order
 * on first access, so each list is built once and shared by every caller.
 */
object MelreDorEndpointCatalog {
    /**
     * Besides constant specs, confirm(1L) and reject(1L) each build a spec bound to one literal
     * id, so this list holds concrete instances of those parameterized routes rather than
     * placeholder templates.
     */
    val assets: List<EndpointSpec> = listOf(
        Assets.List,
        Assets.Create,
        Assets.Pending,
        Assets.Confirmed,
        Assets.confirm(1L),
        Assets.reject(1L)
    )

    /**
     * A nested object initializes on its own first reference, here at the latest when the
     * auditTimeline list below reads its two members.
     */
    object AuditTimeline {
        // Both audit routes expect PlainJson rather than the ApiEnvelope shape used by the AI
        // routes in this object.
        val Mine = endpoint(HttpMethod.GET, "/audit/me", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuditTimeline, ResponseShape.PlainJson)
        val Verify = endpoint(HttpMethod.GET, "/audit/verify", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuditTimeline, ResponseShape.PlainJson)
    }

    val auditTimeline: List<EndpointSpec> = listOf(AuditTimeline.Mine, AuditTimeline.Verify)

    /**
     * detail and cancel take a String id, unlike the Long ids of Assets, and each is called once
     * with a fixed literal so the list holds one concrete spec per route.
     */
    val eSign: List<EndpointSpec> = listOf(
        ESign.Requests,
        ESign.Create,
        ESign.detail("00000000-0000-0000-0000-000000000000"),
        ESign.cancel("00000000-0000-0000-0000-000000000000")
    )

    val dataRights: List<EndpointSpec> = listOf(
        DataRights.RequestExport,
        DataRights.ExportStatus,
        DataRights.RequestDeletion,
        DataRights.DeletionStatus,
        DataRights.CancelDeletion
    )

    /**
     * All three share owner bearer auth, the MobileEnhanced family and ApiEnvelope responses; only
     * Ask sends a JSON body, and none passes a ContractVerification value, so whatever default
     * endpoint() defines applies.
     */
    object AiAssistant {
        val Status = endpoint(HttpMethod.GET, "/api/v1/ai/assistant/status", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.MobileEnhanced, ResponseShape.ApiEnvelope)
        val Suggestions = endpoint(HttpMethod.GET, "/api/v1/ai/assistant/suggestions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.MobileEnhanced, ResponseShape.ApiEnvelope)
        val Ask = endpoint(HttpMethod.POST, "/api/v1/ai/assistant", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.MobileEnhanced, ResponseShape.ApiEnvelope)
    }

    object AiJobs {
        /**
         * Only five arguments are passed, so the response shape falls back to endpoint()'s
         * default.
         */
        val Enqueue = endpoint(HttpMethod.POST, "/api/v1/ai/jobs", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
    }

    /**
     * Unlike AiAssistant, every spec here passes ContractVerification.Verified explicitly.
     */
    object AiReview {
        val Pending = endpoint(
            HttpMethod.GET,
            "/api/v1/ai/reviews",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.MobileEnhanced,
            ResponseShape.ApiEnvelope,
            ContractVerification.Verified
        )
        val Search = endpoint(
            HttpMethod.GET,
            "/api/v1/ai/documents/search",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.MobileEnhanced,
            ResponseShape.ApiEnvelope,
            ContractVerification.Verified
        )

        /**
         * Each call builds a new spec; the id is first passed through positiveIdPathSegment with
         * the label "Review id", and its result becomes the segment between reviews/ and /accept,
         * so accept(42) and accept(43) give distinct paths.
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
         * Same path construction as accept, but reject declares BodyKind.None, so a caller sends
         * no JSON with it.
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
     * The path strings keep {ownerId} and {envelopeId} unresolved, so these entries describe route
     * shapes, not a particular owner; the three RecoveryEnvelopes specs sit between them in list
     * order.
     */
    val ownerProfile: List<EndpointSpec> = listOf(
        template(HttpMethod.GET, "/users/{ownerId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        template(HttpMethod.PUT, "/users/{ownerId}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        template(HttpMethod.PUT, "/users/{ownerId}/avatar", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        template(HttpMethod.GET, "/users/{ownerId}/preferences", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        template(HttpMethod.PUT, "/users/{ownerId}/preferences", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson),
        RecoveryEnvelopes.ActiveRecoveryPhrase,
        RecoveryEnvelopes.UpsertRecoveryPhrase,
        RecoveryEnvelopes.List,
        template(HttpMethod.DELETE, "/api/v1/vault/recovery-envelopes/{envelopeId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson)
    )

    /**
     * The template entries omit a response shape and take the default; the FAQ helpful and
     * not-helpful POSTs carry no body, while posting a ticket comment carries JSON.
     */
    val supportHelp: List<EndpointSpec> = listOf(
        SupportHelp.Contact,
        SupportHelp.SystemStatus,
        SupportHelp.FaqList,
        SupportHelp.FaqSearch,
        template(HttpMethod.GET, "/api/support/faqs/{faqId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp),
        template(HttpMethod.POST, "/api/support/faqs/{faqId}/helpful", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp),
        template(HttpMethod.POST, "/api/support/faqs/{faqId}/not-helpful", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp),
        SupportHelp.CreateTicket,
        SupportHelp.ListTickets,
        template(HttpMethod.GET, "/api/support/tickets/{ticketId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp),
        template(HttpMethod.POST, "/api/support/tickets/{ticketId}/comments", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.SupportHelp),
        template(HttpMethod.GET, "/api/support/tickets/{ticketId}/comments", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
    )

    val billingEntitlements: List<EndpointSpec> = listOf(
        Billing.Plans,
        Billing.CurrentSubscription,
        Billing.Entitlements,
        Billing.Invoices,
        Billing.PaymentMethodsSupported,
        Billing.AccountRestore,
        Billing.GoogleIapVerify,
        Billing.IapRestore
    )

    /**
     * Every entry is a template member, so none of these specs is bound to a concrete contact or
     * nominee id.
     */
    val contactsNominees: List<EndpointSpec> = listOf(
        ContactsNominees.CreateContactTemplate,
        ContactsNominees.ContactsTemplate,
        ContactsNominees.UpdateContactTemplate,
        ContactsNominees.DeleteContactTemplate,
        ContactsNominees.CreateNomineeTemplate,
        ContactsNominees.NomineesTemplate,
        ContactsNominees.UpdateNomineeTemplate,
        ContactsNominees.DeleteNomineeTemplate
    )

    val verification: List<EndpointSpec> = listOf(
        Verification.StartTemplate,
        Verification.CaseTemplate,
        Verification.ReferenceTemplate,
        Verification.OwnerCasesTemplate,
        Verification.SubmitContactResponseTemplate,
        Verification.CaseContactsTemplate,
        Verification.PendingContactsTemplate,
        Verification.CaseDocumentsTemplate,
        Verification.DocumentTemplate,
        Verification.CaseAuditTemplate,
        Verification.RaiseDisputeTemplate,
        Verification.CaseDisputesTemplate,
        Verification.DisputeTemplate
    )

    val rulesEngine: List<EndpointSpec> = listOf(
        RulesEngine.CreateTemplate,
        RulesEngine.ListTemplate,
        RulesEngine.DetailTemplate,
        RulesEngine.UpdateTemplate,
        RulesEngine.DeleteTemplate,
        RulesEngine.SimulateTemplate,
        RulesEngine.ExecutionsTemplate
    )

    val workflowStatus: List<EndpointSpec> = listOf(
        Workflows.ListTemplate,
        Workflows.DetailTemplate
    )

    /**
     * The acknowledge entry uses named arguments in the same order as the positional calls around
     * it, so both forms produce equivalent specs; the remaining templates key on {userId},
     * {notificationId} or {contactId}.
     */
    val aliveCheck: List<EndpointSpec> = listOf(
        AliveCheck.Settings,
        AliveCheck.UpdateSettings,
        AliveCheck.Confirm,
        AliveCheck.ConfirmSafe,
        AliveCheck.PendingCheck,
        AliveCheck.StartVacation,
        AliveCheck.ReportActivity,
        AliveCheck.UpdateLifeStatus,
        AliveCheck.UpdateSignalPreferences,
        AliveCheck.WelfareContacts,
        AliveCheck.AddWelfareContact,
        AliveCheck.WelfareChecks,
        template(
            method = HttpMethod.POST,
            pathTemplate = "/alive/checks/{notificationId}/acknowledge",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            endpointFamily = EndpointFamily.AliveCheck,
            responseShape = ResponseShape.PlainJson
        ),
        template(HttpMethod.GET, "/alive/status/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson),
        template(HttpMethod.DELETE, "/alive/vacation/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson),
        template(HttpMethod.GET, "/alive/confidence/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson),
        template(HttpMethod.GET, "/alive/signals/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson),
        template(HttpMethod.DELETE, "/alive/welfare-contacts/{contactId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson)
    )

    /**
     * Each plus returns a new list, so the result keeps the order authSession, deviceTrust,
     * nomineePortal, notifications and keeps any spec that appears in more than one of them.
     */
    val contractGates: List<EndpointSpec> = authSession
        .plus(deviceTrust)
        .plus(nomineePortal)
        .plus(notifications)

    /**
     * Fourteen families are listed; AliveCheck, MobileEnhanced and VaultDocuments, which specs in
     * this object use, are not members, so a membership check returns false for them.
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
}
