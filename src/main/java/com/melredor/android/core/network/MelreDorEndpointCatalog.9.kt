package com.melredor.android.core.network

/** Registry locking every Android REST call to an explicit endpoint policy. */
object MelreDorEndpointCatalog {

    /**
     * Fixed paths are built once, when this object initialises. Paths with ids are functions, so
     * each call validates its arguments and builds a fresh endpoint.
     */
    object Documents {
        val uploadUrl = endpoint(HttpMethod.POST, "/documents/upload-url", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val multipartInit = endpoint(HttpMethod.POST, "/documents/multipart-uploads", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val downloadManifest = endpoint(HttpMethod.POST, "/documents/download-manifest", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val storageUsage = endpoint(HttpMethod.GET, "/documents/storage-usage", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * This shares "/documents" with list below; only the HTTP method tells the two apart.
         */
        val save = endpoint(HttpMethod.POST, "/documents", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val list = endpoint(HttpMethod.GET, "/documents", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val types = endpoint(HttpMethod.GET, "/documents/types", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val expiring = endpoint(HttpMethod.GET, "/documents/expiring", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val expired = endpoint(HttpMethod.GET, "/documents/expired", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val needsReview = endpoint(HttpMethod.GET, "/documents/needs-review", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val duplicates = endpoint(HttpMethod.GET, "/documents/duplicates", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * Among Documents entries, only this one marks its contract Verified; the rest take the
         * default from endpoint.
         */
        val memories = endpoint(HttpMethod.GET, "/documents/memories", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson, verification = ContractVerification.Verified)
        val search = endpoint(HttpMethod.GET, "/documents/search", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        val integrity = endpoint(HttpMethod.GET, "/documents/integrity", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson)
        /**
         * The session id must pass the UUID check, and the part number must pass the positive-id
         * check, before any path is formed. A bad value fails when the endpoint is built, not at
         * the server.
         */
        fun multipartPartUrl(sessionId: String, partNumber: Int) = endpoint(
            HttpMethod.GET,
            "/documents/multipart-uploads/${
                uuidPathSegment("Upload session id", sessionId)
            }/parts/${
                positiveIdPathSegment("Part number", partNumber)
            }/upload-url",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun multipartComplete(sessionId: String) = endpoint(
            HttpMethod.POST,
            "/documents/multipart-uploads/${
                uuidPathSegment("Upload session id", sessionId)
            }/complete",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * Abort is a DELETE on the session path itself, with no body. A completed or aborted
         * session is never addressed through any other shape.
         */
        fun multipartAbort(sessionId: String) = endpoint(
            HttpMethod.DELETE,
            "/documents/multipart-uploads/${
                uuidPathSegment("Upload session id", sessionId)
            }",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * Document ids go through safePathSegment, but recipient ids must pass uuidPathSegment.
         * The two segments are checked by different rules, so swapping the arguments changes which
         * one each value must satisfy.
         */
        fun roomComments(documentId: String, recipientId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/comments",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun addRoomComment(documentId: String, recipientId: String) = endpoint(
            HttpMethod.POST,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/comments",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * All three ids are validated. The comment id uses the UUID rule, like the recipient id.
         */
        fun withdrawRoomComment(documentId: String, recipientId: String, commentId: String) = endpoint(
            HttpMethod.DELETE,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/comments/${
                uuidPathSegment("Comment id", commentId)
            }",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun roomReviews(documentId: String, recipientId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/reviews",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun recordRoomReview(documentId: String, recipientId: String) = endpoint(
            HttpMethod.POST,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/reviews",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun roomAudit(documentId: String, recipientId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/room/${
                uuidPathSegment("Recipient id", recipientId)
            }/audit",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        fun versions(documentId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${safePathSegment("Document id", documentId)}/versions",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * Archive is a PATCH with no body. Lifecycle below is also a PATCH on the same document,
         * but it carries JSON, so the two differ by path and body kind.
         */
        fun archive(documentId: String) = endpoint(
            HttpMethod.PATCH,
            "/documents/${safePathSegment("Document id", documentId)}/archive",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        fun accessRules(documentId: String) = endpoint(
            HttpMethod.GET,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/access-rules",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        fun createAccessRule(documentId: String) = endpoint(
            HttpMethod.POST,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/access-rules",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * Approval is a POST that sends no body. The recipient in the path is the whole input.
         */
        fun approveAccessRule(documentId: String, recipientId: String) = endpoint(
            HttpMethod.POST,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/access-rules/${
                uuidPathSegment("Recipient id", recipientId)
            }/approve",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )

        /**
         * Revoke deletes the rule addressed by document and recipient. No separate rule id is
         * involved.
         */
        fun revokeAccessRule(documentId: String, recipientId: String) = endpoint(
            HttpMethod.DELETE,
            "/documents/${
                safePathSegment("Document id", documentId)
            }/access-rules/${
                uuidPathSegment("Recipient id", recipientId)
            }",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            ResponseShape.PlainJson,
        )
        fun downloadUrl(id: String) = endpoint(
            HttpMethod.GET, "/documents/${safePathSegment("Document id", id)}/download-url",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson,
        )
        /**
         * Update and delete share this path and differ only by PUT versus DELETE.
         */
        fun update(id: String) = endpoint(
            HttpMethod.PUT, "/documents/${safePathSegment("Document id", id)}",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson,
        )
        fun lifecycle(id: String) = endpoint(
            HttpMethod.PATCH, "/documents/${safePathSegment("Document id", id)}/lifecycle",
            AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, ResponseShape.PlainJson,
        )
        fun delete(id: String) = endpoint(
            HttpMethod.DELETE, "/documents/${safePathSegment("Document id", id)}",
            AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, ResponseShape.PlainJson,
        )
    }

    /**
     * E-sign paths carry the "/api/v1" prefix, which Documents paths do not, yet both use the
     * VaultDocuments family. None of these entries pass a ResponseShape, so endpoint's default
     * applies.
     */
    object ESign {
        /**
         * The owner-scoped e-sign calls are all marked Verified. The three unauthenticated ones
         * below take the default verification.
         */
        val requests = endpoint(HttpMethod.GET, "/api/v1/esign/requests", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments, verification = ContractVerification.Verified)
        /**
         * The signature request id must pass the UUID check; other id forms are rejected before
         * the path is built.
         */
        fun detail(requestId: String) = endpoint(
            HttpMethod.GET,
            "/api/v1/esign/requests/${
                uuidPathSegment("Signature request id", requestId)
            }",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            verification = ContractVerification.Verified,
        )
        val create = endpoint(HttpMethod.POST, "/api/v1/esign/requests", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments, verification = ContractVerification.Verified)
        /**
         * Cancel is a POST with no body on the request's own subpath, not a DELETE.
         */
        fun cancel(requestId: String) = endpoint(
            HttpMethod.POST,
            "/api/v1/esign/requests/${
                uuidPathSegment("Signature request id", requestId)
            }/cancel",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
            verification = ContractVerification.Verified,
        )

        /**
         * Preview, sign and decline are the only Unauthenticated entries here. They carry JSON
         * bodies and have no ids in the path, so whatever identifies the request travels in the
         * body.
         */
        val preview = endpoint(
            HttpMethod.POST,
            "/api/v1/esign/preview",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )
        val sign = endpoint(
            HttpMethod.POST,
            "/api/v1/esign/sign",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )
        val decline = endpoint(
            HttpMethod.POST,
            "/api/v1/esign/decline",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )
    }

}
