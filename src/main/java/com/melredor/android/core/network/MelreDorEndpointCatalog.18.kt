package com.melredor.android.core.network

/**
 * Each group pairs a path with a method, auth scope, body kind and family. Vals are built once,
 * when their group object is first used. Functions build a new endpoint on every call, so the id
 * they take ends up in the path.
 */
object MelreDorEndpointCatalog {

    object SupportHelp {
        /**
         * Support endpoints pass no response shape or contract verification and so take whatever
         * endpoint uses by default.
         */
        val contact = endpoint(HttpMethod.GET, "/api/support/contact", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        val systemStatus = endpoint(HttpMethod.GET, "/api/support/system-status", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        val faqList = endpoint(HttpMethod.GET, "/api/support/faqs", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        /**
         * faqDetail takes a free-form string id, so an id with the text "search" gives this same
         * GET path unless safePathSegment turns it away.
         */
        val faqSearch = endpoint(HttpMethod.GET, "/api/support/faqs/search", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        fun faqDetail(faqId: String) = endpoint(HttpMethod.GET, "/api/support/faqs/${safePathSegment("FAQ id", faqId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        /**
         * This POST, like markFaqNotHelpful, carries no body; the path alone states the vote.
         */
        fun markFaqHelpful(faqId: String) = endpoint(HttpMethod.POST, "/api/support/faqs/${safePathSegment("FAQ id", faqId)}/helpful", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        fun markFaqNotHelpful(faqId: String) = endpoint(HttpMethod.POST, "/api/support/faqs/${safePathSegment("FAQ id", faqId)}/not-helpful", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        val createTicket = endpoint(HttpMethod.POST, "/api/support/tickets", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.SupportHelp)
        val listTickets = endpoint(HttpMethod.GET, "/api/support/tickets", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        /**
         * Ticket ids pass through uuidPathSegment while FAQ ids use safePathSegment, so the two id
         * kinds are checked by different helpers before reaching the path.
         */
        fun ticketDetail(ticketId: String) = endpoint(HttpMethod.GET, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        fun addTicketComment(ticketId: String) = endpoint(HttpMethod.POST, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}/comments", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.SupportHelp)
        fun ticketComments(ticketId: String) = endpoint(HttpMethod.GET, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}/comments", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        fun ticketAttachments(ticketId: String) = endpoint(HttpMethod.GET, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}/attachments", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.SupportHelp)
        fun addTicketAttachment(ticketId: String) = endpoint(HttpMethod.POST, "/api/support/tickets/${uuidPathSegment("Ticket id", ticketId)}/attachments", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.SupportHelp)
    }

    object ToolResults {
        /**
         * Tool results are filed under the OwnerProfile family; there is no family of their own.
         */
        val save = endpoint(HttpMethod.POST, "/api/tool-results", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson)
        val list = endpoint(HttpMethod.GET, "/api/tool-results", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson)
    }

    object Trusts {
        /**
         * Every trust path is scoped by the owner id, and each id passes through safePathSegment
         * with its own label before it is placed in the path. Only trusts and the vault key
         * envelope are marked Verified.
         */
        fun list(userId: String) = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/trusts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun create(userId: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/trusts", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun get(userId: String, id: String) = endpoint(HttpMethod.GET, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun update(userId: String, id: String) = endpoint(HttpMethod.PUT, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * Dissolving is a POST with no body, separate from update, which sends JSON by PUT.
         */
        fun dissolve(userId: String, id: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/dissolve", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun addParty(userId: String, id: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/parties", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun removeParty(userId: String, id: String, partyId: String) = endpoint(HttpMethod.DELETE, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/parties/${safePathSegment("Party id", partyId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun linkAsset(userId: String, id: String) = endpoint(HttpMethod.POST, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/assets", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
        fun unlinkAsset(userId: String, id: String, linkId: String) = endpoint(HttpMethod.DELETE, "/users/${safePathSegment("Owner id", userId)}/trusts/${safePathSegment("Trust id", id)}/assets/${safePathSegment("Asset link id", linkId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    object Vault {
        val listItems = endpoint(HttpMethod.GET, "/vault/items", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val createItem = endpoint(HttpMethod.POST, "/vault/items", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * The Long id is turned into a string before the segment check, so negative ids reach
         * safePathSegment with a leading minus.
         */
        fun updateItem(id: Long) = endpoint(HttpMethod.PUT, "/vault/items/${safePathSegment("Vault item id", id.toString())}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun item(id: Long) = endpoint(HttpMethod.GET, "/vault/items/${safePathSegment("Vault item id", id.toString())}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun markMigrated(id: Long) = endpoint(HttpMethod.PUT, "/vault/items/${safePathSegment("Vault item id", id.toString())}/migration", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun deleteItem(id: Long) = endpoint(HttpMethod.DELETE, "/vault/items/${safePathSegment("Vault item id", id.toString())}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun itemVersions(id: Long) = endpoint(HttpMethod.GET, "/vault/items/${safePathSegment("Vault item id", id.toString())}/versions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun itemPermissions(id: Long) = endpoint(HttpMethod.GET, "/vault/items/${safePathSegment("Vault item id", id.toString())}/permissions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun grantItemPermission(id: Long) = endpoint(HttpMethod.POST, "/vault/items/${safePathSegment("Vault item id", id.toString())}/permissions", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * Recipient ids go through uuidPathSegment while the item id stays a Long. Approval posts
         * no body.
         */
        fun approveItemPermission(id: Long, recipientId: String) = endpoint(HttpMethod.POST, "/vault/items/${safePathSegment("Vault item id", id.toString())}/permissions/${uuidPathSegment("Recipient id", recipientId)}/approve", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        fun revokeItemPermission(id: Long, recipientId: String) = endpoint(HttpMethod.DELETE, "/vault/items/${safePathSegment("Vault item id", id.toString())}/permissions/${uuidPathSegment("Recipient id", recipientId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * Provisioning is a POST with no body.
         */
        val provision = endpoint(HttpMethod.POST, "/vault/provision", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * This shares the /vault/items/ prefix with item(id), but item ids are Long and render
         * only as digits with an optional minus, so no item path can equal this literal segment.
         */
        val migrationReport = endpoint(HttpMethod.GET, "/vault/items/migration-report", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * Key-envelope paths sit under /api/v1, unlike the other vault paths under /vault. GET and
         * PUT share this path and differ only in method and body kind.
         */
        val keyEnvelopeGet = endpoint(HttpMethod.GET, "/api/v1/vault/key-envelope", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson, ContractVerification.Verified)
        val keyEnvelopePut = endpoint(HttpMethod.PUT, "/api/v1/vault/key-envelope", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson, ContractVerification.Verified)
    }

}
