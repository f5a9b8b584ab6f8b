/*
 * Maps a build type name, ignoring case, to an environment: release to Prod, staging to Stage,
 * anything else to Dev.
 */
package com.melredor.android.core.config

enum class AppEnvironment(val label: String) {
    Dev("Development"),
    Stage("Staging"),
    Prod("Production");

    companion object {
        fun fromBuildType(buildType: String): AppEnvironment =
            when (buildType.lowercase()) {
                "release" -> Prod
                "staging" -> Stage
                else -> Dev
            }
    }
}
