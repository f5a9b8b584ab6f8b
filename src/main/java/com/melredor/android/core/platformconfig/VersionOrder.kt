package com.melredor.android.core.platformconfig

/**
 * Unknown lets a comparison report no ordering instead of guessing one.
 */
private enum class VersionOrder {
    Before,
    Same,
    After,
    Unknown
}
