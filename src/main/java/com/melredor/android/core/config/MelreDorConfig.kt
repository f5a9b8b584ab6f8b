package com.melredor.android.core.config

import com.melredor.android.BuildConfig

data class MelreDorConfig(
    val environment: AppEnvironment,
    val apiBaseUrl: String,
    val certificatePins: List<String> = emptyList(),
) {
    companion object {
        /**
         * Each read builds a new instance.
         */
        val default: MelreDorConfig
            get() =
                MelreDorConfig(
                    environment = AppEnvironment.fromBuildType(BuildConfig.BUILD_TYPE),
                    // This system property, when set, points the client at another server;
                    // otherwise the build's URL is used.
                    apiBaseUrl = System.getProperty(API_BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
                        ?: BuildConfig.MELREDOR_API_BASE_URL,
                    certificatePins = BuildConfig.MELREDOR_CERT_PINS.split(",")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() },
                )

        /** System property that overrides [BuildConfig.MELREDOR_API_BASE_URL], e.g. http://127.0.0.1:8080. */
        const val API_BASE_URL_PROPERTY = "melredor.api.base.url"
    }
}
