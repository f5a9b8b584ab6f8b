/*
 * Enumerates six asset statuses; AssetResponse still stores status as text.
 */
package com.melredor.android.feature.assets

enum class AssetStatus {
    PENDING,
    CONFIRMED,
    REJECTED,
    ARCHIVED,
    MERGED,
    DUPLICATE,
}
