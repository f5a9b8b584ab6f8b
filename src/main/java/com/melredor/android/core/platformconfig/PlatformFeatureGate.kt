package com.melredor.android.core.platformconfig

/** Port used by feature modules to ask whether an advertised capability is active. */
fun interface PlatformFeatureGate {
    /**
     * Features the implementation does not recognise default to disabled here.
     */
    fun isEnabled(featureId: String): Boolean = isEnabled(featureId, false)

    fun isEnabled(featureId: String, fallback: Boolean): Boolean

    companion object {
        /** Gate that reports every feature as enabled. */
        val AlwaysEnabled: PlatformFeatureGate = PlatformFeatureGate { _, _ -> true }
    }
}
