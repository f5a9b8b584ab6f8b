package com.melredor.android.feature.security

/**
 * An integrity check result: the [level] reached plus the [reasons]
 * collected. [shouldWarn] is `true` exactly when [level] is not
 * [IntegrityLevel.OK].
 */
data class IntegrityVerdict(
    val level: IntegrityLevel,
    val reasons: List<String>
) {
    /**
     * A getter, not a stored value, so it always tracks level.
     */
    val shouldWarn: Boolean get() = level != IntegrityLevel.OK
}
