package com.melredor.android.core.network

/**
 * Every route in this catalog uses the owner bearer scope and the VaultDocuments family, so a
 * route needing another scope or family cannot be copied from these lines unchanged.
 */
object MelreDorEndpointCatalog {
    /**
     * The val entries are built once, when Legacy is first accessed; the fun entries build a new
     * endpoint on every call because their path holds a caller-supplied segment.
     */
    object Legacy {
        val TypeDefinitions = endpoint(HttpMethod.GET, "/api/v1/legacy/type-definitions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * Type keys go through legacyTypeKeyPathSegment rather than safePathSegment, so their
         * checks can differ from those applied to ids.
         */
        fun typeDefinition(typeKey: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/type-definitions/${legacyTypeKeyPathSegment(typeKey)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun upgradePath(typeKey: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/type-definitions/${legacyTypeKeyPathSegment(typeKey)}/upgrade-path", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val Objects = endpoint(HttpMethod.GET, "/api/v1/legacy/objects", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val Create = endpoint(HttpMethod.POST, "/api/v1/legacy/objects", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        /**
         * The literal segment "import" sits where item() places an object id; the same holds for
         * "duplicates" and "digital-succession-plan".
         */
        val Import = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/import", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        val Institutions = endpoint(HttpMethod.GET, "/api/v1/legacy/institutions", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val CreateInstitution = endpoint(HttpMethod.POST, "/api/v1/legacy/institutions", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun institution(id: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/institutions/${safePathSegment("Institution id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * Unlike the other object-id routes, this one uses uuidPathSegment, so an id that item()
         * accepts may not be accepted here.
         */
        fun confirmImport(id: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${uuidPathSegment("Legacy object id", id)}/confirm-import", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun updateInstitution(id: String) = endpoint(HttpMethod.PUT, "/api/v1/legacy/institutions/${safePathSegment("Institution id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun deleteInstitution(id: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/institutions/${safePathSegment("Institution id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val WealthMap = endpoint(HttpMethod.GET, "/api/v1/legacy/wealth-map", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun objectLinks(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/links", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun addObjectLink(objectId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/links", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        /**
         * Links are removed by their own id under /links, not under the owning object, so the
         * object id is not needed to delete one.
         */
        fun removeObjectLink(linkId: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/links/${safePathSegment("Legacy link id", linkId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * The object id is passed through safePathSegment, but depth goes into the query
         * unchanged; as an Int its text holds only digits and an optional minus sign, for example
         * depth=2 gives "?depth=2".
         */
        fun objectGraph(objectId: String, depth: Int) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/graph?depth=$depth", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun merge(id: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", id)}/merge", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        val Duplicates = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/duplicates", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val Conflicts = endpoint(HttpMethod.GET, "/api/v1/legacy/conflicts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun due(from: String, to: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/due", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val TaxonomyVaultKeyCategories = endpoint(HttpMethod.GET, "/api/v1/legacy/taxonomy/vault-key-categories", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val TaxonomyClientCryptoCategories = endpoint(HttpMethod.GET, "/api/v1/legacy/taxonomy/client-crypto-categories", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun item(id: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun update(id: String) = endpoint(HttpMethod.PUT, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun delete(id: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun relationships(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/relationships", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun addRelationship(objectId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/relationships", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun updateRelationship(relationshipId: String) = endpoint(HttpMethod.PUT, "/api/v1/legacy/relationships/${safePathSegment("Relationship id", relationshipId)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun partyRelationships(partyRef: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/parties/${safePathSegment("Party ref", partyRef)}/relationships", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * Relationships are updated and removed through /relationships/{id}, while they are listed
         * and added under the owning object or party.
         */
        fun removeRelationship(relationshipId: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/relationships/${safePathSegment("Relationship id", relationshipId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun documents(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/documents", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun missingDocuments(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/documents/missing", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun linkDocument(objectId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/documents", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        val DigitalSuccessionPlan = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/digital-succession-plan", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun documentObjects(documentRef: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/documents/${safePathSegment("Document ref", documentRef)}/objects", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * Document links are deleted through /document-links/{id}, a different collection from the
         * object links under /links.
         */
        fun removeDocumentLink(linkId: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/document-links/${safePathSegment("Document link id", linkId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun deliveries(objectId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/deliveries", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun addDelivery(objectId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/objects/${safePathSegment("Legacy object id", objectId)}/deliveries", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun updateDelivery(deliveryId: String) = endpoint(HttpMethod.PUT, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun revokeDelivery(deliveryId: String) = endpoint(HttpMethod.DELETE, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * These delivery state changes are POSTs with BodyKind.None: the path alone carries the
         * request. acknowledgeDelivery is the only one that takes a JSON body.
         */
        fun markRecipientUnavailable(deliveryId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/unavailable", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun markDelivered(deliveryId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/delivered", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun acknowledgeDelivery(deliveryId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/acknowledge", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        fun expireDelivery(deliveryId: String) = endpoint(HttpMethod.POST, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/expire", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        fun deliveryAttempts(deliveryId: String) = endpoint(HttpMethod.GET, "/api/v1/legacy/deliveries/${safePathSegment("Legacy delivery id", deliveryId)}/attempts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
    }

}
