/*
 * Maps each server route the app calls to an EndpointSpec that holds its HTTP method, path, auth
 * scope, body kind and endpoint family, grouped by area into nested objects. Fixed routes are
 * vals, built once when their nested object is first accessed. Routes that carry an id are
 * functions that call endpoint on every invocation, after passing the id through a path helper
 * together with a label naming that value. Specs hold no shared state, and no call order is
 * needed.
 */
package com.melredor.android.core.network

// Endpoint specs grouped by feature area.
object MelreDorEndpointCatalog {
    /**
     * The fixed List and Create specs share one collection path. The three id functions share the
     * item path and differ only in method and body kind, so a change to the item path has to be
     * made in all three.
     */
    object CryptoAssets {
        val List = endpoint(HttpMethod.GET, "/api/v1/crypto-assets", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.VaultDocuments)
        val Create = endpoint(HttpMethod.POST, "/api/v1/crypto-assets", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.VaultDocuments)

        /**
         * The Long id is turned into text first, so id 42 reaches safePathSegment as "42" under
         * the label "Crypto asset id". Developer ids go through positiveIdPathSegment instead.
         */
        fun item(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/api/v1/crypto-assets/${safePathSegment("Crypto asset id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.VaultDocuments,
        )
        fun update(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.PUT,
            path = "/api/v1/crypto-assets/${safePathSegment("Crypto asset id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.VaultDocuments,
        )
        /**
         * DELETE sends no body, as item does; update is the only crypto-asset id route that sends
         * JSON.
         */
        fun delete(id: Long): EndpointSpec = endpoint(
            method = HttpMethod.DELETE,
            path = "/api/v1/crypto-assets/${safePathSegment("Crypto asset id", id.toString())}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.VaultDocuments,
        )
    }

    /**
     * Device routes sit under /devices with no /api/v1 prefix, unlike CryptoAssets and Developer.
     * Every one of them uses the owner bearer scope and the DeviceTrust family.
     */
    object Devices {
        /**
         * This is a POST with BodyKind.None, so the nonce route carries no request body, as verify
         * and revoke also don't.
         */
        val AttestationNonce = endpoint(HttpMethod.POST, "/devices/attestation/nonce", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust)
        val Register = endpoint(HttpMethod.POST, "/devices/register", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.DeviceTrust)
        val List = endpoint(HttpMethod.GET, "/devices", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.DeviceTrust)

        /**
         * detail and update build the same /devices/{id} path. Only GET versus PATCH with a JSON
         * body tells them apart.
         */
        fun detail(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        /**
         * verify and revoke are body-less POSTs to sub-paths of the device path.
         */
        fun verify(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/devices/${safePathSegment("Device id", deviceId)}/verify",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        fun revoke(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/devices/${safePathSegment("Device id", deviceId)}/revoke",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        fun update(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.PATCH,
            path = "/devices/${safePathSegment("Device id", deviceId)}",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.DeviceTrust,
        )
        fun riskEvents(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}/risk-events",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        /**
         * createKeyShare and keyShares build the same key-shares path for a device: POST with JSON
         * here, GET with no body there. The label passed here is "Target device id" rather than
         * "Device id".
         */
        fun createKeyShare(targetDeviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.POST,
            path = "/devices/${safePathSegment("Target device id", targetDeviceId)}/key-shares",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.Json,
            family = EndpointFamily.DeviceTrust,
        )
        fun keyShares(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}/key-shares",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        /**
         * Despite its name, this reads the /restore sub-path, not /key-shares.
         */
        fun restoreKeyShares(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}/restore",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
        fun publicKey(deviceId: String): EndpointSpec = endpoint(
            method = HttpMethod.GET,
            path = "/devices/${safePathSegment("Device id", deviceId)}/public-key",
            authScope = AuthScope.OwnerBearer,
            bodyKind = BodyKind.None,
            family = EndpointFamily.DeviceTrust,
        )
    }

    /**
     * Every path here keeps {userId}, and some also {exportId}, as literal brace text. Nothing in
     * this object puts values into them, unlike the other groups, which interpolate ids when the
     * spec is built.
     */
    object DataRights {
        val RequestExport = endpoint(HttpMethod.POST, "/users/{userId}/data-rights/export", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        val ExportStatus = endpoint(HttpMethod.GET, "/users/{userId}/data-rights/export/{exportId}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        /**
         * RequestDeletion, DeletionStatus and CancelDeletion share one path and are told apart
         * only by POST, GET and DELETE.
         */
        val RequestDeletion = endpoint(HttpMethod.POST, "/users/{userId}/data-rights/deletion", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        val DeletionStatus = endpoint(HttpMethod.GET, "/users/{userId}/data-rights/deletion", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        val CancelDeletion = endpoint(HttpMethod.DELETE, "/users/{userId}/data-rights/deletion", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy)
        /**
         * Unlike the other data-rights specs, this one sets both responseShape to PlainJson and
         * contractVerification to Verified. The rest take endpoint's defaults for both.
         */
        val DownloadExport = endpoint(
            HttpMethod.GET,
            "/users/{userId}/data-rights/export/{exportId}/download",
            AuthScope.OwnerBearer,
            BodyKind.None,
            EndpointFamily.ConsentPrivacy,
            responseShape = ResponseShape.PlainJson,
            contractVerification = ContractVerification.Verified,
        )
        /**
         * LegalHold sets only contractVerification, so its response shape is endpoint's default.
         */
        val LegalHold = endpoint(HttpMethod.GET, "/users/{userId}/data-rights/legal-hold", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.ConsentPrivacy, contractVerification = ContractVerification.Verified)
    }

    /**
     * This is the only group on the portal bearer scope, and its paths carry no id.
     */
    object DisclosurePackage {
        val Get = endpoint(HttpMethod.GET, "/nominee/disclosure-package", AuthScope.PortalBearer, BodyKind.None, EndpointFamily.NomineePortal)
        val Acknowledge = endpoint(HttpMethod.POST, "/nominee/disclosure-package/acknowledge", AuthScope.PortalBearer, BodyKind.None, EndpointFamily.NomineePortal)
    }

    /**
     * Both functions build the same path from a user id passed through uuidPathSegment, so the
     * owner id goes in when the spec is built, unlike the {userId} templates in DataRights. GET
     * reads and PUT with JSON writes, and both expect PlainJson responses.
     */
    object DisclosurePolicy {
        fun get(userId: String): EndpointSpec = endpoint(HttpMethod.GET, "/users/${uuidPathSegment("Owner id", userId)}/disclosure-policy", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.NomineePortal, responseShape = ResponseShape.PlainJson)
        fun update(userId: String): EndpointSpec = endpoint(HttpMethod.PUT, "/users/${uuidPathSegment("Owner id", userId)}/disclosure-policy", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.NomineePortal, responseShape = ResponseShape.PlainJson)
    }

    /**
     * Fixed vals list and create API keys and webhooks. The id functions pass Long ids through
     * positiveIdPathSegment with a label for each kind of id. All of them pass arguments in the
     * positional order method, path, auth scope, body kind, family, so that parameter order of
     * endpoint has to hold.
     */
    object Developer {
        val ApiKeys = endpoint(HttpMethod.GET, "/api/v1/developer/api-keys", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        val CreateApiKey = endpoint(HttpMethod.POST, "/api/v1/developer/api-keys", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile)
        val Webhooks = endpoint(HttpMethod.GET, "/api/v1/developer/webhooks", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        val CreateWebhook = endpoint(HttpMethod.POST, "/api/v1/developer/webhooks", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile)

        /**
         * Revoke is a body-less POST to a sub-path, while deleteApiKey uses DELETE on the key path
         * itself.
         */
        fun revokeApiKey(id: Long): EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/developer/api-keys/${positiveIdPathSegment("API key id", id)}/revoke", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        fun deleteApiKey(id: Long): EndpointSpec = endpoint(HttpMethod.DELETE, "/api/v1/developer/api-keys/${positiveIdPathSegment("API key id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        /**
         * Among the webhook id routes, only updateWebhook sends a JSON body. Rotate, pause and
         * resume are body-less POST actions on sub-paths of the same webhook path.
         */
        fun updateWebhook(id: Long): EndpointSpec = endpoint(HttpMethod.PUT, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}", AuthScope.OwnerBearer, BodyKind.Json, EndpointFamily.OwnerProfile)
        fun rotateWebhookSecret(id: Long): EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}/rotate-secret", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        fun pauseWebhook(id: Long): EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}/pause", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        fun resumeWebhook(id: Long): EndpointSpec = endpoint(HttpMethod.POST, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}/resume", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
        /**
         * deleteWebhook uses DELETE on the bare webhook path that updateWebhook reaches with PUT.
         */
        fun deleteWebhook(id: Long): EndpointSpec = endpoint(HttpMethod.DELETE, "/api/v1/developer/webhooks/${positiveIdPathSegment("Webhook id", id)}", AuthScope.OwnerBearer, BodyKind.None, EndpointFamily.OwnerProfile)
    }
}
