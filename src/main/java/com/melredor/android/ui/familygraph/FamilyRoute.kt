/*
 * Names the four targets that FamilyGuide's actionRoute field can hold.
 */
package com.melredor.android.ui.familygraph

internal enum class FamilyRoute {
    NOMINEES,
    DOCUMENTS,
    LEGACY_PLAN,
    HOUSEHOLD,
}
