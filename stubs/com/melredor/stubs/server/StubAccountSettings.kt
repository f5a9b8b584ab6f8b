// Stands in for the MelreDor REST server the app talks to: the account-settings answers whose shape is not the
// generic record's. Developer API keys and webhook secrets are minted here and shown once; the SCIM group list comes
// in SCIM's ListResponse form; a consent is read back under /api/consents/detail/{id}; push devices are numbered
// rows kept under the device's id, marked inactive when revoked or logged out; notification preferences and account
// preferences are one document per owner; a deletion request waits out a grace period and can be cancelled in it
// (an owner who never asked reads none); a consent covers the data scopes its policies name; a push token without a
// device is kept as the owner's, and a device's token refresh lands on its row. The profile picture stored on
// upload is read back or removed (with the profile's link to it); the owner's identity check (KYC) is what the
// check last decided (test call: reviewKyc); either is not found while there is none.
package com.melredor.stubs.server

import java.security.SecureRandom
import java.time.Instant
import java.util.Base64

internal class StubAccountSettings(private val store: StubStore, private val resources: StubResources, private val random: SecureRandom) {
    fun handle(call: StubCall): StubResult? = when {
        call.is_("POST", "/api/v1/developer/api-keys") -> {
            val secret = "mdk_" + token()
            val key = resources.newRecord(call, listOf("api", "v1", "developer", "api-keys"), listOf("api", "v1", "developer", "api-keys"),
                mapOf("label" to call.require("label"), "scopes" to call.json.str("scopes"), "keyPrefix" to secret.take(12)))
            StubResult.Json(mapOf("key" to key, "apiKey" to secret), 201)
        }
        call.is_("POST", "/api/v1/developer/webhooks") -> {
            val hook = resources.newRecord(call, listOf("api", "v1", "developer", "webhooks"), listOf("api", "v1", "developer", "webhooks"),
                mapOf("url" to call.require("url"), "events" to call.require("events"), "description" to call.json.str("description")))
            StubResult.Json(mapOf("subscription" to hook, "signingSecret" to "whsec_" + token()), 201)
        }
        call.is_("POST", "/api/v1/developer/webhooks/{}/rotate-secret") -> {
            val hook = store.find(call.namespace, "/api/v1/developer/webhooks", call.params[0]) ?: notFound("Webhook")
            hook["updatedAt"] = nowIso()
            StubResult.Json(mapOf("subscription" to hook, "signingSecret" to "whsec_" + token()))
        }
        call.is_("GET", "/scim/v2/Groups") -> {
            val groups = store.records(call.namespace, "/scim/v2/Groups").values.toList()
            StubResult.Json(mapOf("schemas" to listOf("urn:ietf:params:scim:api:messages:2.0:ListResponse"), "totalResults" to groups.size,
                "startIndex" to 1, "itemsPerPage" to groups.size, "Resources" to groups))
        }
        // A consent covers the data scopes its policies name, worked out again whenever its policies are written.
        call.is_("POST", "/api/consents") || call.is_("PUT", "/api/consents/{}") -> resources.handle(call).also { result ->
            @Suppress("UNCHECKED_CAST")
            ((result as? StubResult.Json)?.value as? MutableMap<String, Any?>)?.let { consent ->
                consent["dataScopes"] = (consent["policies"] as? List<*>).orEmpty().mapNotNull { (it as? Map<*, *>)?.get("dataScope")?.toString() }.distinct()
            }
        }
        call.is_("GET", "/api/consents/detail/{}") ->
            StubResult.Json(store.find(call.namespace, "/api/consents", call.params[0]) ?: notFound("Consent"))
        call.route.pattern == "/api/v1/notifications/preferences" -> document(call, mapOf("id" to store.nextLongId(), "pushEnabled" to true,
            "emailEnabled" to true, "smsEnabled" to false, "whatsappEnabled" to false, "highPriorityBypass" to true))
        call.route.pattern == "/users/{}/preferences" ->
            document(call, mapOf("userId" to call.params[0], "language" to "en", "timeZone" to "UTC", "aliveCheckFrequency" to "WEEKLY"))
        call.route.pattern == "/users/{}/data-rights/deletion" -> deletion(call)
        call.is_("GET", "/users/{}/profile-picture") -> StubResult.Json(store.singleton(call.namespace, call.pathKey) ?: notFound("Profile picture"))
        call.is_("DELETE", "/users/{}/profile-picture") -> {
            store.removeSingleton(call.namespace, call.pathKey) ?: notFound("Profile picture")
            store.find(call.namespace, "/users", call.params[0])?.set("profilePhoto", null)
            operation(true, "Profile picture removed")
        }
        call.is_("GET", "/users/{}/kyc") -> StubResult.Json(store.singleton(call.namespace, call.pathKey) ?: notFound("Identity check"))
        call.is_("POST", "/api/v1/notifications/devices/register") -> {
            // Kept under the device's own id, numbered like the server's rows; registering again refreshes it.
            val path = listOf("api", "v1", "notifications", "devices")
            val deviceId = call.require("deviceId")
            val device = store.find(call.namespace, "/api/v1/notifications/devices", deviceId)
                ?: resources.newRecord(call, path, path, call.json).also { it["id"] = store.nextLongId() }
            call.json.forEach { (k, v) -> if (k != "id") device[k] = v }
            device["active"] = true; device["status"] = "ACTIVE"; device["lastSeenAt"] = nowIso()
            StubResult.Json(device, 201)
        }
        // A push token without a device is kept as the owner's token; a device's own token is refreshed on its row.
        call.is_("POST", "/api/v1/notifications/push-token") -> {
            call.require("token")
            resources.singleton(call, call.segments)
            StubResult.Json("Push token registered")
        }
        call.is_("PUT", "/api/v1/notifications/devices/token") -> {
            val device = store.find(call.namespace, "/api/v1/notifications/devices", call.require("deviceId")) ?: notFound("Device")
            device["token"] = call.require("token")
            device["lastSeenAt"] = nowIso(); device["updatedAt"] = nowIso()
            StubResult.Json("Token updated")
        }
        call.is_("DELETE", "/api/v1/notifications/devices/{}") || call.is_("DELETE", "/api/v1/notifications/devices/logout/{}") -> {
            val device = store.find(call.namespace, "/api/v1/notifications/devices", call.params[0]) ?: notFound("Device")
            device["active"] = false
            device["status"] = if (call.route.pattern.contains("logout")) "LOGGED_OUT" else "REVOKED"
            device["updatedAt"] = nowIso()
            StubResult.Json(if (call.route.envelope) "Device ${device["status"].toString().lowercase()}" else device)
        }
        else -> null
    }

    /** The identity check of the owner [sub] reached [status]: kept as their KYC record, and on their profile. */
    fun reviewKyc(sub: String, status: String, rejectionReason: String?) {
        val ns = "owner:$sub"
        val kyc = store.singleton(ns, "/users/$sub/kyc") ?: linkedMapOf<String, Any?>().also { store.putSingleton(ns, "/users/$sub/kyc", it) }
        kyc.putAll(mapOf("status" to status, "reviewedAt" to nowIso(), "rejectionReason" to rejectionReason))
        store.find(ns, "/users", sub)?.putAll(mapOf("kycStatus" to status, "kycVerifiedAt" to if (status == "VERIFIED") kyc["reviewedAt"] else null))
    }

    /** One document per owner at the call's path, starting from the server's [defaults] before its first write. */
    private fun document(call: StubCall, defaults: Map<String, Any?>): StubResult {
        if (store.singleton(call.namespace, call.pathKey) == null) {
            store.putSingleton(call.namespace, call.pathKey, LinkedHashMap(defaults + mapOf("userId" to call.ownerSub, "version" to 0L,
                "createdAt" to nowIso(), "updatedAt" to nowIso())))
        }
        return resources.singleton(call, call.segments)
    }

    private fun deletion(call: StubCall): StubResult {
        val requests = store.records(call.namespace, "/users/${call.params[0]}/data-rights/deletion")
        val open = requests.values.lastOrNull { it["status"] == "PENDING" }
        return when (call.method) {
            "POST" -> {
                if (open != null) throw StubError(409, "DELETION_ALREADY_REQUESTED", "A deletion request is already waiting")
                val id = store.nextUuid()
                val record: StubRecord = linkedMapOf("id" to id, "userId" to call.ownerSub, "status" to "PENDING",
                    "reason" to (call.query["reason"] ?: call.json.str("reason")), "requestedBy" to call.ownerSub,
                    "requestedAt" to nowIso(), "gracePeriodEnds" to isoOf(Instant.now().plusSeconds(GRACE_SECONDS)))
                requests[id] = record
                StubResult.Json(record, 201)
            }
            // An owner who never asked has no request: the nullable answer, not an error.
            "GET" -> StubResult.Json(requests.values.lastOrNull())
            "DELETE" -> {
                val record = open ?: throw StubError(409, "NO_DELETION_PENDING", "There is no deletion request to cancel")
                record["status"] = "CANCELLED"
                record["cancellationReason"] = call.query["reason"] ?: call.json.str("reason")
                StubResult.Json(record)
            }
            else -> throw StubError(405, "METHOD_NOT_ALLOWED", "${call.method} is not allowed here")
        }
    }

    private fun token(): String = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also(random::nextBytes))

    private companion object {
        const val GRACE_SECONDS = 30L * 24 * 3600
    }
}
