/*
 * Severity scale shared by signals and recommendations, with Unknown as its own level.
 */
package com.melredor.android.feature.insights

enum class MobileRiskSeverity {
    Stable,
    Watch,
    Critical,
    Unknown,
}
