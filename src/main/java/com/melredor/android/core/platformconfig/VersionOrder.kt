/*
 * Names an ordering of one value against another, or Unknown when none is found.
 */
package com.melredor.android.core.platformconfig

internal enum class VersionOrder {
    Before,
    Same,
    After,
    Unknown
}
