package com.melredor.android.core.network

// Centralised, typed MelreDor route catalogue.
//
// It carries both endpoint families and contract-verification metadata.
object MelreDorEndpointCatalog {
    /**
     * Policy routes belong to the VaultDocuments family and all declare PlainJson. Every id
     * reaches the path only through safePathSegment, labelled with the kind of id.
     */
    object Policies {
        val Create = endpoint(HttpMethod.POST, "/api/v1/policies", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)

        /**
         * The owner id is labelled "Owner id" here, while Referrals pass the user id through
         * ownerProfilePathSegment instead.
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

        /**
         * POST with no body, so the policy id in the path is the only input the request carries.
         */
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

        /**
         * Same path as claims. GET lists and POST files with a Json body, so the method alone
         * tells them apart.
         */
        fun fileClaim(policyId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/api/v1/policies/${safePathSegment("Policy id", policyId)}/claims",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * A claim is fetched by its own id under /policies/claims, without the owning policy id.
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
     * Nominee portal routes use PortalBearer, never the owner token. None of them set
     * responseShape or verification, so both take endpoint's defaults.
     */
    object PortalSurfaces {
        val Notifications = endpoint(
            HttpMethod.GET,
            "/nominee/portal/notifications",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )

        /**
         * Unlike every other id here, the notification id goes through uuidPathSegment rather than
         * safePathSegment, so callers must supply it in that form.
         */
        fun markNotificationRead(id: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/nominee/portal/notifications/${uuidPathSegment("Notification id", id)}/read",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )

        val Profile = endpoint(
            HttpMethod.GET,
            "/nominee/portal/profile",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )

        val UpdateProfile = endpoint(
            HttpMethod.PUT,
            "/nominee/portal/profile",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )

        val Support = endpoint(
            HttpMethod.GET,
            "/nominee/portal/support",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )

        /**
         * Lives under /nominee/keys rather than /nominee/portal, but keeps the portal bearer scope
         * and the NomineePortal family.
         */
        val ReleasedSummary = endpoint(
            HttpMethod.GET,
            "/nominee/keys/released/summary",
            AuthScope.PortalBearer,
            BodyKind.None,
            family = EndpointFamily.NomineePortal,
        )
    }

    /**
     * Property routes leave responseShape and verification at endpoint's defaults, unlike the
     * policy routes, which pin PlainJson.
     */
    object Properties {
        val List = endpoint(HttpMethod.GET, "/api/v1/properties", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val Create = endpoint(HttpMethod.POST, "/api/v1/properties", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        /**
         * The Long id is rendered with toString before the segment check, e.g. 42 gives
         * "/api/v1/properties/42" and -1 gives "/api/v1/properties/-1".
         */
        fun item(id: Long): EndpointSpec =
            endpoint(HttpMethod.GET, "/api/v1/properties/${safePathSegment("Property id", id.toString())}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun update(id: Long): EndpointSpec =
            endpoint(HttpMethod.PUT, "/api/v1/properties/${safePathSegment("Property id", id.toString())}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun delete(id: Long): EndpointSpec =
            endpoint(HttpMethod.DELETE, "/api/v1/properties/${safePathSegment("Property id", id.toString())}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
    }

    // Readiness endpoints answer in the standard API envelope.
    object Readiness {
        val Profile = endpoint(
            HttpMethod.GET,
            "/api/v1/readiness/profile",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
            responseShape = ResponseShape.ApiEnvelope,
            verification = ContractVerification.Verified,
        )

        /**
         * Shares its path with Profile; PUT with a Json body, with the same envelope shape and
         * verification.
         */
        val SaveProfile = endpoint(
            HttpMethod.PUT,
            "/api/v1/readiness/profile",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.WorkflowStatus,
            responseShape = ResponseShape.ApiEnvelope,
            verification = ContractVerification.Verified,
        )

        val Taxonomy = endpoint(
            HttpMethod.GET,
            "/api/v1/readiness/taxonomy",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.WorkflowStatus,
            responseShape = ResponseShape.ApiEnvelope,
            verification = ContractVerification.Verified,
        )

        val Score = endpoint(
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
     * Recovery routes sit outside /api/v1 and answer PlainJson. All but removeContact and
     * Eligibility are marked Verified, and those two take endpoint's default verification.
     */
    object Recovery {
        val RegisterContacts = endpoint(
            HttpMethod.POST,
            "/recovery/contacts",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Recovery,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        /**
         * Shares its path with RegisterContacts, so the method alone selects listing versus
         * registering.
         */
        val Contacts = endpoint(
            HttpMethod.GET,
            "/recovery/contacts",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.Recovery,
            responseShape = ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        fun removeContact(contactId: String): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/recovery/contacts/${safePathSegment("Recovery contact id", contactId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.Recovery,
            responseShape = ResponseShape.PlainJson,
        )

        val Eligibility = endpoint(
            HttpMethod.GET,
            "/recovery/eligibility",
            AuthScope.OwnerBearer,
            BodyKind.None,
            family = EndpointFamily.Recovery,
            responseShape = ResponseShape.PlainJson,
        )

        val Initiate = endpoint(
            HttpMethod.POST,
            "/recovery/initiate",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Recovery,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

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

        val Verify = endpoint(
            HttpMethod.POST,
            "/recovery/verify",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Recovery,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        /**
         * One of only two Unauthenticated routes in the catalogue, so no bearer is attached; the
         * approval token in the path still goes through safePathSegment like any id.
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

        /**
         * Same path as approvalChallenge; only the method and the Json body differ, and it is also
         * sent without a bearer.
         */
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
     * Although these paths sit under /api/v1/vault, they are filed in the OwnerProfile family, and
     * every one is marked Verified.
     */
    object RecoveryEnvelopes {
        val ActiveRecoveryPhrase = endpoint(
            HttpMethod.GET,
            "/api/v1/vault/recovery-envelopes/recovery-phrase",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        val UpsertRecoveryPhrase = endpoint(
            HttpMethod.PUT,
            "/api/v1/vault/recovery-envelopes/recovery-phrase",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

        val List = endpoint(
            HttpMethod.GET,
            "/api/v1/vault/recovery-envelopes",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            verification = ContractVerification.Verified,
        )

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
     * Referral paths sit under /users without /api/v1. The user id goes through
     * ownerProfilePathSegment, which takes no label.
     */
    object Referrals {
        /**
         * POST with no body, so the user id in the path is the only input.
         */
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

        fun attribute(userId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/users/${ownerProfilePathSegment(userId)}/referrals/attribution",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
        )
    }

}
