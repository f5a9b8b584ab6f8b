/*
 * Builds a fresh PlatformConfigurationContext on each call from the default locale's country, plus
 * fixed app version and device type values.
 */
package com.melredor.android.app

import com.melredor.android.core.platformconfig.PlatformConfigurationContext
import java.util.Locale

internal object PlatformConfigurationContextProvider : () -> PlatformConfigurationContext {
    override fun invoke(): PlatformConfigurationContext {
        // A blank country, as with a language-only locale, becomes null instead of an empty
        // string.
        val country = Locale.getDefault().country.takeIf { it.isNotBlank() }
        return PlatformConfigurationContext(
            appVersion = "1.0.0-local-debug",
            country = country,
            deviceType = "phone",
        )
    }
}
