/*
 * Builds a fixed catalog of backend HTTP endpoint descriptors. Each descriptor comes from the
 * endpoint or template helper and is made from a method, a path, an auth scope, a body kind and a
 * family, with an optional backend contract marker. Nested objects only group the entries. Fixed
 * routes are vals, computed once when Kotlin first initializes their object. Routes that carry ids
 * are functions and build a new descriptor on every call. Each id goes through a path-segment
 * helper, together with a readable label, before it is spliced into the path.
 */
package com.melredor.android.core.network

/**
 * The grouping objects do not set authentication: each entry states its own AuthScope. Because of
 * that, owner-token routes can sit inside NomineePortal next to portal-token routes.
 */
object MelreDorEndpointCatalog {

    /**
     * Both liveness routes live under the verification case path and need the owner token. start
     * sends no body, while submit sends Json.
     */
    object NomineeLiveness {
        /**
         * caseId is a Long, so it goes through positiveIdPathSegment rather than the uuid helper
         * used for the String ids elsewhere in this catalog.
         */
        fun start(caseId: Long) = endpoint(
            HttpMethod.POST,
            "/verification/${positiveIdPathSegment("Case id", caseId)}/liveness/start",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
            backendContract = ContractVerification.Verified,
        )

        /**
         * The path is two string pieces joined with +. The first piece ends in "/liveness/" and
         * the second starts with the session segment, so dropping that trailing slash would fuse
         * the two segments into one. The session id is a free-form String and uses
         * safePathSegment, not uuidPathSegment.
         */
        fun submit(caseId: Long, sessionId: String) = endpoint(
            HttpMethod.POST,
            "/verification/${positiveIdPathSegment("Case id", caseId)}/liveness/" +
                "${safePathSegment("Liveness session id", sessionId)}/submit",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Verification,
            backendContract = ContractVerification.Verified,
        )
    }

    /**
     * This group mixes three scopes: Unauthenticated for the OTP entry points, PortalBearer for
     * the nominee session, and OwnerBearer for owner-side review and decision routes.
     */
    object NomineePortal {
        /**
         * The four OTP entries in this group are the only Unauthenticated ones in the catalog, and
         * all four send Json bodies.
         */
        val RequestOtp = endpoint(
            HttpMethod.POST,
            "/nominee/auth/request-otp",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        val VerifyOtp = endpoint(
            HttpMethod.POST,
            "/nominee/auth/verify-otp",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * The representative pair mirrors the nominee OTP pair under
         * /nominee/representatives/auth, with the same method, scope and body kind.
         */
        val RepresentativeRequestOtp = endpoint(
            HttpMethod.POST,
            "/nominee/representatives/auth/request-otp",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        val RepresentativeVerifyOtp = endpoint(
            HttpMethod.POST,
            "/nominee/representatives/auth/verify-otp",
            AuthScope.Unauthenticated,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        val Dashboard = endpoint(
            HttpMethod.GET,
            "/nominee/dashboard",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val Assets = endpoint(
            HttpMethod.GET,
            "/nominee/assets",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val WorkflowStatus = endpoint(
            HttpMethod.GET,
            "/nominee/workflow/status",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val StartVerification = endpoint(
            HttpMethod.POST,
            "/nominee/verification/start",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        /**
         * This is one of three Multipart entries in the catalog; the other two are the
         * claim-document upload template and function.
         */
        val UploadVerificationDocument = endpoint(
            HttpMethod.POST,
            "/nominee/document/upload",
            AuthScope.PortalBearer,
            BodyKind.Multipart,
            EndpointFamily.NomineePortal,
        )
        val RequestDocumentAccess = endpoint(
            HttpMethod.POST,
            "/nominee/document-access/request",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        val DocumentAccessStatus = endpoint(
            HttpMethod.GET,
            "/nominee/document-access/status",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val ReleasedKeys = endpoint(
            HttpMethod.GET,
            "/nominee/keys/released",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val Legacy = endpoint(
            HttpMethod.GET,
            "/nominee/legacy",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val Graph = endpoint(
            HttpMethod.GET,
            "/nominee/graph",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        /**
         * This route shares the /nominee/document-access prefix with the nominee's request and
         * status routes. It needs the owner token instead of the portal token.
         */
        val OwnerPendingDocumentAccess = endpoint(
            HttpMethod.GET,
            "/nominee/document-access/pending",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            backendContract = ContractVerification.Verified,
        )
        /**
         * Owner-scoped with a Json body. The path is fixed, so the request carries no id in the
         * URL.
         */
        val DecideDocumentAccess = endpoint(
            HttpMethod.POST,
            "/nominee/document-access/approve",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
            backendContract = ContractVerification.Verified,
        )
        /**
         * Owner-scoped but passes no backendContract, so the helper's default marker applies.
         */
        val OwnerClaimDecisions = endpoint(
            HttpMethod.GET,
            "/nominee/claim-decisions",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        /**
         * The claim id is a String routed through uuidPathSegment with the label "Claim id". The
         * per-claim path is built fresh on each call.
         */
        fun decideClaim(claimId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/claim-decisions/${uuidPathSegment("Claim id", claimId)}",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * Two ids, each with its own label, so a helper message can tell which one it concerns.
         * The + split relies on the first piece ending in "/" before "documents/".
         */
        fun reviewClaimDocument(claimId: String, documentId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/claim-decisions/${uuidPathSegment("Claim id", claimId)}/" +
                "documents/${uuidPathSegment("Claim document id", documentId)}",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        val DocumentRoom = endpoint(
            HttpMethod.GET,
            "/nominee/document-room",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            backendContract = ContractVerification.Verified,
        )
        val FamilyCenter = endpoint(
            HttpMethod.GET,
            "/nominee/family-center",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            backendContract = ContractVerification.Verified,
        )
        /**
         * A POST with BodyKind.None: the document id in the path is the whole request input.
         */
        fun releaseRoomDocument(documentId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/release",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            backendContract = ContractVerification.Verified,
        )
        /**
         * roomComments and addRoomComment share one path and differ only in method and body kind
         * (GET with None, POST with Json).
         */
        fun roomComments(documentId: String) = endpoint(
            HttpMethod.GET,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/comments",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            backendContract = ContractVerification.Verified,
        )
        fun addRoomComment(documentId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/comments",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
            backendContract = ContractVerification.Verified,
        )
        /**
         * The only DELETE in the catalog. The comment segment is appended with + rather than
         * interpolated, so the "/comments/" trailing slash is what separates it from the document
         * segment.
         */
        fun withdrawRoomComment(documentId: String, commentId: String) = endpoint(
            HttpMethod.DELETE,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/comments/" +
                uuidPathSegment("Comment id", commentId),
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            backendContract = ContractVerification.Verified,
        )
        /**
         * Unlike the other document-room routes, the review pair passes no backendContract and
         * takes the helper's default.
         */
        fun roomReviews(documentId: String) = endpoint(
            HttpMethod.GET,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/reviews",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        fun addRoomReview(documentId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/document-room/${uuidPathSegment("Document id", documentId)}/reviews",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * Claims and CreateClaim share /nominee/claims; GET lists with no body, and POST sends
         * Json.
         */
        val Claims = endpoint(
            HttpMethod.GET,
            "/nominee/claims",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val CreateClaim = endpoint(
            HttpMethod.POST,
            "/nominee/claims",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * The three templates keep the literal {claimId} placeholder and are built by template
         * rather than endpoint. Each mirrors a function below with the same method, scope and body
         * kind, so a change to one must be repeated in its pair or the two will disagree.
         */
        val ClaimDetailTemplate = template(
            HttpMethod.GET,
            "/nominee/claims/{claimId}",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        val UploadClaimDocumentTemplate = template(
            HttpMethod.POST,
            "/nominee/claims/{claimId}/documents",
            AuthScope.PortalBearer,
            BodyKind.Multipart,
            EndpointFamily.NomineePortal,
        )
        val SubmitClaimTemplate = template(
            HttpMethod.POST,
            "/nominee/claims/{claimId}/submit",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )

        /**
         * This is the concrete form of ClaimDetailTemplate. The placeholder is replaced by the
         * uuidPathSegment result for the given claim id.
         */
        fun claimDetail(claimId: String) = endpoint(
            HttpMethod.GET,
            "/nominee/claims/${uuidPathSegment("Claim id", claimId)}",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )

        /**
         * This is the concrete form of UploadClaimDocumentTemplate and uses the same Multipart
         * body kind.
         */
        fun uploadClaimDocument(claimId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/claims/${uuidPathSegment("Claim id", claimId)}/documents",
            AuthScope.PortalBearer,
            BodyKind.Multipart,
            EndpointFamily.NomineePortal,
        )

        /**
         * This is the concrete form of SubmitClaimTemplate. It is a POST with no body.
         */
        fun submitClaim(claimId: String) = endpoint(
            HttpMethod.POST,
            "/nominee/claims/${uuidPathSegment("Claim id", claimId)}/submit",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )

        val AfterLossTasks = endpoint(
            HttpMethod.GET,
            "/nominee/after-loss/tasks",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
        )
        /**
         * The only PATCH in the catalog. It sends a Json body against a single task addressed by
         * its uuid segment.
         */
        fun updateAfterLossTask(taskId: String) = endpoint(
            HttpMethod.PATCH,
            "/nominee/after-loss/tasks/${uuidPathSegment("Task id", taskId)}",
            AuthScope.PortalBearer,
            BodyKind.Json,
            EndpointFamily.NomineePortal,
        )
        /**
         * Passes the Verified contract marker, like the document-room and family-center reads.
         */
        val Playbooks = endpoint(
            HttpMethod.GET,
            "/nominee/playbooks",
            AuthScope.PortalBearer,
            BodyKind.None,
            EndpointFamily.NomineePortal,
            backendContract = ContractVerification.Verified,
        )
    }

    /**
     * These entries belong to the ContactsNominees family rather than NomineePortal, and both need
     * the owner token. Get and Update share /nominee/priority and differ only in method and body
     * kind: GET with None, PUT with Json.
     */
    object NomineePriorityOrder {
        val Get = endpoint(
            HttpMethod.GET,
            "/nominee/priority",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.ContactsNominees,
            backendContract = ContractVerification.Verified,
        )
        val Update = endpoint(
            HttpMethod.PUT,
            "/nominee/priority",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.ContactsNominees,
            backendContract = ContractVerification.Verified,
        )
    }

}
