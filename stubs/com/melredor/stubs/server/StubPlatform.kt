// Stands in for the MelreDor REST server the app talks to: platform configuration (feature flags, maintenance,
// app version) as the app reads it at start, and device registration with its attestation nonce.
package com.melredor.stubs.server

import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class StubPlatform internal constructor() {
    private val features = ConcurrentHashMap<String, Boolean>().apply { FEATURES.forEach { put(it, true) } }
    private val version = AtomicLong(1)
    @Volatile private var maintenance: Map<String, Any?>? = null

    /** A test's own call: turns a feature flag on or off (the app reads it on its next configuration fetch). */
    fun setFeature(featureId: String, enabled: Boolean) {
        features[featureId] = enabled
        version.incrementAndGet()
    }

    /** A test's own call: opens ([message] non-null) or closes a maintenance window starting now. */
    fun setMaintenance(message: String?, readOnly: Boolean = false) {
        maintenance = message?.let {
            mapOf("maintenanceKey" to "mw-${version.get() + 1}", "message" to it, "startsAt" to nowIso(), "endsAt" to null, "readOnly" to readOnly)
        }
        version.incrementAndGet()
    }

    private val announcements = java.util.concurrent.CopyOnWriteArrayList<Map<String, Any?>>()

    /** A test's own call: publishes an announcement from now on (the app reads it on its next configuration fetch). */
    fun announce(title: String, message: String) {
        announcements += linkedMapOf("announcementId" to "an-${version.get() + 1}", "title" to title, "message" to message,
            "severity" to "INFO", "startsAt" to nowIso(), "endsAt" to null, "dismissible" to true, "surface" to "WHATS_NEW")
        version.incrementAndGet()
    }

    fun enabled(featureId: String): Boolean = features[featureId] != false

    /** Writes are refused while a full (not read-only) maintenance window is open. */
    internal fun blocksWrites(): Boolean = maintenance?.let { it["readOnly"] != true } == true

    internal fun handle(call: StubCall): StubResult? = when {
        call.is_("GET", "/api/v1/platform/configuration") -> {
            val appVersion = call.query["appVersion"]
            val window = maintenance
            StubResult.Json(
                linkedMapOf(
                    "configurationVersion" to version.get(),
                    "features" to features.toSortedMap(),
                    "maintenance" to mapOf("active" to (window != null), "readOnly" to (window?.get("readOnly") == true),
                        "message" to window?.get("message"), "windows" to listOfNotNull(window)),
                    "appVersion" to mapOf("platform" to (call.query["platform"]?.uppercase() ?: "ANDROID"), "currentVersion" to appVersion,
                        "minimumSupportedVersion" to null, "latestVersion" to appVersion, "updateMode" to "OPTIONAL", "storeLink" to null),
                    "announcements" to announcements.toList(),
                    "assetCatalog" to mapOf("active" to false, "types" to emptyList<Any>()),
                ),
            )
        }
        else -> null
    }

    companion object {
        /** The flags the app asks about (core/platformconfig/SvocFeatureIds); all on until a test turns one off. */
        private val FEATURES = listOf(
            "android.enabled", "login.enabled", "registration.enabled", "recovery.enabled", "verification.enabled", "vault.enabled",
            "vault.asset.create.enabled", "vault.asset.bank.enabled", "vault.asset.insurance.enabled", "vault.asset.vehicle.enabled",
            "vault.asset.crypto.enabled", "vault.documents.view.enabled", "vault.documents.create.enabled", "vault.documents.delete.enabled",
            "nominee.enabled", "nominee.claim.read.enabled", "nominee.claim.create.enabled", "nominee.portal.enabled",
            "nominee.portal.auth.enabled", "ai.enabled", "ocr.enabled", "billing.enabled", "billing.iap.google.enabled",
            "notifications.enabled", "notifications.email.enabled", "notifications.sms.enabled", "notifications.push.enabled",
            "verification.documents.enabled",
        )
    }
}

/** POST /devices/attestation/nonce and /devices/register: a device joins the owner's /devices collection once per fingerprint. */
internal class StubDevices(private val store: StubStore, private val resources: StubResources) {
    private val nonces = ConcurrentHashMap<String, Pair<String, Instant>>()

    /** Told of each device that joins an owner who already had one (the server writes it to the audit trail). */
    var onNewDevice: (String, StubRecord) -> Unit = { _, _ -> }

    /** The server's risk checks: every device in [namespace] is now high-risk. */
    fun flagHighRisk(namespace: String) = store.records(namespace, "/devices").values.forEach { it["trustLevel"] = "HIGH_RISK" }

    fun handle(call: StubCall): StubResult? = when {
        call.is_("POST", "/devices/attestation/nonce") -> {
            val nonce = store.nextUuid().replace("-", "")
            nonces[nonce] = call.owner().sub to Instant.now().plusSeconds(300)
            StubResult.Json(mapOf("nonce" to nonce, "expiresInSeconds" to 300L))
        }
        call.is_("POST", "/devices/register") -> {
            val sub = call.owner().sub
            val fingerprint = call.require("deviceFingerprint", "publicKeyFingerprint")
            val nonce = call.json.str("attestationNonce")?.let(nonces::remove)
            val attested = nonce != null && nonce.first == sub && nonce.second.isAfter(Instant.now()) && call.json.str("attestationToken") != null
            val devices = store.records(call.namespace, "/devices")
            val existing = devices.values.firstOrNull { it["deviceFingerprint"] == fingerprint }
            val fields = call.json + mapOf(
                "deviceFingerprint" to fingerprint, "publicKey" to call.json.str("devicePublicKey"),
                "trustLevel" to if (attested) "TRUSTED" else "UNVERIFIED", "lastSeenAt" to nowIso(),
                "status" to (existing?.get("status") ?: if (devices.values.none { it["status"] == "ACTIVE" }) "ACTIVE" else "PENDING_VERIFICATION"),
            )
            val record = existing?.apply { putAll(fields.filterKeys { it != "attestationToken" }); put("updatedAt", nowIso()) }
                ?: resources.newRecord(call, listOf("devices"), listOf("devices"), fields.filterKeys { it != "attestationToken" })
                    .also { if (devices.size > 1) onNewDevice(sub, it) }
            StubResult.Json(record, if (existing == null) 201 else 200)
        }
        // The owner's signed-in devices are the ones registered above.
        call.is_("GET", "/auth/devices") -> StubResult.Json(store.records(call.namespace, "/devices").values.filter { it["status"] != "REVOKED" })
        call.is_("DELETE", "/auth/device/{}") -> {
            val device = store.find(call.namespace, "/devices", call.params[0]) ?: notFound("Device")
            store.remove(call.namespace, "/devices", device)
            operation(true, "Device signed out")
        }
        call.is_("DELETE", "/auth/devices/others") -> {
            val devices = store.records(call.namespace, "/devices")
            val keep = devices.values.lastOrNull { it["deviceFingerprint"] == call.headers["x-device-fingerprint"] } ?: devices.values.lastOrNull()
            val removed = devices.values.count { it !== keep }
            devices.values.removeIf { it !== keep }
            operation(true, "Signed out of $removed other devices")
        }
        else -> null
    }
}
