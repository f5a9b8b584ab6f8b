/*
 * A lead tied to a question id, with asset category, type and evidence hint.
 */
package com.melredor.android.feature.assets

data class DiscoveryLead(
    val questionId: String,
    val label: String,
    val assetCategory: String,
    val assetType: String,
    val evidenceHint: String,
)
