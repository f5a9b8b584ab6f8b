package com.melredor.android.core.network

// Nested objects that build endpoint specifications for legacy graphs, legacy inboxes,
// playbooks, store migrations, wealth maps, legal heirs, medical records, memory exports
// and nominees.
class MelreDorEndpointCatalog {
    object NomineeInvitations {
        /**
         * Inviting needs the owner's bearer, unlike the three token calls that follow, which the
         * nominee side makes without signing in.
         */
        fun invite(userId: String, nomineeId: String): EndpointSpec {
            // Both ids must pass the UUID segment check before the path is built. Invitation
            // tokens below use the general segment check instead.
            val safeUserId = uuidPathSegment("Owner id", userId)
            val safeNomineeId = uuidPathSegment("Nominee id", nomineeId)
            return endpoint(HttpMethod.POST, "/users/$safeUserId/nominees/$safeNomineeId/invite", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.NomineePortal)
        }

        /**
         * No owner bearer is attached to preview, accept or decline, so the invitation token in
         * the path is the only thing that ties these calls to an invitation.
         */
        fun preview(token: String): EndpointSpec {
            val safeToken = safePathSegment("Invitation token", token)
            return endpoint(HttpMethod.GET, "/nominee/invitations/$safeToken", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.NomineePortal)
        }

        /**
         * Accept and decline carry a JSON body even though the token already identifies the
         * invitation.
         */
        fun accept(token: String): EndpointSpec {
            val safeToken = safePathSegment("Invitation token", token)
            return endpoint(HttpMethod.POST, "/nominee/invitations/$safeToken/accept", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.NomineePortal)
        }

        fun decline(token: String): EndpointSpec {
            val safeToken = safePathSegment("Invitation token", token)
            return endpoint(HttpMethod.POST, "/nominee/invitations/$safeToken/decline", AuthScope.Unauthenticated, BodyKind.Json, EndpointFamily.NomineePortal)
        }
    }

    object NomineeAllocations {
        /**
         * Fixed specs are built once, on first use of the object. The functions build a new spec
         * on each call, because their paths embed caller input.
         */
        val List: EndpointSpec = endpoint(HttpMethod.GET, "/nominee/allocations", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.ContactsNominees)
        /**
         * Replace and clear share one path per asset group and differ only in method and body: PUT
         * sends JSON, DELETE sends none.
         */
        fun replace(assetGroup: String): EndpointSpec = endpoint(HttpMethod.PUT,
            "/nominee/allocations/${assetGroupPathSegment(assetGroup)}", AuthScope.OwnerBearer,
            BodyKind.Json, EndpointFamily.ContactsNominees)
        fun clear(assetGroup: String): EndpointSpec = endpoint(HttpMethod.DELETE,
            "/nominee/allocations/${assetGroupPathSegment(assetGroup)}", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.ContactsNominees)
    }

    object MemoryExports {
        /**
         * The path sits under /alive, and these specs are filed in the AliveCheck family with a
         * plain JSON response marked verified.
         */
        val Create: EndpointSpec = endpoint(HttpMethod.POST, "/alive/memories/exports",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson,
            ContractVerification.Verified)

        fun get(exportId: String): EndpointSpec {
            val id = safePathSegment("Export id", exportId)
            return endpoint(HttpMethod.GET, "/alive/memories/exports/$id", AuthScope.OwnerBearer,
                BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson,
                ContractVerification.Verified)
        }
    }

    object LegalHeirs {
        /**
         * The owner id in every legal-heir and legacy-graph path goes through the owner-directory
         * segment helper. Heir ids are held to the UUID check.
         */
        fun list(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/legal-heirs",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        fun create(userId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${ownerDirectoryUserPathSegment(userId)}/legal-heirs",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        fun update(userId: String, heirId: String): EndpointSpec = endpoint(HttpMethod.PUT,
            "/users/${ownerDirectoryUserPathSegment(userId)}/legal-heirs/${uuidPathSegment("Legal heir id", heirId)}",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
        fun delete(userId: String, heirId: String): EndpointSpec = endpoint(HttpMethod.DELETE,
            "/users/${ownerDirectoryUserPathSegment(userId)}/legal-heirs/${uuidPathSegment("Legal heir id", heirId)}",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
    }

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
         * Finding codes use the general segment check rather than the UUID check applied to heir
         * and nominee ids.
         */
        fun ackFinding(userId: String, code: String): EndpointSpec = endpoint(HttpMethod.POST,
            "/users/${ownerDirectoryUserPathSegment(userId)}/legacy-graph/findings/${safePathSegment("Finding code", code)}/ack",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.LegacyGraph, ResponseShape.PlainJson,
            ContractVerification.Verified)
    }

    object LegacyStoreMigration {
        /**
         * The numeric row id is turned into text and run through the same segment check as the
         * slug. For example, slug "notes" and id 42 give /api/v1/notes/42/migration.
         */
        fun mark(slug: String, id: Long): EndpointSpec = endpoint(HttpMethod.PUT,
            "/api/v1/${safePathSegment("Store slug", slug)}/${safePathSegment("Store row id", id.toString())}/migration",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)

        fun report(slug: String): EndpointSpec = endpoint(HttpMethod.GET,
            "/api/v1/${safePathSegment("Store slug", slug)}/migration-report",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
    }

    object LegacyWealthMap {
        /**
         * Specs that pass no response shape or verification argument take whatever defaults
         * endpoint supplies.
         */
        val Get: EndpointSpec = endpoint(HttpMethod.GET, "/api/v1/legacy-wealth-map",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
    }

    object MedicalRecords {
        val List: EndpointSpec = endpoint(HttpMethod.GET, "/api/v1/medical-records",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val Create: EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/medical-records",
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

    object LegacyInbox {
        val Config: EndpointSpec = endpoint(HttpMethod.GET, "/legacy-inbox/config", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val SaveConfig: EndpointSpec = endpoint(HttpMethod.PUT, "/legacy-inbox/config", AuthScope.OwnerBearer,
            BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * Config, SaveConfig and SetScanning share one path. Only the HTTP method (GET, PUT or
         * PATCH) separates reading, saving and toggling scanning.
         */
        val SetScanning: EndpointSpec = endpoint(HttpMethod.PATCH, "/legacy-inbox/config", AuthScope.OwnerBearer,
            BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * Scan, import and dismiss send no body; the path alone says what to act on.
         */
        val Scan: EndpointSpec = endpoint(HttpMethod.POST, "/legacy-inbox/scan", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val Items: EndpointSpec = endpoint(HttpMethod.GET, "/legacy-inbox/items", AuthScope.OwnerBearer,
            BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)

        fun importItem(id: String): EndpointSpec = endpoint(HttpMethod.POST,
            "/legacy-inbox/items/${safePathSegment("Legacy inbox item id", id)}/import",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)

        fun dismissItem(id: String): EndpointSpec = endpoint(HttpMethod.POST,
            "/legacy-inbox/items/${safePathSegment("Legacy inbox item id", id)}/dismiss",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
    }

    object LegacyPlaybooks {
        /**
         * These paths sit under /nominee, yet every call here is made with the owner's bearer.
         */
        val List: EndpointSpec = endpoint(HttpMethod.GET, "/nominee/legacy-playbooks",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees)
        val Create: EndpointSpec = endpoint(HttpMethod.POST, "/nominee/legacy-playbooks",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees)

        fun update(playbookId: String): EndpointSpec = endpoint(HttpMethod.PUT,
            "/nominee/legacy-playbooks/${safePathSegment("Playbook id", playbookId)}",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees)

        fun delete(playbookId: String): EndpointSpec = endpoint(HttpMethod.DELETE,
            "/nominee/legacy-playbooks/${safePathSegment("Playbook id", playbookId)}",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees)
    }

}
