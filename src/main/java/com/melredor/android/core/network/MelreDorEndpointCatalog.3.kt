/*
 * Builds the request descriptions for the alive-check, alive-history, analytics, audit-timeline
 * and asset calls, each as an EndpointSpec from the shared endpoint factory. Fixed routes are
 * vals, created once when their nested object is first accessed. Routes that embed a user, contact
 * or numeric id are functions that build a new spec on each call, and they insert the id through a
 * path-segment helper. Every entry here uses owner bearer auth. The groups differ in family, in
 * whether a response shape is given and in whether they are marked verified.
 */
package com.melredor.android.core.network

// Alive-check, alive-history, analytics, asset and audit endpoint groups. The helpers used here
// (endpoint, ownerDirectoryUserPathSegment, positiveIdPathSegment) are defined elsewhere in the package.
object MelreDorEndpointCatalog {
    /**
     * Every alive-check entry passes all seven arguments: the AliveCheck family, a plain JSON
     * response and a verified contract. Only the method, path and body kind vary between entries.
     */
    object AliveCheck {
        /**
         * The user id is inserted with ownerDirectoryUserPathSegment, and the other user-scoped
         * alive routes (cancelVacation, signalPreferences, confidence) use the same helper.
         */
        fun status(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/alive/status/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        /**
         * Settings and UpdateSettings share the /alive/settings path and differ only in HTTP
         * method and body kind, so a change to the path must be made in both.
         */
        val Settings = endpoint(
            HttpMethod.GET,
            "/alive/settings",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        val UpdateSettings = endpoint(
            HttpMethod.PUT,
            "/alive/settings",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        /**
         * Confirm and ConfirmSafe are separate routes, though both are POST requests with a JSON
         * body.
         */
        val Confirm = endpoint(
            HttpMethod.POST,
            "/alive/confirm",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        val ConfirmSafe = endpoint(HttpMethod.POST, "/alive/confirm-safe", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * Pending checks are read with a bodiless GET, while a single check is acknowledged
         * through acknowledgeCheck using its notification id.
         */
        val PendingCheck = endpoint(
            HttpMethod.GET,
            "/alive/checks/pending",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        /**
         * The Long id is passed to positiveIdPathSegment together with a descriptive label. For
         * notification 42, the path is /alive/checks/, then the segment the helper returns for 42,
         * then /acknowledge. The POST sends no body.
         */
        fun acknowledgeCheck(notificationId: Long): EndpointSpec =
            endpoint(
                HttpMethod.POST,
                "/alive/checks/${positiveIdPathSegment("Alive check notification id", notificationId)}/acknowledge",
                AuthScope.OwnerBearer,
                BodyKind.None,
                EndpointFamily.AliveCheck,
                ResponseShape.PlainJson,
                ContractVerification.Verified
            )
        /**
         * A vacation is started by POSTing a JSON body to the collection path and cancelled by
         * DELETE on a path that carries the user id, so the two calls need different inputs.
         */
        val StartVacation = endpoint(HttpMethod.POST, "/alive/vacation", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        fun cancelVacation(userId: String): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/alive/vacation/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        val ReportActivity = endpoint(HttpMethod.POST, "/alive/activity", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        val UpdateLifeStatus = endpoint(HttpMethod.POST, "/alive/life-status", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        val UpdateSignalPreferences = endpoint(HttpMethod.PUT, "/alive/signals", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        val WelfareContacts = endpoint(
            HttpMethod.GET,
            "/alive/welfare-contacts",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        val AddWelfareContact = endpoint(
            HttpMethod.POST,
            "/alive/welfare-contacts",
            AuthScope.OwnerBearer,
            BodyKind.Json,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        /**
         * The contact id is a String and is placed with the user-segment helper rather than
         * positiveIdPathSegment. AddWelfareContact posts to the collection path, and this call
         * deletes one entry under that path.
         */
        fun deleteWelfareContact(contactId: String): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/alive/welfare-contacts/${ownerDirectoryUserPathSegment(contactId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        val WelfareChecks = endpoint(HttpMethod.GET, "/alive/welfare-checks", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
        /**
         * This GET reads the preferences of a given user, whereas UpdateSignalPreferences PUTs to
         * /alive/signals with no id in the path.
         */
        fun signalPreferences(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/alive/signals/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
        fun confidence(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/alive/confidence/${ownerDirectoryUserPathSegment(userId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AliveCheck,
            ResponseShape.PlainJson,
            ContractVerification.Verified
        )
    }

    /**
     * History has its own object but is still tagged with the AliveCheck family and marked
     * verified, so anything that groups by family places it with the alive-check calls.
     */
    object AliveHistory {
        val Get = endpoint(HttpMethod.GET, "/alive/history", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AliveCheck, ResponseShape.PlainJson, ContractVerification.Verified)
    }

    /**
     * Analytics routes are tagged with the AuditTimeline family and pass only six arguments. The
     * verification value therefore comes from whatever default or overload endpoint provides for
     * the omitted argument.
     */
    object Analytics {
        fun risk(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/analytics/user/${ownerDirectoryUserPathSegment(userId)}/risk",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AuditTimeline,
            ResponseShape.PlainJson
        )
        /**
         * risk and riskHistory differ only by the /history suffix after the same user segment.
         */
        fun riskHistory(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/analytics/user/${ownerDirectoryUserPathSegment(userId)}/risk/history",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AuditTimeline,
            ResponseShape.PlainJson
        )
        fun events(userId: String): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/analytics/user/${ownerDirectoryUserPathSegment(userId)}/events",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AuditTimeline,
            ResponseShape.PlainJson
        )
    }

    /**
     * Like the analytics routes, the audit entries give a plain JSON shape but no verification
     * argument.
     */
    object AuditTimeline {
        val Mine = endpoint(
            HttpMethod.GET,
            "/audit/me",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.AuditTimeline,
            ResponseShape.PlainJson
        )
        val Verify = endpoint(HttpMethod.GET, "/audit/verify", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.AuditTimeline, ResponseShape.PlainJson)
    }

    /**
     * Asset routes pass only five arguments, so both the response shape and the verification come
     * from endpoint's defaults or overloads. Each route is tagged with the VaultDocuments family.
     */
    object Assets {
        val List = endpoint(
            HttpMethod.GET,
            "/api/v1/assets",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
        /**
         * List and Create share /api/v1/assets and are told apart only by GET with no body versus
         * POST with JSON.
         */
        val Create = endpoint(HttpMethod.POST, "/api/v1/assets", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)
        /**
         * item and delete build the same path from the asset id and differ only in method. Each id
         * goes through positiveIdPathSegment with the label "Asset id".
         */
        fun item(assetId: Long): EndpointSpec = endpoint(
            HttpMethod.GET,
            "/api/v1/assets/${positiveIdPathSegment("Asset id", assetId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
        fun delete(assetId: Long): EndpointSpec = endpoint(
            HttpMethod.DELETE,
            "/api/v1/assets/${positiveIdPathSegment("Asset id", assetId)}",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
        /**
         * Confirmed and Pending are fixed sub-paths that sit alongside the numeric item paths
         * under /api/v1/assets.
         */
        val Confirmed = endpoint(HttpMethod.GET, "/api/v1/assets/confirmed", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val Pending = endpoint(HttpMethod.GET, "/api/v1/assets/pending", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        /**
         * confirm and reject are bodiless POSTs on the item path with an action suffix, so the
         * decision is carried by the path alone.
         */
        fun confirm(assetId: Long): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/api/v1/assets/${positiveIdPathSegment("Asset id", assetId)}/confirm",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
        fun reject(assetId: Long): EndpointSpec = endpoint(
            HttpMethod.POST,
            "/api/v1/assets/${positiveIdPathSegment("Asset id", assetId)}/reject",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.VaultDocuments
        )
    }
}
