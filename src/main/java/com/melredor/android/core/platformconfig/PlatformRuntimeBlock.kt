package com.melredor.android.core.platformconfig

/**
 * Runtime block that keeps the platform from being used normally.
 */
sealed interface PlatformRuntimeBlock {
    data class Maintenance(val message: String?) : PlatformRuntimeBlock

    data class RequiredUpdate(
        val message: String?,
        val storeLink: String?,
    ) : PlatformRuntimeBlock

    /**
     * Carries no message, unlike Maintenance and RequiredUpdate, so nothing to display.
     */
    data object PlatformDisabled : PlatformRuntimeBlock
}
