/*
 * Four triage bands, each carrying its display label identical to its name.
 */
package com.melredor.android.feature.insights

/** Mobile-local triage band. */
enum class MobileRiskBand(val label: String) {
    Stable("Stable"),
    Guarded("Guarded"),
    Urgent("Urgent"),
    Unknown("Unknown"),
}
