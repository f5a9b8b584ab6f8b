/*
 * Holds the Android app-version policy and turns it into an update verdict for an installed
 * version. isStructurallyValid checks the fields. versionGate compares the installed version with
 * the minimum, recommended and latest versions, the flags and the update mode, and returns a
 * RuntimeAppVersionGate.
 */
package com.melredor.android.core.platformconfig

data class RuntimeAppVersion(
    val platform: String = "ANDROID",
    val currentVersion: String? = null,
    val minimumSupportedVersion: String? = null,
    val recommendedVersion: String? = null,
    val latestVersion: String? = null,
    val updateMode: String? = null,
    val upgradeMessage: String? = null,
    val storeLink: String? = null,
    val deprecatedVersions: List<String> = emptyList(),
    val updateRequired: Boolean = false,
    val updateRecommended: Boolean = false,
    val versionDeprecated: Boolean = false,
) {
    /**
     * Platform is trimmed and uppercased before the check, so " android " passes; each non-null
     * version and every deprecated entry must parse.
     */
    val isStructurallyValid: Boolean
        get() = platform.trim().uppercase() == "ANDROID" &&
            currentVersion.isNullOrParseableVersion() &&
            minimumSupportedVersion.isNullOrParseableVersion() &&
            recommendedVersion.isNullOrParseableVersion() &&
            latestVersion.isNullOrParseableVersion() &&
            deprecatedVersions.all { it.versionPartsOrNull() != null } &&
            updateMode.isNullOrKnownUpdateMode() &&
            storeLink.isNullOrHttpsUrl()

    fun versionGate(currentVersionName: String? = currentVersion): RuntimeAppVersionGate {
        // A missing, blank or unparseable installed version gives NoUpdate instead of forcing an
        // update.
        val current = currentVersionName?.takeIf { it.isNotBlank() && it.versionPartsOrNull() != null }
            ?: return RuntimeAppVersionGate.NoUpdate
        val belowMinimum = compareVersions(current, minimumSupportedVersion) == VersionOrder.Before
        val belowRecommended = compareVersions(current, recommendedVersion) == VersionOrder.Before
        val belowLatest = compareVersions(current, latestVersion) == VersionOrder.Before
        // Uses exact string equality, so "1.2" does not match a listed "1.2.0".
        val deprecated = versionDeprecated || current in deprecatedVersions
        val normalizedMode = updateMode.orEmpty().trim().uppercase()
        // updateRequired and MANDATORY only force an update while the installed version is before
        // latest; deprecation or being below the minimum always forces it.
        val required = deprecated ||
            belowMinimum ||
            (updateRequired && belowLatest) ||
            (normalizedMode == "MANDATORY" && belowLatest)
        // Every required update is also recommended, so checking recommended alone catches any
        // prompt.
        val recommended = required ||
            belowRecommended ||
            (updateRecommended && belowLatest) ||
            ((normalizedMode == "RECOMMENDED" || normalizedMode == "OPTIONAL") && belowLatest)
        return RuntimeAppVersionGate(
            required = required,
            recommended = recommended,
            deprecated = deprecated,
            message = upgradeMessage,
            storeLink = storeLink,
            latestVersion = latestVersion,
        )
    }
}
