package com.melredor.android.core.platformconfig

import java.time.Instant

/**
 * Client-side representation of backend-managed release behavior.
 *
 * A feature identifier that is absent falls back to the caller's default, which is disabled unless
 * stated otherwise.
 */
data class PlatformConfiguration(
    val configurationVersion: Long = 0,
    val features: Map<String, Boolean> = emptyMap(),
    val maintenance: RuntimeMaintenance = RuntimeMaintenance(),
    val appVersion: RuntimeAppVersion? = null,
    val announcements: List<RuntimeAnnouncement> = emptyList(),
    val assetCatalog: RuntimeAssetCatalog = RuntimeAssetCatalog()
) {
    fun isEnabled(featureId: String, fallback: Boolean = false): Boolean =
        features[featureId] ?: fallback

    /** Registration must be explicitly enabled by the backend. */
    val registrationEnabled: Boolean
        get() = isEnabled("registration.enabled")

    fun activeMaintenanceWindow(now: Instant = Instant.now()): RuntimeMaintenanceWindow? =
        maintenance.activeWindow(now)

    fun activeAnnouncements(now: Instant = Instant.now()): List<RuntimeAnnouncement> =
        announcements.filter { it.isActive(now) }

    /**
     * An explicit currentVersion overrides the one in the configuration. With no appVersion
     * section the result is always NoUpdate.
     */
    fun appVersionGate(currentVersion: String? = null): RuntimeAppVersionGate =
        appVersion?.versionGate(currentVersion ?: appVersion.currentVersion) ?: RuntimeAppVersionGate.NoUpdate

    /**
     * Returns the first blocking reason, or null. A platform that is explicitly disabled blocks first,
     * then a required update, then maintenance.
     */
    fun blockingRuntimePolicy(
        now: Instant = Instant.now(),
        currentVersion: String? = null
    ): PlatformRuntimeBlock? {
        // Only an explicit false blocks. A missing key does not, unlike isEnabled, which treats
        // absence as disabled.
        if (features["android.enabled"] == false) {
            return PlatformRuntimeBlock.PlatformDisabled
        }

        // A required update outranks maintenance, so an outdated client is told to update even
        // during a window.
        val gate = appVersionGate(currentVersion)
        if (gate.required) {
            return PlatformRuntimeBlock.RequiredUpdate(gate.message, gate.storeLink)
        }

        val window = activeMaintenanceWindow(now) ?: return null
        // Read-only mode remains usable; full maintenance blocks.
        if (!maintenance.readOnly && !window.readOnly) {
            // The configuration-level message takes precedence over the window's own message.
            return PlatformRuntimeBlock.Maintenance(maintenance.message ?: window.message)
        }
        return null
    }

    /**
     * A missing appVersion section is valid. Every other part must pass its own check.
     */
    fun isStructurallyValid(): Boolean =
        configurationVersion >= 0 &&
            maintenance.isStructurallyValid() &&
            (appVersion == null || appVersion.isStructurallyValid) &&
            announcements.all { it.isStructurallyValid() } &&
            assetCatalog.isStructurallyValid

    companion object {
        /** Configuration with every value at its default. */
        val safeDefault = PlatformConfiguration()
    }
}
