/*
 * Converts server readiness payloads into client models: a profile response back into a saveable
 * request, and a score response into a graded result.
 */
package com.melredor.android.feature.readiness

/**
 * Sunucudan gelen [ReadinessProfileResponse]'u geri [ReadinessProfileRequest]'e donusturur.
 */
internal fun ReadinessProfileResponse.toRequest(): ReadinessProfileRequest = ReadinessProfileRequest(
    maritalStatus = maritalStatus,
    dependentsCount = dependentsCount,
    hasMinorChildren = hasMinorChildren,
    hasPets = hasPets,
    employmentType = employmentType,
    ownsProperty = ownsProperty,
    ownsBusiness = ownsBusiness,
    hasDigitalDevices = hasDigitalDevices,
    country = country
)

internal fun ReadinessScoreResponse.toReadinessResult(): ReadinessResult = ReadinessResult(
    overall = overall,
    grade = ReadinessGrade.of(overall),
    dimensions = dimensions.map {
        // A dimension the server marks unknown becomes non-evaluable, which makes the resulting
        // ReadinessResult report degraded.
        ReadinessDimension(it.key, it.label, it.weight, it.score, it.detail, evaluable = !it.unknown)
    },
    gaps = gaps.map {
        // Only "critical", ignoring case and surrounding spaces, maps to CRITICAL; any other
        // value, such as "high", becomes WARNING.
        ReadinessGap(
            severity = if (it.severity.trim().equals("critical", ignoreCase = true)) GapSeverity.CRITICAL else GapSeverity.WARNING,
            title = it.title,
            hint = it.hint,
            route = it.route
        )
    }
)
