/*
 * Holds the client's table of backend endpoints as nested objects, each entry built by one
 * endpoint call that records HTTP method, path, auth scope, body kind and endpoint family, plus an
 * optional response shape or contract verification flag. Fixed paths are vals, created once when
 * their enclosing object is first used. Paths that carry an id are functions that call endpoint
 * again on each invocation. Before an id is spliced into a path, it is passed through
 * safePathSegment or uuidPathSegment together with a readable label. The catalog itself keeps no
 * vars, so callers can read its entries in any order.
 */
package com.melredor.android.core.network

object MelreDorEndpointCatalog {
    /**
     * Bank account ids are Long, so each is turned into its decimal string before safePathSegment
     * receives it; id 42, for example, is handed on as "42".
     */
    object BankAccounts {
        /**
         * List and Create share the collection path and are told apart by method and body: a GET
         * with no body versus a POST with JSON.
         */
        val List = endpoint(HttpMethod.GET, "/api/v1/bank-accounts", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.VaultDocuments)
        val Create = endpoint(HttpMethod.POST, "/api/v1/bank-accounts", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.VaultDocuments)
        /**
         * item, update and delete build the same path and differ only in method (GET, PUT, DELETE)
         * and in whether a JSON body is sent.
         */
        fun item(id: Long) = endpoint(HttpMethod.GET, "/api/v1/bank-accounts/${safePathSegment("Bank account id", id.toString())}", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.VaultDocuments)
        fun update(id: Long) = endpoint(HttpMethod.PUT, "/api/v1/bank-accounts/${safePathSegment("Bank account id", id.toString())}", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.VaultDocuments)
        fun delete(id: Long) = endpoint(HttpMethod.DELETE, "/api/v1/bank-accounts/${safePathSegment("Bank account id", id.toString())}", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.VaultDocuments)
    }

    /**
     * Billing paths start at /billing with no /api prefix, unlike the bank account and chat paths.
     */
    object Billing {
        // All billing endpoints are owner-authenticated.
        val Plans = endpoint(HttpMethod.GET, "/billing/plans", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val CurrentSubscription = endpoint(HttpMethod.GET, "/billing/current-subscription", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val Entitlements = endpoint(HttpMethod.GET, "/billing/entitlements", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val StorageUsage = endpoint(HttpMethod.GET, "/billing/storage-usage", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val Invoices = endpoint(HttpMethod.GET, "/billing/invoices", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)

        // Subscription lifecycle actions (no request body).
        val SubscriptionCancel = endpoint(HttpMethod.POST, "/billing/subscription/cancel", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val SubscriptionResume = endpoint(HttpMethod.POST, "/billing/subscription/resume", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)

        val PaymentMethodsSupported = endpoint(HttpMethod.GET, "/billing/payment-methods-supported", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        /**
         * Checkout, payment verification, plan change and retry payment are the billing actions
         * that post a JSON body.
         */
        val CheckoutSession = endpoint(HttpMethod.POST, "/billing/checkout/session", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        val PaymentVerify = endpoint(HttpMethod.POST, "/billing/payment/verify", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        val SubscriptionChangePlan = endpoint(HttpMethod.POST, "/billing/subscription/change-plan", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        val SubscriptionRetryPayment = endpoint(HttpMethod.POST, "/billing/subscription/retry-payment", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        /**
         * AccountRestore and IapRestore are POSTs that send no body, the same shape as the cancel
         * and resume actions.
         */
        val AccountRestore = endpoint(HttpMethod.POST, "/billing/restore", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val GoogleIapVerify = endpoint(HttpMethod.POST, "/billing/iap/google/verify", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.BillingEntitlements)
        val IapRestore = endpoint(HttpMethod.POST, "/billing/iap/restore", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)

        /**
         * The longevity entries are plain GETs with no body, one for the guarantee and one for the
         * export manifest.
         */
        val LongevityGuarantee = endpoint(HttpMethod.GET, "/billing/longevity/guarantee", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)
        val LongevityExportManifest = endpoint(HttpMethod.GET, "/billing/longevity/export/manifest", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.BillingEntitlements)

        // The path names a PDF, but the response is modelled as plain JSON.
        fun receiptPdf(invoiceNumber: String) = endpoint(
            method = HttpMethod.GET,
            path = "/billing/invoices/${safePathSegment("Invoice number", invoiceNumber)}/receipt.pdf",
            authScope = AuthScope.OwnerBearer,
            body = BodyKind.None,
            family = EndpointFamily.BillingEntitlements,
            responseShape = ResponseShape.PlainJson,
        )
    }

    /**
     * The refund entries are the only billing ones in this catalog that pass contractVerification
     * = Verified. Every other billing entry omits that argument and so takes endpoint's default
     * for the parameter.
     */
    object BillingRefunds {
        val Create = endpoint(
            HttpMethod.POST,
            "/billing/refunds",
            AuthScope.OwnerBearer,
            body = BodyKind.Json,
            family = EndpointFamily.BillingEntitlements,
            contractVerification = ContractVerification.Verified,
        )

        /**
         * The refund id is a free-form string routed through safePathSegment rather than
         * uuidPathSegment.
         */
        fun get(refundId: String) = endpoint(
            HttpMethod.GET,
            "/billing/refunds/${safePathSegment("Refund id", refundId)}",
            AuthScope.OwnerBearer,
            body = BodyKind.None,
            family = EndpointFamily.BillingEntitlements,
            contractVerification = ContractVerification.Verified,
        )
    }

    /**
     * Cap table entries live under the /nominee path, yet they use owner bearer auth and the
     * ContactsNominees family.
     */
    object CapTable {
        val List = endpoint(HttpMethod.GET, "/nominee/cap-table", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.ContactsNominees)
        /**
         * Summary is a literal segment at the same depth as entry ids. It is reachable only by
         * GET, while the id-based routes use PUT and DELETE, so the method keeps the two apart.
         */
        val Summary = endpoint(HttpMethod.GET, "/nominee/cap-table/summary", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.ContactsNominees)
        val Create = endpoint(HttpMethod.POST, "/nominee/cap-table", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.ContactsNominees)
        /**
         * String entry ids go through uuidPathSegment, the same helper that Chat and ClaimKit use
         * for their ids.
         */
        fun update(entryId: String) = endpoint(HttpMethod.PUT, "/nominee/cap-table/${uuidPathSegment("Cap table entry id", entryId)}", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.ContactsNominees)
        fun delete(entryId: String) = endpoint(HttpMethod.DELETE, "/nominee/cap-table/${uuidPathSegment("Cap table entry id", entryId)}", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.ContactsNominees)
    }

    /**
     * Every chat entry uses owner bearer auth and passes contractVerification = Verified.
     */
    object Chat {
        val Conversations = endpoint(HttpMethod.GET, "/api/chat/conversations", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.SupportHelp, contractVerification = ContractVerification.Verified)
        val CreateConversation = endpoint(HttpMethod.POST, "/api/chat/conversations", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.SupportHelp, contractVerification = ContractVerification.Verified)
        /**
         * messages and sendMessage build the same path and are told apart only by method: a GET
         * without a body versus a POST with JSON.
         */
        fun messages(conversationId: String) = endpoint(HttpMethod.GET, "/api/chat/conversations/${uuidPathSegment("Conversation id", conversationId)}/messages", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.SupportHelp, contractVerification = ContractVerification.Verified)
        fun sendMessage(conversationId: String) = endpoint(HttpMethod.POST, "/api/chat/conversations/${uuidPathSegment("Conversation id", conversationId)}/messages", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.SupportHelp, contractVerification = ContractVerification.Verified)
        /**
         * Polling adds a fixed /poll segment after the messages path, giving
         * /api/chat/conversations/{id}/messages/poll.
         */
        fun pollMessages(conversationId: String) = endpoint(HttpMethod.GET, "/api/chat/conversations/${uuidPathSegment("Conversation id", conversationId)}/messages/poll", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.SupportHelp, contractVerification = ContractVerification.Verified)
        /**
         * react passes each of its two ids to uuidPathSegment under its own label, first the
         * conversation id and then the message id.
         */
        fun react(conversationId: String, messageId: String) = endpoint(HttpMethod.POST, "/api/chat/conversations/${uuidPathSegment("Conversation id", conversationId)}/messages/${uuidPathSegment("Message id", messageId)}/reactions", AuthScope.OwnerBearer, body = BodyKind.Json, family = EndpointFamily.SupportHelp, contractVerification = ContractVerification.Verified)
        /**
         * Suggested replies sit under /api/chat/ai/ rather than /api/chat/, so the conversation id
         * appears one segment deeper than in the other chat paths.
         */
        fun suggestedReplies(conversationId: String) = endpoint(HttpMethod.GET, "/api/chat/ai/conversations/${uuidPathSegment("Conversation id", conversationId)}/suggested-replies", AuthScope.OwnerBearer, body = BodyKind.None, family = EndpointFamily.SupportHelp, contractVerification = ContractVerification.Verified)
    }

    /**
     * The claim kit is the only entry in this catalog that uses PortalBearer auth and the
     * NomineePortal family. Its claim id goes through uuidPathSegment.
     */
    object ClaimKit {
        // Nominee-portal download; the response is modelled as plain JSON.
        fun pdf(claimId: String) = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/claims/${uuidPathSegment("Claim id", claimId)}/kit.pdf",
            authScope = AuthScope.PortalBearer,
            body = BodyKind.None,
            family = EndpointFamily.NomineePortal,
            responseShape = ResponseShape.PlainJson,
        )
    }

}
