/*
 * Holds the route strings for the settings detail screens as compile-time constants, so every
 * caller uses one shared value per screen; all 21 values are distinct.
 */
package com.melredor.android.ui.settings

/**
 * Detail routes reachable from the Settings hub.
 */
object SettingsRoutes {
    /**
     * Routes match on these string values, not on the names: People, ReleaseRules and Legal have
     * values unlike their names, so renaming is harmless but changing a value changes the route.
     */
    const val People = "nominees"
    const val ReleaseRules = "disclosurepolicy"
    const val Profile = "profile"
    const val Billing = "billing"
    const val SecurityCenter = "securitycenter"
    const val RecoveryPhrase = "recoveryphrase"
    const val Devices = "devices"
    const val Support = "support"
    const val Consent = "consent"
    const val Developer = "developer"
    const val Notifications = "notifications"
    const val Legal = "terms"

    const val Audit = "audit"
    const val VaultReview = "vault-review"

    const val Preferences = "preferences"
    const val Storage = "storage"
    const val Recovery = "recovery"
    const val DataRights = "datarights"

    const val NotificationPreferences = "notificationpreferences"
    const val PushDevices = "pushdevices"
    const val AliveSignals = "settings/alive-signals"
}
