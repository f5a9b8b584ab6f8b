/*
 * Decides whether document create or delete may run under the current platform configuration,
 * returning a Failure to block the write or null to allow it. Both public checks share one helper
 * that tests the feature flag before any maintenance window, so a disabled feature reports
 * unavailable even during maintenance.
 */
package com.melredor.android.core.documents

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.platformconfig.RuntimeMaintenanceWindow

object DocumentRuntimeWritePolicy {
    fun requireCreateAllowed(configuration: PlatformConfiguration): ApiResult.Failure? {
        return requireAllowed(configuration, "vault.documents.create.enabled")
    }

    fun requireDeleteAllowed(configuration: PlatformConfiguration): ApiResult.Failure? {
        return requireAllowed(configuration, "vault.documents.delete.enabled")
    }

    private fun requireAllowed(
        configuration: PlatformConfiguration,
        featureId: String,
    ): ApiResult.Failure? {
        // Only an explicit false blocks; a flag missing from the map reads as null and leaves the
        // feature allowed.
        if (configuration.features[featureId] == false) {
            return ApiResult.Failure(
                message = "This feature is currently unavailable.",
                backendCode = "FEATURE_NOT_AVAILABLE",
                category = ErrorCategory.FeatureUnavailable,
            )
        }
        val window: RuntimeMaintenanceWindow? = configuration.activeMaintenanceWindow()
        // Read-only blocks writes only while a window is active, whether it comes from the global
        // maintenance setting or from the window itself.
        if (window != null && (configuration.maintenance.readOnly || window.readOnly)) {
            return ApiResult.Failure(
                message = "This MelreDor flow is temporarily paused. Try again later.",
                backendCode = "FLOW_DISABLED",
                category = ErrorCategory.FlowPaused,
            )
        }
        return null
    }
}
