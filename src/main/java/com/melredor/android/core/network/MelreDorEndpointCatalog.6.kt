package com.melredor.android.core.network

/**
 * Each spec pins the HTTP method, path, auth scope, body kind, endpoint family and response shape,
 * so call sites never build paths or choose auth themselves.
 */
object MelreDorEndpointCatalog {
    object Consent {
        /**
         * Fixed paths are built once and shared. Routes that take an id build a fresh spec on
         * every call.
         */
        private val Create = endpoint(HttpMethod.POST, "/api/consents", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)
        private val Validate = endpoint(HttpMethod.POST, "/api/consents/validate", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)

        val create: EndpointSpec get() = Create

        /**
         * The id is passed through uuidPathSegment before it is joined into the path, so a raw
         * caller string never reaches the URL.
         */
        fun list(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/consents/${uuidPathSegment("Owner id", userId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)

        val validate: EndpointSpec get() = Validate

        /**
         * A GET on /api/consents/{segment} already lists consents by owner id, so reading one
         * consent needs the separate detail prefix.
         */
        fun detail(id: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/consents/detail/${uuidPathSegment("Consent id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)

        fun update(id: String): EndpointSpec = endpoint(HttpMethod.PUT, "/api/consents/${uuidPathSegment("Consent id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)

        /**
         * No ContractVerification argument is passed here or for audit, so these two get whatever
         * default endpoint applies, unlike the other consent routes.
         */
        fun history(id: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/consents/${uuidPathSegment("Consent id", id)}/history", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson)

        fun audit(id: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/consents/${uuidPathSegment("Consent id", id)}/audit", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson)

        /**
         * Revoking is a POST that carries a JSON body, not a DELETE.
         */
        fun revoke(id: String): EndpointSpec = endpoint(HttpMethod.POST, "/api/consents/${uuidPathSegment("Consent id", id)}/revoke", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ConsentPrivacy, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    object ContactsNominees {
        // Path templates with unresolved {userId}/{contactId}/{nomineeId} placeholders.
        private val CreateContactTemplate = template(HttpMethod.POST, "/users/{userId}/contacts", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val ContactsTemplate = template(HttpMethod.GET, "/users/{userId}/contacts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val UpdateContactTemplate = template(HttpMethod.PUT, "/users/{userId}/contacts/{contactId}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val DeleteContactTemplate = template(HttpMethod.DELETE, "/users/{userId}/contacts/{contactId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val CreateNomineeTemplate = template(HttpMethod.POST, "/users/{userId}/nominees", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val NomineesTemplate = template(HttpMethod.GET, "/users/{userId}/nominees", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val UpdateNomineeTemplate = template(HttpMethod.PUT, "/users/{userId}/nominees/{nomineeId}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)
        private val DeleteNomineeTemplate = template(HttpMethod.DELETE, "/users/{userId}/nominees/{nomineeId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson)

        /**
         * These expose the template specs as they stand. Unlike the concrete builders below, they
         * pass no ContractVerification.Verified.
         */
        val createContactTemplate: EndpointSpec get() = CreateContactTemplate
        val contactsTemplate: EndpointSpec get() = ContactsTemplate
        val updateContactTemplate: EndpointSpec get() = UpdateContactTemplate
        val deleteContactTemplate: EndpointSpec get() = DeleteContactTemplate
        val createNomineeTemplate: EndpointSpec get() = CreateNomineeTemplate
        val nomineesTemplate: EndpointSpec get() = NomineesTemplate
        val updateNomineeTemplate: EndpointSpec get() = UpdateNomineeTemplate
        val deleteNomineeTemplate: EndpointSpec get() = DeleteNomineeTemplate

        /**
         * User ids in this group go through ownerDirectoryUserPathSegment, not the uuidPathSegment
         * used for consent owners.
         */
        fun createContact(userId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${ownerDirectoryUserPathSegment(userId)}/contacts", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun contacts(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/contacts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        /**
         * Contact and nominee ids are Long values and go through positiveIdPathSegment before they
         * are joined into the path.
         */
        fun updateContact(userId: String, contactId: Long): EndpointSpec = endpoint(HttpMethod.PUT, "/users/${ownerDirectoryUserPathSegment(userId)}/contacts/${positiveIdPathSegment("Contact id", contactId)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun deleteContact(userId: String, contactId: Long): EndpointSpec = endpoint(HttpMethod.DELETE, "/users/${ownerDirectoryUserPathSegment(userId)}/contacts/${positiveIdPathSegment("Contact id", contactId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun createNominee(userId: String): EndpointSpec = endpoint(HttpMethod.POST, "/users/${ownerDirectoryUserPathSegment(userId)}/nominees", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun nominees(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${ownerDirectoryUserPathSegment(userId)}/nominees", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun updateNominee(userId: String, nomineeId: Long): EndpointSpec = endpoint(HttpMethod.PUT, "/users/${ownerDirectoryUserPathSegment(userId)}/nominees/${positiveIdPathSegment("Nominee id", nomineeId)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)

        fun deleteNominee(userId: String, nomineeId: Long): EndpointSpec = endpoint(HttpMethod.DELETE, "/users/${ownerDirectoryUserPathSegment(userId)}/nominees/${positiveIdPathSegment("Nominee id", nomineeId)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ContactsNominees, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    object Content {
        /**
         * Country content is requested without the owner bearer token.
         */
        private val Countries = endpoint(HttpMethod.GET, "/api/content/countries", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)

        val countries: EndpointSpec get() = Countries

        /**
         * The slug goes through safePathSegment before it is joined into the path.
         */
        fun country(slug: String): EndpointSpec = endpoint(HttpMethod.GET, "/api/content/countries/${safePathSegment("Country slug", slug)}", AuthScope.Unauthenticated, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
    }
}
