/*
 * Defines the request descriptions for vault review nudges, verification cases, the owner's will
 * builder and will review, will items and workflow status. Each one is an EndpointSpec holding a
 * method, path, auth scope, body kind and endpoint family. Routes with no variable parts are
 * single vals, built once when their nested object is first accessed. Routes that take ids are
 * functions that build a new spec on every call, passing each id through a path-segment helper
 * before it goes into the path. Verification and Workflows also keep template specs with brace
 * placeholders at the same positions. Every route here uses AuthScope.OwnerBearer.
 */
package com.melredor.android.core.network

// Excerpt: this file shows part of the class MelreDorEndpointCatalog. This part holds the nested
// endpoint groups for vault review, verification, will builder, will items and workflows.
// Top-level functions of this file, defined in the rest of it, that this code uses:
//   fun endpoint(method: HttpMethod, path: String, auth: AuthScope, body: BodyKind, family: EndpointFamily, responseShape: ResponseShape = ..., contract: ContractVerification = ...): EndpointSpec
//   fun template(method: HttpMethod, path: String, auth: AuthScope, body: BodyKind, family: EndpointFamily, plus one trailing parameter with a default): EndpointSpec
//   fun positiveIdPathSegment(label: String, id: Long): String
//   fun verificationReferencePathSegment(reference: String): String
//   fun ownerDirectoryUserPathSegment(userId: String): String
//   fun uuidPathSegment(label: String, value: String): String
//   fun safePathSegment(label: String, value: String): String

/**
 * Stable Android route catalog.
 */
object MelreDorEndpointCatalog {

    // ── Vault review nudge settings ──────────────────────────────────────

    object VaultReview {
        /**
         * Reads the vault review nudge settings. It shares its path with UpdateSettings and
         * differs only in method and in sending no body. Unlike the other groups here, these paths
         * write out the /api/v1 prefix in the string itself.
         */
        val Settings = endpoint(
            HttpMethod.GET,
            "/api/v1/nudges/vault-review",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
        )
        /**
         * Writes the settings as a JSON body to the path Settings reads. No responseShape or
         * contract is passed, so both take endpoint's defaults.
         */
        val UpdateSettings = endpoint(
            HttpMethod.PUT,
            "/api/v1/nudges/vault-review",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.VaultDocuments,
        )
        /**
         * A POST with no body, where the /reviewed suffix names the action instead of a payload.
         */
        val ConfirmReviewed = endpoint(
            HttpMethod.POST,
            "/api/v1/nudges/vault-review/reviewed",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments,
        )
    }

    // ── Verification ─────────────────────────────────────────────────────

    object Verification {
        /**
         * Every template here passes only the five shared arguments, so template's trailing
         * parameter always takes its default.
         */
        val StartTemplate = template(HttpMethod.POST, "/verification/start", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Verification)
        /**
         * Brace placeholders such as {caseId} are literal text. caseDetail and the functions below
         * put a helper-built segment in the same slot, so a path change must be made in both the
         * template and its function.
         */
        val CaseTemplate = template(HttpMethod.GET, "/verification/{caseId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        /**
         * byReference fills {caseReference} using verificationReferencePathSegment rather than the
         * numeric id helper, because a reference is a String.
         */
        val ReferenceTemplate = template(HttpMethod.GET, "/verification/reference/{caseReference}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        /**
         * ownerCases fills {userId} using ownerDirectoryUserPathSegment, while WillItems encodes
         * its owner id with safePathSegment.
         */
        val OwnerCasesTemplate = template(HttpMethod.GET, "/verification/user/{userId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        /**
         * Fixed path with a JSON body; the path itself carries no case id.
         */
        val SubmitContactResponseTemplate = template(HttpMethod.POST, "/verification/contact-response", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Verification)
        val CaseContactsTemplate = template(HttpMethod.GET, "/verification/{caseId}/contacts", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        /**
         * Same {caseId} slot as CaseContactsTemplate plus a fixed /pending segment, matching
         * pendingContacts.
         */
        val PendingContactsTemplate = template(HttpMethod.GET, "/verification/{caseId}/contacts/pending", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val CaseDocumentsTemplate = template(HttpMethod.GET, "/verification/{caseId}/documents", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        /**
         * {documentId} sits under /document/ and not under a case, so document() needs only the
         * document id.
         */
        val DocumentTemplate = template(HttpMethod.GET, "/verification/document/{documentId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        val CaseAuditTemplate = template(HttpMethod.GET, "/verification/{caseId}/audit", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        /**
         * RaiseDisputeTemplate and CaseDisputesTemplate share one path; only the method and body
         * kind tell creating a dispute apart from listing them.
         */
        val RaiseDisputeTemplate = template(HttpMethod.POST, "/verification/{caseId}/disputes", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.Verification)
        val CaseDisputesTemplate = template(HttpMethod.GET, "/verification/{caseId}/disputes", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)
        /**
         * Has two placeholders: a numeric {caseId} and a {disputeId} that dispute() fills with a
         * UUID segment.
         */
        val DisputeTemplate = template(HttpMethod.GET, "/verification/{caseId}/disputes/{disputeId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.Verification)

        /**
         * Start is the same object as StartTemplate, since the path has no placeholder to fill.
         */
        val Start = StartTemplate
        /**
         * Hands positiveIdPathSegment the label "Verification case id" and the id, then places the
         * returned segment right after /verification/. For caseId 42, caseContacts,
         * pendingContacts, caseDocuments, uploadDocument, caseAudit, raiseDispute, caseDisputes
         * and dispute all make this same call, so they share the identical segment for 42 ahead of
         * their suffixes.
         */
        fun caseDetail(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * The whole reference becomes one path segment through the helper; no numeric conversion
         * takes place.
         */
        fun byReference(caseReference: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/reference/${verificationReferencePathSegment(caseReference)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * The user id goes in as a String through the owner-directory helper, not through the
         * numeric or UUID helpers.
         */
        fun ownerCases(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/user/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * Same object as its template, as with Start.
         */
        val SubmitContactResponse = SubmitContactResponseTemplate
        /**
         * Case-id slot followed by /contacts.
         */
        fun caseContacts(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/contacts",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * Like caseContacts, with an extra /pending segment.
         */
        fun pendingContacts(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/contacts/pending",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * Case-id slot followed by /documents; uploadDocument below shares the slot but sends a
         * multipart body.
         */
        fun caseDocuments(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/documents",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )

        // Multipart upload of a document for a verification case.
        fun uploadDocument(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/upload-document",
            AuthScope.OwnerBearer,
            BodyKind.Multipart,
            EndpointFamily.Verification,
            contract = ContractVerification.Verified,
        )
        /**
         * Passes its own label, "Verification document id", with the document id.
         */
        fun document(documentId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/document/${positiveIdPathSegment("Verification document id", documentId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * Case-id slot followed by /audit, with the default contract.
         */
        fun caseAudit(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/audit",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * A POST with a JSON body to the same path that caseDisputes reads with GET.
         */
        fun raiseDispute(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/disputes",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.Verification,
        )
        fun caseDisputes(caseId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/disputes",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
        /**
         * Uses two helpers. The case id goes through positiveIdPathSegment inside the string
         * template, and the dispute id goes through uuidPathSegment, appended with +. For caseId 7
         * this gives /verification/, then the segment for 7, then /disputes/, then the UUID
         * segment.
         */
        fun dispute(caseId: Long, disputeId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/verification/${positiveIdPathSegment("Verification case id", caseId)}/disputes/" +
                uuidPathSegment("Verification dispute id", disputeId),
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.Verification,
        )
    }
    // ── Owner Will Builder and will review ───────────────────────────────

    object WillBuilder {
        /**
         * Every will builder route is fixed to /users/me, so no owner argument goes into the path.
         * Each one sets contract = ContractVerification.Verified and leaves responseShape at its
         * default.
         */
        val Draft = endpoint(
            HttpMethod.GET,
            "/users/me/will-builder",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            contract = ContractVerification.Verified,
        )
        /**
         * Same path as Draft, written with PUT and a JSON body.
         */
        val SaveDraft = endpoint(
            HttpMethod.PUT,
            "/users/me/will-builder",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            contract = ContractVerification.Verified,
        )
        /**
         * A POST with no body on the /ready suffix.
         */
        val MarkReady = endpoint(
            HttpMethod.POST,
            "/users/me/will-builder/ready",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            contract = ContractVerification.Verified,
        )
        /**
         * Review and RequestReview share /users/me/will-review, split by GET versus a POST with
         * JSON.
         */
        val Review = endpoint(
            HttpMethod.GET,
            "/users/me/will-review",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            contract = ContractVerification.Verified,
        )
        val RequestReview = endpoint(
            HttpMethod.POST,
            "/users/me/will-review",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            contract = ContractVerification.Verified,
        )

        // reviewId path segments must be UUIDs.
        fun ronSession(reviewId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/users/me/will-review/${uuidPathSegment("Will review id", reviewId)}/ron-session",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            contract = ContractVerification.Verified,
        )

        /**
         * Follows the ronSession pattern: the review id goes through uuidPathSegment with the
         * label "Will review id", and only the final /cancel suffix differs.
         */
        fun cancelReview(reviewId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/users/me/will-review/${uuidPathSegment("Will review id", reviewId)}/cancel",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            contract = ContractVerification.Verified,
        )
    }

    // ── Will items ───────────────────────────────────────────────────────

    object WillItems {
        /**
         * Here responseShape and contract are passed by position in endpoint's declared order,
         * PlainJson first and Verified second; swapping them would not compile because the types
         * differ. Unlike WillBuilder, the owner is named in the path through safePathSegment.
         */
        fun list(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/users/${safePathSegment("Owner id", userId)}/will-items",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            ContractVerification.Verified,
        )
        /**
         * Same path as list, sent as a POST with a JSON body.
         */
        fun create(userId: String): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/users/${safePathSegment("Owner id", userId)}/will-items",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            ContractVerification.Verified,
        )

        /**
         * Builds two segments, each through safePathSegment with its own label. The item id uses
         * this helper rather than the UUID or numeric ones.
         */
        fun update(userId: String, id: String): EndpointSpec = endpoint(
            HttpMethod.PUT,
            "/users/${safePathSegment("Owner id", userId)}/will-items/${safePathSegment("Will item id", id)}",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            ContractVerification.Verified,
        )

        /**
         * Same path as update, sent as DELETE with no body.
         */
        fun delete(userId: String, id: String): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/users/${safePathSegment("Owner id", userId)}/will-items/${safePathSegment("Will item id", id)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.OwnerProfile,
            ResponseShape.PlainJson,
            ContractVerification.Verified,
        )
    }

    // ── Workflow status ──────────────────────────────────────────────────

    object Workflows {
        /**
         * None of the workflow templates passes a contract, and List below is this same object.
         */
        val ListTemplate = template(HttpMethod.GET, "/workflows", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.WorkflowStatus)
        val DetailTemplate = template(HttpMethod.GET, "/workflows/{workflowId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.WorkflowStatus)

        val List = ListTemplate
        /**
         * Fills the {workflowId} slot of DetailTemplate with a segment from uuidPathSegment
         * labelled "Workflow id".
         */
        fun detail(workflowId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/workflows/${uuidPathSegment("Workflow id", workflowId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.WorkflowStatus,
        )

        // Workflow simulation; sends no request body.
        val Simulate = endpoint(
            HttpMethod.POST,
            "/workflows/simulate",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.WorkflowStatus,
            contract = ContractVerification.Verified,
        )
    }
}
