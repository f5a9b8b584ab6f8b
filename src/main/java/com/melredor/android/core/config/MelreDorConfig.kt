package com.melredor.android.core.config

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
                    environment = AppEnvironment.fromBuildType("debug"),
                    apiBaseUrl = "https://api.sample-app.example",
                    certificatePins = "".split(",")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() },
                )
    }
}
