package com.melredor.android.core.network

/**
 * Each entry fixes method, path, auth scope, body kind and family together. Several entries share
 * one path and differ only in method or auth scope, so a path change has to be made on every entry
 * that uses it.
 */
object MelreDorEndpointCatalog {
    /**
     * Opening, voting and the portal list use the portal bearer, while the owner list and cancel
     * use the owner bearer. All of them sit in the NomineePortal family.
     */
    object ReleaseRequests {
        val PortalOpen =
            endpoint(
                HttpMethod.POST,
                "/nominee/release-requests",
                AuthScope.PortalBearer,
                BodyKind.Json,
                EndpointFamily.NomineePortal,
            )

        /**
         * PortalList and OwnerList share this GET path and differ only in auth scope. The caller
         * chooses between them by which bearer it holds, not by URL.
         */
        val PortalList =
            endpoint(
                HttpMethod.GET,
                "/nominee/release-requests",
                AuthScope.PortalBearer,
                BodyKind.None,
                EndpointFamily.NomineePortal,
            )

        val OwnerList =
            endpoint(
                HttpMethod.GET,
                "/nominee/release-requests",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.NomineePortal,
            )

        fun vote(id: String) =
            endpoint(
                HttpMethod.POST,
                "/nominee/release-requests/${uuidPathSegment("Release request id", id)}/votes",
                AuthScope.PortalBearer,
                BodyKind.Json,
                EndpointFamily.NomineePortal,
            )

        /**
         * Cancel is owner-scoped and declares no body, whereas vote on the same request is
         * portal-scoped and sends JSON.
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

    object Reminders {
        val List =
            endpoint(
                HttpMethod.GET,
                "/api/v1/reminders",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.VaultDocuments,
            )

        val Create =
            endpoint(
                HttpMethod.POST,
                "/api/v1/reminders",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.VaultDocuments,
            )

        /**
         * The Long id is turned into text with toString before safePathSegment, so -5 becomes
         * "-5". Item, update and delete share this path and differ only in method.
         */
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
         * markDone and snooze are POSTs that declare no request body.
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

    object Representatives {
        val Create =
            endpoint(
                HttpMethod.POST,
                "/nominee/representatives",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.ContactsNominees,
                ResponseShape.PlainJson,
            )

        val List =
            endpoint(
                HttpMethod.GET,
                "/nominee/representatives",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.ContactsNominees,
                ResponseShape.PlainJson,
            )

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
     * All rule paths start at /rules with no /api/v1 prefix, and every entry uses the owner bearer
     * with a PlainJson response.
     */
    object RulesEngine {
        // Templates keep the {ruleId} placeholder; detail/update/delete below build concrete paths.
        val CreateTemplate =
            template(
                HttpMethod.POST,
                "/rules",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val ListTemplate =
            template(
                HttpMethod.GET,
                "/rules",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val DetailTemplate =
            template(
                HttpMethod.GET,
                "/rules/{ruleId}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val UpdateTemplate =
            template(
                HttpMethod.PUT,
                "/rules/{ruleId}",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val DeleteTemplate =
            template(
                HttpMethod.DELETE,
                "/rules/{ruleId}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val SimulateTemplate =
            template(
                HttpMethod.POST,
                "/rules/simulate",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        val ExecutionsTemplate =
            template(
                HttpMethod.GET,
                "/rules/executions",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.RulesEngine,
                ResponseShape.PlainJson,
            )

        /**
         * These four template paths contain no {ruleId} placeholder, so the template values are
         * reused directly as endpoints. Detail, update and delete have no such alias because their
         * template paths still hold the placeholder.
         */
        val Create = CreateTemplate
        val List = ListTemplate
        val Simulate = SimulateTemplate
        val Executions = ExecutionsTemplate

        /**
         * The rule id fills the position {ruleId} holds in the templates, and it is inserted only
         * through uuidPathSegment.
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
     * The mixed-case Groups resource name follows the SCIM 2.0 path convention. The Scim and
     * SmartScan entries are the only ones marked ContractVerification.Verified.
     */
    object Scim {
        val Groups =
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
         * Unlike the other string ids in this catalog, the group id goes through safePathSegment
         * rather than uuidPathSegment.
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
     * SmartScan is the only group declaring ResponseShape.ApiEnvelope. Named arguments are used
     * here because responseShape and verification both follow the positional fields.
     */
    object SmartScan {
        val Status =
            endpoint(
                method = HttpMethod.GET,
                path = "/api/v1/ai/extract-document/status",
                authScope = AuthScope.OwnerBearer,
                bodyKind = BodyKind.None,
                family = EndpointFamily.MobileEnhanced,
                responseShape = ResponseShape.ApiEnvelope,
                verification = ContractVerification.Verified,
            )

        val Extract =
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

    object SupportConversations {
        val Create =
            endpoint(
                HttpMethod.POST,
                "/api/support/conversations",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.SupportHelp,
            )

        val List =
            endpoint(
                HttpMethod.GET,
                "/api/support/conversations",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        fun detail(conversationId: String) =
            endpoint(
                HttpMethod.GET,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        /**
         * messages (GET) and sendMessage (POST) share one path, and only the method tells them
         * apart.
         */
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

        /**
         * poll and search are fixed suffixes after /messages. They come after the checked
         * conversation id, so only that segment varies.
         */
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

        /**
         * markRead and reportTyping are POSTs with no declared body.
         */
        fun markRead(conversationId: String) =
            endpoint(
                HttpMethod.POST,
                "/api/support/conversations/${uuidPathSegment("Support conversation id", conversationId)}/read",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.SupportHelp,
            )

        /**
         * reportTyping (POST) and agentTyping (GET) use the same /typing path, and only the method
         * separates them.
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
         * Rating posts a JSON body to the csat suffix of the conversation path.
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
}
