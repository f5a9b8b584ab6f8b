package com.melredor.android.core.network

// Nested objects describing the endpoint specifications for identity documents, insurance coverage
// and policies, nominee key release, key transfers and key management services.
object MelreDorEndpointCatalog {
    object KeyRelease {
        /**
         * Vals are built once, when the enclosing object is first touched. Id-bearing routes are
         * functions instead, because their path depends on the argument.
         */
        val CreateGrant = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/grants",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )
        /**
         * Distinct path from CreateGrant. Both are JSON POSTs, so only the path tells them apart.
         */
        val CreateGrantWithKeys = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/grants/with-keys",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

        /**
         * Each call builds a fresh endpoint with the id run through uuidPathSegment first. Raw
         * caller input is never placed into the path directly. The label names the id in whatever
         * that check reports.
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

        fun grant(grantId: String) = endpoint(
            method = HttpMethod.GET,
            path = "/nominee/grants/${uuidPathSegment("Nominee grant id", grantId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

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
         * Revoke is a bodiless POST to a sub-path rather than a DELETE. KeyTransfers.revoke uses
         * DELETE on the item path, so the two must not be swapped when refactoring.
         */
        fun revoke(grantId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/grants/${uuidPathSegment("Nominee grant id", grantId)}/revoke",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )

        val RedeemAccess = endpoint(
            method = HttpMethod.POST,
            path = "/nominee/redeem",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            verification = ContractVerification.Verified,
        )
    }

    object Kms {
        /**
         * KMS entries set responseShape explicitly and leave verification at endpoint's default.
         * KeyRelease entries do the reverse.
         */
        val CreateShares = endpoint(
            method = HttpMethod.POST,
            path = "/kms/create-shares",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            responseShape = ResponseShape.PlainJson,
        )
        fun registerRecipientPublicKey(recipientId: String) = endpoint(
            method = HttpMethod.POST,
            path = "/kms/recipients/${uuidPathSegment("Recipient id", recipientId)}/public-key",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.CryptoKeyRelease,
            responseShape = ResponseShape.PlainJson,
        )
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

    object KeyTransfers {
        /**
         * Arguments here are positional, so they must follow endpoint's parameter order: method,
         * path, auth scope, body kind, family, then response shape. Reordering endpoint's
         * parameters would silently mismatch these entries.
         */
        val Create = endpoint(
            HttpMethod.POST,
            "/api/v1/vault/key-transfers",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        /**
         * Same path as Create; only the HTTP method (GET vs POST) separates listing from creating.
         */
        val List = endpoint(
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
        fun consume(id: String, deviceId: String) = endpoint(
            HttpMethod.POST,
            "/api/v1/vault/key-transfers/${uuidPathSegment("Key transfer id", id)}/consume",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        fun revoke(id: String) = endpoint(
            HttpMethod.DELETE,
            "/api/v1/vault/key-transfers/${uuidPathSegment("Key transfer id", id)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
    }

    object InsurancePolicies {
        /**
         * No responseShape is passed here or in the rest of this object, so these entries take
         * endpoint's default. CoverageGap and KeyTransfers pass PlainJson explicitly.
         */
        val List = endpoint(
            HttpMethod.GET,
            "/api/v1/insurance-policies",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
        )
        val Create = endpoint(
            HttpMethod.POST,
            "/api/v1/insurance-policies",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )

        /**
         * The Long id is turned into text before going through safePathSegment, so id 42 yields
         * "/api/v1/insurance-policies/42". Item, update and delete share this path and differ only
         * in method and body kind.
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

    object InsuranceCoverage {
        val CoverageGap = endpoint(
            HttpMethod.POST,
            "/api/v1/insurance/coverage-gap",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
    }

    object IdentityDocuments {
        /**
         * Positional arguments end at family; verification is named because responseShape sits
         * between them in endpoint's parameter list.
         */
        val List = endpoint(
            HttpMethod.GET,
            "/identity/documents",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            verification = ContractVerification.Verified,
        )
        val Create = endpoint(
            HttpMethod.POST,
            "/identity/documents",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            verification = ContractVerification.Verified,
        )
        /**
         * Document ids go through safePathSegment, not uuidPathSegment, unlike the nominee, KMS
         * and key-transfer ids.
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
}
