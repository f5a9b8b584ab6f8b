/*
 * Defines the client's table of backend routes, grouped by feature into nested objects. Each entry
 * sets an HTTP method, a path, an auth scope, a body kind and an endpoint family through
 * `endpoint`, and some entries also set a response shape and a contract-verification flag. Fixed
 * routes are vals, built once when their nested object is first used. Routes that embed an id are
 * functions that build a new endpoint on each call. Each id reaches the path only through one of
 * the path-segment helpers, never by raw string interpolation.
 */
package com.melredor.android.core.network

/**
 * Callers reach routes by qualified name, such as `MelreDorEndpointCatalog.Escalation.cancel(id)`.
 * Entries that omit `responseShape` or `contractVerification` take whatever defaults `endpoint`
 * declares.
 */
object MelreDorEndpointCatalog {

    /**
     * Get, Upsert and Revoke share one path and differ only by HTTP method, so the method alone
     * picks the operation.
     */
    object Emergency {
        val Get = endpoint(HttpMethod.GET, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
        val Upsert = endpoint(HttpMethod.POST, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.Json, family = EndpointFamily.ContactsNominees)
        val Revoke = endpoint(HttpMethod.DELETE, "/nominee/emergency", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
        val CancelPending = endpoint(HttpMethod.POST, "/nominee/emergency/cancel", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
        /**
         * Both break-glass routes are unauthenticated and belong to the NomineePortal family. The
         * other Emergency routes are owner-authed and belong to ContactsNominees, so the two
         * groups need different credentials.
         */
        val BreakGlassChallenge = endpoint(HttpMethod.POST, "/nominee/emergency/break-glass/challenge", AuthScope.Unauthenticated, BodyKind.Json, family = EndpointFamily.NomineePortal)
        val BreakGlass = endpoint(HttpMethod.POST, "/nominee/emergency/break-glass", AuthScope.Unauthenticated, BodyKind.Json, family = EndpointFamily.NomineePortal)
    }

    /**
     * User ids here go through `ownerDirectoryUserPathSegment`, while escalation ids go through
     * `uuidPathSegment`, so the two id kinds are shaped by different helpers.
     */
    object Escalation {
        /**
         * Returns the same path as `history` plus a trailing "/active" segment. For example, user
         * "u1" gives "/escalation/user/{segment}/active", where `{segment}` is whatever the helper
         * returns for "u1".
         */
        fun active(userId: String) = endpoint(
            HttpMethod.GET,
            "/escalation/user/${ownerDirectoryUserPathSegment(userId)}/active",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
        )
        /**
         * Because the user segment is the last part of the path, this route must stay distinct
         * from `active`, which only appends "/active".
         */
        fun history(userId: String) = endpoint(
            HttpMethod.GET,
            "/escalation/user/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
        )
        /**
         * `cancel` and `resolve` differ only in their final segment. Both are POSTs with no body,
         * so the escalation id in the path is the only input.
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
     * Create and List share "/nominee/founder-plans" and differ by method. `revoke` adds a plan id
     * to the same base path.
     */
    object FounderPlans {
        val Create = endpoint(HttpMethod.POST, "/nominee/founder-plans", AuthScope.OwnerBearer, BodyKind.Json, family = EndpointFamily.ContactsNominees)
        val List = endpoint(HttpMethod.GET, "/nominee/founder-plans", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
        /**
         * The "Founder plan id" label is passed to the helper together with the id. The same
         * pattern holds for every labelled segment call in this catalog.
         */
        fun revoke(planId: String) = endpoint(HttpMethod.DELETE, "/nominee/founder-plans/${uuidPathSegment("Founder plan id", planId)}", AuthScope.OwnerBearer, BodyKind.None, family = EndpointFamily.ContactsNominees)
    }

    /**
     * Every Farewells route sets PlainJson and Verified explicitly, and all of them are scoped
     * under the owner's user id.
     */
    object Farewells {
        /**
         * `list` and `create` build the same path and differ only in method and body kind.
         */
        fun list(userId: String) = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/farewells", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.PlainJson, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        fun create(userId: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/farewells", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.PlainJson, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * Farewell ids go through `safePathSegment` rather than `uuidPathSegment`, so this route
         * does not use the UUID helper for its ids.
         */
        fun delete(userId: String, id: String) = endpoint(HttpMethod.DELETE, "/users/${safePathSegment("Owner id", userId)}/farewells/${safePathSegment("Farewell id", id)}", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.PlainJson, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * A PUT with a JSON body on the farewell's "/migration" sub-path. It targets one farewell,
         * whereas `migrationReport` covers all of them.
         */
        fun markMigration(userId: String, id: String) = endpoint(HttpMethod.PUT, "/users/${safePathSegment("Owner id", userId)}/farewells/${safePathSegment("Farewell id", id)}/migration", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.PlainJson, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * The literal "migration-report" sits where `delete` places a farewell id. A farewell id
         * that encodes to that exact text would produce this path with a different method.
         */
        fun migrationReport(userId: String) = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/farewells/migration-report", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.PlainJson, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
    }

    /**
     * The OTP routes carry no credential, while the task routes use ExecutorBearer. A caller must
     * therefore complete VerifyOtp before `Tasks` or `updateTaskStatus` can be sent with an
     * executor token.
     */
    object ExecutorPortal {
        // OTP login is part of the executor portal, so it is unauthenticated.
        val RequestOtp = endpoint(HttpMethod.POST, "/executor-portal/auth/request-otp", AuthScope.Unauthenticated, BodyKind.Json, family = EndpointFamily.NomineePortal)
        val VerifyOtp = endpoint(HttpMethod.POST, "/executor-portal/auth/verify-otp", AuthScope.Unauthenticated, BodyKind.Json, family = EndpointFamily.NomineePortal)
        /**
         * Lists tasks for the executor identified by the bearer token, since the path holds no id.
         */
        val Tasks = endpoint(HttpMethod.GET, "/executor-portal/tasks", AuthScope.ExecutorBearer, BodyKind.None, family = EndpointFamily.NomineePortal)
        /**
         * A PATCH to the task's "/status" sub-path, with the new status sent as JSON.
         */
        fun updateTaskStatus(taskId: String) = endpoint(HttpMethod.PATCH, "/executor-portal/tasks/${uuidPathSegment("Executor task id", taskId)}/status", AuthScope.ExecutorBearer, BodyKind.Json, family = EndpointFamily.NomineePortal)
    }

    /**
     * Both routes share one path; GET lists directives and POST adds one. Both belong to the
     * VaultDocuments family.
     */
    object EstateDirectives {
        val List = endpoint(HttpMethod.GET, "/estate/directives", AuthScope.OwnerBearer, BodyKind.None, contractVerification = ContractVerification.Verified, family = EndpointFamily.VaultDocuments)
        val Add = endpoint(HttpMethod.POST, "/estate/directives", AuthScope.OwnerBearer, BodyKind.Json, contractVerification = ContractVerification.Verified, family = EndpointFamily.VaultDocuments)
    }

    /**
     * Get and Update share "/profile/extended". Update is a full PUT with a JSON body.
     */
    object ExtendedProfile {
        val Get = endpoint(HttpMethod.GET, "/profile/extended", AuthScope.OwnerBearer, BodyKind.None, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val Update = endpoint(HttpMethod.PUT, "/profile/extended", AuthScope.OwnerBearer, BodyKind.Json, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
    }

    object Household {
        // Owner-authed; every response arrives in the API envelope.
        val Create = endpoint(HttpMethod.POST, "/household", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val Mine = endpoint(HttpMethod.GET, "/household", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val Members = endpoint(HttpMethod.GET, "/household/members", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val AddMember = endpoint(HttpMethod.POST, "/household/members", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * Member ids go through `safePathSegment`, while household, assignment and shared-item ids
         * go through `uuidPathSegment`.
         */
        fun transitionMember(memberId: String) = endpoint(HttpMethod.PATCH, "/household/members/${safePathSegment("Member id", memberId)}", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val PlaybookAssignments = endpoint(HttpMethod.GET, "/household/playbook-assignments", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        val AssignPlaybook = endpoint(HttpMethod.POST, "/household/playbook-assignments", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        /**
         * Needs two ids, household first and assignment second. Swapping them still builds a path,
         * but with the ids in each other's slots.
         */
        fun advanceAssignment(householdId: String, assignmentId: String) = endpoint(HttpMethod.PATCH, "/household/${uuidPathSegment("Household id", householdId)}/playbook-assignments/${uuidPathSegment("Assignment id", assignmentId)}", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        fun sharedItems(householdId: String) = endpoint(HttpMethod.GET, "/household/${uuidPathSegment("Household id", householdId)}/shared-items", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        fun shareItem(householdId: String) = endpoint(HttpMethod.POST, "/household/${uuidPathSegment("Household id", householdId)}/shared-items", AuthScope.OwnerBearer, BodyKind.Json, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
        fun sharedItem(householdId: String, itemId: String) = endpoint(HttpMethod.GET, "/household/${uuidPathSegment("Household id", householdId)}/shared-items/${uuidPathSegment("Shared item id", itemId)}", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.ApiEnvelope, contractVerification = ContractVerification.Verified, family = EndpointFamily.OwnerProfile)
    }

    /**
     * The only entry whose path starts with "/api". It is filed under the AuthSession family.
     */
    object Fraud {
        val BlockUser = endpoint(HttpMethod.POST, "/api/fraud/block-user", AuthScope.OwnerBearer, BodyKind.None, responseShape = ResponseShape.PlainJson, family = EndpointFamily.AuthSession)
    }

    /**
     * Get and Update share "/billing/gst-profile" and differ by method and body kind. Both belong
     * to BillingEntitlements and are marked Verified.
     */
    object GstProfile {
        val Get = endpoint(HttpMethod.GET, "/billing/gst-profile", AuthScope.OwnerBearer, BodyKind.None, contractVerification = ContractVerification.Verified, family = EndpointFamily.BillingEntitlements)
        val Update = endpoint(HttpMethod.PUT, "/billing/gst-profile", AuthScope.OwnerBearer, BodyKind.Json, contractVerification = ContractVerification.Verified, family = EndpointFamily.BillingEntitlements)
    }
}
